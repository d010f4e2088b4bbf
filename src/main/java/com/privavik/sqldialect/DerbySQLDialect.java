/*
 * A Derby variant of the DB2 dialect that reuses its action lists. After the parent skips the
 * catalog query for Derby, it finds auto-increment columns from the text of their default values.
 */
package com.privavik.sqldialect;

import com.privavik.eclipse.sqlexplorer.edittable.MEColumn;
import com.privavik.eclipse.sqlexplorer.edittable.METable;

import java.sql.Connection;
import java.sql.SQLException;

import org.hibernate.dialect.Dialect;

public class DerbySQLDialect extends Db2SQLDialect {
	
	public DerbySQLDialect(Dialect dialect){
		super(dialect);
	}
	
	public void setColumnAddedInfo(Connection connection, METable table,
			boolean useQuote) throws SQLException {
		super.setColumnAddedInfo(connection, table, useQuote);
		
		MEColumn[] columns = table.getColumns();
		for (int i = 0; i < columns.length; i++) {
			String defaultValue = columns[i].getDefaultValue();
			// A default that starts with the quoted AUTOINCREMENT: prefix sets the auto-increment
			// flag, and the default is then cleared to null.
			if (defaultValue != null && defaultValue.startsWith("'AUTOINCREMENT:")){
				columns[i].setAutoIncrement(true);
				columns[i].setDefaultValue(null);
			}
		}
	}
}
