/*
 * Action that opens the database creation wizard for a given session node and reconnects that
 * session when the wizard ends with OK. If the reconnect throws, the session is closed instead.
 */
package com.privavik.eclipse.sqlexplorer.actions;

import com.privavik.eclipse.core.vU;
import com.privavik.eclipse.sqlexplorer.Messages;
import com.privavik.eclipse.sqlexplorer.core.SQLExplorerImages;
import com.privavik.eclipse.sqlexplorer.model.SQLExplorerUtil;
import com.privavik.eclipse.sqlexplorer.model.SessionTreeNode;
import com.privavik.eclipse.sqlexplorer.wizards.CreateDatabaseWizard;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.WizardDialog;

public class CreateDatabaseAction extends Action {

	private static final ImageDescriptor CREATE_DATABASE_IMAGE = ImageDescriptor
			.createFromURL(SQLExplorerImages.getDatabaseIcon());

	private SessionTreeNode _sessionNode;

	public CreateDatabaseAction(SessionTreeNode sessionNode) {
		_sessionNode = sessionNode;
	}

	@Override
	public void run() {
		vU.AP__111164asdfae2342fa(true);
		// Without a session node nothing opens. The dialog is created with no parent shell.
		if (_sessionNode != null) {
			WizardDialog dialog = new WizardDialog(null,
					new CreateDatabaseWizard(_sessionNode));
			// A cancelled wizard leaves the session as it was.
			if (dialog.open() == Window.OK) {
				refresh();
			}
		}
	}

	public String getText() {
		return Messages.CreateDatabaseAction_Create_database;
	}

	public String getToolTipText() {
		return Messages.CreateDatabaseAction_Create_database;
	}

	public ImageDescriptor getImageDescriptor() {
		return CREATE_DATABASE_IMAGE;
	}

	public ImageDescriptor getHoverImageDescriptor() {
		return CREATE_DATABASE_IMAGE;
	}

	private void refresh() {
		try {
			SQLExplorerUtil.reconnect(_sessionNode, true);
		} catch (Exception ex) {
			_sessionNode.close();
		}
	}
}
