/*
 * Action that builds a select-all statement for the table fixed at construction and opens it in a
 * new SQL editor bound to the same session.
 */
package com.privavik.eclipse.sqlexplorer.actions;

import com.privavik.eclipse.sqlexplorer.Messages;
import com.privavik.eclipse.sqlexplorer.core.SQLExplorerImages;
import com.privavik.eclipse.sqlexplorer.core.SQLExplorerPlugin;
import com.privavik.eclipse.sqlexplorer.editors.SQLEditor;
import com.privavik.eclipse.sqlexplorer.editors.SQLEditorInput;
import com.privavik.eclipse.sqlexplorer.edittable.TableEditUtil;
import com.privavik.eclipse.sqlexplorer.model.SessionTreeNode;
import com.privavik.eclipse.sqlexplorer.model.TableNode;

import net.sourceforge.squirrel_sql.fw.sql.ITableInfo;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;

/**
 * Opens a new SQL editor on the session holding "select * from" the table.
 */
public class TableSelectAll extends Action {

	private static final ImageDescriptor SQL_IMAGE = ImageDescriptor.createFromURL(SQLExplorerImages.getSqlIcon());
	private SessionTreeNode _session;
	private TableNode _node;

	public TableSelectAll(SessionTreeNode session, TableNode node) {
		_session = session;
		_node = node;
	}

	public void run() {
		try {
			ITableInfo ti = _node.getTableInfo();
			// TableEditUtil receives the JDBC connection, the catalog, schema and simple name, and
			// the quoting preference, and builds the qualified name from them.
			String sql = "select * from " + TableEditUtil.getQualifiedName(_session.getConnection().getConnection(),
					ti.getCatalogName(), ti.getSchemaName(), ti.getSimpleName(), SQLExplorerPlugin.getQuoted());
			// Each editor gets a fresh name: the plugin's next element counter is formatted into
			// the input-name message.
			SQLEditorInput input = new SQLEditorInput(Messages.format(Messages.TableSelectAll_editor_input_name,
					SQLExplorerPlugin.getDefault().getNextElement()));
			// The session is set on the input before opening, because SQLEditor.doSetInput reads
			// the session from the input.
			input.setSession(_session);
			SQLEditor editor = (SQLEditor) SQLExplorerPlugin.getDefault().getWorkbench().getActiveWorkbenchWindow()
					.getActivePage().openEditor(input, SQLEditor.ID);
			// The text goes in only after opening, once the editor's document exists for this
			// input.
			editor.setText(sql);
		} catch (Throwable e) {
			// Failures are only logged; no dialog is shown.
			SQLExplorerPlugin.error(Messages.TableSelectAll_error_creating_sql_editor, e);
		}
	}

	public String getText() {
		return Messages.TableSelectAll_text;
	}

	public ImageDescriptor getImageDescriptor() {
		return SQL_IMAGE;
	}
}
