/*
 * Opens the foreign-key wizard for a table and then refreshes whatever was showing the table.
 * Built from a database view, it reselects the table node in the view's tree. Built from an FK
 * detail page, it resets the detail to the node and activates it. The refresh runs whether the
 * wizard was finished or cancelled.
 */
package com.privavik.eclipse.sqlexplorer.actions;

import com.privavik.eclipse.core.vU;
import com.privavik.eclipse.sqlexplorer.Messages;
import com.privavik.eclipse.sqlexplorer.core.SQLExplorerImages;
import com.privavik.eclipse.sqlexplorer.model.SessionTreeNode;
import com.privavik.eclipse.sqlexplorer.model.TableNode;
import com.privavik.eclipse.sqlexplorer.views.DatabaseView;
import com.privavik.eclipse.sqlexplorer.views.details.FKDetail;
import com.privavik.eclipse.sqlexplorer.wizards.FKWizard;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.WizardDialog;

public class NewFKAction extends Action {
	private ImageDescriptor _image;
	/**
	 * Passed to the wizard; package-private like node.
	 */
	SessionTreeNode sessionNode;
	TableNode node;
	private DatabaseView view;
	/**
	 * Null for the view constructor, and refresh picks its path by testing it.
	 */
	private FKDetail detail;

	public NewFKAction(SessionTreeNode sessionNode, TableNode node,
			DatabaseView view) {
		_image = ImageDescriptor.createFromURL(SQLExplorerImages
				.getForeignKeyIcon());
		this.node = node;
		this.sessionNode = sessionNode;
		this.view = view;

	}
	
	public NewFKAction(TableNode node,
			FKDetail detail) {
		_image = ImageDescriptor.createFromURL(SQLExplorerImages
				.getForeignKeyIcon());
		// The session comes from the table node itself, cast to SessionTreeNode.
		this.sessionNode = (SessionTreeNode)node.getSessionNode();
		this.node = node;
		this.detail = detail;

	}

	/**
	 * @see org.eclipse.jface.action.IAction#getText()
	 */
	public String getText() {
		return Messages.NewFKAction_text;
	}

	public void run() {
		vU.A__111164asdfae2342fa(true);
        FKWizard wizard = new FKWizard(sessionNode,
        		node,
                null);
        // The dialog is opened without a parent shell.
        WizardDialog dlg = new WizardDialog(null, wizard);
        if(dlg.open() == Window.OK) {
        }
        // Runs regardless of how the dialog closed.
        refresh();
	}
	
	private void refresh() {
		if(detail != null) {
			detail.setNode(node);
			detail.activate();
		}
		else {
			// Reached only when detail is null, which means the view constructor was used and view
			// is set.
			view.getTreeViewer().setSelection(new StructuredSelection(node));
		}
	}
	
	public ImageDescriptor getImageDescriptor() {
		return _image;
	}

}
