/*
 * Collects one table's primary key from a result set that has the column labels of
 * DatabaseMetaData.getPrimaryKeys, or starts empty for manual filling through the setters.
 */
package com.privavik.eclipse.sqlexplorer.edittable;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.LinkedList;
import java.util.List;

public class MEPrimaryKey {
	private String catalog;
	private String schema;
	private String tableName;
	private String pkName;
	/**
	 * Key column names, in the order they were read or added; empty when the result set has no
	 * rows.
	 */
	private List columns = new LinkedList();
	
	public String getCatalog() {
		return catalog;
	}

	/**
	 * Reads the result set to its end. Catalog, schema, table and key name come from the first row
	 * whose TABLE_NAME is non-null, and every row adds its COLUMN_NAME.
	 */
	public MEPrimaryKey(ResultSet rs) throws SQLException {
		while(rs.next()) {
			if(tableName == null) {
				catalog = rs.getString("TABLE_CAT");
				schema = rs.getString("TABLE_SCHEM");
				tableName = rs.getString("TABLE_NAME");
				pkName = rs.getString("PK_NAME");
			}
			columns.add(rs.getString("COLUMN_NAME"));
		}
	}
	
	public MEPrimaryKey() {}

	public void setCatalog(String catalog) {
		this.catalog = catalog;
	}
	
	public String getPkName() {
		return pkName;
	}
	
	public void setPkName(String pkName)
	{
		this.pkName = pkName;
	}
	
	public String getSchema() {
		return schema;
	}
	
	public void setSchema(String schema)
	{
		this.schema = schema;
	}
	
	public String getTableName() {
		return tableName;
	}
	
	public void setTableName(String tableName)
	{
		this.tableName = tableName;
	}

	public List getColumns() {
		return columns;
	}
}
