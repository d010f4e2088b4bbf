/*
 * Builds SQL text for a database through a wrapped Hibernate Dialect: foreign-key add and drop
 * statements, index create and drop statements, table scripts, and delete-all and use-catalog
 * commands. It also reads table, column, key and type metadata through JDBC DatabaseMetaData.
 * getSimpleDDL drives the main path: getMETable loads the table, its primary key, its columns and
 * single-column unique flags, and then the create-table script, foreign keys and indexes are
 * appended, each followed by getCommandSeparator. Many small boolean and name methods return fixed
 * answers that the string builders consult, so a subclass changes the output by overriding them.
 * Besides the wrapped dialect, the only field is a per-instance cache of driver type info filled
 * on first use.
 */
package com.privavik.sqldialect;

import com.privavik.eclipse.sqlexplorer.Messages;
import com.privavik.eclipse.sqlexplorer.edittable.DDLException;
import com.privavik.eclipse.sqlexplorer.edittable.DDLGenerator;
import com.privavik.eclipse.sqlexplorer.edittable.MEColumn;
import com.privavik.eclipse.sqlexplorer.edittable.MEImportedKey;
import com.privavik.eclipse.sqlexplorer.edittable.MEIndex;
import com.privavik.eclipse.sqlexplorer.edittable.MEIndexColumn;
import com.privavik.eclipse.sqlexplorer.edittable.MEPrimaryKey;
import com.privavik.eclipse.sqlexplorer.edittable.METable;
import com.privavik.eclipse.sqlexplorer.edittable.METypeInfo;
import com.privavik.eclipse.sqlexplorer.edittable.TableEditUtil;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.hibernate.dialect.Dialect;
import org.hibernate.dialect.MySQL5Dialect;
import org.hibernate.dialect.MySQLDialect;
import org.hibernate.dialect.Oracle9Dialect;
import org.hibernate.dialect.OracleDialect;
import org.hibernate.pretty.DDLFormatter;

/**
 * This class wraps a Hibernate Dialect to provide additional capabilities.
 */

public class MESQLDialect {

    /**
     * Answers of checkSize and checkPrecision: a length or precision may be given, must be given,
     * or may not be given for a type.
     */
    public static final int OPTIONAL = 0;
    public static final int REQUIRED = 1;
    public static final int DENIED = 2;

    /**
     * Wrapped dialect, set once by the constructor; isMySQL and isOracle test its class.
     */
    private Dialect hibernateDialect;
    /**
     * Cache from type name to METypeInfo; it stays null until getTypeInfo first runs for this
     * instance and is then reused for every later connection passed in.
     */
    private Map typeInfos;

    public MESQLDialect(Dialect hibernateDialect)
    {
        this.hibernateDialect = hibernateDialect;
    }
    
    public Dialect getHibernateDialect()
    {
        return hibernateDialect;
    }

    /**
     * Builds alter table <fk table> add constraint <name> foreign key (cols) references <pk
     * table>(cols), with optional on delete and on update clauses. Both column lists are joined by
     * addColumns in list order, so foreign and primary columns pair up by position. For example, a
     * key with cascade on delete and no action on update ends with ' on delete cascade ' and has
     * no update clause.
     */
    public String getAddForeignKeyConstraintString(Connection connection, MEImportedKey key, boolean useQuote)
            throws SQLException
    {
        StringBuffer buffer = new StringBuffer();
        buffer.append("alter table ");
        buffer.append(TableEditUtil
                .getQualifiedName(connection, key.getFkCatalog(), key.getFkSchema(), key.getFkTableName(), useQuote));
        // Together with the leading space of the next literal, two spaces separate the table name
        // from add; SQL treats them as one.
        buffer.append(" ");
        buffer.append(" add constraint ");
        buffer.append(TableEditUtil.getQualifiedName(connection, key.getFkName(), useQuote));
        buffer.append(" foreign key (");
        buffer.append(addColumns(connection, key.getFkColumns(), useQuote));
        buffer.append(")");
        buffer.append(" references ");
        buffer.append(TableEditUtil
                .getQualifiedName(connection, key.getPkCatalog(), key.getPkSchema(), key.getPkTableName(), useQuote));
        buffer.append("(");
        buffer.append(addColumns(connection, key.getPkColumns(), useQuote));
        buffer.append(")");
        // The rule clauses are written only when the dialect reports support, and the base class
        // reports support for both.
        if(supportDeleteRule())
            addRule(buffer, key.getDeleteRule(), " on delete ");
        if(supportUpdateRule())
            addRule(buffer, key.getUpdateRule(), " on update ");
        return buffer.toString();
    }

