/*
 * Opens the index wizard for a table in a dialog whose parent is the active workbench window.
 * Afterwards it refreshes the source it was created from. An index detail page is reset to the
 * table and activated; otherwise the table is reselected in the database view's tree. The refresh
 * runs however the dialog closed.
 */
package com.privavik.eclipse.sqlexplorer.actions;

import com.privavik.eclipse.core.vU;
import com.privavik.eclipse.sqlexplorer.Messages;
import com.privavik.eclipse.sqlexplorer.core.SQLExplorerImages;
import com.privavik.eclipse.sqlexplorer.model.SessionTreeNode;
import com.privavik.eclipse.sqlexplorer.model.TableNode;
import com.privavik.eclipse.sqlexplorer.views.DatabaseView;
import com.privavik.eclipse.sqlexplorer.views.details.IndexDetail;
import com.privavik.eclipse.sqlexplorer.wizards.IndexWizard;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

public class NewIndexAction extends Action {
	private TableNode node;
	private ImageDescriptor _image = ImageDescriptor
			.createFromURL(SQLExplorerImages.getIndexIcon());
	private IndexDetail detail;
	/**
	 * Stored by the view constructor only; run takes the session from the table node instead.
	 */
	private SessionTreeNode sessionNode;
	private DatabaseView view;

	/**
	 * Detail form: view stays null, so run must take the detail branch.
	 */
	public NewIndexAction(TableNode node, IndexDetail detail) {
		super();
		this.node = node;
		this.detail = detail;
	}
	
	/**
	 * View form: detail stays null, so run reselects the node in the view's tree.
	 */
	public NewIndexAction(SessionTreeNode sessionNode, TableNode node, DatabaseView view) {
		super();
		this.sessionNode = sessionNode;
		this.node = node;
		this.view = view;
	}

	/**
	 * @see org.eclipse.jface.action.IAction#getText()
	 */
	public String getText() {
		return Messages.NewIndexAction_text;
	}

	public void run() {
		vU.A__111164asdfae2342fa(true);
		// The cast assumes the table's session node is a SessionTreeNode.
		SessionTreeNode sNode = (SessionTreeNode) node.getSessionNode();
		WizardDialog dlg = new WizardDialog(getShell(), new IndexWizard(sNode,
				node, null));
		// WizardDialog blocks on open, so the refresh below happens only after the wizard is
		// closed.
		dlg.open();
		if(detail != null) {
			detail.setNode(node);
			detail.activate();
		}
		else {
			view.getTreeViewer().setSelection(new StructuredSelection(node));
		}
	}

	/**
	 * 
	 * Returns the current workbench shell.
	 */
	private Shell getShell() {
		// Taken from whichever workbench window is active when run is called.
		return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
	}

	/**
	 * Gets the image for the action
	 * 
	 * @return the <code>ImageDescriptor</code> for the "new" action
	 */
	public ImageDescriptor getImageDescriptor() {
		return _image;
	}

}
