/*
 * Drops a table selected in the database view after the user confirms, inside a progress dialog
 * that cannot be cancelled. The worker first asks the JDBC metadata for exported keys. If any
 * exist, or the check itself fails, it aborts with an InterruptedException. Otherwise doDrop
 * rebuilds the table description, generates the drop statement, adds it to the history and
 * executes it. Failures come back out of the progress dialog, and run shows and logs them. The
 * parent node and the view's tree are refreshed after the attempt whether or not the drop
 * succeeded.
 */
package com.privavik.eclipse.sqlexplorer.actions;

import com.privavik.eclipse.core.vU;
import com.privavik.eclipse.sqlexplorer.Messages;
import com.privavik.eclipse.sqlexplorer.core.SQLExplorerPlugin;
import com.privavik.eclipse.sqlexplorer.edittable.DDLException;
import com.privavik.eclipse.sqlexplorer.edittable.DDLGenerator;
import com.privavik.eclipse.sqlexplorer.edittable.METable;
import com.privavik.eclipse.sqlexplorer.edittable.TableEditUtil;
import com.privavik.eclipse.sqlexplorer.model.SessionTreeNode;
import com.privavik.eclipse.sqlexplorer.model.TableNode;
import com.privavik.eclipse.sqlexplorer.model.TableObjectTypeNode;
import com.privavik.eclipse.sqlexplorer.views.DatabaseView;
import com.privavik.eclipse.sqlexplorer.wizards.NewTableWizard;

import java.lang.reflect.InvocationTargetException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;

/**
 * This class implements dropping a table from the database after getting
 * confirmation from user.
 * 
 * 
 */
public class DropTableAction extends Action {

    /**
     * The shared delete icon is looked up when the action is constructed.
     */
    private ImageDescriptor _image = PlatformUI.getWorkbench()
            .getSharedImages().getImageDescriptor(
                    ISharedImages.IMG_TOOL_DELETE);

    /**
     * This session supplies the connection used by both checkForKeys and doDrop.
     */
    private SessionTreeNode sessionNode;

    /**
     * Typed as Object; run acts only when it is a TableNode.
     */
    private Object node;

    private DatabaseView view;

    /**
     * Constructor.
     * 
     * @param sessionNode
     * @param node
     * @param view
     */
    public DropTableAction(SessionTreeNode sessionNode, Object node,
            DatabaseView view) {
        this.node = node;
        this.view = view;
        this.sessionNode = sessionNode;
    }

    /*
     * @see Action.getText
     */
    public String getText() {
        return Messages.DropTableAction_text;
    }

    /** Run the action */
    public void run() {
        vU.A__111164asdfae2342fa(true);
        // For any other node type the action returns without showing a dialog.
        if (!(node instanceof TableNode))
            return;

        final TableNode tableNode = (TableNode) node;
        String message = Messages.format(Messages.DropTableAction_comfirm_drop_table_message, node.toString());

        if (MessageDialog.openConfirm(null, Messages.DropTableAction_confirm_drop_table_title, message)) {
            
            //this is to display task name
            ProgressMonitorDialog dialog = new ProgressMonitorDialog(null);
            //since this operation can't be cancelled, cancel button is disabled.
            try {
                // With fork set to true the worker runs off the UI thread while this call waits
                // for it to finish.
                dialog.run(true, false, new IRunnableWithProgress() {
                    public void run(IProgressMonitor monitor)
                            throws InvocationTargetException,
                            InterruptedException {
                        
                        // The second beginTask call further down replaces this label once the key
                        // check passes. UNKNOWN makes the progress bar indeterminate.
                        monitor.beginTask(Messages.format(Messages.DropTableAction_task_name_scanning_dependencies, tableNode.getTableInfo().getQualifiedName()), IProgressMonitor.UNKNOWN);

                        try {

                            if (checkForKeys(tableNode)) { // does the table have dependent keys defined?
                                // ProgressMonitorDialog rethrows the InterruptedException to this
                                // caller, so its message reaches the catch block below.
                                throw new InterruptedException(Messages.DropTableAction_error_table_has_dependent_keys); // not allowed
                            }
                            
                            monitor.beginTask(Messages.format(Messages.DropTableAction_task_name_drop_table, tableNode.getTableInfo().getQualifiedName()), IProgressMonitor.UNKNOWN);

                            // drop the table
                            
                            doDrop(tableNode);

                        } catch (DDLException e1) {
                            // The DDLException message is why it failed, with the generated
                            // statement once it was built.
                            throw new InterruptedException(Messages.format(Messages.DropTableAction_error_generating_ddl, e1.getMessage()));
                        }
                    }
                });
            } catch (Exception e) {
            	String exc_message = null;
            	// Detail text is filled only when the caught exception is itself a DDLException.
            	// Otherwise null is passed, and the dialog gets only the exception e.
            	if( e instanceof DDLException) {
            		exc_message = e.getMessage();
            	}
            	IStatus status = NewTableWizard.showError(getShell(), Messages.DropTableAction_error_table_could_not_be_dropped, exc_message, e);
    			SQLExplorerPlugin.getDefault().getLog().log(status);
            }

            // Runs after both success and failure, as long as the user confirmed.
            refresh(tableNode);
        }

    }

