/*
 * Creates a database table from the METable edited on the wizard's single NewTableWizardPage. On
 * finish it asks the JDBC metadata whether a table with that catalog, schema and name already
 * exists. If not, it generates CREATE TABLE DDL with DDLGenerator, pretty-prints it with
 * Hibernate's DDLFormatter and executes it, then runs the generator's comment statements one by
 * one. A failing CREATE shows an error dialog and keeps the wizard open. A failing comment is only
 * recorded as a warning, and all warnings are shown together once the table exists. Each statement
 * is added to the plugin's SQL history before it runs.
 */
package com.privavik.eclipse.sqlexplorer.wizards;

import com.privavik.eclipse.core.ui.wizard.NewCoreWizard;
import com.privavik.eclipse.sqlexplorer.Messages;
import com.privavik.eclipse.sqlexplorer.core.SQLExplorerPlugin;
import com.privavik.eclipse.sqlexplorer.edittable.DDLGenerator;
import com.privavik.eclipse.sqlexplorer.model.SessionTreeNode;

import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Shell;
import org.hibernate.pretty.DDLFormatter;

public class NewTableWizard extends NewCoreWizard {

    private SessionTreeNode sessionNode;
    private Object node;
    private NewTableWizardPage page;
    /**
     * Warning strings for the current finish attempt, reset at the start of performFinish, filled
     * by executeComment and by the generator's own warnings.
     */
    private List warnings;
    
	public NewTableWizard(SessionTreeNode sessionNode,Object node) {
        super();
        this.sessionNode = sessionNode;
        this.node = node;
        setWindowTitle(Messages.NewTableWizard_title);
    }
    
    public void addPages() {
       super.addPages();
       page = new NewTableWizardPage(sessionNode,node);
       addPage(page);
    }
    
    /**
     * Left empty because all database work happens in performFinish.
     */
    protected void finishPage(IProgressMonitor pm)
            throws InterruptedException, CoreException {
    }
    
    public boolean canFinish() {
        // page is set in addPages, so this relies on addPages having run; completeness follows the
        // page's METable validation.
        return page.isPageComplete();
    }
    
    public boolean performFinish() {
        // Starts empty so that a failure before generation reaches showError with blank DDL, and
        // the dialog then leaves out the DDL section.
        String sql = "";  //$NON-NLS-1$
        warnings = new ArrayList();
    	try {
    	    // Setting the page error and returning false keeps the wizard open, so the user can
    	    // pick another name.
    	    if (checkIfTableExists()) {
    	        page.setErrorMessage(Messages.format(
    	                Messages.NewTableWizard_error_object_exists
	                ,page.getMeTable().getName()));
    	        return false;
    	    }
    	    
    		DDLGenerator generator = new DDLGenerator(page.getMeTable()
    				,sessionNode.getConnection().getConnection(),false);
    		sql = generator.generateCreateTable();
    		// The formatted text is what gets executed, and it is also what an error dialog shows.
    		sql = new DDLFormatter(sql).format();
    		// execute has already shown its own error dialog, so a false result only keeps the
    		// wizard open, with no second dialog.
    		if (!execute(sql)) {
    		    return false;
    		}
    		// Comments run only after the CREATE succeeded; a failing comment does not stop the
    		// finish from returning true.
    		executeComments(generator);
    		warnings.addAll(generator.getWarnings());
    		
    		StringBuffer sb = new StringBuffer();
    		// Joins the warnings with newlines and no trailing one; for example "a" and "b" become
    		// "a\nb".
    		for (Iterator it = warnings.iterator();it.hasNext();) {
    		    sb.append((String)it.next());
                if (it.hasNext()) {
                    sb.append('\n');
                }
    		}
    		if (sb.length() > 0) {
	    		MessageDialog.openWarning(getShell()
	    			,Messages.NewTableWizard_dialog_table_created_with_warning
	    			,sb.toString());
    		}
    		
            return true;
    	}
    	catch (Exception e) {
    		showError(getShell(),Messages.NewTableWizard_error_table_could_not_be_created
    				,sql,e);
    	}
        return false;
    }
    
