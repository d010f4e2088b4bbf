/*
 * Turns JDBC metadata into the table editor's model and picks an SQL dialect for each connection.
 * getDialect reads the product name and version from DatabaseMetaData and returns a cached
 * MESQLDialect wrapping a Hibernate dialect, falling back to a generic one; getIndexes,
 * getMEIndex, addSchemas, getSqlCode and getQualifiedName call it. Other helpers group
 * imported-key and index rows into MEImportedKey and MEIndex objects, build quoted qualified
 * names, and convert referential-action and deferrability codes to and from localized labels. All
 * methods and fields are static, so the dialect cache is shared by every caller.
 */
package com.privavik.eclipse.sqlexplorer.edittable;

import com.privavik.eclipse.sqlexplorer.Messages;
import com.privavik.eclipse.sqlexplorer.core.SQLExplorerPlugin;
import com.privavik.sqldialect.Db2SQLDialect;
import com.privavik.sqldialect.DerbySQLDialect;
import com.privavik.sqldialect.FirebirdSQLDialect;
import com.privavik.sqldialect.HSQLSQLDialect;
import com.privavik.sqldialect.MESQLDialect;
import com.privavik.sqldialect.MSSQLSQLDialect;
import com.privavik.sqldialect.MySQL5SQLDialect;
import com.privavik.sqldialect.MySQLSQLDialect;
import com.privavik.sqldialect.Oracle80SQLDialect;
import com.privavik.sqldialect.Oracle9SQLDialect;
import com.privavik.sqldialect.OracleSQLDialect;
import com.privavik.sqldialect.PostgreSQLSQLDialect;
import com.privavik.sqldialect.Sybase11SQLDialect;
import com.privavik.sqldialect.SybaseSQLDialect;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.hibernate.dialect.DB2Dialect;
import org.hibernate.dialect.FirebirdDialect;
import org.hibernate.dialect.HSQLDialect;
import org.hibernate.dialect.MEDerbyDialect;
import org.hibernate.dialect.MEGenericDialect;
import org.hibernate.dialect.MySQL5Dialect;
import org.hibernate.dialect.MySQLDialect;
import org.hibernate.dialect.Oracle9Dialect;
import org.hibernate.dialect.OracleDialect;
import org.hibernate.dialect.PostgreSQLDialect;
import org.hibernate.dialect.SQLServerDialect;
import org.hibernate.dialect.Sybase11Dialect;
import org.hibernate.dialect.SybaseAnywhereDialect;

/**
 * Static helpers only; the private constructor prevents instances.
 */
public class TableEditUtil {

	/**
	 * These fragments are tested against DatabaseMetaData values in getDialect. The lowercase ones
	 * are matched against the lowercased product name, ORACLE9, ORACLE10 and ORACLE8I against the
	 * lowercased product version, SYBASE_ASE, MSSQL and HSQL case-sensitively, and SYBASE_JTDS
	 * must equal the whole product name.
	 */
	private static final String POSTGRESQL = "postgresql";

	private static final String ORACLE = "oracle";

	private static final String ORACLE9 = "oracle9";

	private static final String ORACLE10 = "oracle10";

	private static final String ORACLE8I = "oracle8i";

	private static final String SYBASE_JTDS = "sql server";

	private static final String SYBASE = "sybase";

	private static final String SYBASE_ASE = "Adaptive Server";

	private static final String DERBY = "derby";

	private static final String DB2 = "db2";

	private static final String FIREBIRD = "firebird";

	private static final String MYSQL = "mysql";

	private static final String MSSQL = "Microsoft SQL Server";

	private static final String HSQL = "HSQL Database Engine";
	
	/**
	 * These are localized labels for referential actions and deferrability. The getRuleAction and
	 * getDeferrability overloads map them to and from DatabaseMetaData codes by string equality.
	 */
	public static final String KEY_NO_ACTION = Messages.TableEditUtil_combo_No_action;

	public static final String KEY_CASCADE = Messages.TableEditUtil_combo_Cascade;

