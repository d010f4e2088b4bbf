/*
 * Action on a table node that asks whether to delete every row now, open the delete statement in
 * an SQL editor, or cancel. The statement is generated by the connection's SQL dialect, with names
 * quoted or not according to the quotenames preference. It is built only after the user has
 * chosen, and a generation failure ends the action after an error dialog. Running the delete adds
 * the statement to the SQL history, executes it on the session's connection and reports the row
 * count. Every failure path shows an error dialog and writes the same status to the plugin log.
 */
package com.privavik.eclipse.sqlexplorer.actions;

import com.privavik.eclipse.sqlexplorer.Messages;
import com.privavik.eclipse.sqlexplorer.core.SQLExplorerPlugin;
import com.privavik.eclipse.sqlexplorer.editors.SQLEditor;
import com.privavik.eclipse.sqlexplorer.editors.SQLEditorInput;
import com.privavik.eclipse.sqlexplorer.edittable.TableEditUtil;
import com.privavik.eclipse.sqlexplorer.model.ISession;
import com.privavik.eclipse.sqlexplorer.model.TableNode;
import com.privavik.sqldialect.MESQLDialect;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

import net.sourceforge.squirrel_sql.fw.sql.ITableInfo;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;

/**
 * Deletes all rows of a table, or opens the delete statement in an SQL editor.
 */
public class DeleteAllRowsAction extends Action {

	/**
	 * Set in the static initializer from the workbench's shared images, so the workbench must be
	 * running when this class loads.
	 */
	private static ImageDescriptor DELETE_IMAGE;
    private static final String title = Messages.DeleteAllRowsAction_confirm_delete_all_rows_title;
    private ISession _session;

    private TableNode _node;

    static {
        DELETE_IMAGE = PlatformUI.getWorkbench().getSharedImages().getImageDescriptor(ISharedImages.IMG_TOOL_DELETE);
    }

    public DeleteAllRowsAction(ISession session, TableNode node) {
        super();
        _session = session;
        _node = node;
    }

    public void run() {
        // Fails only when the node is null, which ends the action without a prompt.
        if (!(_node instanceof TableNode)) {
            return;
        }
        String prompt = Messages.format(
                Messages.DeleteAllRowsAction_confirm_delete_all_rows_message,
                _node.toString());

        // Button indexes are 0 to delete rows, 1 to open in an editor and 2 to cancel; the delete
        // button is the default.
        MessageDialog md = new MessageDialog(null, title, null, prompt,
                MessageDialog.QUESTION, new String[] { 
        		Messages.DeleteAllRowsAction_DeleteRows, 
				Messages.DeleteAllRowsAction_OpenInEditor,
				IDialogConstants.CANCEL_LABEL }, 0);
        int result = md.open();
        // Cancel returns 2; closing the dialog without pressing a button gives a negative result.
        // Both end the action.
        if (result == 2 || result < 0)
			return;

		String delete = getDeleteDDL();
		// Null means generation failed and its error has already been shown and logged.
		if (delete == null)
			return;
		if (result == 1)
			openInEditor(delete);
		else
			deleteRow(delete);
    }

	private void deleteRow(String delete) {
        Connection conn = _session.getConnection().getConnection();
        Statement statement = null;
        try {
        	// Recorded in the history before it runs, so a statement that fails still appears
        	// there.
        	SQLExplorerPlugin.getDefault().addSQLtoHistory(delete);
        	statement = conn.createStatement();
        	// Nothing is committed here, so the delete follows the connection's own commit mode.
        	// The returned count fills the message; for example, 42 deleted rows format the
        	// message with 42.
        	int rows = statement.executeUpdate(delete);
        	String prompt = Messages.format(Messages.DeleteAllRowsAction_RowsDeleted, rows);
        	MessageDialog.openInformation(null, title, prompt);
        } catch (SQLException e) {
        	String message = ""; //$NON-NLS-1$
			Status s = new Status(IStatus.ERROR,
					"com.privavik.eclipse.sqlexplorer", IStatus.OK, message, e); //$NON-NLS-1$

			org.eclipse.jface.dialogs.ErrorDialog
					.openError(
							getShell(),
							Messages.DeleteAllRowsAction_error_generate_ddl_title,
							message, s);
			SQLExplorerPlugin.getDefault().getLog().log(s);
        } finally {
        	// The statement is closed on both the success and the error path; a failure while
        	// closing is ignored.
        	if (statement != null) {
        		try {
        			statement.close();
        		} catch (SQLException e) {
        		}
        	}
        }
	}

	private String getDeleteDDL() {
        ITableInfo tableInfo = _node.getTableInfo();
        String delete = null;
		Connection conn = _session.getConnection().getConnection();
		boolean quoteNames = SQLExplorerPlugin.getDefault()
		.getPreferenceStore().getBoolean("quotenames"); //$NON-NLS-1$
            // Catching Throwable covers a failed dialect lookup as well as a failed statement
            // build; delete then stays null for the caller.
            try {
				MESQLDialect dialect = TableEditUtil.getDialect(conn);
				delete = dialect.getDeleteAllRowsDDL(conn,
				                tableInfo.getCatalogName(),
				                tableInfo.getSchemaName(),
				                tableInfo.getSimpleName(), quoteNames);
				
			} catch (Throwable e) {
				String message = ""; //$NON-NLS-1$
				Status s = new Status(IStatus.ERROR,
						"com.privavik.eclipse.sqlexplorer", IStatus.OK, message, e); //$NON-NLS-1$

				org.eclipse.jface.dialogs.ErrorDialog
						.openError(
								getShell(),
								Messages.DeleteAllRowsAction_error_generate_ddl_title,
								message, s);
				SQLExplorerPlugin.getDefault().getLog().log(s);
			}
        return delete;
    }

    /**
     * Opens a new SQL editor bound to the same session and fills it with the statement without
     * running it; the input name is formatted with the plugin's next element value.
     */
    private void openInEditor(String delete) {
		try {
			SQLEditorInput in = new SQLEditorInput(
					Messages.format(
							Messages.DeleteAllRowsAction_editor_input_name,
							SQLExplorerPlugin.getDefault().getNextElement()));
			in.setSession(_session);

			SQLEditor editor = (SQLEditor) SQLExplorerPlugin.getDefault()
					.getWorkbench().getActiveWorkbenchWindow().getActivePage()
					.openEditor(in, "com.privavik.eclipse.sqlexplorer.editors.SQLEditor"); //$NON-NLS-1$
			editor.setText(delete);
		} catch (Throwable e) {
			String message = ""; //$NON-NLS-1$
			Status s = new Status(IStatus.ERROR,
					"com.privavik.eclipse.sqlexplorer", IStatus.OK, message, e); //$NON-NLS-1$

			org.eclipse.jface.dialogs.ErrorDialog
					.openError(
							getShell(),
							Messages.DeleteAllRowsAction_error_generate_ddl_title,
							message, s);
			SQLExplorerPlugin.getDefault().getLog().log(s);
		}
	}

	/**
	 * Needs an active workbench window, so it is only usable on the UI thread.
	 */
	private Shell getShell() {
		return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
	}

	public String getText() {
        return Messages.DeleteAllRowsAction_text;
    }
    
    public ImageDescriptor getHoverImageDescriptor() {
        return DELETE_IMAGE;
    }

	public ImageDescriptor getImageDescriptor() {
		return DELETE_IMAGE;
	}
}
