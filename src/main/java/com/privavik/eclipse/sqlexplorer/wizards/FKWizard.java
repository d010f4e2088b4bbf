/*
 * Builds DDL for a foreign key on a table and runs it on the session's JDBC connection, either
 * adding a new key or replacing an existing one. The single page collects the key definition. When
 * an original key was given, performFinish first runs the drop statement and runs the add
 * statement only if the drop succeeds. Each statement is formatted, recorded in the plugin's SQL
 * history and run on a new Statement that is closed afterwards. SQL errors are shown in a dialog
 * and keep the wizard open.
 */
package com.privavik.eclipse.sqlexplorer.wizards;

import com.privavik.eclipse.core.ui.wizard.NewCoreWizard;
import com.privavik.eclipse.sqlexplorer.Messages;
import com.privavik.eclipse.sqlexplorer.core.SQLExplorerPlugin;
import com.privavik.eclipse.sqlexplorer.edittable.MEImportedKey;
import com.privavik.eclipse.sqlexplorer.edittable.MEIndex;
import com.privavik.eclipse.sqlexplorer.edittable.TableEditUtil;
import com.privavik.eclipse.sqlexplorer.model.SessionTreeNode;
import com.privavik.eclipse.sqlexplorer.model.TableNode;
import com.privavik.sqldialect.MESQLDialect;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.hibernate.pretty.DDLFormatter;

public class FKWizard extends NewCoreWizard {

	private SessionTreeNode sessionNode;
	private TableNode node;
	private FKWizardPage page;
	/**
	 * Null means create mode and non-null means edit mode; this choice sets the title, whether a
	 * drop runs first, and which error message execute shows.
	 */
	private MEImportedKey origImportedKey;

	/**
	 * This wizard lets the user create a new foreign key or edit an existing one
	 */
	public FKWizard(SessionTreeNode sessionNode, TableNode node, MEImportedKey origImportedKey) {
		this.sessionNode = sessionNode;
		this.node = node;
		this.origImportedKey = origImportedKey;
		
		if (origImportedKey == null) {
			setWindowTitle(Messages.FKWizard_title1);
		} else {
			setWindowTitle(Messages.FKWizard_title2);
		}
	}

	/**
	 * The page is only created here, so canFinish and execute need addPages to have run before
	 * them.
	 */
	public void addPages() {
		super.addPages();
		
		page = new FKWizardPage(sessionNode, node, origImportedKey);
		addPage(page);
	}

	public boolean canFinish() {
		return page.isPageComplete();
	}
	
	/**
	 * Left empty; performFinish does the work directly.
	 */
	protected void finishPage(IProgressMonitor monitor) throws InterruptedException, CoreException {
	// We don't use this
	}
	
	/**
	 * When editing, drops the original foreign key first, then creates the new one; a failed drop
	 * keeps the wizard open and creates nothing.
	 */
	public boolean performFinish() {
		if (origImportedKey != null && !executeDrop()) {
			return false;
		}
		return execute();
	}
	
	private boolean execute() {
		// Starts as null and is set before execution, so the error dialog shows the failing
		// statement; if the dialect call throws, the dialog gets null.
		String sql = null;
		Connection connection = sessionNode.getConnection().getConnection();
		MESQLDialect dialect = TableEditUtil.getDialect(connection);	
		// Passed unchanged to the dialect, as in executeDrop.
		boolean addSchema = false;
		Statement statement = null;
		
		try {
			String fkString = dialect.getAddForeignKeyConstraintString(connection, page.getImportedKey(), addSchema);
			sql = new DDLFormatter(fkString).format();
			SQLExplorerPlugin.getDefault().addSQLtoHistory(sql);
			statement = connection.createStatement();
			statement.execute(sql);

		} catch (SQLException e) {
			String errorMessage;
			// In edit mode the original key was already dropped by executeDrop, so a failure here
			// uses the separate warning message.
			if (origImportedKey == null) {
				errorMessage = Messages.FKWizard_error_foreign_key_not_created;
			} else {
				errorMessage = Messages.FKWizard_error_foreign_key_not_created_warning;
			}
			NewTableWizard.showError(getShell(), errorMessage, sql, e);
			return false;
		} finally {
			// Failures while closing are ignored so they cannot change the result already reached.
			if (statement != null) {
				try {
					statement.close();
				} catch (SQLException exc) {
				}
			}
		}
		
		return true;
	}
	
	/**
	 * executes statements which (when used in an edit scenario) will drop the original foreign key
	 * @return false if dropping the foreign key failed
	 */
	private boolean executeDrop() {
		Connection connection = sessionNode.getConnection().getConnection();
		MESQLDialect dialect = TableEditUtil.getDialect(connection);	
		boolean addSchema = false;
		Statement statement = null;
		
		try {
			// The drop DDL comes from the original key, not from the page's edited key.
			String origFKString = dialect.getDropForeignKeyConstraintString(connection, origImportedKey, addSchema);
			String origFKSQL = new DDLFormatter(origFKString).format();
			SQLExplorerPlugin.getDefault().addSQLtoHistory(origFKSQL);
			statement = connection.createStatement();
			statement.execute(origFKSQL);
			
			// On MySQL an index is also dropped, named after the original key and placed on the
			// key's foreign-key table, catalog and schema.
			if (dialect.isMySQL()) {
				MEIndex index = new MEIndex();
				index.setCatalog(origImportedKey.getFkCatalog());
				index.setSchema(origImportedKey.getFkSchema());
				index.setTableName(origImportedKey.getFkTableName());
				
				index.setName(origImportedKey.getFkName());
				String idxString = dialect.getDropIndexString(connection, index, addSchema);
				String origIdxSQL = new DDLFormatter(idxString).format();
				SQLExplorerPlugin.getDefault().addSQLtoHistory(origIdxSQL);
				// The nested catch keeps an index failure from making executeDrop return false,
				// because the constraint drop has already succeeded.
				try {
					statement.execute(origIdxSQL);
				} catch (SQLException exc) {
					// A failed index drop is only logged as a warning, not shown to the user
					Status warning = new Status(IStatus.WARNING,
							"com.privavik.eclipse.sqlexplorer", 0, Messages.FKWizard_error_drop_index_failed, exc); //$NON-NLS-1$
					SQLExplorerPlugin.getDefault().getLog().log(warning);
				}
			}

		} catch (SQLException e) {
			Status status = new Status(IStatus.ERROR,
					"com.privavik.eclipse.sqlexplorer", 0, Messages.FKWizard_error_drop_foreign_key_failed, e); //$NON-NLS-1$
			SQLExplorerPlugin.getDefault().getLog().log(status);
			// Unlike execute, no SQL text is passed to the dialog here.
			NewTableWizard.showError(getShell(), Messages.FKWizard_error_drop_foreign_key_failed, null, e);
			return false;
		} finally {
			if (statement != null) {
				try {
					statement.close();
				} catch (SQLException exc) {
				}
			}
		}
		
		return true;
	}
}
