package com.privavik.eclipse.sqlexplorer.utils;

import com.privavik.eclipse.core.util.Util;
import com.privavik.eclipse.sqlexplorer.Messages;
import com.privavik.eclipse.sqlexplorer.core.SQLExplorerPlugin;

import java.sql.SQLException;

import net.sourceforge.squirrel_sql.fw.sql.ITableInfo;
import net.sourceforge.squirrel_sql.fw.sql.SQLConnection;
import net.sourceforge.squirrel_sql.fw.sql.SQLDatabaseMetaData;

/**
 * Utility class used for quoting strings using a quote string.  
 * Used as a wrapper for database object names. 
 * The string is retrieved from the connection's database metadata via getQuoteString(SQLConnection). 
 */
public class QuoteUtil {
    
    /**
     * Returns the quoted form of the column name using the quoting string retrieved from <code>getQuoteString(SQLConnection)</code>.
     * If quoting is disabled or no string is available, it falls back to the unquoted form.
     * @param name name to quote
     * @param connection connection to retrieve quote string from
     * @return string containing quoted name
     */
    public static String getColumnName(String name, SQLConnection connection) {
        // The preference is read on every call, so a change affects the next name built.
        if (quoteNames() ) {
            String quote = getQuoteString(connection);
        
            // A null quote covers both a metadata failure and an empty quote string, and the name
            // is then returned unquoted.
            if (quote != null) {
                return quote + name + quote;
            }
            return name;
        }
        return name;
    }

    /**
     * Returns the fully qualified table name based on the information provided by the connection.
     * @param table table descriptor
     * @param connection database connection object
     * @return qualified table name
     */
    public static String getQualifiedTableName(ITableInfo table, SQLConnection connection) 
    {
        // With quoting on, the table's own qualified name is used. The connection is consulted
        // only for the unquoted form.
        if (quoteNames())
        {
            return table.getQualifiedName();
        }
        return getUnquotedQualifiedTableName(table,connection);
    }


    /**
     * Generated the quoted name for the table.
     * @param name The name of the table
     * @param connection The database connection
     * @return The quoted string.  Note, if quoting is disabled, it will return the unquoted name.
     */
    public static String getTableName(String name, SQLConnection connection)
    {
        if (quoteNames() ) {
            String quote = getQuoteString(connection);
        
            if (quote != null) {
                return quote + name + quote;
            }
            return name;
        }
        return name;
    }

    private static boolean quoteNames() {
        return SQLExplorerPlugin.getDefault().getPreferenceStore().getBoolean("quotenames");
    }

    /**
     * Return the quotation string used to quote SQL identifiers.  This method returns null if no quote string is available.
     * @param connection database connection to get quote string from
     * @return string used for quoting
     */
    public static String getQuoteString(SQLConnection connection) {
        String quote = null;
        
        try {
            // A NullPointerException, as when no metadata is available, is logged like an
            // SQLException and leaves quote null.
            quote = connection.getSQLMetaData().getIdentifierQuoteString();
        } catch (SQLException e) {
            SQLExplorerPlugin.error( Messages.QuoteUtil_could_not_get_quote_string , e );
        } catch (NullPointerException e) {
            //sometimes, no connection means no database metadata
            SQLExplorerPlugin.error( Messages.QuoteUtil_could_not_get_quote_string , e );
        }
        
        // An empty quote string is reported as null, the same as no quote string.
        if (Util.isNullOrEmpty(quote)) {
            return null;
        }
        return quote;
    }
    
    private static String getUnquotedQualifiedTableName(ITableInfo table, SQLConnection connection) {
        // This call is not guarded, so a failure getting metadata here reaches the caller, unlike
        // in getQuoteString.
        SQLDatabaseMetaData metaData = connection.getSQLMetaData();
        boolean supportsSchemas = false;
        boolean usesCatalogs = false;
        String catalogSeparator = null;
        // Each capability is read on its own. An SQLException leaves its default, false or null,
        // and only drops that part of the name.
        try {
            supportsSchemas = metaData.supportsSchemasInDataManipulation();
        } catch (SQLException e) {}
        
        try {
            usesCatalogs = metaData.supportsCatalogsInDataManipulation();
        } catch (SQLException e) {}
        if (usesCatalogs) {
            try {
                catalogSeparator = metaData.getCatalogSeparator();
            } catch (SQLException e) {}
        }
        
        StringBuffer result = new StringBuffer();
        // The catalog comes first, then the schema with a fixed ".". For example, catalog "db",
        // separator ".", schema "dbo" and name "t" give "db.dbo.t".
        if (!Util.isNullOrEmpty(catalogSeparator))  {
            String catalog = table.getCatalogName();
            if (!Util.isNullOrEmpty(catalog)) {
                result.append(catalog);
                result.append(catalogSeparator);
            }
        }
        if (supportsSchemas) {
            String schema = table.getSchemaName();
            
            if (!Util.isNullOrEmpty(schema)) {
                result.append(schema);
                result.append(".");
            }
        }
        
        result.append(table.getSimpleName());
        return result.toString();
    }
    
}
