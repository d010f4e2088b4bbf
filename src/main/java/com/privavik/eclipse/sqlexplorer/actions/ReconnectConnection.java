/*
 * Tree action that reconnects the session selected in the DB Browser. selectionChanged keeps the
 * first selected element when it is a session node and enables the action only then; run, reached
 * directly or through run(IAction), hands that node to SQLExplorerUtil.reconnect and reports any
 * failure both in the log and in an error dialog.
 */
package com.privavik.eclipse.sqlexplorer.actions;

import com.privavik.eclipse.sqlexplorer.Messages;
import com.privavik.eclipse.sqlexplorer.core.SQLExplorerImages;
import com.privavik.eclipse.sqlexplorer.core.SQLExplorerPlugin;
import com.privavik.eclipse.sqlexplorer.model.SQLExplorerUtil;
import com.privavik.eclipse.sqlexplorer.model.SessionTreeNode;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IViewPart;

/**
 * Opens the selected session's connection again and reads its catalogs or schemas anew.
 */
public class ReconnectConnection extends Action implements ISessionTreeAction {

	private static final ImageDescriptor RECONNECT_IMAGE = ImageDescriptor
			.createFromURL(SQLExplorerImages.getReconnectIcon());

	private SessionTreeNode _sessionNode;

	public ReconnectConnection() {
		super(Messages.ReconnectConnection_text, RECONNECT_IMAGE);
		setToolTipText(Messages.ReconnectConnection_text);
	}

	/**
	 * No view state is kept; the node comes from selection changes alone.
	 */
	public void init(IViewPart view) {
	}

	public void run(IAction action) {
		run();
	}

	public void run() {
		if (_sessionNode == null)
			return;
		try {
			SQLExplorerUtil.reconnect(_sessionNode, true);
		} catch (Exception e) {
			SQLExplorerPlugin.error(Messages.SQLExplorerUtil_error_reconnect_to_database, e);
			MessageDialog.openError(null, Messages.SQLExplorerUtil_error_dialog_name,
					Messages.format(Messages.SQLExplorerUtil_error_cannot_restore_connection, e.getMessage()));
		}
	}

	public void selectionChanged(IAction action, ISelection selection) {
		// A selection that is not structured leaves the previous node and enabled state unchanged.
		if (selection instanceof IStructuredSelection) {
			Object pt = ((IStructuredSelection) selection).getFirstElement();
			_sessionNode = pt instanceof SessionTreeNode ? (SessionTreeNode) pt : null;
			action.setEnabled(_sessionNode != null);
		}
	}

}
