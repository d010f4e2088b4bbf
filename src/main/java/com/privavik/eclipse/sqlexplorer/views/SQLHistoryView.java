/*
 * Lists the plug-in's SQL history in a one-column table whose input is the plug-in's own history
 * list, and keeps it current by registering as a history listener. createPartControl builds the
 * table, a clipboard and a context menu that is rebuilt from the selected statement each time it
 * opens. changed is called back when the history moves, and dispose unregisters the view and frees
 * the clipboard. The remove action and changed both refresh the same viewer, so the table shows
 * the list as it stands.
 */
package com.privavik.eclipse.sqlexplorer.views;

import com.privavik.eclipse.sqlexplorer.Messages;
import com.privavik.eclipse.sqlexplorer.actions.NewSQLEditor;
import com.privavik.eclipse.sqlexplorer.core.SQLExplorerPlugin;
import com.privavik.eclipse.sqlexplorer.core.SqlHistoryChangedListener;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.ui.part.ViewPart;

/**
 * Shows the plug-in's SQL history, one row a statement, with a menu to open a statement in a new
 * SQL editor, copy it to the clipboard or remove it from the history.
 */
public class SQLHistoryView extends ViewPart implements SqlHistoryChangedListener {

	public static final String ID = "com.privavik.eclipse.sqlexplorer.views.SQLHistoryView";

	private TableViewer _viewer;
	private Clipboard _clipboard;

	public void createPartControl(Composite parent) {
		// SWT.SINGLE matches the menu, which acts only on the first selected element.
		_viewer = new TableViewer(parent, SWT.SINGLE | SWT.FULL_SELECTION | SWT.BORDER);
		Table table = _viewer.getTable();
		table.setHeaderVisible(true);
		table.setLinesVisible(true);
		TableColumn column = new TableColumn(table, SWT.LEFT);
		column.setText(Messages.SQLHistoryView_column_previous_sql);
		column.setWidth(600);
		_viewer.setContentProvider(ArrayContentProvider.getInstance());
		// the live list: a refresh shows it as it is
		_viewer.setInput(SQLExplorerPlugin.getDefault().getSQLHistory());
		// The clipboard is a native resource held for the view's whole life; dispose frees it.
		_clipboard = new Clipboard(table.getDisplay());

		MenuManager menu = new MenuManager();
		// Empties the menu before each showing so the listener rebuilds it for the current
		// selection; without this, actions would pile up with every opening.
		menu.setRemoveAllWhenShown(true);
		menu.addMenuListener(new IMenuListener() {
			public void menuAboutToShow(IMenuManager manager) {
				// The cast expects history elements to be Strings. An empty selection gives null,
				// and the menu then stays empty.
				String sql = (String) ((IStructuredSelection) _viewer.getSelection()).getFirstElement();
				if (sql != null)
					fillContextMenu(manager, sql);
			}
		});
		table.setMenu(menu.createContextMenu(table));
		// Registered last, so a changed callback can only arrive once _viewer exists; changed uses
		// it with no null check.
		SQLExplorerPlugin.getDefault().addListener(this);
	}

	/**
	 * sql is final so each anonymous action captures the statement chosen when the menu opened,
	 * not whatever is selected when it runs.
	 */
	private void fillContextMenu(IMenuManager manager, final String sql) {
		manager.add(new Action(Messages.SQLHistoryView_open_in_editor) {
			public void run() {
				try {
					// openEditor returns the new editor, whose text is then set to the statement;
					// any failure, including a null return, is caught and reported instead of
					// reaching the menu.
					NewSQLEditor.openEditor(Messages.SQLHistoryView_editor_input_name, null).setText(sql);
				} catch (Throwable t) {
					SQLExplorerPlugin.error(Messages.SQLHistoryView_error_creating_sql_editor, t);
				}
			}
		});
		manager.add(new Action(Messages.SQLHistoryView_copy_to_clipboard) {
			public void run() {
				try {
					_clipboard.setContents(new Object[] { sql }, new Transfer[] { TextTransfer.getInstance() });
				} catch (Throwable t) {
					SQLExplorerPlugin.error(Messages.SQLHistoryView_error_copying_to_clipboard, t);
				}
			}
		});
		manager.add(new Action(Messages.SQLHistoryView_remove_from_history) {
			public void run() {
				try {
					// Removes from the same list the viewer uses as input, then refreshes
					// directly, since menu actions run on the display thread.
					SQLExplorerPlugin.getDefault().getSQLHistory().remove(sql);
					_viewer.refresh();
				} catch (Throwable t) {
					SQLExplorerPlugin.error(Messages.SQLHistoryView_error_removing_item_from_clipboard, t);
				}
			}
		});
	}

	/**
	 * Refreshes the table on the display thread: the SQL editor adds its statements from a job.
	 */
	public void changed() {
		// Checked before asyncExec because getDisplay on a disposed control throws; checked again
		// inside because the view may close between posting and running.
		if (_viewer.getControl().isDisposed())
			return;
		_viewer.getControl().getDisplay().asyncExec(new Runnable() {
			public void run() {
				if (!_viewer.getControl().isDisposed())
					_viewer.refresh();
			}
		});
	}

	public void setFocus() {
		_viewer.getControl().setFocus();
	}

	public void dispose() {
		// Unregisters first, so no later changed call reaches a disposed viewer.
		SQLExplorerPlugin.getDefault().removeListener(this);
		if (_clipboard != null)
			_clipboard.dispose();
		super.dispose();
	}
}