	public static final String KEY_RESTRICT = Messages.TableEditUtil_combo_Restrict;

	public static final String KEY_SET_DEFAULT = Messages.TableEditUtil_combo_Set_default;

	public static final String KEY_SET_NULL = Messages.TableEditUtil_combo_Set_null;

	public static final String KEY_NO_DEFERRABLE = Messages.TableEditUtil_combo_Non_deferrable;

	public static final String KEY_INITIALLY_DEFERRED = Messages.TableEditUtil_combo_Initially_deferrable;

	public static final String KEY_INITIALLY_IMMEDIATE = Messages.TableEditUtil_combo_Initialy_immediate;
	
	/**
	 * It is lowercased before it is matched against the product version in the Oracle branch of
	 * getDialect.
	 */
	private static final String ORACLE10GEXPRESS = "Oracle Database 10g Express";//$NON-NLS-1$
	
	/**
	 * There is one cached instance per dialect. Each is created on first request and then returned
	 * for every later connection that reaches the same branch; nothing resets them.
	 */
	private static MESQLDialect genericDialect;
	private static MESQLDialect postgreSqlDialect;
	private static MESQLDialect oracleDialect;
	private static MESQLDialect oracle9Dialect;
	private static MESQLDialect oracle80Dialect;
	private static MESQLDialect firebirdDialect;
	private static MESQLDialect mysqlDialect;
	private static MESQLDialect mysql5Dialect;
	private static MESQLDialect derbyDialect;
	private static MESQLDialect db2Dialect;
	private static MESQLDialect mssqlDialect;
	private static MESQLDialect hsqlDialect;
	private static MESQLDialect sybaseDialect;
	private static MESQLDialect sybase11Dialect;

	/**
	 * This sets the order of the rule choices. getKeyRuleActions returns this array itself, not a
	 * copy, so a change by one caller is seen by all.
	 */
	private static String[] actions = {
		KEY_NO_ACTION,
		KEY_CASCADE,
		KEY_RESTRICT,
		KEY_SET_NULL,
		KEY_SET_DEFAULT
	};

	private TableEditUtil() {
        // no instances
    }


    /**
     * Builds a map from type name to METypeInfo with one entry per name, reading the rows of
     * DatabaseMetaData.getTypeInfo in the order the driver returns them.
     */
    public static Map getTypes(Connection con) 
    	throws SQLException{

        DatabaseMetaData dbm = con.getMetaData();
        ResultSet rs = dbm.getTypeInfo();
        Map result = new HashMap();

        while (rs.next()){
        	METypeInfo mei = new METypeInfo(rs);
        	if(result.get(mei.getName())==null)
        		result.put(mei.getName(), mei);
        	else{
	            // A repeated type name keeps its first row. The exceptions are NUMBER, where a
	            // later row replaces it unless its code is Types.NUMERIC, and DATE, unless its
	            // code is Types.DATE.
	            if(mei.getName().equals("NUMBER") && mei.getSqlCode()!=Types.NUMERIC)//$NON-NLS-1$
	            	result.put(mei.getName(), mei);
	            if(mei.getName().equals("DATE") && mei.getSqlCode()!=Types.DATE)//$NON-NLS-1$
	            	result.put(mei.getName(), mei);
        	}
        }
        // A failure while closing is ignored, so the map already built is still returned.
        try {
			rs.close();
		} catch (SQLException ex) {
		}
        return result;
    }


