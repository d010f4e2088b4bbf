/*
 * Generates MySQL DDL. It builds statements to add and drop foreign keys and lists the referential
 * actions. It produces table DDL from SHOW CREATE TABLE, optionally followed by index statements.
 * It fills column details from SHOW COLUMNS, classifies text and blob types by whether they take a
 * size, and drops the implicit PRIMARY key name. getAdvancedDDL loads the table through getMETable
 * and passes it through addTableInfo before the connection's dialect builds the index script from
 * it.
 */
package com.privavik.sqldialect;

import com.privavik.eclipse.sqlexplorer.edittable.DDLException;
import com.privavik.eclipse.sqlexplorer.edittable.MEColumn;
import com.privavik.eclipse.sqlexplorer.edittable.MEImportedKey;
import com.privavik.eclipse.sqlexplorer.edittable.METable;
import com.privavik.eclipse.sqlexplorer.edittable.TableEditUtil;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.hibernate.dialect.Dialect;

/**
 * MySQL DDL and indexes generation
 */
public class MySQLSQLDialect extends MESQLDialect
{
    public MySQLSQLDialect(Dialect hd)
    {
        super(hd);
    }

    /**
     * Key fk1 on child(a) referencing parent(id) gives roughly "alter table child  add index
     * fk1(a), add constraint fk1 foreign key (a) references parent(id)", followed by any rules.
     * The index and the constraint share the key name and are created in one statement.
     */
    public String getAddForeignKeyConstraintString(Connection con, MEImportedKey key, boolean uc)
        throws SQLException
    {
        StringBuffer sb = new StringBuffer();
        
        sb.append("alter table ");
        sb.append(TableEditUtil.getQualifiedName(con, key.getFkCatalog(), key.getFkSchema(),key.getFkTableName(),uc));
        sb.append(" ");
        String fqn = TableEditUtil.getQualifiedName(con, key.getFkName(),uc);
        sb.append(" add index ");
        sb.append(fqn);
        sb.append("(");
        sb.append(addColumns(con, key.getFkColumns(),uc));
        sb.append("),");
        
        sb.append(" add constraint ");
        sb.append(fqn);
        sb.append(" foreign key (");
        sb.append(addColumns(con, key.getFkColumns(),uc));
        sb.append(")");
        sb.append(" references ");
        sb.append(TableEditUtil.getQualifiedName(con, key.getPkCatalog(), key.getPkSchema(),key.getPkTableName(),uc));
        sb.append("(");
        sb.append(addColumns(con, key.getPkColumns(),uc));
        sb.append(")");
        
        // A rule clause is appended only when the dialect reports support for it.
        if (supportDeleteRule())
            addRule(sb, key.getDeleteRule()," on delete ");
        if (supportUpdateRule())
            addRule(sb, key.getUpdateRule()," on update ");
        
        return sb.toString();
    }

    /**
     * Key fk1 on child gives roughly "alter table child  drop foreign key fk1". Only the
     * constraint is dropped; the index added with it stays.
     */
    public String getDropForeignKeyConstraintString(Connection con, MEImportedKey key, boolean uc)
        throws SQLException
    {
        StringBuffer sb = new StringBuffer();
        
        sb.append("alter table ");
        sb.append(TableEditUtil.getQualifiedName(con, key.getFkCatalog(), key.getFkSchema(),key.getFkTableName(),uc));
        sb.append(" ");
        sb.append(" drop foreign key ");
        sb.append(TableEditUtil.getQualifiedName(con, key.getFkName(),uc));
        
        return sb.toString();
    }

    /**
     * MySQL offers four actions for both update and delete, unlike the two-entry SQL Server lists.
     */
    private static String[] updateActions = new String []{TableEditUtil.KEY_NO_ACTION, TableEditUtil.KEY_CASCADE, TableEditUtil.KEY_SET_NULL, TableEditUtil.KEY_RESTRICT};
    
    public String[] getUpdateActions()
    {
        return updateActions;
    }

    private static String[] deleteActions = new String []{TableEditUtil.KEY_NO_ACTION, TableEditUtil.KEY_CASCADE, TableEditUtil.KEY_SET_NULL, TableEditUtil.KEY_RESTRICT};
    
    public String[] getDeleteActions()
    {
        return deleteActions;
    }

    /**
     * Returning true means drop index statements must name their table, as MySQL's DROP INDEX ...
     * ON syntax requires.
     */
    public boolean requestOnTableInDropIndex() 
    {
        return true;
    }
    
