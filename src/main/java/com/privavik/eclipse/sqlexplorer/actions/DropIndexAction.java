/*
 * Drops one database index, chosen from a table's index details, once the user confirms. It builds
 * an MEIndex from the table node's table info and the selected row. The connection's dialect then
 * turns it into a drop statement, which is formatted, added to the SQL history and executed on the
 * session connection. On success the detail panel is pointed back at the table node and
 * reactivated. On SQLException the statement text is shown with the error and logged.
 */
package com.privavik.eclipse.sqlexplorer.actions;

import com.privavik.eclipse.core.vU;
import com.privavik.eclipse.sqlexplorer.Messages;
import com.privavik.eclipse.sqlexplorer.core.SQLExplorerPlugin;
import com.privavik.eclipse.sqlexplorer.edittable.MEIndex;
import com.privavik.eclipse.sqlexplorer.edittable.TableEditUtil;
import com.privavik.eclipse.sqlexplorer.model.IDatabaseModelElement;
import com.privavik.eclipse.sqlexplorer.model.TableNode;
import com.privavik.eclipse.sqlexplorer.views.details.IndexDetail;
import com.privavik.eclipse.sqlexplorer.views.details.IndexDetailRow;
import com.privavik.eclipse.sqlexplorer.wizards.NewTableWizard;
import com.privavik.sqldialect.MESQLDialect;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

import net.sourceforge.squirrel_sql.fw.sql.ITableInfo;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;
import org.hibernate.pretty.DDLFormatter;

public class DropIndexAction extends Action {
    

    private IndexDetailRow indexRow;

    private TableNode node;
    
    /**
     * The workbench's shared delete icon is looked up when the action is constructed, so a running
     * workbench is needed at that point.
     */
    private ImageDescriptor _image = PlatformUI.getWorkbench().getSharedImages().getImageDescriptor(ISharedImages.IMG_TOOL_DELETE);

	private IndexDetail detail;
    
    /**
     * The row supplies the index name and qualifier, and the node supplies the table and the
     * connection. The detail is reactivated after a successful drop.
     */
    public DropIndexAction(IndexDetailRow indexRow, TableNode node, IndexDetail detail) {
        this.indexRow = indexRow;    
        this.node = node;
        this.detail = detail;
    }
    
    public String getText() {
        return Messages.DropIndexAction_text; 
    }


    public void run() {
      vU.A__111164asdfae2342fa(true);
        String message = Messages.format(Messages.DropIndexAction_confirm_drop_index_message, indexRow.getName()); 
        
        // Cancelling returns before any connection or statement is touched.
        if (false == MessageDialog.openConfirm(null, Messages.DropIndexAction_comfirm_drop_index_title, message))
        {
            return;
        }
        
        // The connection is reached through the node's parent, which must be an
        // IDatabaseModelElement or this cast throws ClassCastException.
        Connection conn = ((IDatabaseModelElement)node.getParent()).getSessionNode().getConnection().getConnection();
        
        MEIndex index = new MEIndex();
        
        ITableInfo ti = node.getTableInfo();
        
        // Catalog, schema and table name come from the table info, while index name and qualifier
        // come from the selected row.
        index.setCatalog(ti.getCatalogName());
        index.setSchema(ti.getSchemaName());
        index.setName(indexRow.getName());
        index.setIndexQualifier(indexRow.getIndexQualifier());
        index.setTableName(ti.getSimpleName());
        
        MESQLDialect dialect = TableEditUtil.getDialect(conn);
        
        // The "quotenames" preference is passed to the dialect and decides whether identifiers in
        // the generated statement are quoted.
        boolean useQuote = SQLExplorerPlugin.getDefault().getPreferenceStore().getBoolean("quotenames");
        
        // Declared outside the try so the catch block can show it. It stays null if
        // getDropIndexString throws.
        String indexDDL = null;
        
        Statement statement = null;
        
        try {

            indexDDL = dialect.getDropIndexString(conn, index, useQuote);
            
            statement = conn.createStatement();
            
            // The statement is formatted before it is recorded, so the history holds exactly the
            // text that is executed.
            indexDDL = new DDLFormatter(indexDDL).format();
            
            SQLExplorerPlugin.getDefault().addSQLtoHistory(indexDDL);
            
            // For Sybase with a schema other than dbo, the session first switches to the schema's
            // user. The bare setuser call after the drop switches back.
            if (dialect.getName().equals("sybase") && !"dbo".equals(index.getSchema())) {
                statement.execute("setuser '" + index.getSchema() + "'");
            }
            
            statement.execute(indexDDL);
            
            if (dialect.getName().equals("sybase") && !"dbo".equals(index.getSchema())) {
                statement.execute("setuser");
            }
            
            // The detail panel is refreshed only when the drop succeeded.
            this.detail.setNode(node);
            
            this.detail.activate();
            
        } catch (SQLException e) {
            IStatus status = NewTableWizard.showError(getShell(), Messages.DropIndexAction_error_index_could_not_be_dropped, indexDDL, e);
			SQLExplorerPlugin.getDefault().getLog().log(status);
        } finally {
            // The statement is closed whatever happened, and a failure to close is ignored.
            if (statement != null) {
                try {
                    statement.close();
                } catch (SQLException e) {
                    //ignore error
                }
            }
        }

    }

    private Shell getShell() {
        return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
    }

	public ImageDescriptor getImageDescriptor() {
		return _image;
	}
}