    protected void addRule(StringBuffer buffer, short rule, String clause)
    {
        // Rule codes are the JDBC DatabaseMetaData importedKey constants. No action is the
        // database default, so it emits no clause at all.
        if(rule == DatabaseMetaData.importedKeyNoAction)
            return;
        // For Oracle, restrict is also left out and no clause is written.
        if(rule == DatabaseMetaData.importedKeyRestrict && isOracle())
            return;
        // Reached for every rule except no action, and except restrict on Oracle. The keyword goes
        // first and the switch then adds the action word with a trailing space, e.g.
        // importedKeySetNull gives ' on delete set null '.
        buffer.append(clause);
        switch(rule)
        {
        case DatabaseMetaData.importedKeyCascade:
            buffer.append("cascade ");
            break;

        case DatabaseMetaData.importedKeyRestrict:
            buffer.append("restrict ");
            break;

        case DatabaseMetaData.importedKeySetNull:
            buffer.append("set null ");
            break;

        case DatabaseMetaData.importedKeySetDefault:
            buffer.append("set default ");
            break;

        default:
            break;
        }
    }

    /**
     * Joins plain column-name strings, each wrapped in the connection's quote string, separated by
     * commas with no spaces. With names a and b and a double quote this gives "a","b"; an empty
     * list gives an empty string.
     */
    protected String addColumns(Connection connection, List list, boolean useQuote)
            throws SQLException
    {
        StringBuffer buffer = new StringBuffer();
        String quote = TableEditUtil.getQuote(connection, useQuote);
        for(Iterator iterator = list.iterator(); iterator.hasNext();)
        {
            String name = (String)iterator.next();
            buffer.append(quote);
            buffer.append(name);
            buffer.append(quote);
            if(iterator.hasNext())
                buffer.append(",");
        }

        return buffer.toString();
    }

    /**
     * Counterpart of the add statement that names only the table and the constraint: alter table
     * <fk table> drop constraint <name>, with the same doubled space.
     */
    public String getDropForeignKeyConstraintString(Connection connection, MEImportedKey key, boolean useQuote)
            throws SQLException
    {
        StringBuffer buffer = new StringBuffer();
        buffer.append("alter table ");
        buffer.append(TableEditUtil
                .getQualifiedName(connection, key.getFkCatalog(), key.getFkSchema(), key.getFkTableName(), useQuote));
        buffer.append(" ");
        buffer.append(" drop constraint ");
        buffer.append(TableEditUtil.getQualifiedName(connection, key.getFkName(), useQuote));
        return buffer.toString();
    }

    /**
     * Tests the class of the wrapped dialect, so a subclass of either listed Hibernate dialect
     * also counts.
     */
    public boolean isMySQL()
    {
        return (hibernateDialect instanceof MySQL5Dialect) || (hibernateDialect instanceof MySQLDialect);
    }

    public boolean isOracle()
    {
        return (hibernateDialect instanceof OracleDialect) || (hibernateDialect instanceof Oracle9Dialect);
    }

    /**
     * Unlike isMySQL and isOracle, this tests the class of this wrapper and not the wrapped
     * dialect. It is true only for an Oracle9SQLDialect that is neither an OracleSQLDialect nor an
     * Oracle80SQLDialect.
     */
    public boolean isOracle9OrAbove()
    {
        return this instanceof Oracle9SQLDialect && !(this instanceof OracleSQLDialect) && !(this instanceof Oracle80SQLDialect);
    }

    /**
     * Suffix for a create table statement. Only MySQL dialects with a non-empty engine name get '
     * engine= ' plus the name; a null or empty engine, or a non-MySQL dialect, gives an empty
     * string.
     */
    public String getTableTypeString(String engine)
    {
        if(!isMySQL())
            return "";
        if(engine != null && engine.length() > 0)
            return " engine= " + engine;
        else
            return "";
    }

    /**
     * Delete and update rule lists come from the same TableEditUtil source.
     */
    public String[] getDeleteActions()
    {
        return TableEditUtil.getKeyRuleActions();
    }

    public String[] getUpdateActions()
    {
        return TableEditUtil.getKeyRuleActions();
    }

    /**
     * These fixed answers are the hooks read by getAddForeignKeyConstraintString,
     * getIndexNameQuailifier and getDropIndexString. The base class allows delete and update
     * rules, prefixes index names with a schema but not a catalog, and leaves the table out of
     * drop index.
     */
    public boolean supportDeleteRule()
    {
        return true;
    }

