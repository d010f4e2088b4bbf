/*
 * Generates a DDL script for a table node and opens it in a new SQL editor bound to the same
 * session. The table's catalog, schema, simple name and type go into a DDLInfo along with the
 * quotenames preference. The dialect for the session connection turns that into text through
 * getSimpleDDL. The editor input is named from a formatted message using the plugin's
 * getNextElement value. Any Throwable, from DDL generation through opening the editor, ends in an
 * error dialog showing its message.
 */
package com.privavik.eclipse.sqlexplorer.actions;

import com.privavik.eclipse.sqlexplorer.Messages;
import com.privavik.eclipse.sqlexplorer.core.SQLExplorerImages;
import com.privavik.eclipse.sqlexplorer.core.SQLExplorerPlugin;
import com.privavik.eclipse.sqlexplorer.editors.SQLEditor;
import com.privavik.eclipse.sqlexplorer.editors.SQLEditorInput;
import com.privavik.eclipse.sqlexplorer.edittable.TableEditUtil;
import com.privavik.eclipse.sqlexplorer.model.ISession;
import com.privavik.eclipse.sqlexplorer.model.TableNode;
import com.privavik.sqldialect.DDLInfo;
import com.privavik.sqldialect.MESQLDialect;

import java.sql.Connection;

import net.sourceforge.squirrel_sql.fw.sql.ITableInfo;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

public class ExportTableScript extends Action {

    private ISession _session;
    private TableNode _node;
	/**
	 * Built once when the class loads and shared by every instance.
	 */
	private static final ImageDescriptor EXPORT_IMAGE = ImageDescriptor.createFromURL(SQLExplorerImages.getExportTableIcon());
        
    public ExportTableScript(ISession session,TableNode node){
        _session = session;
        _node = node;
    }
    
    /*
     * @see Action.run()
     */
    public void run() {
        ITableInfo ti = _node.getTableInfo();
        
        // The connection comes from the session given to the constructor, not from the node.
        Connection conn = _session.getConnection().getConnection();
        
        DDLInfo info = new DDLInfo(ti.getCatalogName(), ti.getSchemaName(), ti.getSimpleName(), ti.getType());
        
        boolean useQuote = SQLExplorerPlugin.getDefault().getPreferenceStore().getBoolean("quotenames");
        
        // Quoting follows the same "quotenames" preference the drop actions use.
        info.setUseQuote(useQuote);
        
        String ddl;
        try {
            MESQLDialect dialect = TableEditUtil.getDialect(conn);
            
            ddl = dialect.getSimpleDDL(conn, info);
        
            SQLEditorInput editorInput = new SQLEditorInput(
                    Messages.format(Messages.ExportTableScript_editor_input_name, SQLExplorerPlugin.getDefault()
                            .getNextElement()));
            editorInput.setSession(_session);	
            // The editor id must name a registered editor whose part is an SQLEditor, or this cast
            // throws and the catch block reports it.
            SQLEditor editor = (SQLEditor) SQLExplorerPlugin.getDefault()
            		.getWorkbench().getActiveWorkbenchWindow().getActivePage().openEditor(
                            editorInput, "com.privavik.eclipse.sqlexplorer.editors.SQLEditor");
            // The text is set only after the editor has opened, so a failure to open leaves no
            // partial script.
            editor.setText(ddl);
        } catch (Throwable t) {
            // Some throwables carry no message, in which case the dialog gets null as its text.
            String message = t.getMessage();
            MessageDialog.openError(getShell(), Messages.ExportTableScript_error_generate_ddl_title, message);
        }
        

    }

    private Shell getShell() {
        return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
    }

    
    public String getText() {
        return Messages.ExportTableScript_text; 
    }

    public ImageDescriptor getHoverImageDescriptor() {
    	return EXPORT_IMAGE;
    }

	public ImageDescriptor getImageDescriptor() {
		return EXPORT_IMAGE;
	}
    
}
