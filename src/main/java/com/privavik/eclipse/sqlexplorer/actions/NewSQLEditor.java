/*
 * Opens a new SQL editor, optionally bound to a database session chosen in a tree. As a view
 * delegate it takes the first element of each structured selection as the session. run hands that
 * session to the static openEditor and reports any failure through the plugin's error handler
 * instead of throwing. openEditor builds an editor input named from a pattern and the plugin's
 * next element value, attaches the session and opens the input in the active page under the SQL
 * editor id.
 */
package com.privavik.eclipse.sqlexplorer.actions;

import com.privavik.eclipse.sqlexplorer.Messages;
import com.privavik.eclipse.sqlexplorer.core.SQLExplorerImages;
import com.privavik.eclipse.sqlexplorer.core.SQLExplorerPlugin;
import com.privavik.eclipse.sqlexplorer.editors.SQLEditor;
import com.privavik.eclipse.sqlexplorer.editors.SQLEditorInput;
import com.privavik.eclipse.sqlexplorer.model.ISession;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;

public class NewSQLEditor extends Action implements ISessionTreeAction {
	private static final ImageDescriptor EDITOR_IMAGE = ImageDescriptor
			.createFromURL(SQLExplorerImages.getOpenSQLIcon());

	private static final String EDITOR_TEXT = Messages.NewSQLEditor_text;

	/**
	 * Null until a session is selected; run still opens an editor then, with a null session.
	 */
	private ISession _session;

	/**
	 * Nothing is needed from the view; the session comes only from selectionChanged.
	 */
	public void init(IViewPart view) {
	}

	/**
	 * A non-structured selection keeps the last session. A structured one that is empty, or whose
	 * first element is not a session, clears it.
	 */
	public void selectionChanged(IAction action, ISelection selection) {
		if (selection instanceof IStructuredSelection) {
			IStructuredSelection ss = (IStructuredSelection) selection;
			if (ss.getFirstElement() instanceof ISession) {
				_session = (ISession) ss.getFirstElement();
			} else {
				_session = null;
			}
		}
	}

	public void run(IAction action) {
		run();
	}

	public void run() {
		try {
			openEditor(Messages.NewSQLEditor_editor_input_name, _session);
		} catch (Throwable t) {
			SQLExplorerPlugin
					.error(Messages.NewSQLEditor_error_creating_sql_editor, t);
		}
	}

	/**
	 * Opens a new SQL editor on the session (none for null), its input named by the pattern.
	 */
	public static SQLEditor openEditor(String name, ISession session) throws PartInitException {
		// The name pattern is given to Messages.format together with the plugin's next element
		// value.
		SQLEditorInput input = new SQLEditorInput(Messages.format(
				name, SQLExplorerPlugin
						.getDefault().getNextElement()));
		input.setSession(session);

		IWorkbenchPage page = SQLExplorerPlugin.getDefault().getWorkbench()
				.getActiveWorkbenchWindow().getActivePage();
		// PartInitException propagates to the caller; the cast assumes this editor id opens an
		// SQLEditor.
		return (SQLEditor) page.openEditor(input,
					"com.privavik.eclipse.sqlexplorer.editors.SQLEditor");
	}

	public String getText() {
		return EDITOR_TEXT;
	}

	public String getToolTipText() {
		return EDITOR_TEXT;
	}

	public ImageDescriptor getImageDescriptor() {
		return EDITOR_IMAGE;
	}

	public ImageDescriptor getHoverImageDescriptor() {
		return EDITOR_IMAGE;
	}
}
