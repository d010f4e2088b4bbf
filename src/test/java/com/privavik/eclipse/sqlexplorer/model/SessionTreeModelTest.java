/*
 * Opens sessions on in-memory Derby databases through a TestPlugin started once for the class,
 * with one Derby driver, and walks the DB Browser tree with one shared DatabaseContentProvider as
 * a viewer would. Each test adds a profile with its own database name, so no test sees another's
 * tables. SQL runs through the session's own connection, so it belongs to that session's
 * transaction. Preferences changed for a test are put back to their defaults in finally blocks,
 * because the plugin and its store stay shared by all the tests.
 */
package com.privavik.eclipse.sqlexplorer.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.privavik.eclipse.sqlexplorer.actions.NewConnection;
import com.privavik.eclipse.sqlexplorer.actions.RefreshTableObjectType;
import com.privavik.eclipse.sqlexplorer.core.TestPlugin;
import com.privavik.eclipse.sqlexplorer.utils.ConnectionProfile;
import com.privavik.eclipse.sqlexplorer.views.DatabaseContentProvider;
import com.privavik.eclipse.sqlexplorer.views.DatabaseLabelProvider;

import java.lang.reflect.InvocationTargetException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Arrays;

import net.sourceforge.squirrel_sql.fw.sql.SQLDriver;

import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The DB Browser's session tree on embedded Derby databases (run under xvfb-run).
 */
public class SessionTreeModelTest {

	private static TestPlugin plugin;
	private static SQLDriver driver;
	private static DatabaseContentProvider content = new DatabaseContentProvider();

	@BeforeClass
	public static void start() throws Exception {
		plugin = TestPlugin.start();
		driver = plugin.addDerbyDriver();
	}

	@AfterClass
	public static void stop() {
		plugin.stop();
	}

	private static void execute(SessionTreeNode session, String sql) throws SQLException {
		Statement st = session.getConnection().createStatement();
		st.execute(sql);
		st.close();
	}

	/**
	 * The count is read through the session's own connection, so it sees that session's
	 * uncommitted rows; closing the statement also closes its result set.
	 */
	private static int count(SessionTreeNode session, String table) throws SQLException {
		Statement st = session.getConnection().createStatement();
		ResultSet rs = st.executeQuery("select count(*) from " + table);
		rs.next();
		int n = rs.getInt(1);
		st.close();
		return n;
	}

	/**
	 * Finds a child by name: object type nodes are matched by getName, all other nodes by
	 * toString. An unknown name fails the test and lists the children found.
	 */
	private static Object child(Object parent, String name) {
		Object[] children = content.getChildren(parent);
		for (int i = 0; i < children.length; i++) {
			if (name.equals(children[i] instanceof TableObjectTypeNode ? ((TableObjectTypeNode) children[i]).getName() : children[i].toString()))
				return children[i];
		}
		fail(name + " not among " + Arrays.asList(children));
		return null;
	}

	@Test
	public void sessionOpensToColumnsWithKeysMarked() throws Exception {
		ConnectionProfile profile = plugin.addDerbyProfile("walk", driver, "app", "");
		SessionTreeNode session = plugin.openSession(profile, "");
		execute(session, "create table PERSON (ID int primary key, NAME varchar(20))");

		// The profile model is the tree's root, a profile's children are its open sessions, and a
		// session's children are its schemas.
		assertTrue(Arrays.asList(content.getChildren(plugin.getProfileModel())).contains(profile));
		assertEquals(session, content.getChildren(profile)[0]);
		Object schema = child(session, "APP");
		assertTrue(schema instanceof SchemaNode);
		Object table = child(child(schema, "TABLE"), "PERSON");
		// The primary key column shows up as a KeyColumnNode, while the plain column does not.
		assertTrue(child(table, "ID") instanceof KeyColumnNode);
		Object name = child(table, "NAME");
		assertFalse(name instanceof KeyColumnNode);
		// The active session can be found from any node below it, here a column.
		assertEquals(session, plugin.getSessionTreeModel().getActiveSession((IDatabaseModelElement) name));
		session.close();
		assertFalse(plugin.getSessionTreeModel().hasActiveSession(profile));
	}

	@Test
	public void openConnectionActionWithoutViewOpensSession() throws Exception {
		ConnectionProfile profile = plugin.addDerbyProfile("open", driver, "app", "pw");
		// Without a password prompt the action logs in with the profile's stored password, so no
		// dialog is needed.
		profile.setPromptForPassword(false);
		new NewConnection(profile, "Open Connection").run();
		assertTrue(plugin.getSessionTreeModel().hasActiveSession(profile));
		((SessionTreeNode) plugin.getSessionTreeModel().getActiveSessions(profile)[0]).close();
	}

