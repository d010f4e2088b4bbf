package com.privavik.dali.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.privavik.eclipse.sqlexplorer.core.TestPlugin;
import com.privavik.eclipse.sqlexplorer.model.SessionTreeNode;
import com.privavik.eclipse.sqlexplorer.utils.ConnectionProfile;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import net.sourceforge.squirrel_sql.fw.sql.SQLDriver;

import org.eclipse.core.resources.IProject;
import org.eclipse.dali.adapter.IDaliColumnNode;
import org.eclipse.dali.adapter.IDaliConnectionProfile;
import org.eclipse.dali.adapter.IDaliConnectionProfileModel;
import org.eclipse.dali.adapter.IDaliDriverModel;
import org.eclipse.dali.adapter.IDaliSchemaNode;
import org.eclipse.dali.adapter.IDaliTableNode;
import org.eclipse.dali.db.ConnectionRepository;
import org.eclipse.dali.db.PersistenceDbPlugin;
import org.eclipse.dali.orm.PersistenceProject;
import org.eclipse.wst.rdb.internal.core.connection.ConnectionInfo;
import org.eclipse.wst.rdb.internal.core.connection.ConnectionSharingListener;
import org.eclipse.wst.rdb.internal.models.sql.schema.Database;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The Dali adapter on embedded Derby databases, as a Dali host and WTP RDB use it (run under
 * xvfb-run).
 */
public class DaliAdapterTest {

	private TestPlugin plugin;
	private SQLDriver driver;
	private DaliAdapterFactory factory = new DaliAdapterFactory();

	@Before
	public void start() throws Exception {
		plugin = TestPlugin.start();
		driver = plugin.addDerbyDriver();
	}

	@After
	public void stop() {
		plugin.stop();
	}

	/** A project whose persistence nature is the given one (null: none). */
	private static IProject project(final PersistenceProject nature) {
		return (IProject) Proxy.newProxyInstance(IProject.class.getClassLoader(), new Class[] { IProject.class }, new InvocationHandler() {
			public Object invoke(Object proxy, Method m, Object[] args) {
				return m.getName().equals("getNature") ? nature : null; //$NON-NLS-1$
			}
		});
	}

