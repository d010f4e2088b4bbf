package net.sourceforge.squirrel_sql.fw.sql;

import com.privavik.eclipse.sqlexplorer.utils.MyURLClassLoader;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Loads JDBC drivers from the JAR files their definitions list, each through its own
 * MyURLClassLoader (not the plug-in's class path), and opens connections with them.
 */
public class SQLDriverManager {

	private Map _drivers = new HashMap();

	/**
	 * Loads and instantiates the driver's JDBC class from its JAR files, replacing any driver
	 * loaded before for the same definition.
	 */
	public synchronized void registerSQLDriver(ISQLDriver sqlDriver) throws IllegalAccessException, InstantiationException, ClassNotFoundException, MalformedURLException {
		String[] jars = sqlDriver.getJarFileNames();
		URL[] urls = new URL[jars.length];
		for (int i = 0; i < jars.length; i++) {
			urls[i] = new File(jars[i]).toURI().toURL();
		}
		Class cls = Class.forName(sqlDriver.getDriverClassName(), true, new MyURLClassLoader(urls));
		Object driver;
		try {
			driver = cls.getConstructor(new Class[0]).newInstance(new Object[0]);
		} catch (NoSuchMethodException e) {
			throw new InstantiationException(cls.getName());
		} catch (java.lang.reflect.InvocationTargetException e) {
			throw new InstantiationException(cls.getName() + ": " + e.getCause()); //$NON-NLS-1$
		}
		if (!(driver instanceof Driver)) {
			throw new ClassNotFoundException(cls.getName() + " is not a java.sql.Driver"); //$NON-NLS-1$
		}
		_drivers.put(sqlDriver.getIdentifier(), driver);
		if (sqlDriver instanceof SQLDriver) {
			((SQLDriver) sqlDriver).setJDBCDriverClassLoaded(true);
		}
	}

	/**
	 * The JDBC driver loaded for the definition, or null.
	 */
	private synchronized Driver getJDBCDriver(ISQLDriver sqlDriver) {
		return (Driver) _drivers.get(sqlDriver.getIdentifier());
	}

	/**
	 * Opens a connection to the alias's URL, registering the driver first if it is not loaded.
	 */
	public SQLConnection getConnection(ISQLDriver sqlDriver, ISQLAlias alias, String user, String password) throws SQLException, ClassNotFoundException, IllegalAccessException, InstantiationException, MalformedURLException {
		Driver driver = getJDBCDriver(sqlDriver);
		if (driver == null || !sqlDriver.isJDBCDriverClassLoaded()) {
			registerSQLDriver(sqlDriver);
			driver = getJDBCDriver(sqlDriver);
		}
		if (driver == null) {
			throw new ClassNotFoundException(sqlDriver.getDriverClassName());
		}
		Properties props = new Properties();
		if (user != null) {
			props.put("user", user); //$NON-NLS-1$
		}
		if (password != null) {
			props.put("password", password); //$NON-NLS-1$
		}
		Connection conn = driver.connect(alias.getUrl(), props);
		if (conn == null) {
			throw new SQLException("The driver " + sqlDriver.getDriverClassName() + " does not accept the URL " + alias.getUrl()); //$NON-NLS-1$ //$NON-NLS-2$
		}
		return new SQLConnection(conn);
	}
}
