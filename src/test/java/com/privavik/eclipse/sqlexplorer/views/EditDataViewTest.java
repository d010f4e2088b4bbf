/*
 * Drives EditDataView.DataEditor against a Derby table the way its table's cell modifier would.
 * The editor gets its message texts, is built on a bare shell with no outside cell modifier, and
 * setTable loads the ED rows; canModify and modify are then called with a table item and a column
 * property. close runs before the rows are read back through a plain statement, and the assertions
 * check both the shown cell text and the stored values.
 */
package com.privavik.eclipse.sqlexplorer.views;

import static org.junit.Assert.assertEquals;

import com.privavik.eclipse.sqlexplorer.core.TestPlugin;
import com.privavik.eclipse.sqlexplorer.model.SessionTreeNode;
import com.privavik.eclipse.sqlexplorer.model.TableNode;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import net.sourceforge.squirrel_sql.fw.sql.ITableInfo;
import net.sourceforge.squirrel_sql.fw.sql.SQLDriver;

import org.eclipse.jface.viewers.ICellModifier;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.junit.Test;

/**
 * The edit data view's editing on Derby: a changed cell is written to its row in the database.
 */
public class EditDataViewTest {

	@Test
	public void changedCellUpdatesTheRow() throws Exception {
		TestPlugin plugin = TestPlugin.start();
		Shell shell = new Shell(Display.getDefault());
		try {
			SQLDriver driver = plugin.addDerbyDriver();
			plugin.getDriverModel().commitChangesToCache();
			SessionTreeNode session = plugin.openSession(plugin.addDerbyProfile("editdata", driver, "app", ""), "");
			Connection conn = session.getConnection().getConnection();
			Statement stmt = conn.createStatement();
			stmt.execute("create table ed (id int primary key, name varchar(10), n int, ok boolean)");
			stmt.execute("insert into ed values (1, 'one', 5, true), (2, 'two', 6, true)");
			ITableInfo info = session.getConnection().getSQLMetaData().getTables(null, "APP", "ED", new String[] { "TABLE" })[0];

			EditDataView.DataEditor editor = new EditDataView.DataEditor(new String[] { "updated", "cant", "where",
					"invalid", "not updatable", "error", "no change" });
			Composite control = (Composite) editor.createControl(shell, "where", "apply", (ICellModifier) null);
			editor.setTable(session, new TableNode(null, "ED", info));
			// the cell modifier gets the table item of the edited row
			TableItem second = ((Table) control.getChildren()[3]).getItem(1);
			// Column properties are column indexes as strings: "1" is name, "2" is n and "3" is
			// ok.
			assertEquals(Boolean.TRUE, Boolean.valueOf(editor.canModify(second.getData(), "1")));
			editor.modify(second, "1", "deux");
			// the table shows the new value
			assertEquals("deux", second.getText(1));
			// an emptied number cell is NULL, and a boolean cell takes 0
			editor.modify(second, "2", "");
			editor.modify(second, "3", "0");
			// Called before the read-back; the assertions below expect all three edits to be
			// stored by then.
			editor.close();

			// Ordering by id puts the untouched row 1 first and the edited row 2 second.
			ResultSet rs = stmt.executeQuery("select name, n, ok from ed order by id");
			rs.next();
			assertEquals("one", rs.getString(1));
			rs.next();
			assertEquals("deux", rs.getString(1));
			assertEquals(null, rs.getObject(2));
			assertEquals(Boolean.FALSE, rs.getObject(3));
			rs.close();
		} finally {
			shell.dispose();
			plugin.stop();
		}
	}
}
