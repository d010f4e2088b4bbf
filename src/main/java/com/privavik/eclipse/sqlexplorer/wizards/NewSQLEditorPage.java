/*
 * Wizard page that lists the open sessions in a read-only combo after a blank first entry,
 * preselects one, and in performFinish opens a new SQL editor bound to the chosen session. Combo
 * positions are offset by one from _sessions: entry 0 is the blank, and entry i + 1 is
 * _sessions[i]. createControl must run before performFinish, which reads both the combo and the
 * array.
 */
package com.privavik.eclipse.sqlexplorer.wizards;

import com.privavik.eclipse.sqlexplorer.Messages;
import com.privavik.eclipse.sqlexplorer.core.SQLExplorerPlugin;
import com.privavik.eclipse.sqlexplorer.editors.SQLEditor;
import com.privavik.eclipse.sqlexplorer.editors.SQLEditorInput;
import com.privavik.eclipse.sqlexplorer.model.ISession;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PartInitException;

/**
 * Picks the connection of a new SQL editor among the open sessions (or none) and opens the editor.
 */
public class NewSQLEditorPage extends WizardPage {

	private IWorkbench _workbench;
	private IStructuredSelection _selection;
	private Object[] _sessions;
	private Combo _connections;

	public NewSQLEditorPage(IWorkbench workbench, IStructuredSelection selection) {
		super(Messages.NewSQLEditorPage_page_name);
		setTitle(Messages.NewSQLEditorPage_title);
		setDescription(Messages.NewSQLEditorPage_description);
		_workbench = workbench;
		_selection = selection;
	}

	public void createControl(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(new GridLayout(2, false));
		new Label(composite, SWT.NONE).setText(Messages.SQLEditor_label_connection);
		_connections = new Combo(composite, SWT.READ_ONLY);
		_connections.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		// The blank entry at index 0 stands for no connection.
		_connections.add(Messages.SQLEditorComboContributionItem_blank);
		Object[] sessions = SQLExplorerPlugin.getDefault().getSessionTreeModel().getRoot().getChildren();
		// Null children count as no sessions, so the loop and the index arithmetic still work.
		_sessions = sessions == null ? new Object[0] : sessions;
		Object selected = _selection == null ? null : _selection.getFirstElement();
		int index = 0;
		for (int i = 0; i < _sessions.length; i++) {
			_connections.add(_sessions[i].toString());
			// For example, with sessions [S1, S2] and S2 selected in the workbench, index becomes
			// 2. A lone session is preselected even when it is not selected, and otherwise the
			// blank entry stays.
			if (_sessions[i] == selected || (index == 0 && _sessions.length == 1))
				index = i + 1;
		}
		_connections.select(index);
		setControl(composite);
	}

	public boolean performFinish() {
		SQLEditorInput input = new SQLEditorInput(Messages.format(Messages.NewSQLEditor_editor_input_name,
				SQLExplorerPlugin.getDefault().getNextElement()));
		int index = _connections.getSelectionIndex();
		// Index 0, or -1 with nothing selected, gives an editor without a session; any other index
		// is mapped back to _sessions[index - 1].
		input.setSession(index > 0 ? (ISession) _sessions[index - 1] : null);
		try {
			_workbench.getActiveWorkbenchWindow().getActivePage().openEditor(input, SQLEditor.ID);
		} catch (PartInitException e) {
			// Reports the failure and shows it on the page, and returning false keeps the wizard
			// open.
			SQLExplorerPlugin.error(Messages.NewSQLEditor_error_creating_sql_editor, e);
			setErrorMessage(e.getMessage());
			return false;
		}
		return true;
	}
}