    /**
     * Returns a MESQLDialect if possible.
     */
    public static MESQLDialect getDialect(Connection con){
    	// A null connection, a closed one, or one whose isClosed check fails gets the generic
    	// dialect. Every path of this method returns a non-null dialect.
    	if(con==null)
    		return getGenericDialect();

        try {
			if(con.isClosed())
				return getGenericDialect();
        } catch (SQLException ex) {
			return getGenericDialect();
        }
	    
        DatabaseMetaData dbm = null;
        String dbmName;
        try {
        	dbm = con.getMetaData();
        	dbmName = dbm.getDatabaseProductName();
        } catch (Throwable ex) {
        	return getGenericDialect();
        }
        // -1 marks a driver that cannot report the major version. The Oracle branch then inspects
        // the version text, while the Sybase and MySQL branches treat it as an old version.
        int dbMajorVer;
        try {
        	dbMajorVer = dbm.getDatabaseMajorVersion();
        } catch (Throwable ex) {
        	dbMajorVer = -1;
        }
        String dbFullVer;
        try {
        	dbFullVer = dbm.getDatabaseProductVersion();
        } catch (Throwable ex) {
        	// This text contains none of the Oracle fragments, so an Oracle product with an
        	// unreadable version falls through to the Oracle 8.0 dialect.
        	dbFullVer = "nonSupported"; //$NON-NLS-1$
        }

        // Branches are tested in this order and the first match wins. For Oracle, a major version
        // of 9 or more (for example 11) gives the Oracle 9 dialect, and 0 to 8 gives the Oracle
        // 8.0 dialect.
        if (dbmName.toLowerCase().indexOf(ORACLE)>-1){
        	if(dbMajorVer>8)
        		return getOracle9Dialect();
        	// Without a major version the product version text decides: oracle9, oracle10 or 10g
        	// Express select Oracle 9, oracle8i selects the plain Oracle dialect, and anything
        	// else reaches the Oracle 8.0 dialect below.
        	if(dbMajorVer==-1) { //workaround for jdbc drivers not supporting getDatabaseMajorVersion() method
        		if(dbFullVer.toLowerCase().indexOf(ORACLE9)>-1)
        			return getOracle9Dialect();
        		if(dbFullVer.toLowerCase().indexOf(ORACLE10)>-1)
	        		return getOracle9Dialect();
        		if(dbFullVer.toLowerCase().indexOf(ORACLE10GEXPRESS.toLowerCase())>-1)
	        		return getOracle9Dialect();
        		if(dbFullVer.toLowerCase().indexOf(ORACLE8I)>-1) {
	        		if(oracleDialect==null)
	        			oracleDialect = new OracleSQLDialect(new OracleDialect());
	        		return oracleDialect;
        		}
        	}
    		if(oracle80Dialect==null)
    			oracle80Dialect = new Oracle80SQLDialect(new OracleDialect());
    		return oracle80Dialect;
        }else if(dbmName.equals(SYBASE_JTDS) || dbmName.indexOf(SYBASE_ASE)>-1 || dbmName.toLowerCase().equals(SYBASE)){
        	if(dbMajorVer>10){
        		if(sybase11Dialect==null)
        			sybase11Dialect = new Sybase11SQLDialect(new Sybase11Dialect());
        		return sybase11Dialect;
        	}
    		if(sybaseDialect==null)
    			sybaseDialect = new SybaseSQLDialect(new SybaseAnywhereDialect());
    		return sybaseDialect;
        }else if (dbmName.toLowerCase().indexOf(MYSQL)>-1 || dbmName.toLowerCase().indexOf("mariadb")>-1){
        	if(dbMajorVer>4){
        		if(mysql5Dialect==null)
        			mysql5Dialect = new MySQL5SQLDialect(new MySQL5Dialect());
        		return mysql5Dialect;
        	}
    		if(mysqlDialect==null)
    			mysqlDialect = new MySQLSQLDialect(new MySQLDialect());
    		return mysqlDialect;
        }else if (dbmName.toLowerCase().indexOf(DERBY)>-1){
    		if(derbyDialect==null)
    			derbyDialect = new DerbySQLDialect(new MEDerbyDialect());
    		return derbyDialect;
        }else if (dbmName.toLowerCase().indexOf(FIREBIRD)>-1){
    		if(firebirdDialect==null)
    			firebirdDialect = new FirebirdSQLDialect(new FirebirdDialect());
    		return firebirdDialect;        	
        }else if (dbmName.toLowerCase().indexOf(POSTGRESQL)>-1){
    		if(postgreSqlDialect == null)
    			postgreSqlDialect = new PostgreSQLSQLDialect(new PostgreSQLDialect());
    		return postgreSqlDialect;
        }else if (dbmName.toLowerCase().indexOf(DB2)>-1){
    		if(db2Dialect == null)
    			db2Dialect = new Db2SQLDialect(new DB2Dialect());
    		return db2Dialect;
        }else if (dbmName.indexOf(MSSQL)>-1){
    		if(mssqlDialect == null)
    			mssqlDialect = new MSSQLSQLDialect(new SQLServerDialect());
    		return mssqlDialect;
        }else if (dbmName.indexOf(HSQL)>-1){
    		if(hsqlDialect == null)
    			hsqlDialect = new HSQLSQLDialect(new HSQLDialect());
    		return hsqlDialect;

    	} else {
    		return getGenericDialect();
        } 
    }