    public boolean supportUpdateRule()
    {
        return true;
    }

    public boolean useSchemaPrefix()
    {
        return true;
    }

    public boolean useCatalogPrefix()
    {
        return false;
    }

    public boolean requestOnTableInDropIndex()
    {
        return false;
    }

    /**
     * Builds create [unique] index <qualified index name> on <table>(columns). The index name
     * comes from getIndexNameQuailifier and the column list from addIndexColumns, so descending
     * columns carry desc when supportsAscDesc is true.
     */
    public String getCreateIndexString(Connection connection, MEIndex index, boolean useQuote)
            throws SQLException
    {
        StringBuffer buffer = new StringBuffer();
        buffer.append("create ");
        if(index.isUnique())
            buffer.append("unique ");
        buffer.append("index ");
        buffer.append(getIndexNameQuailifier(connection, index, useQuote));
        buffer.append(" on ");
        buffer.append(TableEditUtil.getQualifiedName(connection, index.getCatalog(), index.getSchema(), index
                .getTableName(), useQuote));
        buffer.append("(");
        buffer.append(addIndexColumns(connection, index.getIndexColumns(), useQuote));
        buffer.append(")");
        return buffer.toString();
    }

    public String getDropIndexString(Connection connection, MEIndex index, boolean useQuote)
            throws SQLException
    {
        StringBuffer buffer = new StringBuffer();
        buffer.append("drop ");
        buffer.append("index ");
        buffer.append(getIndexNameQuailifier(connection, index, useQuote));
        // The owning table is added only when the dialect asks for it; the base class returns
        // false, so the statement stops at the index name.
        if(requestOnTableInDropIndex())
        {
            buffer.append(" on ");
            buffer.append(TableEditUtil.getQualifiedName(connection, index.getCatalog(), index.getSchema(), index
                    .getTableName(), useQuote));
        }
        return buffer.toString();
    }

    protected String getIndexNameQuailifier(Connection connection, MEIndex index, boolean useQuote)
            throws SQLException
    {
        StringBuffer buffer = new StringBuffer();
        if(TableEditUtil.supportsCatalog(connection) && useCatalogPrefix()
                && isNotNullOrEmty(index.getIndexQualifier()))
        {
            buffer.append(TableEditUtil.getQualifiedName(connection, index.getIndexQualifier(), useQuote));
            buffer.append(TableEditUtil.getCatalogSeparator(connection));
        }
        if(TableEditUtil.supportsSchema(connection) && useSchemaPrefix() && isNotNullOrEmty(index.getIndexQualifier()))
        {
            buffer.append(TableEditUtil.getQualifiedName(connection, index.getIndexQualifier(), useQuote));
            buffer.append(".");
        }
        buffer.append(TableEditUtil.getQualifiedName(connection, index.getName(), useQuote));
        return buffer.toString();
    }

    private boolean isNotNullOrEmty(String s)
    {
        return s != null && s.length() > 0;
    }

    /**
     * Like addColumns, but over MEIndexColumn objects. A column whose ascDesc is "D" gets desc
     * after its quoted name; any other value, including null, leaves the default ascending order.
     */
    protected String addIndexColumns(Connection connection, List list, boolean useQuote)
            throws SQLException
    {
        StringBuffer buffer = new StringBuffer();
        String quote = TableEditUtil.getQuote(connection, useQuote);
        for(Iterator iterator = list.iterator(); iterator.hasNext();)
        {
            MEIndexColumn column = (MEIndexColumn)iterator.next();
            buffer.append(quote);
            buffer.append(column.getName());
            buffer.append(quote);
            if(supportsAscDesc() && "D".equals(column.getAscDesc()))
                buffer.append(" desc");
            if(iterator.hasNext())
                buffer.append(",");
        }

        return buffer.toString();
    }

    public boolean supportsAscDesc()
    {
        return true;
    }

    public ResultSet getIndexInfo(Connection connection, String catalog, String schema, String tableName, boolean unique, boolean approximate)
            throws SQLException
    {
        return connection.getMetaData().getIndexInfo(catalog, schema, tableName, unique, approximate);
    }

    /**
     * Thin pass-throughs to DatabaseMetaData, kept as methods so a dialect can replace how index
     * and column metadata are read. getMETable and setColumnAddedInfo call them through
     * TableEditUtil.getDialect(connection).
     */
    public ResultSet getColumns(Connection connection, String catalog, String schemaPattern, String tableNamePattern, String columnNamePattern)
            throws SQLException
    {
        return connection.getMetaData().getColumns(catalog, schemaPattern, tableNamePattern, columnNamePattern);
    }

