/*
 * Opens the new-table wizard for a session and a tree node. When the wizard closes with OK, it
 * refreshes the table folder in the database view's tree. The node may be a schema, a catalog, a
 * table folder or a table. refresh maps each of these to the TableObjectTypeNode to reload and
 * runs RefreshTableObjectType on it. Any other node type only logs a warning with its class name,
 * and cancelling the wizard skips the refresh.
 */
package com.privavik.eclipse.sqlexplorer.actions;

import com.privavik.eclipse.core.vU;
import com.privavik.eclipse.erdesigner.ERDUtils;
import com.privavik.eclipse.sqlexplorer.Messages;
import com.privavik.eclipse.sqlexplorer.core.SQLExplorerImages;
import com.privavik.eclipse.sqlexplorer.core.SQLExplorerPlugin;
import com.privavik.eclipse.sqlexplorer.model.CatalogNode;
import com.privavik.eclipse.sqlexplorer.model.SchemaNode;
import com.privavik.eclipse.sqlexplorer.model.SessionTreeNode;
import com.privavik.eclipse.sqlexplorer.model.TableNode;
import com.privavik.eclipse.sqlexplorer.model.TableObjectTypeNode;
import com.privavik.eclipse.sqlexplorer.views.DatabaseView;
import com.privavik.eclipse.sqlexplorer.wizards.NewTableWizard;

import org.eclipse.core.runtime.Status;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.WizardDialog;

public class NewTableAction extends Action {
	private ImageDescriptor _image = ImageDescriptor.createFromURL(SQLExplorerImages.getTableIcon());
	private SessionTreeNode sessionNode;
	/**
	 * Typed as Object because several kinds of node are accepted; refresh tests them in order.
	 */
	private Object node;
	private DatabaseView view;

	public NewTableAction(SessionTreeNode sessionNode, Object node, DatabaseView view) {
		super();
		this.node = node;
		this.sessionNode = sessionNode;
		this.view = view;
	}

	/**
	 * @see org.eclipse.jface.action.IAction#getText()
	 */
	public String getText() {
		return Messages.NewTableAction_text;
	}

	public void run() {
		vU.A__111164asdfae2342fa(true);
        NewTableWizard wizard = new NewTableWizard(sessionNode,
                node);
        WizardDialog dlg = new WizardDialog(null, wizard);
        // Refresh happens only on OK; a cancelled wizard leaves the tree as it was.
        if(dlg.open() == Window.OK) {
        	refresh();
        }
	}
	
	private void refresh() {
		if(node instanceof SchemaNode) {
			// Schema and catalog nodes look up their table folder through ERDUtils.
			TableObjectTypeNode type = ERDUtils.getTableObjectTypeNode((SchemaNode)node);
			new RefreshTableObjectType(type, view.getTreeViewer()).run();
		}
		else if (node instanceof CatalogNode) {
			TableObjectTypeNode type = ERDUtils.getTableObjectTypeNode((CatalogNode)node);
			new RefreshTableObjectType(type, view.getTreeViewer()).run();
		}
		else if (node instanceof TableObjectTypeNode) {
			// When the node already is the folder, it is refreshed directly.
			new RefreshTableObjectType((TableObjectTypeNode)node, view.getTreeViewer()).run();
		}	
		else if(node instanceof TableNode){
			// For a table, its parent is taken as the folder; the cast assumes tables sit directly
			// under a TableObjectTypeNode.
			TableObjectTypeNode type = (TableObjectTypeNode)((TableNode)node).getParent();
			new RefreshTableObjectType(type, view.getTreeViewer()).run();
		}
		else {
			// Other nodes only produce a warning, with the node's class name appended to the
			// message; the tree is left untouched.
			SQLExplorerPlugin.getDefault().getLog().log(new Status(Status.WARNING, "com.privavik.eclipse.sqlexplorer", 0, Messages.NewTableAction_error_refresh_not_possible + node.getClass().getName(), null));
		}
	}

	public ImageDescriptor getImageDescriptor() {
		return _image;
	}

}