	/**
	 * Shared by all three Oracle 9 outcomes of getDialect, so they return the same instance.
	 */
	private static MESQLDialect getOracle9Dialect() {
		if(oracle9Dialect==null)
			oracle9Dialect = new Oracle9SQLDialect(new Oracle9Dialect());
		return oracle9Dialect;
	}


	/**
	 * Used by every failure path and unknown product in getDialect.
	 */
	private static MESQLDialect getGenericDialect() {
		if(genericDialect==null)
    		genericDialect = new MESQLDialect(new MEGenericDialect());
		return genericDialect;
	}


	/**
	 * Returns a new METable for the given names, holding one placeholder column named TEMP_NAME of
	 * type TEMP_TYPE.
	 */
	public static METable makeTable(Connection con, 
    		                       String catalog,
    		                       String schema,
    		                       String table_name){
    		METable result = new METable(catalog, schema, table_name);

    		//add a temp_column
    		MEColumn column = new MEColumn(result);
    		column.setName("TEMP_NAME");//$NON-NLS-1$
    		column.setType("TEMP_TYPE");//$NON-NLS-1$

    		result.addColumn(column);

    		
    		return result;
    	}
 
	/**
	 * Groups the rows of getImportedKeys into one MEImportedKey per FK_NAME and skips rows with no
	 * FK name. Table names and rules come from the first row of each key, and each row adds one
	 * primary/foreign column pair in result-set order. A key seen again is found by a linear
	 * search of the list, so rows of one key need not be adjacent.
	 */
	public static List getMEImportedKeys(Connection con,
			String catalog, String schema, String table) throws SQLException {
			ArrayList result = new ArrayList();
			DatabaseMetaData dbm = con.getMetaData();
			ResultSet rs = dbm.getImportedKeys(catalog, schema, table);
			MEImportedKey meikey;
			while (rs.next()) {
				String fkName = rs.getString("FK_NAME"); //$NON-NLS-1$
				if (fkName==null)
					continue;
				meikey = null;
				boolean found = false;
				for (Iterator i=result.iterator() ; i.hasNext() ;) {
					meikey = (MEImportedKey) i.next();
					if (meikey.getFkName().equals(fkName)) {
						found = true;
						break;
					}
				}
				if (!found) {
					String pktableCat = rs.getString("PKTABLE_CAT"); //$NON-NLS-1$
					String pktableSchem = rs.getString("PKTABLE_SCHEM"); //$NON-NLS-1$
					String pktableName = rs.getString("PKTABLE_NAME"); //$NON-NLS-1$
					String fktableCat = rs.getString("FKTABLE_CAT"); //$NON-NLS-1$
					String fktableSchem = rs.getString("FKTABLE_SCHEM"); //$NON-NLS-1$
					String fktableName = rs.getString("FKTABLE_NAME"); //$NON-NLS-1$
					String pkName = rs.getString("PK_NAME"); //$NON-NLS-1$
					short updateRule = rs.getShort("UPDATE_RULE"); //$NON-NLS-1$
					short deleteRule = rs.getShort("DELETE_RULE"); //$NON-NLS-1$
					short deferrability = rs.getShort("DEFERRABILITY"); //$NON-NLS-1$
					meikey = new MEImportedKey(pktableCat, pktableSchem,
											   pktableName, pkName,
							                   fktableCat, fktableSchem,
							                   fktableName, fkName,
							                   updateRule, deleteRule,
							                   deferrability);
					result.add(meikey);
				}
				meikey.addColumns(rs.getString("PKCOLUMN_NAME"),
					              rs.getString("FKCOLUMN_NAME")); //$NON-NLS-1$ //$NON-NLS-1$
			}
			rs.close();
			return result;
	}

