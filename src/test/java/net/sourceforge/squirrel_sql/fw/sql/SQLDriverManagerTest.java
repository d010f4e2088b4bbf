/*
 * Tests that SQLDriverManager loads a JDBC driver only from the JAR paths set on an SQLDriver,
 * taking Derby's JAR paths from the test class path. One test connects to an in-memory Derby
 * database through such a driver and checks that the connection's class comes from a
 * MyURLClassLoader. Two tests expect ClassNotFoundException: one when the class is absent from
 * those JARs, and one when the JAR list is empty even though Derby is still on the test class
 * path.
 */
package net.sourceforge.squirrel_sql.fw.sql;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.privavik.eclipse.sqlexplorer.utils.MyURLClassLoader;

import java.io.File;
import java.sql.ResultSet;

import org.junit.Test;

public class SQLDriverManagerTest {

	/** The paths of the Derby JARs of the test class path; the driver gets only these paths. */
	static String[] derbyJars() throws Exception {
		return new String[] { jarOf("org.apache.derby.iapi.jdbc.AutoloadedDriver"), jarOf("org.apache.derby.shared.api.DerbyModuleAPI") };
	}

	private static String jarOf(String className) throws Exception {
		// Each path is the code-source location of the named class; going through toURI decodes
		// escaped characters such as spaces before the File is made.
		return new File(Class.forName(className).getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
	}

	private static SQLDriver derbyDriver() throws Exception {
		SQLDriver driver = new SQLDriver();
		driver.setName("Derby");
		driver.setDriverClassName("org.apache.derby.iapi.jdbc.AutoloadedDriver");
		driver.setJarFileNames(derbyJars());
		return driver;
	}

	@Test
	public void connectsThroughDriverLoadedFromItsJars() throws Exception {
		SQLDriver driver = derbyDriver();
		SQLAlias alias = new SQLAlias();
		alias.setName("mem");
		alias.setUrl("jdbc:derby:memory:fwDriverTest;create=true");

		SQLConnection conn = new SQLDriverManager().getConnection(driver, alias, "app", "");
		try {
			assertTrue(driver.isJDBCDriverClassLoaded());
			// The connection's class comes from the driver's own loader, not from the test class
			// path loader.
			assertTrue(conn.getConnection().getClass().getClassLoader() instanceof MyURLClassLoader);
			ResultSet rs = conn.createStatement().executeQuery("VALUES 42");
			rs.next();
			assertEquals(42, rs.getInt(1));
			assertEquals("Apache Derby", conn.getSQLMetaData().getDatabaseProductName());
		} finally {
			conn.close();
		}
		// Closing is expected to record a close time.
		assertNotNull(conn.getTimeClosed());
	}

	@Test(expected = ClassNotFoundException.class)
	public void driverClassMissingFromJarsIsNotFound() throws Exception {
		SQLDriver driver = derbyDriver();
		driver.setDriverClassName("org.example.NoSuchDriver");
		new SQLDriverManager().registerSQLDriver(driver);
	}

	@Test(expected = ClassNotFoundException.class)
	public void driverOnlyOnPluginClassPathIsNotUsed() throws Exception {
		SQLDriver driver = derbyDriver();
		// Derby remains loadable from the test class path, so this test expects the manager not to
		// fall back to it.
		driver.setJarFileNames(new String[0]);
		new SQLDriverManager().registerSQLDriver(driver);
	}
}
