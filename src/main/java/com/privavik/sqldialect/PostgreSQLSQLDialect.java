/*
 * Adjusts the generic dialect for PostgreSQL: schema prefixes and ASC/DESC are switched off, and
 * index drops name the index as schema.name. Columns whose type name contains serial are flagged
 * as auto-increment after the superclass loads them.
 */
package com.privavik.sqldialect;

import com.privavik.eclipse.sqlexplorer.edittable.MEColumn;
import com.privavik.eclipse.sqlexplorer.edittable.MEIndex;
import com.privavik.eclipse.sqlexplorer.edittable.METable;
import com.privavik.eclipse.sqlexplorer.edittable.TableEditUtil;

import java.sql.Connection;
import java.sql.SQLException;

import org.hibernate.dialect.Dialect;

/**
* @see MESQLDialect
*/

public class PostgreSQLSQLDialect extends MESQLDialect {
public PostgreSQLSQLDialect(Dialect dialect) 
{
   super(dialect);
}

public boolean useSchemaPrefix() {
	return false;
}
public boolean supportsAscDesc() {
	return false;
}
/**
 * Produces drop index <schema>.<index>, each part passed separately through getQualifiedName with
 * the caller's quote flag.
 */
public String getDropIndexString(Connection connection,MEIndex index, boolean user_quote) throws SQLException {
	StringBuffer ddl = new StringBuffer();
	ddl.append("drop ");
	ddl.append("index ");
	ddl.append(TableEditUtil.getQualifiedName(connection, index.getSchema() ,user_quote));
	ddl.append(".");
	ddl.append(TableEditUtil.getQualifiedName(connection,index.getName(),user_quote));
	return ddl.toString();
}
public void setColumnAddedInfo(Connection connection, METable table, boolean quote)
		throws SQLException {
	super.setColumnAddedInfo(connection, table, quote);
	MEColumn[] columns = table.getColumns();
	for(int i=0;i<columns.length;i++){
		// The match is case-sensitive substring, so serial and bigserial count; null entries and
		// null types are skipped.
		if(columns[i]!=null && columns[i].getType()!=null &&  columns[i].getType().indexOf("serial")>-1){
			columns[i].setAutoIncrement(true);
		}
	}
}
}