	/**
	 * Handles rows like the list version but keeps only rows whose FK_NAME equals fkName. It
	 * returns null when no row matches.
	 */
	public static MEImportedKey getMEImportedKeys(Connection con,
			String catalog, String schema, String table, String fkName) throws SQLException {
			MEImportedKey meikey = null;
			DatabaseMetaData dbm = con.getMetaData();
			ResultSet rs = dbm.getImportedKeys(catalog, schema, table);
			while (rs.next()) {
				String fkNameNew = rs.getString("FK_NAME"); //$NON-NLS-1$
				if (fkNameNew != null && fkNameNew.equals(fkName)) {
					if (meikey == null) {
						String pktableCat = rs.getString("PKTABLE_CAT"); //$NON-NLS-1$
						String pktableSchem = rs.getString("PKTABLE_SCHEM"); //$NON-NLS-1$
						String pktableName = rs.getString("PKTABLE_NAME"); //$NON-NLS-1$
						String fktableCat = rs.getString("FKTABLE_CAT"); //$NON-NLS-1$
						String fktableSchem = rs.getString("FKTABLE_SCHEM"); //$NON-NLS-1$
						String fktableName = rs.getString("FKTABLE_NAME"); //$NON-NLS-1$
						String pkName = rs.getString("PK_NAME"); //$NON-NLS-1$
						short updateRule = rs.getShort("UPDATE_RULE"); //$NON-NLS-1$
						short deleteRule = rs.getShort("DELETE_RULE"); //$NON-NLS-1$
						short deferrability = rs.getShort("DEFERRABILITY"); //$NON-NLS-1$
						meikey = new MEImportedKey(pktableCat, pktableSchem,
												pktableName, pkName,
												fktableCat,  fktableSchem,
												fktableName, fkNameNew,
												updateRule, deleteRule,
												deferrability);
					}
					meikey.addColumns(rs.getString("PKCOLUMN_NAME"),
						              rs.getString("FKCOLUMN_NAME")); //$NON-NLS-1$ //$NON-NLS-1$
				}
			}
			rs.close();
			return meikey;
	}

    /**
     * Any code outside the five referential-action constants yields KEY_NO_ACTION.
     */
    public static String getRuleAction(short key){
        String defaultValue = KEY_NO_ACTION;

        switch (key) {
            case DatabaseMetaData.importedKeyNoAction:
                return KEY_NO_ACTION;
            case DatabaseMetaData.importedKeyCascade:
                return KEY_CASCADE;
            case DatabaseMetaData.importedKeySetNull:
                return KEY_SET_NULL;
            case DatabaseMetaData.importedKeySetDefault:
                return KEY_SET_DEFAULT;
            case DatabaseMetaData.importedKeyRestrict:
                return KEY_RESTRICT;
            default :
        }

        return defaultValue;
    }

    /**
     * Inverse of getRuleAction(short). key must not be null, since equals is called on it, and an
     * unmatched label yields importedKeyNoAction.
     */
    public static short getRuleAction(String key){
        short defaultValue = DatabaseMetaData.importedKeyNoAction;

        if (key.equals(KEY_NO_ACTION))
            return DatabaseMetaData.importedKeyNoAction;

        if (key.equals(KEY_RESTRICT))
            return DatabaseMetaData.importedKeyRestrict;

        if (key.equals(KEY_SET_DEFAULT))
            return DatabaseMetaData.importedKeySetDefault;

        if (key.equals(KEY_SET_NULL))
            return DatabaseMetaData.importedKeySetNull;

        if (key.equals(KEY_CASCADE))
            return DatabaseMetaData.importedKeyCascade;

        return defaultValue;
    }