    /**
     * Writes a create table statement straight from DatabaseMetaData, without the DDLGenerator
     * path. Primary key column names are collected first, then one entry per column with its type,
     * optional size, inline primary key, default and not null. andreturn is a single space, so the
     * whole statement stays on one line.
     */
    public String getOldExportTableScript(Connection connection, String catalog, String schema, String tableName, boolean useQuote)
            throws SQLException
    {
        StringBuffer sb = new StringBuffer(4096);
        String andreturn = " ";
        List keys = new ArrayList();
        ResultSet rs = null;
        ResultSet cols = null;
        try
        {
            rs = connection.getMetaData().getPrimaryKeys(catalog, schema, tableName);
            while ((rs != null) && (rs.next()))
                keys.add(rs.getString(4));
            try
            {
                // The key result set is closed here, before the columns query runs; the finally
                // block closes it again, and close errors are ignored.
                if(rs != null)
                    rs.close();
            }
            catch(Exception e) { }
            sb.append("create table ");
            sb.append(TableEditUtil.getQualifiedName(connection, catalog, schema, tableName, useQuote));
            sb.append("(");
            cols = getColumns(connection, catalog, schema, tableName, "%");
            while(cols.next()) 
            {
                String def = cols.getString("COLUMN_DEF");
                String name = cols.getString("COLUMN_NAME");
                String type = cols.getString("TYPE_NAME");
                int precision = cols.getInt("COLUMN_SIZE");
                String scale = cols.getString("DECIMAL_DIGITS");
                boolean notNull = "NO".equalsIgnoreCase(cols.getString("IS_NULLABLE"));
                String lowerCase = type.toLowerCase();
                sb.append(andreturn);
                sb.append(TableEditUtil.getQualifiedName(connection, name, useQuote) + " ");
                sb.append(type);
                boolean isnumeric = false;
                if(lowerCase.equals("numeric") || lowerCase.equals("number") || lowerCase.equals("decimal"))
                    isnumeric = true;
                // A size is shown only for types that start with var or do not end in a digit, so
                // varchar2 still gets one but int4 does not. Char and int types get (size), e.g.
                // varchar of size 30 gives varchar(30). Numeric types get (size,scale), e.g.
                // decimal of size 10 and scale 2 gives decimal(10,2); a scale of 0 or empty is
                // left out, giving decimal(10).
                if(lowerCase.startsWith("var") || !lowerCase.matches(".*[0-9]+"))
                    if(precision > 0 && (lowerCase.indexOf("char") != -1 || lowerCase.indexOf("int") != -1))
                    {
                        sb.append("(");
                        sb.append(precision);
                        sb.append(")");
                    } else
                    if(precision > 0 && isnumeric)
                    {
                        sb.append("(");
                        sb.append(precision);
                        if(scale != null && !"".equals(scale) && !"0".equals(scale))
                        {
                            sb.append(",");
                            sb.append(scale);
                        }
                        sb.append(")");
                    }
                // PRIMARY KEY is written inline only for a one-column key; for a composite key
                // this method writes no key clause.
                if(keys.size() == 1 && keys.get(0).equals(name))
                    sb.append(" PRIMARY KEY");
                if(def != null && !def.equals(""))
                {
                    sb.append(" default ");
                    // Defaults are quoted unless the type is numeric, number or decimal, or the
                    // driver already gives them quoted.
                    boolean addQuotes = !isnumeric && def.charAt(0) != '\'';
                    if(addQuotes)
                        sb.append("'");
                    sb.append(def);
                    if(addQuotes)
                        sb.append("'");
                }
                if(notNull)
                    sb.append(" not null");
                sb.append(",");
            }
            // Removes the comma after the last column.
            sb.deleteCharAt(sb.length() - 1);
            cols.close();
            sb.append(
                    ")" + andreturn);
        } finally {
            try
            {
                if(rs != null)
                    rs.close();
                if(cols != null)
                    cols.close();
            } catch(SQLException e) { }
        }
        return sb.toString();
    }