    /**
     * A single Statement is opened lazily on the first comment and reused for all of them, so no
     * statement is opened when there are no comments. SQLExceptions from creating or closing it
     * propagate to performFinish.
     */
    private void executeComments(DDLGenerator generator) throws SQLException {
        List comments = generator.generateComments();
        Statement stmt = null;
        for (Iterator it = comments.iterator();it.hasNext();) {
            String sql = (String)it.next();
            if (stmt == null) {
                stmt = sessionNode.getConnection().getConnection().createStatement();
            }
            executeComment(stmt,sql);
        }
        if (stmt != null) {
            stmt.close();
        }
    }
    
    private void executeComment(Statement stmt,String sql) {
        try {
            // Recorded before execution, so a failed comment still appears in the history.
            SQLExplorerPlugin.getDefault().addSQLtoHistory(sql);
            stmt.execute(sql);
        }
        catch (SQLException e) {
            String msg = Messages.format(Messages.NewTableWizard_error_in_comment,sql);
            // A failed comment is kept as a warning and logged, and the loop in executeComments
            // carries on with the next comment.
            warnings.add(msg);
            // log error
            Status status = new Status(IStatus.WARNING,"com.privavik.eclipse.sqlexplorer",0,msg,e);
            SQLExplorerPlugin.getDefault().getLog().log(status);
        }
    }
    private boolean execute(String sql) {
    	Statement stmt = null;
    	try {
    	    SQLExplorerPlugin.getDefault().addSQLtoHistory(sql);
    		stmt = sessionNode.getConnection().getConnection()
    				.createStatement();
    		stmt.execute(sql);
    	}
    	catch (SQLException e) {
    	    // Reports the failure here and returns false; a failure while closing the statement in
    	    // finally is ignored.
    	    showError(getShell(),Messages.NewTableWizard_error_table_could_not_be_created
                    ,sql,e);
    	    return false;
    	}
    	finally {
    		if (stmt != null) {
    			try {
    				stmt.close();
    			}
    			catch (SQLException e1) {
    			}
    		}
    	}
	    return true;
    }
    
    private boolean checkIfTableExists() throws SQLException {
        String catalog = page.getMeTable().getCatalog();
        String schema = page.getMeTable().getSchema();
        // getTables compares against the stored form of the name, so the name is case-folded first
        // to match how the database stores it.
        String tableName = getUnquotedTableName();
        // A null types array asks JDBC for tables of any type; any returned row counts as an
        // existing table.
        ResultSet rs = getMetaData().getTables(catalog, schema
           , tableName, null);
        
        boolean exists = false;
        if (rs.next()) {
            exists = true;
        }
        try {
            rs.close();
        }
        catch (SQLException e) {}
        
        return exists;
    }
    
    private String getUnquotedTableName() throws SQLException {
        boolean quoted = false;
        String tableName = page.getMeTable().getName();
        // quoted is always false here, so the folding always runs. For example, "Orders" becomes
        // "orders" when the database stores lowercase identifiers, "ORDERS" when it stores
        // uppercase, and stays as typed otherwise.
        if (!quoted) {
            if (getMetaData().storesLowerCaseIdentifiers()) {
                tableName = tableName.toLowerCase();
            }
            else if (getMetaData().storesUpperCaseIdentifiers()) {
                tableName = tableName.toUpperCase();
            }
        }
        return tableName;
    }
    
    private DatabaseMetaData getMetaData() throws SQLException {
        return sessionNode.getConnection().getConnection().getMetaData();
    }
    
	public static IStatus showError(Shell shell,String fixLabel
			,String ddl,Exception e) {
	    String message = SQLExplorerPlugin.getMySQLMessage(e);
		String msg = Messages.format(Messages.NewTableWizard_error_reason, fixLabel,message);
		// The DDL is added to the message only when it has non-blank text.
		if (ddl != null && ddl.trim().length() > 0) {
			msg = Messages.format(Messages.NewTableWizard_error_generated_ddl,msg,ddl);
		}
		// The exception is folded into the message text rather than attached to the status, so the
		// dialog shows no exception detail.
		Status status = new Status(IStatus.ERROR,"com.privavik.eclipse.sqlexplorer",0,msg,null);
		ErrorDialog.openError(shell, Messages.NewTableWizard_dialog_error_title
				,null, status);
		
		return status;
	}
}
