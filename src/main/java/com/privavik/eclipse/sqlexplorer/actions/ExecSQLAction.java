/*
 * Runs the SQL editor's statements in a cancellable progress dialog, with the progress object
 * supplied by the editor as the worker. Nothing happens when the editor has no session. After the
 * dialog returns, a recorded SQL error is reported later on the display thread. If the connection
 * turned out to be closed, the message goes to SQLExplorerPlugin.error, and run starts over after
 * a successful reconnect. Otherwise an error dialog shows the message.
 */
package com.privavik.eclipse.sqlexplorer.actions;

import com.privavik.eclipse.core.vU;
import com.privavik.eclipse.sqlexplorer.Messages;
import com.privavik.eclipse.sqlexplorer.core.SQLExplorerImages;
import com.privavik.eclipse.sqlexplorer.core.SQLExplorerPlugin;
import com.privavik.eclipse.sqlexplorer.editors.SQLEditor;
import com.privavik.eclipse.sqlexplorer.model.SQLExplorerUtil;
import com.privavik.eclipse.sqlexplorer.views.ISQLExecutionProgress;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.resource.ImageDescriptor;

/**
 * Action for executing a sql query
 * 
 */
public class ExecSQLAction  extends Action {

	/**
	 * Created once when the class loads and shared by every instance.
	 */
	private static final ImageDescriptor SQL_EXEC_IMAGE = ImageDescriptor.createFromURL(SQLExplorerImages.getExecSQLIcon());
	private SQLEditor _editor;
	
	public ExecSQLAction(SQLEditor editor) {
		_editor = editor;
	}
	
    public void run() {
      vU.A__111164asdfae2342fa(true);
    	if (_editor.getSession() == null){
    		return;
    	}
    	final ISQLExecutionProgress execProgress = _editor.getSQLExecutionProgress();
    	// The worker is initialised with the editor before the dialog runs it.
    	execProgress.init(_editor);
        ProgressMonitorDialog dialog = new ProgressMonitorDialog(_editor.getSite().getShell());
        try {
            // Forked and cancellable, so the user can stop a long query.
            dialog.run(true, true, execProgress);
        } catch (Exception e) {
            // Exceptions thrown out of the dialog are reported here, and the SQL error check below
            // still runs afterwards.
            SQLExplorerPlugin.error(Messages.ExecSQLAction_error_executing_SQL, e);
        }
    	if (execProgress.isSqlError()){
    		// asyncExec defers the report until the current UI event has finished.
    		_editor.getSite().getShell().getDisplay().asyncExec(new Runnable(){
    			public void run(){
    				showError(execProgress);
    			}
    		});
    	}
    }
 
    private void showError(ISQLExecutionProgress execProgress){
		String msg = execProgress.getException().getMessage();
		if (SQLExplorerUtil.isConnectionClosed(_editor.getSession().getConnection())){
			SQLExplorerPlugin.error(msg, null);
			// After a reconnect the whole action runs again, including a new progress dialog. It
			// repeats while errors keep finding a closed connection that reconnects.
			if (SQLExplorerUtil.tryToReconnect(_editor.getSession()))
				run();
		}else{
			MessageDialog.openError(_editor.getSite().getShell(), Messages.ExecSQLAction_error_dialog_title, msg);
		}    	
    }
    
    public String getText() {
        return Messages.ExecSQLAction_text; 
    }
    
    public String getToolTipText() {
        return Messages.ExecSQLAction_tooltip; 
    }

    public ImageDescriptor getHoverImageDescriptor() {
    	return SQL_EXEC_IMAGE;
    }

	public ImageDescriptor getImageDescriptor() {
		return SQL_EXEC_IMAGE;
	}

}
