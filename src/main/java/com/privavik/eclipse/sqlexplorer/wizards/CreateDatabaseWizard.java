/*
 * Runs a create-database statement, built by its single page, on the session's existing
 * connection. canFinish follows the page's completeness. performFinish executes the SQL, shows and
 * logs any SQLException, and then keeps the wizard open.
 */
package com.privavik.eclipse.sqlexplorer.wizards;

import com.privavik.eclipse.core.ui.wizard.NewCoreWizard;
import com.privavik.eclipse.sqlexplorer.Messages;
import com.privavik.eclipse.sqlexplorer.core.SQLExplorerPlugin;
import com.privavik.eclipse.sqlexplorer.model.SessionTreeNode;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;

/**
 * Wizard to create a database.
 */
public class CreateDatabaseWizard extends NewCoreWizard  {

	private SessionTreeNode sessionNode;
	private CreateDatabaseWizardPage page;

	/**
	 * @param sessionNode
	 */
	public CreateDatabaseWizard(SessionTreeNode sessionNode) {
		this.sessionNode = sessionNode;
		setWindowTitle(Messages.CreateDatabaseWizard_title);
	}

	
	public void addPages() {
		super.addPages();
		// canFinish and execute both dereference this page, so they depend on addPages having run
		// first.
		page = new CreateDatabaseWizardPage(sessionNode);
		addPage(page);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.wizard.Wizard#canFinish()
	 */
	public boolean canFinish() {
		return this.page.isPageComplete();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.wizard.Wizard#performFinish()
	 */
	public boolean performFinish() {
		return this.execute();
	}

	/**
	 * Left empty because all the work is done in performFinish through execute.
	 */
	protected void finishPage(IProgressMonitor monitor)
			throws InterruptedException, CoreException {
	}

	private boolean execute() {
		Connection conn = sessionNode.getConnection().getConnection();
		Statement stmt = null;
		String sql = null;

		sql = this.page.getSQL();
		try {
			stmt = conn.createStatement();
			// The SQL is added to the history before it runs, so a statement that fails also
			// appears there.
			SQLExplorerPlugin.getDefault().addSQLtoHistory(sql);
			stmt.execute(sql);
		} catch (SQLException e1) {
			String msg = Messages.CreateDatabaseWizard_Create_database_error;
			IStatus stat = NewTableWizard.showError(getShell(), msg, sql, e1);

			SQLExplorerPlugin.getDefault().getLog().log(stat);

			// Returning false keeps the wizard open so the user can correct the inputs.
			return false;
		} finally {
			// The statement is closed on both success and failure, and errors from closing it are
			// ignored. The connection belongs to the session and is left open.
			if (stmt != null) {
				try {
					stmt.close();
				} catch (SQLException e2) {
				}
			}
		}
		return true;
	}

}
