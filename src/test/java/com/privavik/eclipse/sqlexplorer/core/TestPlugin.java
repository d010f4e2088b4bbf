package com.privavik.eclipse.sqlexplorer.core;

import com.privavik.eclipse.sqlexplorer.actions.LoginProgress;
import com.privavik.eclipse.sqlexplorer.model.SessionTreeNode;
import com.privavik.eclipse.sqlexplorer.utils.ConnectionProfile;
import com.privavik.eclipse.sqlexplorer.utils.IdentifierFactory;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.file.Files;

import net.sourceforge.squirrel_sql.fw.sql.SQLDriver;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Plugin;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceStore;
import org.osgi.framework.Bundle;

/**
 * SQLExplorerPlugin brought up outside OSGi for plain JUnit tests: it runs the bundle's start-up
 * work with its state location in a folder of the test's, a plain preference store and a
 * stand-in bundle (so the log prints to stderr). Needs an SWT display (xvfb-run) because the
 * preference defaults read JFace fonts. With Derby helpers: a driver loaded from the Derby JARs
 * and profiles on in-memory databases.
 */
public class TestPlugin extends SQLExplorerPlugin {

	public static final String DERBY_DRIVER = "org.apache.derby.iapi.jdbc.AutoloadedDriver"; //$NON-NLS-1$

	private PreferenceStore _store = new PreferenceStore();

	public IPreferenceStore getPreferenceStore() {
		return _store;
	}

	/**
	 * Starts the plug-in with its state location in a new temporary folder.
	 */
	public static TestPlugin start() throws Exception {
		return start(Files.createTempDirectory("sqlexplorer").toFile()); //$NON-NLS-1$
	}

	/**
	 * Starts the plug-in with its state location in the folder, so drivers and profiles saved
	 * there by an earlier start come back.
	 */
	public static TestPlugin start(File stateLocation) throws Exception {
		System.setProperty("derby.stream.error.file", new File(stateLocation, "derby.log").getPath()); //$NON-NLS-1$ //$NON-NLS-2$
		TestPlugin plugin = new TestPlugin();
		set(plugin, "bundle", Proxy.newProxyInstance(TestPlugin.class.getClassLoader(), new Class[] { Bundle.class }, new InvocationHandler() { //$NON-NLS-1$
			public Object invoke(Object proxy, Method m, Object[] args) {
				if (m.getName().equals("getSymbolicName") || m.getName().equals("toString")) //$NON-NLS-1$ //$NON-NLS-2$
					return PLUGIN_ID;
				if (m.getReturnType() == boolean.class)
					return Boolean.FALSE;
				if (m.getReturnType() == int.class)
					return Integer.valueOf(0);
				if (m.getReturnType() == long.class)
					return Long.valueOf(0);
				return null;
			}
		}));
		set(plugin, "stateLocation", new Path(stateLocation.getAbsolutePath())); //$NON-NLS-1$
		plugin.initialize();
		return plugin;
	}

	private static void set(Plugin plugin, String field, Object value) throws Exception {
		Field f = Plugin.class.getDeclaredField(field);
		f.setAccessible(true);
		f.set(plugin, value);
	}

	/**
	 * Ends the plug-in as the bundle's stop does: saves drivers and profiles, closes every
	 * session.
	 */
	public void stop() {
		getDataCache().save();
		getSessionTreeModel().getRoot().closeAllConnections();
	}

	/**
	 * A Derby driver whose JAR list is the Derby JARs of the class path, added to the driver model
	 * and its cache.
	 */
	public SQLDriver addDerbyDriver() throws Exception {
		SQLDriver driver = (SQLDriver) getDriverModel().createDriver(IdentifierFactory.getInstance().createIdentifier());
		driver.setName("Derby Embedded"); //$NON-NLS-1$
		driver.setDriverClassName(DERBY_DRIVER);
		driver.setUrl("jdbc:derby:<database>"); //$NON-NLS-1$
		driver.setJarFileNames(new String[] { jarOf(DERBY_DRIVER), jarOf("org.apache.derby.shared.common.error.StandardException") }); //$NON-NLS-1$
		getDriverModel().addDriver(driver);
		getDriverModel().commitChangesToCache();
		return driver;
	}

	private static String jarOf(String className) throws Exception {
		return new File(Class.forName(className).getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
	}

	/**
	 * A profile on the in-memory Derby database of the name (created on first use), added to the
	 * profile model.
	 */
	public ConnectionProfile addDerbyProfile(String name, SQLDriver driver, String user, String password) throws Exception {
		ConnectionProfile profile = (ConnectionProfile) getProfileModel().createProfile(IdentifierFactory.getInstance().createIdentifier());
		profile.setName(name);
		profile.setUrl("jdbc:derby:memory:" + name + ";create=true"); //$NON-NLS-1$ //$NON-NLS-2$
		profile.setDriverIdentifier(driver.getIdentifier());
		profile.setUserName(user);
		profile.setPassword(password);
		getProfileModel().addProfile(profile);
		return profile;
	}

	/**
	 * Opens a session on the profile as the password dialog does once the password is known:
	 * log in, then add the session to the tree.
	 */
	public SessionTreeNode openSession(ConnectionProfile profile, String password) throws Exception {
		LoginProgress login = new LoginProgress(getSQLDriverManager(), getDriverModel().getDriver(profile.getDriverIdentifier()),
				profile, profile.getUserName(), password);
		login.run(new NullProgressMonitor());
		return getSessionTreeModel().createSessionTreeNode(login.getConnection(), profile, null, password);
	}

}
