/*
 * Edits one index from a table's index details by loading its full definition and opening
 * IndexWizard on it. run looks the index up through TableEditUtil on the session connection. It
 * shows an error dialog when the lookup throws or returns null. After the wizard dialog closes,
 * whatever its outcome, the detail panel is pointed back at the table node and reactivated.
 */
package com.privavik.eclipse.sqlexplorer.actions;

import com.privavik.eclipse.core.vU;
import com.privavik.eclipse.sqlexplorer.Messages;
import com.privavik.eclipse.sqlexplorer.core.SQLExplorerImages;
import com.privavik.eclipse.sqlexplorer.edittable.MEIndex;
import com.privavik.eclipse.sqlexplorer.edittable.TableEditUtil;
import com.privavik.eclipse.sqlexplorer.model.SessionTreeNode;
import com.privavik.eclipse.sqlexplorer.model.TableNode;
import com.privavik.eclipse.sqlexplorer.views.details.IndexDetail;
import com.privavik.eclipse.sqlexplorer.views.details.IndexDetailRow;
import com.privavik.eclipse.sqlexplorer.wizards.IndexWizard;

import java.sql.Connection;
import java.sql.SQLException;

import net.sourceforge.squirrel_sql.fw.sql.ITableInfo;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

public class EditIndexAction extends Action {
    
    private IndexDetailRow indexRow;
    
    private TableNode node;

    /**
     * Uses the same edit icon as the other edit actions.
     */
    private ImageDescriptor _image = ImageDescriptor.createFromURL(SQLExplorerImages.getEditTableDataIcon());

	private IndexDetail detail;
    
    public EditIndexAction(IndexDetailRow indexRow, TableNode node, IndexDetail detail) {
        this.indexRow = indexRow;
        this.node = node;
        this.detail = detail;
    }

    public String getText() {
        return Messages.EditIndexAction_text;
    }

    public void run() {

      vU.A__111164asdfae2342fa(true);
        
        ITableInfo ti = node.getTableInfo();
        // The node's session must be a SessionTreeNode or this cast throws ClassCastException.
        SessionTreeNode sessionNode = (SessionTreeNode)this.node.getSessionNode();
        
        Connection conn = sessionNode.getConnection().getConnection();
        
        MEIndex index = null;
        try {
            // Catalog, schema and table name all come from the node's table info. The row adds the
            // index name and qualifier.
            index = TableEditUtil.getMEIndex(conn, ti.getCatalogName(), ti.getSchemaName(), ti.getSimpleName(), indexRow.getName(), indexRow.getIndexQualifier());
        } catch (SQLException e) {
            showError(e);

            return;
        }
        
        // A null result means no matching index. It gets the same error dialog, with no exception
        // attached.
        if (index == null) {
            showError(null);
            return;
        }
        
        IndexWizard wizard = new IndexWizard(sessionNode, node, index);
        
        WizardDialog w = new WizardDialog(getShell(), wizard);
        
        // Blocks until the wizard closes, so the detail is refreshed after Finish or Cancel alike.
        w.open();
        
        this.detail.setNode(node);
        
        this.detail.activate();
        
    }

    /**
     * Shows one title and message for both failure kinds. The exception, when present, is attached
     * and its stack trace printed.
     */
    private void showError(SQLException e) {
        String title = Messages.EditIndexAction_error_title; 
        String message = Messages.EditIndexAction_error_message; 
        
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