    /**
     * Codes other than the three deferrability constants yield KEY_NO_DEFERRABLE.
     */
    public static String getDeferrability(short key){
        String defaultValue = KEY_NO_DEFERRABLE;

        switch (key) {
            case DatabaseMetaData.importedKeyNotDeferrable:
                return KEY_NO_DEFERRABLE;
            case DatabaseMetaData.importedKeyInitiallyDeferred:
                return KEY_INITIALLY_DEFERRED;
            case DatabaseMetaData.importedKeyInitiallyImmediate:
                return KEY_INITIALLY_IMMEDIATE;
            default :
        }

        return defaultValue;
    }

    /**
     * Inverse of getDeferrability(short). A null key throws from equals, and an unmatched label
     * gives importedKeyNotDeferrable.
     */
    public static short getDeferrability(String key){
        short defaultValue = DatabaseMetaData.importedKeyNotDeferrable;

        if (key.equals(KEY_NO_DEFERRABLE))
            return DatabaseMetaData.importedKeyNotDeferrable;

        if (key.equals(KEY_INITIALLY_DEFERRED))
            return DatabaseMetaData.importedKeyInitiallyDeferred;

        if (key.equals(KEY_INITIALLY_IMMEDIATE))
            return DatabaseMetaData.importedKeyInitiallyImmediate;
        
        return defaultValue;
    }
	
	/**
	 * getQualifiedName adds a catalog prefix only when this returns true.
	 */
	public static boolean supportsCatalog(Connection con) throws SQLException{
		return con.getMetaData().supportsCatalogsInDataManipulation();		
	}

	/**
	 * getQualifiedName adds a schema prefix only when this returns true.
	 */
	public static boolean supportsSchema(Connection con) throws SQLException {
		return con.getMetaData().supportsSchemasInDataManipulation();
	}
	
	public static String getCatalogSeparator(Connection con) throws SQLException {
		return con.getMetaData().getCatalogSeparator();
	}
	
	/**
	 * Returns full quoted name
	 * @param con Connection
	 * @param catalog may be nulled
	 * @param schema may be nulled
	 * @param name db object name
	 * @throws SQLException
	 */
	public static String getQualifiedName(Connection con, String catalog, String schema, String name, boolean useQuoting) throws SQLException {
		String catalogSeparator = getCatalogSeparator(con);
		MESQLDialect dialect = getDialect(con);
		String q = getQuote(con, useQuoting);
		StringBuffer qn = new StringBuffer();
		// Example with quote " and separator ".": catalog db, schema dbo and name t give
		// "db"."dbo"."t", and with quoting off the result is db.dbo.t. A null or empty catalog or
		// schema, or one the driver does not support in DML, is left out.
		if (supportsCatalog(con) && (catalog!=null && catalog.length()>0)) {
			qn.append( getCatalogOpenQuote(dialect, q) ).append(catalog).append( getCatalogCloseQuote(dialect, q) )
			.append(catalogSeparator);
		}
		if (supportsSchema(con) && (schema!=null && schema.length()>0))
			qn.append(q).append(schema).append(q).append("."); //$NON-NLS-1$

		qn.append(q).append(name).append(q);
		return qn.toString();
	}


	/**
	 * A dialect whose name equals "sybase" quotes the catalog with a square bracket only when the
	 * useCatalogQuoteForSybase preference is set, and leaves it bare otherwise, whatever q is.
	 * Every other dialect uses q.
	 */
	public static String getCatalogOpenQuote(MESQLDialect dialect, String q) {
		if(dialect.getName().equals(SYBASE)) {
			if(SQLExplorerPlugin.getDefault().getPreferenceStore().getBoolean("useCatalogQuoteForSybase")) //$NON-NLS-1$
				return "["; //$NON-NLS-1$
			else
				return ""; //$NON-NLS-1$
		} else {
			return q;
		}
	}


