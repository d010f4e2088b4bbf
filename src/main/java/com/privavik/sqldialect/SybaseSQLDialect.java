/*
 * Adapts the generic dialect to Sybase: only NO ACTION referential rules, no schema prefix,
 * bracketed index names in drop statements, and identity columns found through sp_columns. Work
 * tied to a database switches the connection with a use command and switches back to the previous
 * catalog in a finally block, so the connection's current catalog changes while these methods run.
 * Views get their DDL from the text stored in syscomments; other types go to the superclass.
 */
package com.privavik.sqldialect;

import com.privavik.eclipse.sqlexplorer.Messages;
import com.privavik.eclipse.sqlexplorer.core.SQLExplorerPlugin;
import com.privavik.eclipse.sqlexplorer.edittable.DDLException;
import com.privavik.eclipse.sqlexplorer.edittable.MEColumn;
import com.privavik.eclipse.sqlexplorer.edittable.MEIndex;
import com.privavik.eclipse.sqlexplorer.edittable.METable;
import com.privavik.eclipse.sqlexplorer.edittable.TableEditUtil;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.hibernate.dialect.Dialect;

/**
 * @see MESQLDialect
 */

public class SybaseSQLDialect extends MESQLDialect {
	
	private static String[] updateActions = {
		TableEditUtil.KEY_NO_ACTION
	};
	
	private static String[] deleteActions = {		
			TableEditUtil.KEY_NO_ACTION
	};

	public SybaseSQLDialect(Dialect dialect) {
	super(dialect);
	}

	public boolean useSchemaPrefix() {
		return false;
	}
	/**
	 * Builds drop index [table].[index]; quoting is forced off because the brackets written here
	 * already delimit both parts.
	 */
	public String getDropIndexString(Connection connection,MEIndex index, boolean user_quote) throws SQLException {
		StringBuffer ddl = new StringBuffer();
		ddl.append("drop ");
		ddl.append("index [");
		boolean table_loquote = false;
		     ddl.append(TableEditUtil.getQualifiedName(connection,index.getTableName(),table_loquote));
		ddl.append("].[");
		ddl.append(getIndexNameQuailifier(connection, index, table_loquote));
		ddl.append("]");
		return ddl.toString();
	}
	public boolean supportDeleteRule() {
		return false;
	}
	public boolean supportUpdateRule() {	
		return false;
	}
	
	public String[] getDeleteActions() {
		return deleteActions;
	}

	public String[] getUpdateActions() {
		return updateActions;
	}

	/**
	 * Runs sp_columns for the table inside its own catalog, with the column pattern % so every
	 * column is listed. For each column whose type name contains identity, the word is stripped
	 * from the type and the column is marked auto-increment; numeric identity, for example,
	 * becomes numeric.
	 */
	public void setColumnAddedInfo(Connection connection,METable table, boolean quote)
			throws SQLException {
		CallableStatement cs = null;
		Statement st = null;
		ResultSet rs = null;
		String previousCatalog = null;
		try{
			previousCatalog = connection.getCatalog();
			st = connection.createStatement();
			String command = null;
			// With quote set the catalog name is bracketed in the use command.
			if(quote)
				command = "use [" + table.getCatalog() + "]";
			else
				command = "use " + table.getCatalog();
			st.execute(command);
			cs = connection.prepareCall("{ call sp_columns (?, ?, ?, ?, ?) }");
			cs.setString(1, processEscapes(table.getName()));
			cs.setString(2, processEscapes(table.getSchema()));
			cs.setString(3, table.getCatalog());
			cs.setString(4, "%");
			cs.setInt(5, 3);
			rs = cs.executeQuery();
			while (rs.next()) {
				String columnName = rs.getString(4);
				String type = rs.getString(6);
				if(type!=null && type.toLowerCase().indexOf("identity")>-1){
					MEColumn column = findColumn(table.getColumns(),columnName);
					column.setType(type.toLowerCase().replaceAll("identity", "").trim());
					column.setAutoIncrement(true);
				}
			}
		} catch(Throwable e){
			System.out.println(e.getMessage());
			e.printStackTrace();
			throw e;
		}
		finally{
			// The previous catalog is restored only if it was known and non-empty; a failure here
			// is ignored so the closes still run.
			if(st!=null && previousCatalog!=null && previousCatalog.length()>0){
				String restoreCommand = null;
				if(quote)
					restoreCommand = "use [" + previousCatalog + "]";
				else
					restoreCommand = "use " + previousCatalog;
				try
				{
					st.execute(restoreCommand);
				}
				catch(Exception e)
				{
					
				}
			}
			if(st!=null )
				try {st.close();} catch (SQLException e) { }
			if(cs!=null )
				try {cs.close();} catch (SQLException e) { }
			if(rs!=null )
				try {rs.close();} catch (SQLException e) { }
		}
	}
	
