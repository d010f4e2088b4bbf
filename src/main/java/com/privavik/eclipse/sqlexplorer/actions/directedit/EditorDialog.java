/*
 * Dialog that wraps an EditDataView.DataEditor: the editor builds the table control inside the
 * dialog area, loads the session's table, and is closed together with the dialog. Cell edits go
 * through a TableCellModifier that is handed this dialog; its canModify, getValue and modify pass
 * straight on to the editor.
 */
package com.privavik.eclipse.sqlexplorer.actions.directedit;

import com.privavik.eclipse.sqlexplorer.Messages;
import com.privavik.eclipse.sqlexplorer.model.SessionTreeNode;
import com.privavik.eclipse.sqlexplorer.model.TableNode;
import com.privavik.eclipse.sqlexplorer.views.EditDataView;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

/**
 * Dialog form of the edit data view: the table's rows, a where condition, and cells written back
 * to the database as they are changed.
 */
public class EditorDialog extends Dialog {

	private SessionTreeNode _session;
	private TableNode _node;
	/**
	 * The editor is created together with the dialog and receives its seven message texts as one
	 * array, in this order.
	 */
	private EditDataView.DataEditor _editor = new EditDataView.DataEditor(new String[] {
			Messages.EditorDialog_cell_updated_successfully, Messages.EditorDialog_error_cant_edit,
			Messages.EditorDialog_error_in_where_condition, Messages.EditorDialog_error_not_valid_sql_statement,
			Messages.EditorDialog_error_result_set_not_updatable, Messages.EditorDialog_error_updating,
			Messages.EditorDialog_no_change });

	public EditorDialog(Shell shell, SessionTreeNode session, TableNode node) {
		super(shell);
		// Resize and maximize are added to the default dialog style so the data grid can be
		// enlarged.
		setShellStyle(getShellStyle() | org.eclipse.swt.SWT.RESIZE | org.eclipse.swt.SWT.MAX);
		_session = session;
		_node = node;
	}

	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		shell.setText(Messages.EditorDialog_editing + " " + _node.toString());
	}

	protected Control createDialogArea(Composite parent) {
		Composite area = (Composite) super.createDialogArea(parent);
		Control control = _editor.createControl(area, Messages.SQLComposite_label_where_condition,
				Messages.SQLComposite_label_apply, new TableCellModifier(this));
		// The control asks for 600 by 400 pixels at first and fills the area when the dialog
		// grows.
		GridData data = new GridData(GridData.FILL_BOTH);
		data.widthHint = 600;
		data.heightHint = 400;
		control.setLayoutData(data);
		// The table is loaded only after the control exists.
		_editor.setTable(_session, _node);
		return area;
	}

	protected void createButtonsForButtonBar(Composite parent) {
		// A single Close button carries the OK id and is the default button, so Enter closes the
		// dialog.
		createButton(parent, IDialogConstants.OK_ID, IDialogConstants.CLOSE_LABEL, true);
	}

	public boolean close() {
		// The editor is closed before the dialog's widgets are disposed.
		_editor.close();
		return super.close();
	}

	public boolean canModify(Object element, String property) {
		return _editor.canModify(element, property);
	}

	public Object getValue(Object element, String property) {
		return _editor.getValue(element, property);
	}

	public void modify(Object element, String property, Object value) {
		_editor.modify(element, property, value);
	}
}