    /**
     * For the character and binary types in haveSize, the size comes from COLUMN_SIZE. For the
     * numeric types in haveScaleAndPrecision, precision is set from DECIMAL_DIGITS and size from
     * COLUMN_SIZE, so DECIMAL(10,2) gives size 10 and precision 2. Other types, such as INTEGER or
     * DATE, are not given a size or precision here.
     */
    public void setColumnSizeAndPrecision(MEColumn me, ResultSet rs)
            throws SQLException
    {
        int type = rs.getInt("DATA_TYPE");
        if(haveSize(type))
            me.setSize(new Integer(rs.getInt("COLUMN_SIZE")));
        if(haveScaleAndPrecision(type))
        {
            me.setPrecision(new Integer(rs.getInt("DECIMAL_DIGITS")));
            me.setSize(new Integer(rs.getInt("COLUMN_SIZE")));
        }
    }

    /**
     * Marks the columns made unique by their own single-column unique index, skipping primary key
     * columns. It returns at once when the connection's dialect reports no unique support. The
     * primary key and the index info are both read fresh from the connection.
     */
    public void setColumnAddedInfo(Connection connection, METable table, boolean useQuote)
            throws SQLException
    {
        Dialect hd = TableEditUtil.getDialect(connection).getHibernateDialect();
	if(!hd.supportsUnique())
            return;
        ResultSet resultSet = null;
        // Maps a unique index name to its first column. An index that shows a second row spans
        // several columns, so its column is cleared; such an index cannot make a single column
        // unique.
        Map indexMap = new HashMap();
        MEPrimaryKey primaryKey = null;
        try
        {
            resultSet = connection.getMetaData().getPrimaryKeys(table.getCatalog(), table.getSchema(), table.getName());
            primaryKey = new MEPrimaryKey(resultSet);
            resultSet.close();
            resultSet = TableEditUtil.getDialect(connection).getIndexInfo(
                    connection,
                    table.getCatalog(),
                    table.getSchema(),
                    table.getName(),
                    true,
                    false);
            while(resultSet.next()) 
            {
                String indexName = resultSet.getString("INDEX_NAME");
                if(indexName == null)
                    continue;
                if(!indexMap.containsKey(indexName))
                {
                    indexMap.put(indexName, resultSet.getString("COLUMN_NAME"));
                    continue;
                }
                // The name stays mapped, so a third row of the same index is not taken for a new
                // one, and the scan goes on to the indexes after it.
                indexMap.put(indexName, null);
            }
        } finally {
            if(resultSet != null)
                try
                {
                    resultSet.close();
                } catch(SQLException e) { }
        }
        // Values are the columns of single-column unique indexes, and null for multi-column ones;
        // a null entry never equals a column name. For example, indexes U1(email) and U2(a,b) give
        // [email, null], so only email is marked unique, and only if it is not in the primary key.
        List uniques = new ArrayList(indexMap.values());
        MEColumn columns[] = table.getColumns();
        for(int i = 0; i < columns.length; i++)
        {
            String columnName = columns[i].getName();
            if(!primaryKey.getColumns().contains(columnName) && uniques.contains(columnName))
                columns[i].setUnique(true);
        }
    }

    /**
     * Only these java.sql.Types take a single length.
     */
    public boolean haveSize(int type)
    {
        return type == Types.CHAR || type == Types.LONGVARCHAR || type == Types.VARCHAR || type == Types.VARBINARY || type == Types.LONGVARBINARY;
    }

    /**
     * These java.sql.Types carry both a size and a decimal-digit count.
     */
    public boolean haveScaleAndPrecision(int type) 
    {
        return type == Types.DECIMAL || type == Types.NUMERIC || type == Types.REAL || type == Types.FLOAT || type == Types.DOUBLE;
    }

    /**
     * Uses DDLGenerator for the create table text, formats it with Hibernate's DDLFormatter, and
     * ends it with the command separator and a newline. When comments are requested, each
     * generated comment line follows, indented four spaces and ended the same way. A null table
     * gives null, which getSimpleDDL turns into a DDLException.
     */
    public String getExportTableScript(Connection connection, DDLInfo ddlInfo, METable table)
            throws SQLException, DDLException
    {
        if(table == null)
            return null;
        StringBuffer buffer = new StringBuffer();
	DDLGenerator tableGenerator = new DDLGenerator(table, connection, ddlInfo.isUseQuote());
	String sqlTable = tableGenerator.generateCreateTable();	
	DDLFormatter formatter = new DDLFormatter( sqlTable );
	sqlTable = formatter.format();	    
	
	buffer.append(sqlTable);
	buffer.append(getCommandSeparator());	
	buffer.append("\n");	
	if (ddlInfo.isGenerateComment()) 
	{
	    List comments = tableGenerator.generateComments();
            Iterator it = comments.iterator();
            
	    while (it.hasNext())
            {
        	Object oneLine = it.next();
        	buffer.append("    ");
        	buffer.append(oneLine);
  		buffer.append(getCommandSeparator());	
		buffer.append("\n");	
	    }
	}
	return buffer.toString();
    }

    
    