	// Wraps each backslash-escaped character in brackets for sp_columns patterns
    private static String processEscapes(String str) {
        if ((str == null) || (str.indexOf('\\') == -1)) {
            return str;
        }
        // Each backslash makes the next character literal by bracketing it: my\_tab becomes
        // my[_]tab, and a trailing lone backslash is dropped.
        int len = str.length();
        StringBuffer buf = new StringBuffer(len + 10);
        for (int i = 0; i < len; ++i) {
            if (str.charAt(i) != '\\') {
                buf.append(str.charAt(i));
            } else {
                if (i < len - 1) {
                    buf.append('[');
                    buf.append(str.charAt(++i));
                    buf.append(']');
                }
            }
        }
        return buf.toString();
    }		
    
	public String getName() {		
		return "sybase";
	}
	
	/**
	 * Only the exact, case-sensitive strings TABLE and VIEW give true; null and anything else give
	 * false.
	 */
	public boolean haveGenerateDDL(String table_type) {
		if (table_type == null)
			return false;

		if ("TABLE".equals(table_type)) { 
			return true;				  
		}		
		
		if ("VIEW".equals(table_type)) { 
			return true;				  
		}	
		return false;
	}		
	
	public String getSimpleDDL(Connection connection, DDLInfo ddlInfo) throws SQLException, DDLException {
		if ("VIEW".equals(ddlInfo.getType()))
			return getViewDDL(connection, ddlInfo);
		return super.getSimpleDDL(connection, ddlInfo);	
	}	
	
	/**
	 * Switches to the view's catalog, looks the view up by schema.name (schema dbo and view v1
	 * give dbo.v1), and joins the stored text rows. Errors go to SQLExplorerPlugin.error instead
	 * of being thrown, so the caller gets whatever text was collected, possibly empty.
	 */
	public String getViewDDL(Connection connection, DDLInfo ddlInfo)
			throws SQLException, DDLException {
		String SQL = "select text from syscomments where id=object_id(?)";
		StringBuffer sb = new StringBuffer();
		String catalog = ddlInfo.getCatalog();
		String schema = ddlInfo.getSchema();
		String table = ddlInfo.getName();
		String qualifiedName = null;
		PreparedStatement st = null;
		Statement st1 = null;
		ResultSet rs = null;
		String previousCatalog = null;
		boolean quote = ddlInfo.isUseQuote();
		try {
			st1 = connection.createStatement();
			previousCatalog = connection.getCatalog();
			qualifiedName = schema + "." + table;
			st1.execute(getUseCatalogCommand(connection,catalog,quote));
			st = connection.prepareStatement(SQL);
			st.setString(1, qualifiedName);
			rs = st.executeQuery();
			while (rs.next()) {
				String ddl = rs.getString(1);
				if (ddl != null && ddl.length() > 0)
					sb.append(ddl);
				// The newline is appended after every row, even an empty or null one.
				sb.append("\n"); 
			}
		} catch (Throwable re) {
			SQLExplorerPlugin
					.error(
							Messages.MESQLDialect_Error_generate_DDL, re);
		} finally {
			// Switching back to the previous catalog and each close are wrapped separately, with
			// their errors ignored.
			try{
				st1.execute(getUseCatalogCommand(connection,previousCatalog,quote));
			}catch(Throwable e){
				
			}
			try {rs.close();} catch (Throwable e) { }
			try {st.close();} catch (Throwable e) { }
			try {st1.close();} catch (Throwable e) { }
		}
		return sb.toString();
	}
			
}
