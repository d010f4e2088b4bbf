/*
 * Edits one foreign key from a table's key details by loading its full definition and opening
 * FKWizard on it. run first rejects rows without a usable name. It then reads the key through
 * TableEditUtil on the session connection and shows an error dialog if the lookup throws or finds
 * nothing. Once the wizard dialog closes, whatever its outcome, the detail panel is pointed back
 * at the table node and reactivated.
 */
package com.privavik.eclipse.sqlexplorer.actions;

import com.privavik.eclipse.core.util.Util;
import com.privavik.eclipse.core.vU;
import com.privavik.eclipse.sqlexplorer.Messages;
import com.privavik.eclipse.sqlexplorer.core.SQLExplorerImages;
import com.privavik.eclipse.sqlexplorer.edittable.MEImportedKey;
import com.privavik.eclipse.sqlexplorer.edittable.TableEditUtil;
import com.privavik.eclipse.sqlexplorer.model.SessionTreeNode;
import com.privavik.eclipse.sqlexplorer.model.TableNode;
import com.privavik.eclipse.sqlexplorer.views.details.FKDetail;
import com.privavik.eclipse.sqlexplorer.views.details.FKDetailRow;
import com.privavik.eclipse.sqlexplorer.wizards.FKWizard;

import java.sql.Connection;
import java.sql.SQLException;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

public class EditFKAction extends Action {

    private FKDetailRow fkRow;

    private TableNode node;

    /**
     * Uses the edit-table-data icon.
     */
    private ImageDescriptor _image = ImageDescriptor.createFromURL(SQLExplorerImages.getEditTableDataIcon());

	private FKDetail detail;
    
    public EditFKAction(FKDetailRow fkRow, TableNode node, FKDetail detail) {
        this.fkRow = fkRow;
        this.node = node;
        this.detail = detail;
    }

    public String getText() {
        return Messages.EditFKAction_text;
    }

    public void run() {

      vU.A__111164asdfae2342fa(true);
      // Null, empty or literal "<NULL>" names are rejected with an error dialog before any
      // database access.
      if (Util.isNullOrEmpty(fkRow.getName()) || "<NULL>".equals(fkRow.getName())) {  //$NON-NLS-1$
            MessageDialog.openError(getShell(), Messages.EditFKAction_error_foreign_key_title, Messages.EditFKAction_error_foreign_key_message); 
            return;
        }
        
        // The node's session must be a SessionTreeNode or this cast throws ClassCastException.
        SessionTreeNode sessionNode = (SessionTreeNode)this.node.getSessionNode();
        
        Connection conn = sessionNode.getConnection().getConnection();
        
        MEImportedKey key = null;
        try {
            // Catalog and schema come from the row, the table name from the node's table info, and
            // the key is matched by the row's name.
            key = TableEditUtil.getMEImportedKeys(conn, fkRow.getCatalog(), fkRow.getSchema(), node.getTableInfo().getSimpleName(), fkRow.getName());
        } catch (SQLException e) {
            showError(e);

            return;
        }
        
        // A null result means no matching key. The same error dialog is shown, with no exception
        // attached.
        if (key == null) {
            showError(null);
            return;
        }
        
        FKWizard wizard = new FKWizard(sessionNode, node, key);
        
        WizardDialog w = new WizardDialog(getShell(), wizard);
        
        // Blocks until the wizard closes, so the refresh below runs after Finish or Cancel alike.
        w.open();
        
        this.detail.setNode(node);
        
        this.detail.activate();
        
    }

    /**
     * Shows the same title and message for both failure kinds. The exception, when present, is
     * attached to the status and its stack trace printed.
     */
    private void showError(SQLException e) {
        String title = Messages.EditFKAction_error_connection_title; 
        String message = Messages.EditFKAction_error_connection_message; 
        
        Status status = new Status(IStatus.ERROR, "com.privavik.eclipse.sqlexplorer", 0, message, e); 
        ErrorDialog.openError(getShell(), title, message, status); 
        
        if (e != null) {
            e.printStackTrace();
        }
    }

    private Shell getShell() {
        return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
    }

	public ImageDescriptor getImageDescriptor() {
		return _image;
	}

}