    /**
     * Produces one add foreign key statement per imported key of the table named in ddlInfo, each
     * formatted and followed by the command separator, which the loop header appends after every
     * body. No keys give an empty string. Keys are looked up by the names in ddlInfo; the table
     * argument only guards against null.
     */
    public String getImportedKeysString(Connection connection, DDLInfo ddlInfo, METable table)
            throws SQLException
    {
        if(table == null)
            return null;
        List importedKeys = TableEditUtil.getMEImportedKeys(connection, ddlInfo.getCatalog(), ddlInfo.getSchema(), ddlInfo
                .getName());
        StringBuffer buffer = new StringBuffer();
        MEImportedKey key;
        for(Iterator iterator = importedKeys.iterator(); iterator.hasNext(); buffer.append(getCommandSeparator()))
        {
            key = (MEImportedKey)iterator.next();
            String importedKeyDDL = getAddForeignKeyConstraintString(connection, key, ddlInfo.isUseQuote());
            DDLFormatter formatter = new DDLFormatter(importedKeyDDL);
            importedKeyDDL = formatter.format();
            buffer.append(importedKeyDDL);
        }

        return buffer.toString();
    }

    /**
     * Same pattern as getImportedKeysString, using getCreateIndexString for each index of the
     * named table.
     */
    public String getIndexesString(Connection connection, DDLInfo ddlInfo, METable table)
            throws SQLException
    {
        if(table == null)
            return null;
        List indexes = TableEditUtil.getIndexes(connection, ddlInfo.getCatalog(), ddlInfo.getSchema(), ddlInfo.getName());
        StringBuffer buffer = new StringBuffer();
        MEIndex index;
        for(Iterator iterator = indexes.iterator(); iterator.hasNext(); buffer.append(getCommandSeparator()))
        {
            index = (MEIndex)iterator.next();
            String cr = getCreateIndexString(connection, index, ddlInfo.isUseQuote());
            DDLFormatter formatter = new DDLFormatter(cr);
            buffer.append(formatter.format());
        }

        return buffer.toString();
    }

    /**
     * A dialect whose getName is sybase or mssql ends commands with a go line, and all others use
     * a semicolon. The base getName returns an empty string, so the base class uses a semicolon.
     */
    public String getCommandSeparator()
    {
        if(getName().equals("sybase") || getName().equals("mssql"))
            return "\ngo";
        else
            return ";";
    }

    /**
     * Handles only the TABLE type; any other type throws. The table is loaded once by getMETable
     * and passed to addTableInfo. Then the create script, foreign keys and indexes are appended in
     * that order, as ddlInfo requests. A missing table raises a DDLException only when the create
     * script is requested; otherwise the result is just empty.
     */
    public String getSimpleDDL(Connection conn, DDLInfo ddlInfo)
            throws SQLException, DDLException
    {
        if(!ddlInfo.getType().equals("TABLE"))
            throw new DDLException(Messages.format(Messages.MESQLDialect_DDL_no_implemented_for_type,
                    ddlInfo.getType()));
        METable metable = getMETable(conn, ddlInfo);
        addTableInfo(metable);
        StringBuffer buffer = new StringBuffer();
        if(ddlInfo.isGenerateType())
        {
            String exportTable = getExportTableScript(conn, ddlInfo, metable);
            if(exportTable == null)
                throw new DDLException("Object " + TableEditUtil.getQualifiedName(conn, ddlInfo.getCatalog(), ddlInfo.getSchema(), ddlInfo.getName(), ddlInfo.isUseQuote()));
            buffer.append(exportTable);
        }
        // Without the table the key and index strings are null, and nothing is added for them.
        if(ddlInfo.isGenerateImportedKeys() && metable != null)
            buffer.append(getImportedKeysString(conn, ddlInfo, metable));
        if(ddlInfo.isGenerateIndexes() && metable != null)
            buffer.append(getIndexesString(conn, ddlInfo, metable));
        return buffer.toString();
    }

    /**
     * Hook between loading the table and generating scripts; it is empty in the base class.
     */
    public void addTableInfo(METable table)
    {
    }

    /**
     * The base class has no advanced DDL, so callers get a DDLException with a message.
     */
    public String getAdvancedDDL(Connection conn, DDLInfo ddlInfo)
            throws DDLException, SQLException
    {
        throw new DDLException(Messages.MESQLDialect_not_implemented);
    }

