/*
 * Action that opens the edit data view in the active workbench page and hands it the session and
 * table fixed at construction. Any failure is both logged and shown to the user.
 */
package com.privavik.eclipse.sqlexplorer.actions;

import com.privavik.eclipse.sqlexplorer.Messages;
import com.privavik.eclipse.sqlexplorer.core.SQLExplorerImages;
import com.privavik.eclipse.sqlexplorer.core.SQLExplorerPlugin;
import com.privavik.eclipse.sqlexplorer.model.SessionTreeNode;
import com.privavik.eclipse.sqlexplorer.model.TableNode;
import com.privavik.eclipse.sqlexplorer.views.EditDataView;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IWorkbenchPage;

/**
 * Shows the table's rows in the edit data view, where cells can be changed.
 */
public class TableDirectEditInView extends Action {

	private static final ImageDescriptor EDIT_IMAGE = ImageDescriptor.createFromURL(SQLExplorerImages
			.getEditTableDataIcon());
	private SessionTreeNode _session;
	private TableNode _node;

	public TableDirectEditInView(SessionTreeNode session, TableNode node) {
		_session = session;
		_node = node;
	}

	public void run() {
		IWorkbenchPage page = SQLExplorerPlugin.getDefault().getWorkbench().getActiveWorkbenchWindow().getActivePage();
		try {
			// showView opens the view or brings an open one forward, so a second run replaces the
			// table shown in the same view.
			EditDataView view = (EditDataView) page.showView(EditDataView.ID);
			view.setTable(_session, _node);
		} catch (Throwable e) {
			SQLExplorerPlugin.error(Messages.TableDirectEditInView_error_open_view, e);
			MessageDialog.openError(page.getWorkbenchWindow().getShell(), Messages.TableDirectEditInViewAction_text,
					Messages.TableDirectEditInView_error_open_view + " " + e.getMessage());
		}
	}

	public String getText() {
		return Messages.TableDirectEditInViewAction_text;
	}

	public ImageDescriptor getImageDescriptor() {
		return EDIT_IMAGE;
	}
}