	/**
	 * Closing counterpart of getCatalogOpenQuote; it gives ] in the Sybase bracket case.
	 */
	public static String getCatalogCloseQuote(MESQLDialect dialect, String q) {
		if(dialect.getName().equals(SYBASE)) {
			if(SQLExplorerPlugin.getDefault().getPreferenceStore().getBoolean("useCatalogQuoteForSybase")) //$NON-NLS-1$
				return "]"; //$NON-NLS-1$
			else
				return ""; //$NON-NLS-1$
		} else {
			return q;
		}
	}
	
	/**
	 * Alternative version
	 * @param con connection
	 * @param name column/constraint name
	 * @param useQuoting Identifier Quoting is enabled
	 * @return String
	 * @throws SQLException
	 */
	public static String getQualifiedName(Connection con, String name, boolean useQuoting) throws SQLException{
		// Quotes a single name with no catalog or schema; for example, col becomes "col" when
		// quoting is on and the driver's quote is a double quote.
		String q = getQuote(con, useQuoting);
		StringBuffer qn = new StringBuffer();
		qn.append(q).append(name).append(q);
		return qn.toString();
	}

	/**
	 * Returns an empty string when quoting is off, so callers can append it unconditionally;
	 * otherwise it returns the driver's identifier quote string.
	 */
	public static String getQuote(Connection con, boolean useQuoting) throws SQLException {
		if (!useQuoting)
			return ""; //$NON-NLS-1$
		return con.getMetaData().getIdentifierQuoteString();
	}

	public static String[] getKeyRuleActions() {
		return actions;
	}
	
	/**
	 * Collects every row of one index into a single MEIndex. Table and index attributes come from
	 * the first matching row, each matching row adds a column, and the result is null if no row
	 * matches.
	 */
	public static MEIndex getMEIndex(Connection con, String catalog, String schema,
			String table, String indexName, String indexQualifier) throws SQLException {
		MEIndex result = null;
		ResultSet rs = getDialect(con).getIndexInfo(con, catalog, schema, table, false, true);
		while (rs.next()) {
			String rowIndexName = rs.getString("INDEX_NAME");
			String rowQualifier = rs.getString("INDEX_QUALIFIER");
			if(qualifiedIndexName(rowIndexName, rowQualifier, indexName, indexQualifier)) {
				if(result==null) {
					String rowCatalog = rs.getString("TABLE_CAT");
					String rowSchema = rs.getString("TABLE_SCHEM");
					String rowTable = rs.getString("TABLE_NAME");
					result = new MEIndex();
					result.setCatalog(rowCatalog);
					result.setSchema(rowSchema);
					result.setTableName(rowTable);
					result.setName(rowIndexName);
					result.setIndexQualifier(rowQualifier);
					result.setCardinality(rs.getInt("CARDINALITY"));
					result.setFilter(rs.getString("FILTER_CONDITION"));
					result.setPages(rs.getInt("PAGES"));
					result.setType(rs.getShort("TYPE"));
					result.setUnique(!rs.getBoolean("NON_UNIQUE"));
				}
				MEIndexColumn mic = new MEIndexColumn();
				mic.setName(rs.getString("COLUMN_NAME"));
				mic.setAscDesc(rs.getString("ASC_OR_DESC"));
				result.addColumn(mic);
					
			}
		}
		rs.close();
		return result;
	}



	/**
	 * A row matches when its name equals indexName and it either has no qualifier or its qualifier
	 * equals indexQualifier. For example, row (IX1, null) matches IX1 with any requested
	 * qualifier, while (IX1, S) matches only qualifier S.
	 */
	private static boolean qualifiedIndexName(String rowIndexName,
			String rowQualifier, String indexName, String indexQualifier) {
		if (rowIndexName==null) return false;
		if(!rowIndexName.equals(indexName)) return false;
		if(rowQualifier==null || rowQualifier.length()==0)
			return true;
		return rowQualifier.equals(indexQualifier);
	}


