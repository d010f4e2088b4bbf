/*
 * Maps JDBC driver class names to Hibernate dialect class names through readable labels.
 * resolveDialect picks a label by searching the driver class name for substrings.
 * getHibernateDialectClassName turns a label into a class name from DIALECT_MAP_2 (names prefixed
 * "net.sf.") or DIALECT_MAP_3 (names prefixed "org."), depending on the hibernate3 flag.
 * loadDialectClass chains both steps for a session's driver and instantiates the result. The
 * getExclusiveDialects methods filter a class hierarchy down to the classes that are not mapped
 * dialects.
 */
package com.privavik.eclipse.sqlexplorer.utils;

import com.privavik.eclipse.sqlexplorer.core.SQLExplorerPlugin;
import com.privavik.eclipse.sqlexplorer.model.SessionTreeNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.sourceforge.squirrel_sql.fw.id.IIdentifier;
import net.sourceforge.squirrel_sql.fw.sql.ISQLDriver;

import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.ITypeHierarchy;
import org.hibernate.dialect.Dialect;
import org.hibernate.dialect.MEGenericDialect;

@SuppressWarnings("unchecked")
public class HibernateDialectUtils {

    public static final String DIALECT_DB2_LABEL           = "DB2";
    /**
     * These values lack a package root; the static block prefixes them with "net.sf." or "org." to
     * make full class names.
     */
    public static final String DIALECT_DB2                 = "hibernate.dialect.DB2Dialect";
    
    public static final String DIALECT_DERBY_LABEL         = "Derby";
    public static final String DIALECT_DERBY               = "hibernate.dialect.DerbyDialect";
    	
    public static final String DIALECT_FRONTBASE_LABEL     = "FrontBase";
    public static final String DIALECT_FRONTBASE           = "hibernate.dialect.FrontBaseDialect";
        
    public static final String DIALECT_FIREBIRD_LABEL      = "Firebird";
    public static final String DIALECT_FIREBIRD            = "hibernate.dialect.FirebirdDialect";
    
    public static final String DIALECT_GENERIC_LABEL       = "Generic";
    public static final String DIALECT_GENERIC             = "hibernate.dialect.GenericDialect";
    
    public static final String DIALECT_HSQL_LABEL          = "HypersonicSQL";
    public static final String DIALECT_HSQL                = "hibernate.dialect.HSQLDialect"; 
    
    public static final String DIALECT_INFORMIX_LABEL      = "Informix";
    public static final String DIALECT_INFORMIX            = "hibernate.dialect.InformixDialect";
    
    public static final String DIALECT_INGRES_LABEL        = "Ingres";
    public static final String DIALECT_INGRES              = "hibernate.dialect.IngresDialect"; 
    
    public static final String DIALECT_INTERBASE_LABEL     = "Interbase";
    public static final String DIALECT_INTERBASE           = "hibernate.dialect.InterbaseDialect";
        
    public static final String DIALECT_MCKOI_SQL_LABEL     = "Mckoi SQL";
    public static final String DIALECT_MCKOI_SQL           = "hibernate.dialect.MckoiDialect";
        
    public static final String DIALECT_MYSQL_LABEL         = "MySQL";
    public static final String DIALECT_MYSQL               = "hibernate.dialect.MySQLDialect";
    
    public static final String DIALECT_MYSQL_INNODB_LABEL  = "MySQL InnoDB";
    public static final String DIALECT_MYSQL_INNODB        = "hibernate.dialect.MySQLInnoDBDialect";
    
    public static final String DIALECT_MYSQL_MYISAM_LABEL  = "MySQL MyISAM";
    public static final String DIALECT_MYSQL_MYISAM        = "hibernate.dialect.MySQLMyISAMDialect";
        
	public static final String DIALECT_POINTBASE_LABEL     = "Pointbase";
    public static final String DIALECT_POINTBASE           = "hibernate.dialect.PointbaseDialect";
    
	public static final String DIALECT_POSTGRESQL_LABEL    = "PostgreSQL";
    public static final String DIALECT_POSTGRESQL          = "hibernate.dialect.PostgreSQLDialect";

