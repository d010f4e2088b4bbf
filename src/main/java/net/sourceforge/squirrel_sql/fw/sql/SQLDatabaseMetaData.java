/*
 * Wraps a JDBC connection's DatabaseMetaData. The simple methods pass straight through, and the
 * list methods drain a metadata result set into a String array. getTables turns each row into a
 * TableInfo whose qualified name uses the catalog separator the driver reported. The metadata
 * object is fetched from the connection on every call, and the column and key lookups hand back
 * open result sets for the caller to read and close.
 */
package net.sourceforge.squirrel_sql.fw.sql;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * The JDBC metadata calls the browser makes, with tables described as ITableInfo.
 */
public class SQLDatabaseMetaData {

	private Connection _conn;

	public SQLDatabaseMetaData(Connection conn) {
		_conn = conn;
	}

	private DatabaseMetaData md() throws SQLException {
		return _conn.getMetaData();
	}

	public String getDatabaseProductName() throws SQLException {
		return md().getDatabaseProductName();
	}

	public String getDatabaseProductVersion() throws SQLException {
		return md().getDatabaseProductVersion();
	}

	public String getIdentifierQuoteString() throws SQLException {
		return md().getIdentifierQuoteString();
	}

	public String getCatalogSeparator() throws SQLException {
		return md().getCatalogSeparator();
	}

	/**
	 * True if the driver accepts catalog names in any one of table definitions, data manipulation
	 * or procedure calls.
	 */
	public boolean supportsCatalogs() throws SQLException {
		DatabaseMetaData md = md();
		return md.supportsCatalogsInTableDefinitions() || md.supportsCatalogsInDataManipulation()
				|| md.supportsCatalogsInProcedureCalls();
	}

	public boolean supportsSchemasInDataManipulation() throws SQLException {
		return md().supportsSchemasInDataManipulation();
	}

	public boolean supportsCatalogsInDataManipulation() throws SQLException {
		return md().supportsCatalogsInDataManipulation();
	}

	public String[] getCatalogs() throws SQLException {
		return readColumn(md().getCatalogs(), 1);
	}

	public String[] getSchemas() throws SQLException {
		return readColumn(md().getSchemas(), 1);
	}

	public String[] getTableTypes() throws SQLException {
		return readColumn(md().getTableTypes(), 1);
	}

	/**
	 * The separator is read once before the query and shared by every TableInfo built from it. In
	 * the JDBC getTables layout, columns 1 to 4 are catalog, schema, table name and table type.
	 * The result set is closed even if reading a row fails, and no match gives an empty array.
	 */
	public ITableInfo[] getTables(String catalog, String schemaPattern, String tableNamePattern, String[] types) throws SQLException {
		DatabaseMetaData md = md();
		String separator = md.getCatalogSeparator();
		List list = new ArrayList();
		ResultSet rs = md.getTables(catalog, schemaPattern, tableNamePattern, types);
		try {
			while (rs.next()) {
				// A driver without catalogs may report "" (Derby) rather than null.
				String cat = rs.getString(1);
				list.add(new TableInfo("".equals(cat) ? null : cat, rs.getString(2), rs.getString(3), rs.getString(4), separator));
			}
		} finally {
			rs.close();
		}
		return (ITableInfo[]) list.toArray(new ITableInfo[list.size()]);
	}

	/**
	 * Passes the table's own catalog, schema and simple name with the pattern % so that every
	 * column is listed; the returned result set stays open.
	 */
	public ResultSet getColumns(ITableInfo ti) throws SQLException {
		return md().getColumns(ti.getCatalogName(), ti.getSchemaName(), ti.getSimpleName(), "%"); //$NON-NLS-1$
	}

	public ResultSet getPrimaryKeys(ITableInfo ti) throws SQLException {
		return md().getPrimaryKeys(ti.getCatalogName(), ti.getSchemaName(), ti.getSimpleName());
	}

	public ResultSet getImportedKeys(ITableInfo ti) throws SQLException {
		return md().getImportedKeys(ti.getCatalogName(), ti.getSchemaName(), ti.getSimpleName());
	}

	public ResultSet getExportedKeys(ITableInfo ti) throws SQLException {
		return md().getExportedKeys(ti.getCatalogName(), ti.getSchemaName(), ti.getSimpleName());
	}

	/**
	 * Reads the given column from every row, nulls included, and closes the result set in all
	 * cases; an empty result set gives an empty array.
	 */
	private static String[] readColumn(ResultSet rs, int column) throws SQLException {
		List list = new ArrayList();
		try {
			while (rs.next()) {
				list.add(rs.getString(column));
			}
		} finally {
			rs.close();
		}
		return (String[]) list.toArray(new String[list.size()]);
	}

	private static class TableInfo implements ITableInfo {

		private String _catalog, _schema, _name, _type, _separator;

		TableInfo(String catalog, String schema, String name, String type, String separator) {
			_catalog = catalog;
			_schema = schema;
			_name = name;
			_type = type;
			_separator = separator == null || separator.length() == 0 ? "." : separator; //$NON-NLS-1$
		}

		public String getCatalogName() {
			return _catalog;
		}

		public String getSchemaName() {
			return _schema;
		}

		public String getSimpleName() {
			return _name;
		}

		public String getType() {
			return _type;
		}

		/**
		 * Only the catalog is followed by the reported separator; the schema is always followed by
		 * a dot. For example, catalog db, schema app, name t and separator dot give db.app.t,
		 * while a null catalog and schema give just t.
		 */
		public String getQualifiedName() {
			StringBuffer buf = new StringBuffer();
			if (_catalog != null && _catalog.length() > 0) {
				buf.append(_catalog).append(_separator);
			}
			if (_schema != null && _schema.length() > 0) {
				buf.append(_schema).append('.');
			}
			return buf.append(_name).toString();
		}

		public String toString() {
			return getQualifiedName();
		}
	}
}
