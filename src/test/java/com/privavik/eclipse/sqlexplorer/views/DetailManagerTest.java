/*
 * Creates two Derby tables linked by a foreign key plus a descending index on the child, fills
 * them, then gives DetailManager a TableNode for DM_CHILD and reads the control on each tab. The
 * anonymous IDatabaseModelElement parent has no children and no parent and only supplies the
 * session, which is how the node reaches the connection. show selects a tab and fires
 * SWT.Selection by hand, because a programmatic setSelection sends no event, so tabs that fill
 * their content on selection are filled before being read.
 */
package com.privavik.eclipse.sqlexplorer.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.privavik.eclipse.sqlexplorer.core.TestPlugin;
import com.privavik.eclipse.sqlexplorer.model.IDatabaseModelElement;
import com.privavik.eclipse.sqlexplorer.model.ISession;
import com.privavik.eclipse.sqlexplorer.model.SessionTreeNode;
import com.privavik.eclipse.sqlexplorer.model.TableNode;

import java.sql.Statement;

import net.sourceforge.squirrel_sql.fw.sql.ITableInfo;
import net.sourceforge.squirrel_sql.fw.sql.SQLDriver;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.Table;
import org.junit.Test;

/**
 * Selecting a table on Derby: the detail panel shows its columns, a preview of its rows, its row
 * count, its foreign keys and its indexes.
 */
public class DetailManagerTest {

	@Test
	public void selectedTableShowsItsDetails() throws Exception {
		TestPlugin plugin = TestPlugin.start();
		Shell shell = new Shell(Display.getDefault());
		try {
			SQLDriver driver = plugin.addDerbyDriver();
			final SessionTreeNode session = plugin.openSession(plugin.addDerbyProfile("detail", driver, "app", ""), "");
			Statement st = session.getConnection().getConnection().createStatement();
			st.execute("create table dm_parent (id int primary key)");
			st.execute("create table dm_child (id int primary key, parent_id int, note varchar(10),"
					+ " constraint fk_dm foreign key (parent_id) references dm_parent(id))");
			st.execute("create index ix_dm on dm_child(note desc)");
			st.execute("insert into dm_parent values (1)");
			// The third row has a null parent_id, which the foreign key allows; the three rows
			// give the row count of 3 checked later.
			st.execute("insert into dm_child values (1, 1, 'a'), (2, 1, 'b'), (3, null, null)");
			st.close();
			// With the preview capped at 2 rows, the preview tab shows 2 of the 3 rows.
			plugin.getPreferenceStore().setValue("preRowCount", 2);
			// Derby reports unquoted names in upper case, so the lookup uses "APP" and "DM_CHILD";
			// index 0 requires the table to be found.
			ITableInfo info = session.getConnection().getSQLMetaData().getTables(null, "APP", "DM_CHILD", new String[] { "TABLE" })[0];
			IDatabaseModelElement parent = new IDatabaseModelElement() {
				public Object[] getChildren() {
					return new Object[0];
				}

				public Object getParent() {
					return null;
				}

				public ISession getSessionNode() {
					return session;
				}
			};

			DetailManager manager = new DetailManager(shell);
			manager.setSelection(new TableNode(parent, "DM_CHILD", info));
			// The folder is the second child of the control's second child composite; a change in
			// DetailManager's layout breaks this path.
			TabFolder folder = (TabFolder) ((Composite) manager.getControl().getChildren()[1]).getChildren()[1];
			// Tab 0 lists the three columns id, parent_id and note.
			assertEquals(3, ((Table) show(folder, 0)).getItemCount());
			assertEquals(2, ((Table) show(folder, 1)).getItemCount());
			// The row count tab shows the count as the text of its first label.
			assertEquals("3", ((Label) ((Composite) show(folder, 2)).getChildren()[0]).getText());
			Table keys = (Table) show(folder, 3);
			assertEquals(1, keys.getItemCount());
			// The key's name is in the first column, upper-cased by Derby from fk_dm.
			assertEquals("FK_DM", keys.getItem(0).getText(0));
			Table indexes = (Table) show(folder, 4);
			boolean found = false;
			for (int i = 0; i < indexes.getItemCount(); i++)
				found |= "IX_DM".equals(indexes.getItem(i).getText(0)) && "D".equals(indexes.getItem(i).getText(6));
			assertTrue(found);
		} finally {
			shell.dispose();
			plugin.stop();
		}
	}

	private static Control show(TabFolder folder, int tab) {
		folder.setSelection(tab);
		folder.notifyListeners(SWT.Selection, new Event());
		return folder.getItem(tab).getControl();
	}
}