    public static final String DIALECT_PROGRESS_LABEL      = "Progress";
    public static final String DIALECT_PROGRESS            = "hibernate.dialect.ProgressDialect";
    
    public static final String DIALECT_ORACLE_LABEL        = "Oracle (any version)";
    public static final String DIALECT_ORACLE              = "hibernate.dialect.OracleDialect";
    
    public static final String DIALECT_ORACLE9_LABEL       = "Oracle 9/10g";
    public static final String DIALECT_ORACLE9             = "hibernate.dialect.Oracle9Dialect";
    
    public static final String DIALECT_SAP_DB_LABEL        = "SAP DB";
    public static final String DIALECT_SAP_DB              = "hibernate.dialect.SAPDBDialect";
    
	public static final String DIALECT_SQLSERVER_LABEL     = "Microsoft SQL Server";
    public static final String DIALECT_SQLSERVER           = "hibernate.dialect.SQLServerDialect";
    
	public static final String DIALECT_SYBASE_LABEL        = "Sybase";
    public static final String DIALECT_SYBASE              = "hibernate.dialect.SybaseDialect";
    
    public static final String DIALECT_SYBASE_AW_LABEL     = "Sybase Anywhere";
    public static final String DIALECT_SYBASE_AW           = "hibernate.dialect.SybaseAnywhereDialect";
    
    public static final String DIALECT_TIMESTEN_LABEL      = "TimesTen";
    public static final String DIALECT_TIMESTEN            = "hibernate.dialect.TimesTenDialect";
        
    
    /**
     * Labels offered when hibernate3 is false. This list has 20 entries: the 23 of DIALECTS_3
     * minus Derby, MySQL InnoDB and MySQL MyISAM. That matches the keys the static block leaves in
     * DIALECT_MAP_2.
     */
    protected static final String[] DIALECTS_2 = 
    {
        DIALECT_DB2_LABEL,
        DIALECT_FIREBIRD_LABEL,
        DIALECT_FRONTBASE_LABEL,
        DIALECT_GENERIC_LABEL,
        DIALECT_HSQL_LABEL,
        DIALECT_INFORMIX_LABEL,
        DIALECT_INGRES_LABEL,
        DIALECT_INTERBASE_LABEL,
        DIALECT_MCKOI_SQL_LABEL,
        DIALECT_MYSQL_LABEL,
        DIALECT_ORACLE_LABEL,
        DIALECT_ORACLE9_LABEL,
        DIALECT_POINTBASE_LABEL,
        DIALECT_POSTGRESQL_LABEL,
        DIALECT_PROGRESS_LABEL,
        DIALECT_SAP_DB_LABEL,
        DIALECT_SQLSERVER_LABEL,
        DIALECT_SYBASE_LABEL,
        DIALECT_SYBASE_AW_LABEL,
        DIALECT_TIMESTEN_LABEL
	};

    protected static final String[] DIALECTS_3 = 
    {
        DIALECT_DB2_LABEL,
        DIALECT_DERBY_LABEL,
        DIALECT_FIREBIRD_LABEL,
        DIALECT_FRONTBASE_LABEL,
        DIALECT_GENERIC_LABEL,
        DIALECT_HSQL_LABEL,
        DIALECT_INFORMIX_LABEL,
        DIALECT_INGRES_LABEL,
        DIALECT_INTERBASE_LABEL,
        DIALECT_MCKOI_SQL_LABEL,
        DIALECT_MYSQL_LABEL,
        DIALECT_MYSQL_INNODB_LABEL,
        DIALECT_MYSQL_MYISAM_LABEL,
        DIALECT_ORACLE_LABEL,
        DIALECT_ORACLE9_LABEL,
        DIALECT_POINTBASE_LABEL,
        DIALECT_POSTGRESQL_LABEL,
        DIALECT_PROGRESS_LABEL,
        DIALECT_SAP_DB_LABEL,
        DIALECT_SQLSERVER_LABEL,
        DIALECT_SYBASE_LABEL,
        DIALECT_SYBASE_AW_LABEL,
        DIALECT_TIMESTEN_LABEL
	};
    