    /**
     * Rereads the table's structure from the database and drops it. Every failure is rethrown as a
     * DDLException whose message carries the cause.
     */
    private void doDrop(TableNode tableNode) throws DDLException {
        String catalogName = tableNode
                .getTableInfo().getCatalogName();
        String schemaName = tableNode
                .getTableInfo().getSchemaName();
        String tableName = tableNode.getTableInfo()
                .getSimpleName();
        
        Connection conn = this.sessionNode.getConnection().getConnection();
        
        // The METable is built from catalog, schema and simple name before the generator runs,
        // because the drop DDL is generated from it.
        METable table = TableEditUtil.makeTable(conn, catalogName, schemaName, tableName);
        
        boolean useQuote = SQLExplorerPlugin.getDefault().getPreferenceStore().getBoolean("quotenames");

        // Stays null until generation succeeds. The catch uses that to choose between the bare
        // error message and the message plus DDL.
        String ddl = null;
        
        Statement statement = null;
        try {
            
            ddl = new DDLGenerator(table, conn, useQuote).generateDropTable();
        
            SQLExplorerPlugin.getDefault().addSQLtoHistory(ddl);
            
            statement = conn.createStatement();
            
            statement.execute(ddl);
        } catch(Exception e) {
        	// Every failure, including SQL errors from execute, becomes a DDLException carrying
        	// the failure's message, followed by the DDL text once it was generated.
        	throw new DDLException(ddl == null ? e.getMessage() : Messages.format(Messages.NewTableWizard_error_generated_ddl, e.getMessage(), ddl));
        } finally {
            // A failure to close the statement is ignored so it cannot hide the drop's own
            // outcome.
            if(statement != null) {
                try {
                    statement.close();
                } catch (SQLException e) {
                    //ignore
                }
            }
        }
    }

    /**
     * The table's parent must be a TableObjectTypeNode. Its details are refreshed first, then the
     * whole tree of the view.
     */
    private void refresh(TableNode node) {
        ((TableObjectTypeNode)node.getParent()).refreshDetails();
        view.getTreeViewer().refresh();
    }

    private Shell getShell() {
        return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
    }
    
    /**
     * Returns true when JDBC getExportedKeys reports any foreign key in another table that
     * references this table's primary key. One row is enough to block the drop.
     */
    private boolean checkForKeys(TableNode tableNode) {
        
        String catalogName = tableNode
                .getTableInfo().getCatalogName();
        String schemaName = tableNode
                .getTableInfo().getSchemaName();
        String tableName = tableNode.getTableInfo()
                .getSimpleName();
        
        Connection conn = this.sessionNode.getConnection().getConnection();
        
        ResultSet resultSet = null;
        
        try {
            resultSet = conn.getMetaData().getExportedKeys(catalogName, schemaName, tableName);

            if (resultSet.next()) {
        		return true;	// table has keys defined
        	}
        } catch (SQLException e) {
            // The failed check is logged as a warning under the plugin id, with the SQLException
            // attached.
            String message = Messages.DropTableAction_error_checking_keys;
            Status status = 
                new Status(IStatus.WARNING, "com.privavik.eclipse.sqlexplorer", 0, message, e);
            SQLExplorerPlugin.getDefault().getLog().log(status);
        	return true;   // error occurred, ensure we block this request
        } finally {
        	// The result set is closed on every path, and close errors are swallowed.
        	if( resultSet != null) {
        		try {
					resultSet.close();
				} catch (SQLException e) {
				}
        	}
        }
        
        // Reached only when the metadata query succeeded and returned no rows.
        return false;
    }

	public ImageDescriptor getImageDescriptor() {
		return _image;
	}
}