	public static List getIndexes(Connection con, String catalog, String schema,
			String table) throws SQLException {
		
		ResultSet rs = getDialect(con).getIndexInfo(con, catalog, schema, table, false, true);

		// Rows are grouped by qualifier.name, for example S.IX, or just IX when the qualifier is
		// null. A new MEIndex starts whenever that key differs from the previous row's, so the
		// rows of one index must arrive together or the index is split into several entries.
		String oldIndexFullName = null;
		List result = new ArrayList();
		MEIndex mei = null;

		while(rs.next()) {

			String indexName = rs.getString("INDEX_NAME");
			// Rows without an index name, such as table statistic rows, are skipped.
			if(indexName==null || indexName.length()==0)
				continue;
			String qualifier = rs.getString("INDEX_QUALIFIER");
			
			String curFullIdxName = null; 
			
			if(qualifier != null)
				curFullIdxName = new StringBuffer().append(qualifier).append(".").append(indexName).toString();
			else
				curFullIdxName = indexName;

			if(curFullIdxName == null)
				curFullIdxName = "";

			if(!curFullIdxName.equals(oldIndexFullName)){
				mei = new MEIndex();
				mei.setCatalog(rs.getString("TABLE_CAT"));
				mei.setSchema(rs.getString("TABLE_SCHEM"));
				mei.setTableName(rs.getString("TABLE_NAME"));
				mei.setUnique(!rs.getBoolean("NON_UNIQUE"));
				mei.setIndexQualifier(rs.getString("INDEX_QUALIFIER"));
				mei.setName(rs.getString("INDEX_NAME"));
				mei.setType(rs.getShort("TYPE"));
				mei.setCardinality(rs.getInt("CARDINALITY"));
				mei.setPages(rs.getInt("PAGES"));
				mei.setFilter(rs.getString("FILTER_CONDITION"));
				oldIndexFullName = curFullIdxName;
				result.add(mei);
			}

			MEIndexColumn mic = new MEIndexColumn();
			mic.setName(rs.getString("COLUMN_NAME"));
			mic.setAscDesc(rs.getString("ASC_OR_DESC"));
			mei.addColumn(mic);
			
		}

		return result;
	}

	/**
	 * If the dialect reports system schemas, merges the given names with those from sys.schemas
	 * into a sorted set without duplicates. Otherwise it returns the input array as given, which
	 * may be null.
	 */
	public static String[] addSchemas(Connection con, String schemas[], String catalog, boolean useQuoting) throws SQLException {
		MESQLDialect dialect = getDialect(con);
		if (!dialect.haveSysSchemas(con))
			return schemas;
		Set result = new TreeSet();
		if (schemas!=null)
			for (int i=0 ; i<schemas.length; i++)
				result.add(schemas[i]);
		Statement st = null;
		ResultSet rs = null;
		st = con.createStatement();
		// With a catalog given, the dialect's catalog-switch command runs first on the same
		// statement, before sys.schemas is queried.
		if (catalog != null)
			st.execute(dialect.getUseCatalogCommand(con,catalog,useQuoting));
		rs = st.executeQuery("select name from sys.schemas");
		while (rs.next()) {
			result.add(rs.getString(1));
		}
		return (String[]) result.toArray(new String[]{});
	}


	/**
	 * Looks the type up by its trimmed name, then by that name upper-cased; for example, " varchar
	 * " tries varchar, then VARCHAR. A null name or no match gives Types.OTHER.
	 */
	public static int getSqlCode(Connection con, String typeName) throws SQLException {
		if(typeName==null)
			return Types.OTHER;
		MESQLDialect dialect = getDialect(con);
		Map types = dialect.getTypeInfo(con);
		METypeInfo tinfo = (METypeInfo)types.get(typeName.trim());
		if(tinfo==null)
			tinfo = (METypeInfo)types.get(typeName.trim().toUpperCase());
		if(tinfo==null)
			return Types.OTHER;
		return tinfo.getSqlCode();
	}

}
