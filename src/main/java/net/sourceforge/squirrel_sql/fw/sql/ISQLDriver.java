package net.sourceforge.squirrel_sql.fw.sql;

import net.sourceforge.squirrel_sql.fw.id.IHasIdentifier;
import net.sourceforge.squirrel_sql.fw.persist.ValidationException;
import net.sourceforge.squirrel_sql.fw.util.beanwrapper.StringWrapper;

/**
 * A JDBC driver definition: a name, the driver class, an example URL and the JAR files holding
 * the class.
 */
public interface ISQLDriver extends IHasIdentifier {

	String getName();

	void setName(String name) throws ValidationException;

	String getDriverClassName();

	void setDriverClassName(String driverClassName) throws ValidationException;

	String getUrl();

	void setUrl(String url) throws ValidationException;

	String[] getJarFileNames();

	void setJarFileNames(String[] jarFileNames);

	StringWrapper[] getJarFileNameWrappers();

	void setJarFileNameWrappers(StringWrapper[] jarFileNameWrappers);

	/**
	 * True once SQLDriverManager has loaded the JDBC driver class from the JAR files. Changing the
	 * class name or the JAR files clears it.
	 */
	boolean isJDBCDriverClassLoaded();
}