    /**
     * Loads the table in four steps: a getTables check that also supplies the remarks, the primary
     * key, every column through the connection's dialect, and then the unique flags from
     * setColumnAddedInfo. Returns null when getTables finds no row of the requested type.
     */
    public METable getMETable(Connection connection, DDLInfo ddlInfo)
            throws SQLException
    {
        METable table = null;
        ResultSet rsTbl = null;
        try
        {
            String types[] = {
                ddlInfo.getType()
            };
            rsTbl = connection.getMetaData().getTables(ddlInfo.getCatalog(), ddlInfo.getSchema(), ddlInfo.getName(), types);
            if(!rsTbl.next())
            	return null;
            table = new METable(ddlInfo.getCatalog(), ddlInfo.getSchema(), ddlInfo.getName());
            table.setRemarks(rsTbl.getString("REMARKS"));
        } finally {
            if(rsTbl != null)
                try
                {
                    rsTbl.close();
                } catch(SQLException e) { }
        }
        // ODBC bridge connections are not asked for primary keys
        boolean isOdbc = connection.getMetaData().getURL().startsWith("jdbc:odbc:");
        MEPrimaryKey pk = null;
        if(!isOdbc) {            
            try
            {
                rsTbl = connection.getMetaData().getPrimaryKeys(ddlInfo.getCatalog(), ddlInfo.getSchema(), ddlInfo.getName());
                pk = new MEPrimaryKey(rsTbl);
                table.setPkName(pk.getPkName());
            } finally {
                if(rsTbl != null)
                    try
                    {
                        rsTbl.close();
                    } catch(SQLException e) { }
            }
        }
        try
        {
            rsTbl = TableEditUtil.getDialect(connection).getColumns(connection, ddlInfo.getCatalog(), ddlInfo.getSchema(), ddlInfo.getName(), "%");            
            while(rsTbl.next())
                table.addColumn(makeColumn(connection, rsTbl, table, pk));
        } finally {
            if(rsTbl != null)
                try
                {
                    rsTbl.close();
                } catch(SQLException e) { }
        }
        setColumnAddedInfo(connection, table, ddlInfo.isUseQuote());
        return table;
    }

    /**
     * Builds one MEColumn from the current row of a getColumns result set without moving the
     * cursor.
     */
    public MEColumn makeColumn(Connection connection, ResultSet rsCol, METable table, MEPrimaryKey pk)
            throws SQLException
    {
        MEColumn column = new MEColumn(table);
        String def = rsCol.getString("COLUMN_DEF");
        // Non-empty defaults are trimmed and wrapped in single quotes unless they already start
        // with one, so a default of 0 becomes '0' while 'abc' stays as is. Null and empty defaults
        // are stored unchanged.
        if(def != null && def.length() > 0)
        {
            def = def.trim();
            if(def.charAt(0) != '\'')
                def = "'" + def + "'";
        }
        column.setDefaultValue(def);
        String name = rsCol.getString("COLUMN_NAME");
        column.setName(name);
        // Only an IS_NULLABLE of YES counts as nullable; NO and the empty unknown value both give
        // not nullable.
        column.setNullable("YES".equals(rsCol.getString("IS_NULLABLE")));
        column.setPrimary(pk != null && pk.getColumns().contains(name));
        column.setRemarks(rsCol.getString("REMARKS"));
        column.setType(rsCol.getString("TYPE_NAME"));
        setColumnSizeAndPrecision(column, rsCol);
        return column;
    }

    /**
     * Linear search by exact, case-sensitive name that skips null entries and entries without a
     * name; returns null when no column matches.
     */
    protected MEColumn findColumn(MEColumn columns[], String name)
    {
        for(int i = 0; i < columns.length; i++)
        {
            if(columns[i] == null)
                continue;
            if(columns[i].getName() == null)
                continue;
            if(columns[i].getName().equals(name))
                return columns[i];
        }

        return null;
    }

    /**
     * Tells whether a type takes a length. varchar and varchar2 require one by name, types listed
     * in haveSize or haveScaleAndPrecision allow one, and all others deny it; a null type info
     * allows one. For example, INTEGER returns DENIED and DECIMAL returns OPTIONAL.
     */
    public int checkSize(METypeInfo metypeinfo)
    {
        if(metypeinfo == null)
            return OPTIONAL;
        int ilen = checkSizeForName(metypeinfo.getName());
        if(ilen != -1)
            return ilen;
        return haveSize(metypeinfo.getSqlCode()) || haveScaleAndPrecision(metypeinfo.getSqlCode()) ? OPTIONAL : DENIED;
    }

