/*
 * Supplies the DB2 foreign-key action choices and marks identity columns as auto-increment by
 * querying the DB2 catalog after the base class has filled in the columns. The action arrays are
 * built once in the static block and shared by every instance. The Derby subclass reuses the
 * actions but returns before the catalog query.
 */
package com.privavik.sqldialect;

import com.privavik.eclipse.sqlexplorer.edittable.MEColumn;
import com.privavik.eclipse.sqlexplorer.edittable.METable;
import com.privavik.eclipse.sqlexplorer.edittable.TableEditUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.hibernate.dialect.Dialect;

public class Db2SQLDialect extends MESQLDialect{
	
	/**
	 * getDeleteActions returns this shared array itself, so a caller that changes its elements
	 * changes them for every instance.
	 */
	private static String deleteActions[];

	private static String updateActions[];

	static {
		deleteActions = new String[] {
			TableEditUtil.KEY_NO_ACTION,
			TableEditUtil.KEY_CASCADE,
			TableEditUtil.KEY_SET_NULL,
			TableEditUtil.KEY_RESTRICT
		};
		// Updates offer only no action and restrict, fewer choices than deletes.
		updateActions = new String[] {
			TableEditUtil.KEY_NO_ACTION,
			TableEditUtil.KEY_RESTRICT
		};
	}
	
	public Db2SQLDialect(Dialect dialect){
		super(dialect);
	}
	
	public String[] getDeleteActions(){
		return deleteActions;
	}
	
	public String[] getUpdateActions(){
		return updateActions;
	}
	
	public void setColumnAddedInfo(Connection connection, METable table,
			boolean useQuote) throws SQLException {
		super.setColumnAddedInfo(connection, table, useQuote);
		//read identity flags from the DB2 catalog; Derby handles this itself
		if (this instanceof DerbySQLDialect) return;
		
		String str = "select colname,identity,remarks from syscat.columns where tabschema=? and tabname=?";
		PreparedStatement prepstmt = null;
		ResultSet rs = null;
		
		MEColumn[] columns = table.getColumns();
		try {
			prepstmt = connection.prepareStatement(str);
			// Schema and name are bound exactly as the METable holds them, so the catalog rows
			// match only if the case and spelling agree.
			prepstmt.setString(1, table.getSchema());
			prepstmt.setString(2, table.getName());
			rs = prepstmt.executeQuery();
			while (rs.next()) {
				MEColumn column;
				String columnName = rs.getString("COLNAME");

				column = findColumn(columns, columnName);

				// Catalog rows for columns not present in the table are skipped.
				if (column == null) {
					continue;
				}	
				
				String identity = rs.getString("IDENTITY");
				// For each matched column this overwrites the base class's flag: IDENTITY "Y" or
				// "y" gives true, while null or any other value gives false.
				column.setAutoIncrement(identity != null && "Y".equals(identity.toUpperCase()));
			}
			rs.close();
		} finally {
			// The result set may already be closed above; closing it again here ignores any
			// SQLException, so a close failure cannot replace an exception thrown by the query.
			if (rs != null) {
				try {
					rs.close();
				} catch (SQLException ex) {
				}
			}

			if (prepstmt != null) {
				try {
					prepstmt.close();
				} catch (SQLException ex) {
				}
			}
		}

	}

}
