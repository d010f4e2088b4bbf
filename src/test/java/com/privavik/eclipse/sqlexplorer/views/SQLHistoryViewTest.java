/*
 * Builds an SQLHistoryView on a bare shell, adds two statements to the plug-in's history and
 * checks that the view's table follows it. It then selects the first entry, opens the table's
 * context menu by hand and fires its remove item, checking both the plug-in's history and the
 * table afterwards.
 */
package com.privavik.eclipse.sqlexplorer.views;

import static org.junit.Assert.assertEquals;

import com.privavik.eclipse.sqlexplorer.Messages;
import com.privavik.eclipse.sqlexplorer.core.TestPlugin;

import java.util.Arrays;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.junit.Test;

/**
 * The SQL history view follows the plug-in's history, and its menu removes a statement from it.
 */
public class SQLHistoryViewTest {

	@Test
	public void showsHistoryAndRemovesStatement() throws Exception {
		TestPlugin plugin = TestPlugin.start();
		Display display = Display.getDefault();
		Shell shell = new Shell(display);
		SQLHistoryView view = new SQLHistoryView();
		try {
			view.createPartControl(shell);
			plugin.addSQLtoHistory("create table hist (id int)");
			plugin.addSQLtoHistory("select id from hist");
			// The table shows the new entries only after pending display events are processed, so
			// the loop runs until none remain.
			while (display.readAndDispatch()) {
			}
			Table table = (Table) shell.getChildren()[0];
			// Entries appear in the order they were added, so the later statement is item 1.
			assertEquals(2, table.getItemCount());
			assertEquals("select id from hist", table.getItem(1).getText());

			table.setSelection(0);
			Menu menu = table.getMenu();
			// SWT.Show is fired by hand so the menu's show listeners run before item 2 is read.
			menu.notifyListeners(SWT.Show, null);
			MenuItem remove = menu.getItem(2);
			assertEquals(Messages.SQLHistoryView_remove_from_history, remove.getText());
			// Removing entry 0 takes out the create statement and leaves only the select, in the
			// history and in the table.
			remove.notifyListeners(SWT.Selection, null);
			assertEquals(Arrays.asList(new Object[] { "select id from hist" }), plugin.getSQLHistory());
			assertEquals(1, table.getItemCount());
			assertEquals("select id from hist", table.getItem(0).getText());
		} finally {
			view.dispose();
			shell.dispose();
			plugin.stop();
		}
	}
}