    /**
     * Maps each label to a fully qualified dialect class name. Both maps are filled once in the
     * static block and shared by every caller.
     */
    protected static final Map DIALECT_MAP_2 = new HashMap(35);
    protected static final Map DIALECT_MAP_3 = new HashMap(35);
    
    static
    {
        // DIALECT_MAP_2 first receives all 23 labels with unprefixed names and acts as the source
        // from which DIALECT_MAP_3 is built.
        DIALECT_MAP_2.put(DIALECT_DB2_LABEL, DIALECT_DB2);
        DIALECT_MAP_2.put(DIALECT_DERBY_LABEL, DIALECT_DERBY);
        DIALECT_MAP_2.put(DIALECT_FIREBIRD_LABEL, DIALECT_FIREBIRD);
        DIALECT_MAP_2.put(DIALECT_FRONTBASE_LABEL, DIALECT_FRONTBASE);
        DIALECT_MAP_2.put(DIALECT_GENERIC_LABEL, DIALECT_GENERIC);
        DIALECT_MAP_2.put(DIALECT_HSQL_LABEL, DIALECT_HSQL);
        DIALECT_MAP_2.put(DIALECT_INFORMIX_LABEL, DIALECT_INFORMIX);
        DIALECT_MAP_2.put(DIALECT_INGRES_LABEL, DIALECT_INGRES);
        DIALECT_MAP_2.put(DIALECT_INTERBASE_LABEL, DIALECT_INTERBASE);
        DIALECT_MAP_2.put(DIALECT_MCKOI_SQL_LABEL, DIALECT_MCKOI_SQL);
        DIALECT_MAP_2.put(DIALECT_MYSQL_LABEL, DIALECT_MYSQL);
        DIALECT_MAP_2.put(DIALECT_MYSQL_INNODB_LABEL, DIALECT_MYSQL_INNODB);
        DIALECT_MAP_2.put(DIALECT_MYSQL_MYISAM_LABEL, DIALECT_MYSQL_MYISAM);
        DIALECT_MAP_2.put(DIALECT_ORACLE_LABEL, DIALECT_ORACLE);
        DIALECT_MAP_2.put(DIALECT_ORACLE9_LABEL, DIALECT_ORACLE9);
        DIALECT_MAP_2.put(DIALECT_POINTBASE_LABEL, DIALECT_POINTBASE);
        DIALECT_MAP_2.put(DIALECT_POSTGRESQL_LABEL, DIALECT_POSTGRESQL);
        DIALECT_MAP_2.put(DIALECT_PROGRESS_LABEL, DIALECT_PROGRESS);
        DIALECT_MAP_2.put(DIALECT_SAP_DB_LABEL, DIALECT_SAP_DB);
        DIALECT_MAP_2.put(DIALECT_SQLSERVER_LABEL, DIALECT_SQLSERVER);
        DIALECT_MAP_2.put(DIALECT_SYBASE_LABEL, DIALECT_SYBASE);
        DIALECT_MAP_2.put(DIALECT_SYBASE_AW_LABEL, DIALECT_SYBASE_AW);
        DIALECT_MAP_2.put(DIALECT_TIMESTEN_LABEL, DIALECT_TIMESTEN);

        
        String label;
        String clsName;
        String packageName;
        for (Iterator it = DIALECT_MAP_2.entrySet().iterator(); it.hasNext(); ) 
        {
            Map.Entry e = (Map.Entry) it.next();
            label = (String) e.getKey();
            clsName = (String) e.getValue();
            packageName = "net.sf." + clsName;
            // Replacing the value of a key already present is not a structural change to a
            // HashMap, so the entry-set iteration goes on without ConcurrentModificationException.
            // Example: "MySQL" becomes "net.sf.hibernate.dialect.MySQLDialect" here and
            // "org.hibernate.dialect.MySQLDialect" in DIALECT_MAP_3.
            DIALECT_MAP_2.put(label, packageName);
            packageName = "org." + clsName;
            DIALECT_MAP_3.put(label, packageName);
        }
        
        // These three are removed only after the loop, so DIALECT_MAP_3 still gets entries for
        // them; removing them from the map during the iteration would throw.
        DIALECT_MAP_2.remove(DIALECT_DERBY_LABEL);
        DIALECT_MAP_2.remove(DIALECT_MYSQL_INNODB_LABEL);
        DIALECT_MAP_2.remove(DIALECT_MYSQL_MYISAM_LABEL);
    }
    
