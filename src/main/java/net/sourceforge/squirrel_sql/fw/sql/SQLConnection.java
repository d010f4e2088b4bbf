package net.sourceforge.squirrel_sql.fw.sql;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Date;

/**
 * An open JDBC connection together with its metadata wrapper and the time it was closed.
 */
public class SQLConnection {

	private Connection _conn;

	private SQLDatabaseMetaData _metaData;

	private Date _timeClosed;

	public SQLConnection(Connection conn) {
		_conn = conn;
	}

	public Connection getConnection() {
		return _conn;
	}

	public SQLDatabaseMetaData getSQLMetaData() {
		if (_metaData == null) {
			_metaData = new SQLDatabaseMetaData(_conn);
		}
		return _metaData;
	}

	public Statement createStatement() throws SQLException {
		return _conn.createStatement();
	}

	public void setAutoCommit(boolean autoCommit) throws SQLException {
		_conn.setAutoCommit(autoCommit);
	}

	public void commit() throws SQLException {
		_conn.commit();
	}

	public void rollback() throws SQLException {
		_conn.rollback();
	}

	/**
	 * Closes the JDBC connection and records when; the time is set even if the close fails.
	 */
	public void close() throws SQLException {
		if (_timeClosed == null) {
			_timeClosed = new Date();
			_conn.close();
		}
	}

	/**
	 * Null while the connection is open.
	 */
	public Date getTimeClosed() {
		return _timeClosed;
	}
}
