package net.sourceforge.squirrel_sql.fw.sql;

import com.privavik.eclipse.sqlexplorer.Messages;

import java.sql.Clob;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Reads a result set row by row as arrays of column values. A column that cannot be read shows
 * an error text in place of its value, so the rest of the row is still shown.
 */
public class ResultSetReader {

	private ResultSet _rs;

	private int _columnCount;

	public ResultSetReader(ResultSet rs) throws SQLException {
		if (rs == null) {
			throw new IllegalArgumentException(Messages.ResultSetReader_error_resultSet_is_null);
		}
		_rs = rs;
		_columnCount = rs.getMetaData().getColumnCount();
	}

	/**
	 * The next row, or null after the last one. Character LOBs are read into strings.
	 */
	public Object[] readRow() throws SQLException {
		if (!_rs.next()) {
			return null;
		}
		Object[] row = new Object[_columnCount];
		for (int i = 0; i < _columnCount; i++) {
			try {
				Object value = _rs.getObject(i + 1);
				if (value instanceof Clob) {
					Clob clob = (Clob) value;
					value = clob.getSubString(1, (int) clob.length());
				}
				row[i] = value;
			} catch (SQLException e) {
				row[i] = Messages.ResultSetReader_Error_reading_column_data;
			}
		}
		return row;
	}

	public void close() throws SQLException {
		_rs.close();
	}
}
