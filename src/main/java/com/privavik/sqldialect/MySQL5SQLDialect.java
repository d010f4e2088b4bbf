/*
 * Adds view DDL generation to the MySQL dialect and reports TABLE and VIEW as the types it can
 * produce DDL for. getSimpleDDL sends VIEW requests to getViewDDL and other types to the parent.
 * getViewDDL reads the server version and switches to the view's catalog. On 5.1 and later it
 * takes the text from SHOW CREATE VIEW; on older servers it builds a CREATE OR REPLACE VIEW
 * statement from information_schema.views. It then restores the previously active catalog.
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

public class MySQL5SQLDialect extends MySQLSQLDialect {

    public MySQL5SQLDialect(Dialect hd) {
        super(hd);
    }
    
    public boolean haveGenerateDDL(String type) {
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
    
    public String getViewDDL(Connection con, DDLInfo ddli) throws SQLException, DDLException {
        String queryText = "select view_definition from information_schema.views where table_schema=? and table_name=? ";
        StringBuffer res = new StringBuffer();
        String catalog = ddli.getCatalog();
        
        // The version is read outside the try, so a metadata failure propagates as an SQLException
        // instead of being logged.
        int majorVer = con.getMetaData().getDatabaseMajorVersion();
        int minorVer = con.getMetaData().getDatabaseMinorVersion();
        
        PreparedStatement ps = null;
        Statement s = null;
        ResultSet rs = null;
        String previousCatalog = null;
        boolean uc = ddli.isUseQuote();
        
        try {
            
            s = con.createStatement();
            
            previousCatalog = con.getCatalog();
            
            s.execute(getUseCatalogCommand(con,catalog,uc));
              
            // 5.1 and later: SHOW CREATE VIEW, otherwise build it from information_schema
            if (majorVer > 5 || (majorVer == 5 && minorVer>=1)) {
                // For example, 5.0 takes the information_schema branch, while 5.1, 5.5 or 8.0 take
                // this one.
                ps = con.prepareStatement("SHOW CREATE VIEW "+ TableEditUtil.getQualifiedName(con, ddli.getCatalog(), ddli.getSchema(), ddli.getName(), ddli.isUseQuote()));
                rs = ps.executeQuery();
                while (rs.next()) {
                    // Column 2 of SHOW CREATE VIEW holds the statement. A newline follows each row
                    // even when its text is empty.
                    String text = rs.getString(2);
                    if (text != null && text.length() > 0)
                        res.append(text);
                    res.append("\n");
                }
            }
            else {
                ps = con.prepareStatement(queryText);
                // The catalog is bound as table_schema because information_schema lists MySQL
                // databases as schemas; the DDLInfo schema is not used in this query.
                ps.setString(1,ddli.getCatalog());
                ps.setString(2,ddli.getName());
                rs = ps.executeQuery();
                // The header is written before any row is read, so if no view matches, the result
                // is just "CREATE OR REPLACE VIEW name AS" and a newline.
                res.append("CREATE OR REPLACE VIEW ");
                res.append(TableEditUtil.getQualifiedName(con, ddli.getCatalog(), ddli.getSchema(), ddli.getName(), ddli.isUseQuote()));
                res.append(" AS \n");
                while (rs.next())
                {
                    String text = rs.getString(1);
                    if (text != null && text.length() > 0)
                        res.append(text);
                    res.append("\n");
                }
            }
        }
        catch (Throwable ex) {
            // The error is logged, not rethrown, so partial or header-only text can be returned.
            SQLExplorerPlugin.error(Messages.MESQLDialect_Error_generate_DDL,ex);
        }
        finally {
            // Restores the catalog, then closes each resource in its own try so one failure does
            // not block the rest.
            try { s.execute(getUseCatalogCommand(con,previousCatalog,uc));} catch(Throwable x){ }
            try { rs.close();} catch(Throwable x){ }
            try { ps.close();} catch(Throwable x){ }
            try { s.close();} catch(Throwable x){ }
        }

        return res.toString();
    }

}
