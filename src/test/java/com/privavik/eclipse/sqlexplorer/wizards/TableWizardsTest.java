package com.privavik.eclipse.sqlexplorer.wizards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.privavik.eclipse.sqlexplorer.core.TestPlugin;
import com.privavik.eclipse.sqlexplorer.edittable.TableEditUtil;
import com.privavik.eclipse.sqlexplorer.model.SessionTreeNode;
import com.privavik.eclipse.sqlexplorer.model.TableNode;

import java.lang.reflect.Field;
import java.sql.ResultSet;
import java.sql.Statement;

import net.sourceforge.squirrel_sql.fw.sql.SQLDriver;

import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.WizardDialog;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The new table, foreign key and index wizards on embedded Derby databases (run under
 * xvfb-run), through their own pages and finish code.
 */
public class TableWizardsTest {

	/**
	 * Shared by all tests; each test opens its own session through a profile of a distinct name.
	 */
	private static TestPlugin plugin;
	private static SQLDriver driver;

	@BeforeClass
	public static void start() throws Exception {
		TestUi.standInWorkbench(true);
		plugin = TestPlugin.start();
		driver = plugin.addDerbyDriver();
	}

	@AfterClass
	public static void stop() throws Exception {
		plugin.stop();
		TestUi.standInWorkbench(false);
	}

	private static SessionTreeNode session(String name, String sql) throws Exception {
		SessionTreeNode session = plugin.openSession(plugin.addDerbyProfile(name, driver, "app", ""), "");
		Statement st = session.getConnection().createStatement();
		// Statements are split on every ';', so scripts passed here must contain no ';' except as
		// separators.
		String[] statements = sql.split(";");
		for (int i = 0; i < statements.length; i++)
			st.execute(statements[i]);
		st.close();
		return session;
	}

	private static TableNode table(SessionTreeNode session, String name) throws Exception {
		// The name must be given in upper case as Derby stores it, and index 0 requires the table
		// to exist in APP.
		return new TableNode(null, name, session.getConnection().getSQLMetaData().getTables(null, "APP", name, new String[] { "TABLE" })[0]);
	}

	/** Opens the wizard's dialog without waiting on it, so its pages are built. */
	private static WizardDialog open(IWizard wizard) {
		WizardDialog dialog = new WizardDialog(null, wizard);
		// open returns at once, so the test can drive the pages while the dialog is up and must
		// close it itself.
		dialog.setBlockOnOpen(false);
		dialog.open();
		return dialog;
	}

	@Test
	public void newTablePageOpensOnANodeThatNamesNoSchema() throws Exception {
		// "values 1" creates nothing; the session itself is then passed as the node the wizard
		// opens on, and it names no schema.
		SessionTreeNode session = session("newtable", "values 1");
		NewTableWizard wizard = new NewTableWizard(session, session);
		WizardDialog dialog = open(wizard);
		assertNotNull(wizard.getPages()[0].getControl());
		dialog.close();
		session.close();
	}

	/**
	 * Each chosen column is paired with the primary key column of its row, whatever the order the
	 * rows are filled in.
	 */
	@Test
	public void foreignKeyColumnsPairWithTheirRowsPrimaryKeyColumns() throws Exception {
		SessionTreeNode session = session("fkpairs", "create table FA_PARENT (A int not null, B int not null, primary key (A, B));"
				+ "create table FB_CHILD (X int, Y int)");
		FKWizard wizard = new FKWizard(session, table(session, "FB_CHILD"), null);
		WizardDialog dialog = open(wizard);
		FKWizardPage page = (FKWizardPage) wizard.getPages()[0];
		page.getImportedKey().setFkName("FK_XY");
		// The viewer is private to the page, so it is read through reflection.
		Field field = FKWizardPage.class.getDeclaredField("tableViewer");
		field.setAccessible(true);
		TableViewer viewer = (TableViewer) field.get(page);
		// rows: A, B; columns: "", X, Y
		viewer.getCellModifier().modify(viewer.getTable().getItem(1), "ForeignKeys", Integer.valueOf(2));
		viewer.getCellModifier().modify(viewer.getTable().getItem(0), "ForeignKeys", Integer.valueOf(1));
		// Any dialog raised during finish is closed without a choice, and its text is kept for the
		// failure message below.
		TestUi.Answer answer = TestUi.answer(null);
		boolean finished = wizard.performFinish();
		answer.stop();
		dialog.close();
		assertTrue(answer.texts.toString(), finished);

		ResultSet rs = session.getConnection().getConnection().getMetaData().getImportedKeys(null, "APP", "FB_CHILD");
		String pairs = "";
		// Imported keys come back in key sequence order, so a correct pairing reads "X-A Y-B ".
		while (rs.next())
			pairs += rs.getString("FKCOLUMN_NAME") + "-" + rs.getString("PKCOLUMN_NAME") + " ";
		rs.close();
		assertEquals("X-A Y-B ", pairs);
		session.close();
	}

	/**
	 * Editing a key or an index that another session dropped meanwhile: the drop fails, the user is
	 * told so, and the wizard stays open without creating the new one.
	 */
	@Test
	public void failedDropOfTheEditedKeyOrIndexCreatesNothing() throws Exception {
		SessionTreeNode session = session("drops", "create table KA (ID int primary key);"
				+ "create table KB (ID int, KID int, constraint FK_OLD foreign key (KID) references KA(ID));"
				+ "create index IX_OLD on KB(ID)");
		// Reading FK_OLD makes the wizard edit an existing key, so its finish drops FK_OLD before
		// creating FK_NEW; the index wizard does the same with IX_OLD.
		FKWizard fkWizard = new FKWizard(session, table(session, "KB"), TableEditUtil.getMEImportedKeys(
				session.getConnection().getConnection(), null, "APP", "KB", "FK_OLD"));
		WizardDialog fkDialog = open(fkWizard);
		((FKWizardPage) fkWizard.getPages()[0]).getImportedKey().setFkName("FK_NEW");
		IndexWizard indexWizard = new IndexWizard(session, table(session, "KB"), TableEditUtil.getMEIndex(
				session.getConnection().getConnection(), null, "APP", "KB", "IX_OLD", null));
		WizardDialog indexDialog = open(indexWizard);
		((IndexWizardPage) indexWizard.getPages()[0]).getMEIndex().setName("IX_NEW");
		Statement st = session.getConnection().createStatement();
		// Both are dropped after the wizards read them, so the wizards' own drops fail at finish.
		st.execute("alter table KB drop constraint FK_OLD");
		st.execute("drop index IX_OLD");
		st.close();

		TestUi.Answer answer = TestUi.answer(null);
		assertFalse(fkWizard.performFinish());
		assertFalse(indexWizard.performFinish());
		answer.stop();
		fkDialog.close();
		indexDialog.close();
		// One message per wizard: the foreign key's first, then the index's.
		assertEquals(2, answer.texts.size());
		assertTrue(answer.texts.get(0).toString().contains("Drop foreign key failed"));
		assertTrue(answer.texts.get(1).toString().contains("Index not created"));
		ResultSet rs = session.getConnection().getConnection().getMetaData().getImportedKeys(null, "APP", "KB");
		// No imported keys remain, so FK_NEW was not created after the failed drop.
		assertFalse(rs.next());
		rs.close();
		rs = session.getConnection().getConnection().getMetaData().getIndexInfo(null, "APP", "KB", false, false);
		while (rs.next())
			assertFalse("IX_NEW".equals(rs.getString("INDEX_NAME")));
		rs.close();
		session.close();
	}
}
