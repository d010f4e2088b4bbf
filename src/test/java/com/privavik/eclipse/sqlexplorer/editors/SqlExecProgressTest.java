/*
 * Runs scripts through SQLEditor.SqlExecProgress on one in-memory Derby session, which the class
 * opens once through TestPlugin and closes after the last test. Each run builds a progress whose
 * showResults stores the result models and the message in fields instead of showing them, calls
 * init with the session, the script and ";" as separator, then calls run. The tests then check the
 * captured results, the plugin's SQL history, the error state and the maxSQLRows preference.
 */
package com.privavik.eclipse.sqlexplorer.editors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.privavik.eclipse.sqlexplorer.core.TestPlugin;
import com.privavik.eclipse.sqlexplorer.model.SessionTreeNode;
import com.privavik.eclipse.sqlexplorer.views.SqlTableModel;

import java.util.Collections;

import net.sourceforge.squirrel_sql.fw.sql.SQLDriver;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The SQL editor's execution (what ExecSQLAction runs) on an in-memory Derby session.
 */
public class SqlExecProgressTest {

	/**
	 * Shared by every test, so tables made in one test stay in the sqleditor database for the
	 * others; each test uses its own table names.
	 */
	private static TestPlugin plugin;
	private static SessionTreeNode session;

	/**
	 * JUnit makes a new instance for each test, so these start null in every test until
	 * showResults fills them.
	 */
	private SqlTableModel[] shown;
	private String message;

	@BeforeClass
	public static void open() throws Exception {
		plugin = TestPlugin.start();
		SQLDriver driver = plugin.addDerbyDriver();
		plugin.getDriverModel().commitChangesToCache();
		session = plugin.openSession(plugin.addDerbyProfile("sqleditor", driver, "app", ""), "");
	}

	@AfterClass
	public static void close() {
		plugin.stop();
	}

	private SQLEditor.SqlExecProgress run(String script) throws Exception {
		SQLEditor.SqlExecProgress progress = new SQLEditor.SqlExecProgress() {
			protected void showResults(SqlTableModel[] models, String text) {
				shown = models;
				message = text;
			}
		};
		// init must come before run; the ";" separator splits the script into statements.
		progress.init(session, script, ";");
		progress.run(new NullProgressMonitor());
		return progress;
	}

	@Test
	public void scriptRunsEachStatementAndQueryShowsRow() throws Exception {
		run("create table t (id int, name varchar(10));\n");
		// The comment line between the two statements is not a statement; only the select gives a
		// result model, so one model is expected.
		SQLEditor.SqlExecProgress progress = run("insert into t values (1, 'one');\n-- the row\nselect id, name from t;");
		assertFalse(progress.isSqlError());
		assertEquals(1, shown.length);
		Object[] rows = shown[0].getElements();
		assertEquals(1, rows.length);
		assertEquals(Integer.valueOf(1), ((Object[]) rows[0])[0]);
		assertEquals("one", ((Object[]) rows[0])[1]);
		assertTrue(message, message.indexOf("1 rows updated") > 0);

		// History keeps a statement without its trailing separator, and running the same text with
		// and without ";" still leaves one entry.
		assertEquals(1, Collections.frequency(plugin.getSQLHistory(), "insert into t values (1, 'one')"));
		run("select id from t;");
		run("select id from t");
		assertEquals(1, Collections.frequency(plugin.getSQLHistory(), "select id from t"));
	}

	@Test
	public void errorStopsTheScriptWithTheDatabaseMessage() throws Exception {
		SQLEditor.SqlExecProgress progress = run("select * from nosuch; create table later (id int)");
		assertTrue(progress.isSqlError());
		assertTrue(progress.getException().getMessage(), progress.getException().getMessage().indexOf("NOSUCH") >= 0);
		// Still null: nothing was shown once the first statement failed.
		assertNull(shown);
		// Derby stores unquoted names in upper case, hence "LATER"; the table must be missing
		// because the failure stopped the script.
		assertFalse(session.getConnection().getConnection().getMetaData().getTables(null, null, "LATER", null).next());
	}

	@Test
	public void rowLimitKeepsFirstRowsAndWarns() throws Exception {
		run("create table lim (id int); insert into lim values (1); insert into lim values (2)");
		// The plugin is shared, so the limit is put back to its default in finally, or later tests
		// would only see one row.
		plugin.getPreferenceStore().setValue("maxSQLRows", 1);
		try {
			run("select id from lim");
		} finally {
			plugin.getPreferenceStore().setToDefault("maxSQLRows");
		}
		assertEquals(1, shown[0].getElements().length);
		assertTrue(shown[0].getWarning() != null);
	}
}
