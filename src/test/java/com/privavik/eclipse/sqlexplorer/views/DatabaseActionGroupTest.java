/*
 * Builds DatabaseActionGroup's context menu on a live Derby session and checks which items it
 * offers for a selection. menuFor wraps a TreeViewer whose getSelection returns the given nodes
 * and a DatabaseView that returns that viewer, so fillContextMenu reads exactly what the test
 * chose. child walks the database tree through DatabaseContentProvider by node label. The plug-in
 * must be started and the shell field set before menuFor is called, since the viewer is built on
 * that shell.
 */
package com.privavik.eclipse.sqlexplorer.views;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.privavik.eclipse.sqlexplorer.actions.RefreshCatalog;
import com.privavik.eclipse.sqlexplorer.core.TestPlugin;
import com.privavik.eclipse.sqlexplorer.model.CatalogNode;
import com.privavik.eclipse.sqlexplorer.model.SessionTreeNode;
import com.privavik.eclipse.sqlexplorer.utils.ConnectionProfile;

import java.sql.Statement;
import java.util.Arrays;

import net.sourceforge.squirrel_sql.fw.sql.SQLDriver;

import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

/**
 * The DB Browser's context menu on Derby, for the selection of its tree.
 */
public class DatabaseActionGroupTest {

	/**
	 * Set by the test before any menuFor call and disposed in its finally block.
	 */
	private Shell shell;

	/** The menu for the selection, as the view's tree reports it. */
	private MenuManager menuFor(final Object[] selection) {
		// Overriding getSelection means the tree needs no input or real selection for the menu to
		// see these nodes.
		final TreeViewer viewer = new TreeViewer(shell) {
			public ISelection getSelection() {
				return new StructuredSelection(selection);
			}
		};
		MenuManager menu = new MenuManager();
		// The anonymous view only supplies the viewer; everything the menu shows is decided by
		// fillContextMenu from that selection.
		new DatabaseActionGroup(new DatabaseView() {
			public TreeViewer getTreeViewer() {
				return viewer;
			}
		}).fillContextMenu(menu);
		return menu;
	}

	private static Object child(Object parent, String name) {
		Object[] children = new DatabaseContentProvider().getChildren(parent);
		for (int i = 0; i < children.length; i++)
			if (children[i].toString().equals(name))
				return children[i];
		// The failure lists the labels that do exist, which shows where a path through the tree
		// went wrong.
		throw new AssertionError(name + " not among " + Arrays.asList(children));
	}

	@Test
	public void mixedSelectionGetsFirstTablesMenuAndEmptyCatalogItsOwn() throws Exception {
		TestPlugin plugin = TestPlugin.start();
		shell = new Shell(Display.getDefault());
		try {
			SQLDriver driver = plugin.addDerbyDriver();
			ConnectionProfile profile = plugin.addDerbyProfile("menu", driver, "app", "");
			SessionTreeNode session = plugin.openSession(profile, "");
			Statement st = session.getConnection().getConnection().createStatement();
			st.execute("create table PERSON (ID int primary key)");
			st.execute("create view PERSONS as select ID from PERSON");
			st.close();

			// a view and the column under it
			Object view = child(child(child(session, "APP"), "VIEW"), "PERSONS");
			// Mixing a view with one of its columns must still yield the submenu with id
			// "subgenerate".
			MenuManager menu = menuFor(new Object[] { view, child(view, "ID") });
			assertNotNull(menu.find("subgenerate"));

			// a catalog whose schemas are all hidden by the profile
			profile.setSchemaDisplayPolicy(2);
			profile.setSchema(new String[] { "NONE" });
			CatalogNode catalog = new CatalogNode(session.getDatabaseModel().getDatabaseNode(), "MENU", session);
			menu = menuFor(new Object[] { catalog });
			// The flag is OR-ed over all items, so the assertion holds if any action item carries
			// a RefreshCatalog action.
			boolean refresh = false;
			IContributionItem[] items = menu.getItems();
			for (int i = 0; i < items.length; i++)
				refresh |= items[i] instanceof ActionContributionItem && ((ActionContributionItem) items[i]).getAction() instanceof RefreshCatalog;
			assertTrue(refresh);
		} finally {
			// Runs even when an assertion fails, so no shell or started plug-in leaks into the
			// next test.
			shell.dispose();
			plugin.stop();
		}
	}
}
