/*
 * Drops the foreign key constraint shown in a foreign key detail row of a table, after the user
 * confirms. The key name comes from the row, and the drop statement is generated by the
 * connection's SQL dialect, formatted, added to the SQL history and executed. On MySQL, an index
 * with the same name is dropped afterwards; if that fails, it is only logged as a warning. When
 * the drop succeeds, the detail view is reloaded for the table; a failed drop shows the statement
 * and the error, and logs it.
 */
package com.privavik.eclipse.sqlexplorer.actions;

import com.privavik.eclipse.core.util.Util;
import com.privavik.eclipse.core.vU;
import com.privavik.eclipse.sqlexplorer.Messages;
import com.privavik.eclipse.sqlexplorer.core.SQLExplorerPlugin;
import com.privavik.eclipse.sqlexplorer.edittable.MEImportedKey;
import com.privavik.eclipse.sqlexplorer.edittable.MEIndex;
import com.privavik.eclipse.sqlexplorer.edittable.TableEditUtil;
import com.privavik.eclipse.sqlexplorer.model.IDatabaseModelElement;
import com.privavik.eclipse.sqlexplorer.model.TableNode;
import com.privavik.eclipse.sqlexplorer.views.details.FKDetail;
import com.privavik.eclipse.sqlexplorer.views.details.FKDetailRow;
import com.privavik.eclipse.sqlexplorer.wizards.NewTableWizard;
import com.privavik.sqldialect.MESQLDialect;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;
import org.hibernate.pretty.DDLFormatter;

/**
 * Drops a foreign key constraint of a table.
 */
public class DropFKAction extends Action {

	private ImageDescriptor _image = PlatformUI.getWorkbench()
			.getSharedImages().getImageDescriptor(ISharedImages.IMG_TOOL_DELETE);

	private FKDetailRow fkRow;
	private TableNode node;
	private FKDetail detail;
	
	public DropFKAction(FKDetailRow fkRow, TableNode node,  FKDetail detail) {
		super();
		this.fkRow = fkRow;
		this.node = node;
		this.detail = detail;
	}

	public String getText() {
		return Messages.DropFKAction_text;
	}

	public void run() {
		vU.A__111164asdfae2342fa(true);

		// A key with no name, or one shown as <NULL>, cannot be named in a drop statement, so an
		// error is shown instead.
		if(Util.isNullOrEmpty(fkRow.getName()) || "<NULL>".equals(fkRow.getName())){ //$NON-NLS-1$
			MessageDialog.openError(getShell(),
					Messages.DropFKAction_drop_key_error_title,
					Messages.DropFKAction_drop_key_error_message);
			return;
		}
		
		String message = Messages.format(Messages.DropFKAction_confirm_drop_key_message, 
				fkRow.getName());
		if(!MessageDialog.openConfirm(null, 
				Messages.DropFKAction_confirme_drop_key_title, message))
			return;
		
		// Reaches the connection through the session node of the table's parent element.
		Connection con = ((IDatabaseModelElement) node.getParent())
			.getSessionNode().getConnection().getConnection();
 
		// create the import key object 
		MEImportedKey inKey = new MEImportedKey();
		inKey.setFkCatalog(fkRow.getCatalog());
		inKey.setFkSchema(fkRow.getSchema());
		inKey.setFkName(fkRow.getName());
		inKey.setFkTableName(node.getTableInfo().getSimpleName());

		MESQLDialect dialect = TableEditUtil.getDialect(con);
		boolean quoteNames = SQLExplorerPlugin.getDefault()
		.getPreferenceStore().getBoolean("quotenames"); //$NON-NLS-1$
		String sql = null;
		Statement statmnt = null;
		try {
			// drop the foreign key constraint
			String dropSql = dialect.getDropForeignKeyConstraintString(con, inKey, quoteNames);
			statmnt = con.createStatement();
			// The formatted text is both stored in the history and executed, so the history shows
			// exactly what ran.
			sql = new DDLFormatter(dropSql).format();
			SQLExplorerPlugin.getDefault().addSQLtoHistory(sql);

			statmnt.execute(sql);

			// see if mysql
			if (dialect.isMySQL()) {
				// drop the foreign key column index as well 

				// create the MEIndex object
				MEIndex index = new MEIndex();
				index.setCatalog(inKey.getFkCatalog());
				index.setSchema(inKey.getFkSchema());
				index.setTableName(inKey.getFkTableName());
				index.setName(inKey.getFkName());

				// get and execute the dropindex string
				sql = dialect.getDropIndexString(con, index, quoteNames);
				sql = new DDLFormatter(sql).format();
				SQLExplorerPlugin.getDefault().addSQLtoHistory(sql);

				// A fresh statement is used for the index drop; its failure is caught inside, so
				// the detail refresh below still runs.
				statmnt.close();
				statmnt = con.createStatement();
				try {
					statmnt.execute(sql);
				} catch (SQLException e) {
					IStatus status = new Status(IStatus.WARNING, "com.privavik.eclipse.sqlexplorer", 0, //$NON-NLS-1$
							Messages.DropFKAction_error_drop_index_failed, e);
					SQLExplorerPlugin.getDefault().getLog().log(status);
				}
			}

			// Reached only after the constraint drop succeeds; reloads the detail view for the
			// table.
			detail.setNode(node);
			detail.activate();
		} catch (SQLException e) {
			IStatus status = NewTableWizard.showError(getShell(),
					Messages.DropFKAction_error_key_could_not_be_dropped, sql, e);
			SQLExplorerPlugin.getDefault().getLog().log(status);
		} finally {
			if (statmnt != null) {
				try {
					statmnt.close();
				} catch (SQLException e) {
					// ignore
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