    /**
     * Returns -1 when the name decides nothing, which sends checkSize on to the SQL code check.
     * The match ignores case, so VARCHAR2 also gives REQUIRED.
     */
    public int checkSizeForName(String typeName)
    {
        if(typeName == null)
            return -1;
        String lowerCaseName = typeName.toLowerCase();
        return lowerCaseName.equalsIgnoreCase("varchar") || lowerCaseName.equalsIgnoreCase("varchar2") ? REQUIRED : -1;
    }

    /**
     * Same pattern as checkSize, for the decimal-digit count: only haveScaleAndPrecision types
     * allow it. Since checkPrecisionForName always returns -1, no type name requires it.
     */
    public int checkPrecision(METypeInfo metypeinfo)
    {
        if(metypeinfo == null)
            return OPTIONAL;
        int ilen = checkPrecisionForName(metypeinfo.getName());
        if(ilen != -1) 
            return ilen;
        return !haveScaleAndPrecision(metypeinfo.getSqlCode()) ? DENIED : OPTIONAL;
    }

    private int checkPrecisionForName(String typeName)
    {	
        return -1;
    }

    /**
     * The base name is empty; getCommandSeparator compares it with sybase and mssql.
     */
    public String getName()
    {
        return "";
    }

    /**
     * Builds delete from <qualified table>; a null or empty table name throws a DDLException
     * before any text is made.
     */
    public String getDeleteAllRowsDDL(Connection conn, String catalog, String schema, String tableName, boolean useQuote)
            throws DDLException, SQLException
    {
        if(tableName == null || tableName.length() <= 0)
            throw new DDLException(Messages.MESQLDialect_DDL_invalid_table_name);
        StringBuffer buffer = new StringBuffer();
        buffer.append("delete from ");
        buffer.append(TableEditUtil.getQualifiedName(conn, catalog, schema, tableName, useQuote));
        return buffer.toString();
    }

    /**
     * Builds use <catalog>. With quoting on, the catalog is wrapped in open and close quotes that
     * TableEditUtil picks for this dialect from the connection's quote string; with quoting off,
     * the name is written bare.
     */
    public String getUseCatalogCommand(Connection conn, String catalog, boolean useQuote)
            throws SQLException
    {
        StringBuffer buffer = new StringBuffer();
        buffer.append("use ");
        if(!useQuote)
            buffer.append(catalog);
        else
        {
            String catQuote = TableEditUtil.getQuote(conn, useQuote);
            buffer.append(TableEditUtil.getCatalogOpenQuote(this, catQuote));
            buffer.append(catalog);
            buffer.append(TableEditUtil.getCatalogCloseQuote(this, catQuote));
        }
        return buffer.toString();
    }

    public boolean haveSysSchemas(Connection conn)
    {
        return false;
    }

    /**
     * Driver type info is read once per instance and cached by type name. When a name repeats, the
     * first row is kept, except for NUMBER and DATE: a later row whose SQL code is not NUMERIC or
     * DATE respectively replaces it. For example, NUMBER rows with codes NUMERIC then DECIMAL
     * leave the DECIMAL one.
     */
    public Map getTypeInfo(Connection con)
            throws SQLException
    {
        if(typeInfos == null) {
            ResultSet res = con.getMetaData().getTypeInfo();
            typeInfos = new HashMap();
            while(res.next())
            {
                METypeInfo info = new METypeInfo(res);
                if(typeInfos.get(info.getName()) != null)
                {
                    if(info.getName().equals("NUMBER") && info.getSqlCode() != Types.NUMERIC)
                        typeInfos.put(info.getName(), info);
                    if(info.getName().equals("DATE") && info.getSqlCode() != Types.DATE)
                        typeInfos.put(info.getName(), info);
                }
                else
                    typeInfos.put(info.getName(), info);
            }

            try
            {
                res.close();
            } catch(SQLException e) { }
        }
        return typeInfos;
    }

    /**
     * Only TABLE supports generated DDL, which matches the type check in getSimpleDDL.
     */
    public boolean haveGenerateDDL(String extType)
    {
        if(extType == null)
            return false;
        return "TABLE".equals(extType);
    }

    /**
     * The base class has no view DDL and returns an empty string.
     */
    public String getViewDDL(Connection conn, DDLInfo ddlInfo)
            throws SQLException, DDLException
    {
        return "";
    }
}