    public static String resolveDialect(String JDBCDriverClass)
    {
        // The tests are case-sensitive substring checks in a fixed order, and the first hit wins;
        // if nothing matches, the empty string is returned. Example: "org.postgresql.Driver"
        // yields "PostgreSQL". A null argument throws NullPointerException.
        if (JDBCDriverClass.indexOf("db2") >= 0)
        {
            return DIALECT_DB2_LABEL;
        }
        else if (JDBCDriverClass.indexOf("derby") >= 0)
        {
            return DIALECT_DERBY_LABEL;
        }
        else if (JDBCDriverClass.indexOf("frontbase") >= 0)
        {
            return DIALECT_FRONTBASE_LABEL;
        }
        else if (JDBCDriverClass.indexOf("firebird") >= 0)
        {
            return DIALECT_FIREBIRD_LABEL;
        }
        else if (JDBCDriverClass.indexOf("hsql") >= 0)
        {
            return DIALECT_HSQL_LABEL;
        }
        else if (JDBCDriverClass.indexOf("ingres") >= 0)
        {
            return DIALECT_INGRES_LABEL;
        }
        else if (JDBCDriverClass.indexOf("informix") >= 0)
        {
            return DIALECT_INFORMIX_LABEL;
        }
        else if (JDBCDriverClass.indexOf("interbase") >= 0)
        {
            return DIALECT_INTERBASE_LABEL;
        }
        else if (JDBCDriverClass.indexOf("mckoi") >= 0)
        {
            return DIALECT_MCKOI_SQL_LABEL;
        }
        else if (JDBCDriverClass.indexOf("mysql") >= 0)
        {
            return DIALECT_MYSQL_LABEL;
        }
        else if (JDBCDriverClass.indexOf("oracle") >= 0)
        {
            // Any class name containing "oracle" gets the Oracle 9/10g label, never the generic
            // Oracle label.
            return DIALECT_ORACLE9_LABEL;
        }
        else if (JDBCDriverClass.indexOf("pointbase") >= 0)
        {
            return DIALECT_POINTBASE_LABEL;
        }
        else if (JDBCDriverClass.indexOf("postgresql") >= 0)
        {
            return DIALECT_POSTGRESQL_LABEL;
        }
        else if (JDBCDriverClass.indexOf("progress") >= 0)
        {
            return DIALECT_PROGRESS_LABEL;
        }
        else if (JDBCDriverClass.indexOf("com.sap") >= 0)
        {
            return DIALECT_SAP_DB_LABEL;
        }
        else if (JDBCDriverClass.indexOf("sybase") >= 0 || 
                 JDBCDriverClass.indexOf("jtds") >= 0)
        {
            // Reached for "sybase" or "jtds". Because this test comes before the "sqlserver" test,
            // a name containing both words is labelled Sybase.
            return DIALECT_SYBASE_LABEL;
        }
        else if (JDBCDriverClass.indexOf("sqlserver") >= 0)
        {
            return DIALECT_SQLSERVER_LABEL;
        }
        else if (JDBCDriverClass.indexOf("timesten") >= 0)
        {
            return DIALECT_TIMESTEN_LABEL;
        }
                        
        else                   
            return ""; 
    }
    
    public static String[] getHibernateDialects(boolean hibernate3)
    {
        // Returns the shared static arrays themselves, so writing into the result changes the list
        // for every later caller.
        return hibernate3 ? DIALECTS_3 : DIALECTS_2;
    }
    