	@Test
	public void profilesAndDriverClassReachDali() throws Exception {
		plugin.addDerbyProfile("daliprofiles", driver, "app", "app"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		IDaliConnectionProfileModel model = (IDaliConnectionProfileModel) factory.getAdapter(this, IDaliConnectionProfileModel.class);
		IDaliDriverModel driverModel = (IDaliDriverModel) factory.getAdapter(this, IDaliDriverModel.class);

		List profiles = model.getProfiles();
		assertEquals(1, profiles.size());
		IDaliConnectionProfile profile = (IDaliConnectionProfile) profiles.get(0);
		assertEquals("daliprofiles", profile.getName()); //$NON-NLS-1$
		assertEquals("jdbc:derby:memory:daliprofiles;create=true", profile.getUrl()); //$NON-NLS-1$
		assertEquals("app", profile.getUserName()); //$NON-NLS-1$
		assertEquals(TestPlugin.DERBY_DRIVER, driverModel.getDriverClassName(profile));
		assertEquals(Arrays.asList(new Class[] { IDaliConnectionProfileModel.class, IDaliDriverModel.class }), Arrays.asList(factory.getAdapterList()));
		assertNull(factory.getAdapter(this, String.class));
	}

	@Test
	public void profileAddedOrRemovedTellsDaliToRebuild() throws Exception {
		factory.getAdapter(this, IDaliConnectionProfileModel.class);
		ConnectionRepository repository = PersistenceDbPlugin.getDefault().getConnectionRepository();
		int before = repository.getRebuildRequests();
		ConnectionProfile profile = plugin.addDerbyProfile("dalirebuild", driver, "app", "app"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		assertEquals(before + 1, repository.getRebuildRequests());
		plugin.getProfileModel().removeProfile(profile);
		assertEquals(before + 2, repository.getRebuildRequests());
	}

	@Test
	public void daliGetsTheSessionsTablesAndColumns() throws Exception {
		ConnectionProfile profile = plugin.addDerbyProfile("dalisession", driver, "app", "app"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		SessionTreeNode session = plugin.openSession(profile, "app"); //$NON-NLS-1$
		Statement st = session.getConnection().createStatement();
		st.execute("create table CUSTOMER (ID int primary key, NAME varchar(40))"); //$NON-NLS-1$
		st.close();
		IDaliConnectionProfile daliProfile = (IDaliConnectionProfile) ((IDaliConnectionProfileModel) factory.getAdapter(this, IDaliConnectionProfileModel.class)).getProfiles().get(0);

		// without the persistence nature no session is attached
		org.eclipse.dali.adapter.AdapterConnectionInfo info = new org.eclipse.dali.adapter.AdapterConnectionInfo();
		assertNull(daliProfile.connect(info, project(null)));
		assertNull(info.getSessionNode());

		Connection connection = daliProfile.connect(info, project(new PersistenceProject()));
		assertSame(session.getConnection().getConnection(), connection);
		assertTrue(info.isConnected());
		IDaliSchemaNode app = null;
		for (Iterator i = info.getSessionNode().getSchemas().iterator(); i.hasNext();) {
			IDaliSchemaNode schema = (IDaliSchemaNode) i.next();
			if (schema.getName().equals("APP")) //$NON-NLS-1$
				app = schema;
		}
		List tables = app.getTables();
		assertEquals(1, tables.size());
		IDaliTableNode table = (IDaliTableNode) tables.get(0);
		assertEquals("CUSTOMER", table.getName()); //$NON-NLS-1$
		assertEquals(Arrays.asList(new String[] { "ID" }), Arrays.asList(table.getPrimaryKeyColumns())); //$NON-NLS-1$
		List columns = new ArrayList();
		for (Iterator i = table.getColumns().iterator(); i.hasNext();) {
			IDaliColumnNode column = (IDaliColumnNode) i.next();
			columns.add(column.toString());
			assertEquals("", column.getTypeName()); //$NON-NLS-1$
			assertEquals("java.lang.Object", column.getJavaType().toString()); //$NON-NLS-1$
		}
		assertEquals(Arrays.asList(new String[] { "ID", "NAME" }), columns); //$NON-NLS-1$ //$NON-NLS-2$

		session.close();
		assertFalse(info.isConnected());
	}

	@Test
	public void rdbSharesTheSessionConnectionAndTellsListeners() throws Exception {
		ConnectionProfile profile = plugin.addDerbyProfile("dalirdb", driver, "app", "app"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		SessionTreeNode session = plugin.openSession(profile, "app"); //$NON-NLS-1$
		AdapterConnectionInfo info = new AdapterConnectionInfo(profile);
		final List told = new ArrayList();
		info.addConnectionSharingListener(new ConnectionSharingListener() {
			public void sharedConnectionAdded(ConnectionInfo i, Connection c) {
				told.add("added"); //$NON-NLS-1$
			}
			public void sharedConnectionRemove(ConnectionInfo i, Connection c) {
				told.add("removed"); //$NON-NLS-1$
			}
			public void sharedDatabaseAdded(ConnectionInfo i, Database d) {
			}
			public void sharedDatabaseRemove(ConnectionInfo i, Database d) {
			}
		});

		Connection connection = info.connect();
		assertSame(session.getConnection().getConnection(), connection);
		assertSame(connection, info.getSharedConnection());
		assertEquals(TestPlugin.DERBY_DRIVER, info.getDriverClassName());
		assertEquals(Arrays.asList(new String[] { "added" }), told); //$NON-NLS-1$
		assertFalse(info.isNeedRebuild());

		info.disconnect();
		assertNull(info.getSharedConnection());
		assertFalse(info.isConnected());
		assertEquals(Arrays.asList(new String[] { "added", "removed" }), told); //$NON-NLS-1$ //$NON-NLS-2$
	}
}
