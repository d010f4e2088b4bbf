/*
 * Object contribution for table nodes: the workbench passes in the active part and the selection,
 * and run dispatches on the action id using the node's active session. The part supplies the shell
 * for every dialog. Any exception from the chosen step is shown in an error dialog titled for that
 * step.
 */
package com.privavik.eclipse.sqlexplorer.actions;

import com.privavik.eclipse.sqlexplorer.Messages;
import com.privavik.eclipse.sqlexplorer.actions.directedit.EditorDialog;
import com.privavik.eclipse.sqlexplorer.core.SQLExplorerPlugin;
import com.privavik.eclipse.sqlexplorer.model.SessionTreeNode;
import com.privavik.eclipse.sqlexplorer.model.TableNode;
import com.privavik.eclipse.sqlexplorer.model.TableObjectTypeNode;
import com.privavik.eclipse.sqlexplorer.views.DatabaseView;

import net.sourceforge.squirrel_sql.fw.sql.ITableInfo;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IWorkbenchPart;

/**
 * The DB Browser's table menu items that plugin.xml contributes to TableNode, shown by the node's
 * action filter (isTable, isView, isMySQL, isMssqlOrSybase). The end of the action id tells the
 * job: ".edit" opens the EditorDialog, ".spHelp" runs sp_help, ".showCreate" MySQL's show create,
 * ".drop" drops the object; the results go to the SQL results view.
 */
public class TableObjectAction implements IObjectActionDelegate {

	private IWorkbenchPart _part;
	private TableNode _node;

	public void setActivePart(IAction action, IWorkbenchPart targetPart) {
		_part = targetPart;
	}

	public void selectionChanged(IAction action, ISelection selection) {
		// Only the first element counts. A selection that is not structured, or whose first
		// element is not a TableNode, leaves _node null, so run does nothing.
		Object first = selection instanceof IStructuredSelection ? ((IStructuredSelection) selection).getFirstElement() : null;
		_node = first instanceof TableNode ? (TableNode) first : null;
	}

	public void run(IAction action) {
		// When there is no node, or the plugin finds no active session for it, run returns before
		// anything is read or shown.
		SessionTreeNode session = _node == null ? null : SQLExplorerPlugin.getDefault().getSessionTreeModel().getActiveSession(_node);
		if (session == null)
			return;
		ITableInfo ti = _node.getTableInfo();
		String type = _node.isView() ? "view" : "table";
		String id = action.getId();
		// This default error title is kept for the edit branch; each database branch replaces it
		// before its call, so a failure is titled by that step.
		String title = Messages.TableDirectEdit_error_message;
		try {
			if (id.endsWith(".edit")) {
				new EditorDialog(_part.getSite().getShell(), session, _node).open();
			} else if (id.endsWith(".spHelp")) {
				title = Messages.SpHelpAction_error_in_sp_help_title;
				SQLExplorerPlugin.spHelp(session.getConnection(), ti.getCatalogName(), ti.getSchemaName(), ti.getSimpleName(), SQLExplorerPlugin.getQuoted());
			} else if (id.endsWith(".showCreate")) {
				title = Messages.MySqlShowDatabaseInfo_Show_error;
				SQLExplorerPlugin.mySqlShow(session.getConnection(), type, ti.getCatalogName(), ti.getSimpleName(), SQLExplorerPlugin.getQuoted());
			} else if (id.endsWith(".drop") && MessageDialog.openConfirm(_part.getSite().getShell(),
					Messages.SQLExplorerPlugin_Drop_action, Messages.SQLExplorerPlugin_Drop_action + " " + type + " " + _node + "?")) {
				SQLExplorerPlugin.dropAction(session.getConnection(), type, ti.getCatalogName(), ti.getSchemaName(), ti.getSimpleName());
				((TableObjectTypeNode) _node.getParent()).refreshDetails();
				if (_part instanceof DatabaseView)
					((DatabaseView) _part).getTreeViewer().refresh();
			}
		} catch (Exception e) {
			MessageDialog.openError(_part.getSite().getShell(), title, e.getMessage());
		}
	}
}