    public static List getExclusiveDialects(ITypeHierarchy hierarchy, String exclude, boolean hibernate3)
    {
        Map map = hibernate3 ? DIALECT_MAP_3 : DIALECT_MAP_2;
        List classes = new ArrayList();

        IType[] types = hierarchy.getAllClasses();
        for (int i=0; i<types.length; i++)
        {
            String className = types[i].getFullyQualifiedName();

            // Keeps every class in the hierarchy whose fully qualified name is not a value of the
            // chosen map. Unlike the Class[] overload, duplicate names are not filtered.
            if (!map.containsValue(className))
            {
                classes.add(className);
            }
        }
        // List.remove(Object) drops only the first occurrence of a name, and does nothing if the
        // name is absent.
        classes.remove("java.lang.Object");
        classes.remove(exclude);
        return classes;
    }
    
    public static List getExclusiveDialects(Class[] hierarchy, boolean hibernate3) 
    {
        Map map = hibernate3 ? DIALECT_MAP_3 : DIALECT_MAP_2;
        List classes = new ArrayList();

        // A null hierarchy yields an empty list. Unlike the ITypeHierarchy overload,
        // java.lang.Object is kept and duplicate names are skipped.
        if (hierarchy!=null)
        {
            for (int i = 0; i < hierarchy.length; i++) 
            {
                String className = hierarchy[i].getName();
                
                if (!map.containsValue(className) && !classes.contains(className))
                {
                    classes.add(className);
                }
            }
            return classes;    
        }
        else
        {
            return classes;
        }
    }
    
	public static String getHibernateDialectClassName(String label, boolean hibernate3)
	{
	    // A label not found in the chosen map is returned unchanged, so a fully qualified class
	    // name passes straight through. With hibernate3 false, "Derby" comes back as "Derby", and
	    // an empty label comes back empty.
	    if (!hibernate3)
        {            
            if (!DIALECT_MAP_2.containsKey(label))
            {
                return label;
            }
            else
            {
                return (String) DIALECT_MAP_2.get(label);
            }
        }
        else
        {
            if (!DIALECT_MAP_3.containsKey(label))
            {
                return label;
            }
            else
            {
                return (String) DIALECT_MAP_3.get(label);
            }
        }        
	}
    
	public static String getDialectClassName(String JDBCDriverClassName)
	{
		// Always uses the hibernate3 map. Example: "com.mysql.jdbc.Driver" gives "MySQL", then
		// "org.hibernate.dialect.MySQLDialect"; an unrecognised driver gives the empty string.
		return getHibernateDialectClassName(resolveDialect(JDBCDriverClassName), true);		
	}
    
    public static Dialect loadDialectClass(SessionTreeNode node)
    {
        IIdentifier id = node.getProfile().getDriverIdentifier();
		// The driver is taken from the plugin's shared DriverModel, using the identifier in the
		// session's profile. If that lookup returns null, the next line throws
		// NullPointerException.
		ISQLDriver driver = SQLExplorerPlugin.getDefault().getDriverModel().getDriver(id);
        String className = getDialectClassName(driver.getDriverClassName());
        
        // Load the dialect class through the plugin's class loader
        final ClassLoader pluginClassLoader = SQLExplorerPlugin.class.getClassLoader();       
        try 
        {
            // Passing true makes Class.forName run the class's static initialisers. newInstance
            // needs an accessible no-argument constructor. An empty or unknown className ends in
            // ClassNotFoundException.
            Class c = Class.forName(className, true, pluginClassLoader);
            return (Dialect) c.newInstance();                    
        } 
        catch (ClassNotFoundException e) 
        {
            e.printStackTrace();
        } 
        catch (InstantiationException e) 
        {
            e.printStackTrace();
        } 
        catch (IllegalAccessException e) 
        {
            e.printStackTrace();
        }
        
        // Reached only after one of the three caught exceptions, so those load failures yield a
        // MEGenericDialect. Other failures still propagate, for example a ClassCastException when
        // the loaded class is not a Dialect.
        return new MEGenericDialect();
        
    }
    
}