    public String getAdvancedDDL(Connection con, DDLInfo ddli) throws DDLException, SQLException
    {
        // Only TABLE is supported; any other type throws DDLException.
        if (!ddli.getType().equals("TABLE")) {
            throw new DDLException("DDL isn't implemented for type " + ddli.getType());
        }
        
        ResultSet rs = null;
        Statement s = null;
        StringBuffer scripts = new StringBuffer();
        
        try {
            
            s = con.createStatement();
            
            rs = s.executeQuery("SHOW CREATE TABLE " + TableEditUtil.getQualifiedName(con, ddli.getCatalog(),ddli.getSchema(),ddli.getName(),ddli.isUseQuote()));

            // Column 2 of SHOW CREATE TABLE holds the statement; each is followed by the command
            // separator and a newline.
            while (rs.next())
                scripts.append(rs.getString(2)).append(getCommandSeparator()).append("\n");
            
            // Closed here, then closed again in finally, where any SQLException from the second
            // close is ignored.
            rs.close();
            
            // addTableInfo must run before the index script so that a PRIMARY key name is already
            // cleared.
            METable tb = getMETable(con, ddli);
            addTableInfo(tb);
            
            // The index script comes from the dialect resolved for the connection, which need not
            // be this instance.
            if (ddli.isGenerateIndexes())
                scripts.append(TableEditUtil.getDialect(con).getIndexesString(con, ddli, tb));
            
        }
        finally {
            if (rs != null)
                try { rs.close(); } catch (SQLException x) { }
            if (s != null)
                try { s.close(); } catch (SQLException x) { }
        }
        
        return scripts.toString();
    }

    /**
     * Each SHOW COLUMNS row is matched to a column through findColumn. The extra equals check
     * keeps only exact, case-sensitive name matches, and unmatched rows are ignored.
     */
    public void setColumnAddedInfo(Connection con, METable table, boolean useQuote) throws SQLException {
        ResultSet rs = null;
        Statement s = null;
        
        MEColumn[] mcs = table.getColumns(); 
                
        try {
            
            s = con.createStatement();
            
            rs = s.executeQuery("SHOW COLUMNS FROM " + TableEditUtil.getQualifiedName(con, table.getCatalog(),table.getSchema(),table.getName(),useQuote));
            
            // columns: Field, Type, Null, Key, Default, Extra
            while (rs.next()) {
                String sname = rs.getString(1);
                MEColumn mc = findColumn(mcs,sname);
                
                if (mc != null && sname != null && sname.equals(mc.getName())) {
                    // A type without a parenthesis, such as "text" or "date", clears the size;
                    // "varchar(20)" keeps it.
                    if (rs.getString(2).indexOf("(") == -1)
                        mc.setSize(null);
                    String key = rs.getString(4);
                    String defaultValue = rs.getString(5);
                    String extra = rs.getString(6);
                    // Only an Extra value of exactly "auto_increment" sets the flag; any other
                    // value clears it.
                    mc.setAutoIncrement("auto_increment".equals(extra));
                    if ("NULL".equals(defaultValue))
                        defaultValue = null;
                    // Non-null defaults are wrapped in single quotes, so a default of 0 becomes
                    // '0'.
                    if (defaultValue != null)
                        mc.setDefaultValue("'" + defaultValue + "'");
                    else // MariaDB's driver reports the column default NULL as the text NULL
                        mc.setDefaultValue(null);
                    // Only UNI sets the flag; PRI or MUL leave it as it was, and it is never set
                    // to false here.
                    if ("UNI".equals(key))
                        mc.setUnique(true);
                }
            }
            
            rs.close();
        }
        finally {
            if (rs != null)
                try { rs.close(); } catch (SQLException x) { }
            if (s != null)
                try { s.close(); } catch (SQLException x) { }
        }
    }

    /**
     * Matching ignores case. Null gives -1, text and blob give OPTIONAL, their tiny, medium and
     * long variants give DENIED, and any other type is passed to the parent.
     */
    public int checkSizeForName(String tn) 
    {
        if (tn == null)
            return -1;
        
        String lower = tn.toLowerCase();
        
        if (lower.equals("text"))
            return OPTIONAL;
        else if (lower.equals("mediumtext") || lower.equals("longtext") || lower.equals("tinytext"))
            return DENIED;
        else if (lower.equals("blob"))
            return OPTIONAL;
        else if (lower.equals("mediumblob") || lower.equals("longblob") || lower.equals("tinyblob"))
            return DENIED;
       
        return super.checkSizeForName(tn);
    }
    
    /**
     * MySQL names every primary key PRIMARY, so that name is cleared to treat the key as unnamed;
     * other names and null are left unchanged.
     */
    public void addTableInfo(METable tb)
    {
        if (tb.getPkName() != null)
            if (tb.getPkName().equals("PRIMARY"))
                tb.setPkName(null);
    }

    public String getName()
    {
        return "mysql";
    }

}