	@Test
	public void rollbackUndoesWhatCommitKeeps() throws Exception {
		// Set before the session opens, so the session starts with auto-commit off.
		plugin.getPreferenceStore().setValue("autocommit", false);
		try {
			SessionTreeNode session = plugin.openSession(plugin.addDerbyProfile("tx", driver, "app", ""), "");
			assertFalse(session.isAutoCommitMode());
			execute(session, "create table T (ID int)");
			// Committed first, so the rollback below can only undo the insert and not the table.
			session.commit();
			execute(session, "insert into T values (1)");
			session.rollback();
			assertEquals(0, count(session, "T"));
			execute(session, "insert into T values (2)");
			session.commit();
			// A rollback after a commit undoes nothing, so the committed row stays.
			session.rollback();
			assertEquals(1, count(session, "T"));
			session.close();
		} finally {
			plugin.getPreferenceStore().setToDefault("autocommit");
		}
	}

	@Test
	public void refreshShowsTableCreatedMeanwhile() throws Exception {
		SessionTreeNode session = plugin.openSession(plugin.addDerbyProfile("refresh", driver, "app", ""), "");
		execute(session, "create table OLD_ONE (ID int)");
		Shell shell = new Shell(Display.getDefault());
		try {
			// RefreshTableObjectType needs a viewer, which in turn needs a shell on the display.
			TreeViewer viewer = new TreeViewer(shell);
			viewer.setContentProvider(content);
			viewer.setLabelProvider(new DatabaseLabelProvider(plugin.getExtensionManager()));
			viewer.setInput(plugin.getProfileModel());
			TableObjectTypeNode tables = (TableObjectTypeNode) child(child(session, "APP"), "TABLE");
			assertEquals(1, tables.getChildren().length);

			execute(session, "create table NEW_ONE (ID int)");
			// Still one table: the node keeps the children it read and does not see new tables by
			// itself.
			assertEquals(1, tables.getChildren().length);
			new RefreshTableObjectType(tables, viewer).run();
			assertNotNull(child(tables, "NEW_ONE"));
		} finally {
			shell.dispose();
			session.close();
		}
	}

	@Test
	public void fastLoadReadsWholeTreeOnOpening() throws Exception {
		ConnectionProfile profile = plugin.addDerbyProfile("fast", driver, "app", "");
		SessionTreeNode other = plugin.openSession(profile, "");
		execute(other, "create table PERSON (ID int, NAME varchar(20))");
		plugin.getPreferenceStore().setValue("fastLoadMetadata", true);
		SessionTreeNode session;
		try {
			// Fast load is only on while this session opens, so it reads the tree then and not on
			// expanding.
			session = plugin.openSession(profile, "");
		} finally {
			plugin.getPreferenceStore().setToDefault("fastLoadMetadata");
		}
		// Changes made through the other session after the opening must not show up in the
		// fast-loaded session.
		execute(other, "create table LATER (ID int)");
		execute(other, "alter table PERSON add column AGE int");

		Object tables = child(child(session, "APP"), "TABLE");
		assertEquals(1, content.getChildren(tables).length);
		// One table with two columns: the tree is the snapshot taken at opening, without LATER and
		// without AGE.
		assertEquals("[ID, NAME]", Arrays.asList(content.getChildren(child(tables, "PERSON"))).toString());
		session.close();
		other.close();
	}

	@Test
	public void wrongPasswordLeavesNoSession() throws Exception {
		ConnectionProfile profile = plugin.addDerbyProfile("auth", driver, "app", "");
		SessionTreeNode session = plugin.openSession(profile, "");
		execute(session, "CALL SYSCS_UTIL.SYSCS_CREATE_USER('APP', 'secret')");
		session.close();
		// the database checks passwords once it is booted again
		ConnectionProfile shutdown = new ConnectionProfile();
		shutdown.setUrl("jdbc:derby:memory:auth;shutdown=true");
		try {
			// Derby reports a successful shutdown with an SQLException, so that exception is
			// expected; the blank profile only carries the shutdown URL.
			plugin.getSQLDriverManager().getConnection(driver, shutdown, "app", "secret");
		} catch (SQLException expected) {
		}

		try {
			plugin.openSession(profile, "wrong");
			fail("logged in with a wrong password");
		} catch (InvocationTargetException e) {
			assertTrue(e.getCause() instanceof SQLException);
		}
		assertFalse(plugin.getSessionTreeModel().hasActiveSession(profile));
		// The failed login leaves no active session and no child under the profile.
		assertEquals(0, content.getChildren(profile).length);

		plugin.openSession(profile, "secret").close();
	}

}
