/*
 * Extends the Sybase dialect with SQL Server specifics: both foreign key action lists offer only
 * no action and cascade, the dialect name is "mssql", the presence of sys.schemas is probed once
 * and cached, and view DDL comes from sp_helptext. getSimpleDDL sends VIEW requests to getViewDDL
 * and every other type to the parent. getViewDDL switches the connection to the view's catalog,
 * calls sp_helptext on schema.name, concatenates the returned rows, and then switches back to the
 * catalog that was active before.
 */
package com.privavik.sqldialect;

import com.privavik.eclipse.sqlexplorer.Messages;
import com.privavik.eclipse.sqlexplorer.core.SQLExplorerPlugin;
import com.privavik.eclipse.sqlexplorer.edittable.DDLException;
import com.privavik.eclipse.sqlexplorer.edittable.TableEditUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.hibernate.dialect.Dialect;

/**
 * MSSQL DDL generation
 */
public class MSSQLSQLDialect extends SybaseSQLDialect
{
    public MSSQLSQLDialect(Dialect hd)
    {
        super(hd);
    }
    
    /**
     * Shared static array that the getter returns directly, so every caller sees the same
     * instance.
     */
    private static String[] deleteActions = new String []{TableEditUtil.KEY_NO_ACTION, TableEditUtil.KEY_CASCADE};
    
    public String[] getDeleteActions()
    {
        return deleteActions;
    }

    private static String[] updateActions = new String []{TableEditUtil.KEY_NO_ACTION, TableEditUtil.KEY_CASCADE};
    
    public String[] getUpdateActions()
    {
        return updateActions;
    }
    
    public String getName()
    {
        return "mssql";
    }
    
    /**
     * Null means not yet probed; once set, it answers every later call on this dialect instance,
     * whatever connection is passed.
     */
    private Boolean haveSysSchema;
    
    public boolean haveSysSchemas(Connection con)
    {
        if (haveSysSchema != null)
            return haveSysSchema.booleanValue();
        
        // probe once whether the server exposes the sys.schemas catalog view
        Statement st = null;
        ResultSet rs = null;
        try 
        {
            st = con.createStatement();
            rs = st.executeQuery("select name from sys.schemas");
            // Only the query's success matters; the result of next() is ignored, so an empty
            // sys.schemas still counts as present.
            rs.next();
            haveSysSchema = Boolean.TRUE;
            return true;
        }
        catch(Throwable th)
        {
            // Any failure, whatever its cause, is cached as false and never retried.
            haveSysSchema = Boolean.FALSE;
            return false;
        } 
        finally 
        {
            if (st != null)
                try 
                {
                    st.close();
                }
                catch(SQLException x) 
                {
                }
            if (rs != null)
                try 
                {
                    rs.close();
                }
                catch(SQLException x) 
                {
                }
        }
    }
    
    /**
     * The check is case-sensitive: "TABLE" and "VIEW" give true, while null, "table" or any other
     * type give false.
     */
    public boolean haveGenerateDDL(String type) 
    {
        if (type == null)
            return false;
        if ("TABLE".equals(type))
            return true;
        else if ("VIEW".equals(type))
            return true;
        else
            return false;
    }
    
    public String getSimpleDDL(Connection con, DDLInfo ddli) throws SQLException, DDLException
    {
        if ("VIEW".equals(ddli.getType()))
            return getViewDDL(con,ddli);
        else 
            return super.getSimpleDDL(con, ddli);
    }
    
    public String getViewDDL(Connection con, DDLInfo ddli) throws SQLException, DDLException 
    {
        // JDBC escape syntax for a stored procedure call; sp_helptext returns the definition as
        // rows of text.
        String queryText = "{call sp_helptext (?)}";
        StringBuffer res = new StringBuffer();
        String catalog = ddli.getCatalog();
        String schema = ddli.getSchema();
        String name = ddli.getName();
        PreparedStatement ps = null;
        Statement s = null;
        ResultSet rs = null;
        String previousCatalog = null;
        boolean uc = ddli.isUseQuote();
        
        try 
        {
            s = con.createStatement();
            
            previousCatalog = con.getCatalog();
            // For example, schema "dbo" and name "v1" give "dbo.v1", built without quoting
            // whatever uc says.
            String qName = schema + "." + name;
            
            // sp_helptext resolves the name in the current database, so the catalog switch must
            // come before the call.
            s.execute(getUseCatalogCommand(con,catalog,uc));
            
            ps = con.prepareStatement(queryText);
            ps.setString(1,qName);
                
            rs = ps.executeQuery();
            while (rs.next())
            {
                String text = rs.getString(1);
                // Null or empty rows are skipped, and no separator is inserted between rows.
                if (text != null && text.length() > 0)
                    res.append(text);
            }
        }
        catch (Throwable ex)
        {
            // The error is reported, not rethrown, so the caller gets whatever text was collected
            // before the failure, possibly an empty string.
            SQLExplorerPlugin.error(Messages.MESQLDialect_Error_generate_DDL,ex);
        }
        finally
        {
            // switch back to the catalog that was active before
            try { s.execute(getUseCatalogCommand(con,previousCatalog,uc));} catch(Throwable x){ }
            // Each close has its own try, so one failure does not stop the others.
            try { rs.close();} catch(Throwable x){ }
            try { ps.close();} catch(Throwable x){ }
            try { s.close();} catch(Throwable x){ }
        }
      
        return res.toString();
    }
}
