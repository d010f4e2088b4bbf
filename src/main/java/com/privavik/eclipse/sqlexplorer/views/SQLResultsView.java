/*
 * Displays query results as a tab folder of tables above one status line. A caller passes setData
 * an array of SqlTableModel, and each model gets its own TableViewer. The viewer's rows come from
 * getElements, and its order comes from the model's SQLTableSorter, which both the header clicks
 * and the viewer's comparator use. setMessage builds the status line from the row-limit
 * preferences plus text from the caller or from a row selection. createPartControl must run before
 * setData or setMessage, because they use the fields it sets.
 */
package com.privavik.eclipse.sqlexplorer.views;

import com.privavik.eclipse.sqlexplorer.Messages;
import com.privavik.eclipse.sqlexplorer.actions.CopyTableAction;
import com.privavik.eclipse.sqlexplorer.core.SQLExplorerPlugin;

import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.ui.part.ViewPart;

/**
 * Shows query results, one tab a result set, with a line for the run's message and the row limit.
 */
public class SQLResultsView extends ViewPart {

	public static final String ID = "com.privavik.eclipse.sqlexplorer.views.SQLResultsView";

	private CTabFolder _tabs;
	private Label _message;

	public void createPartControl(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(new GridLayout(1, false));
		// SWT.BOTTOM places the tab labels under the tables.
		_tabs = new CTabFolder(composite, SWT.BOTTOM | SWT.BORDER);
		_tabs.setLayoutData(new GridData(GridData.FILL_BOTH));
		_message = new Label(composite, SWT.NONE);
		_message.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		_message.setToolTipText(Messages.SQLResultsView_row_limit_tooltip);
	}

	/**
	 * Replaces the tabs with one tab for each model.
	 */
	public void setData(SqlTableModel[] models) {
		CTabItem[] items = _tabs.getItems();
		for (int i = 0; i < items.length; i++) {
			// The tab's table is disposed explicitly, before its item, so old result tables do not
			// linger after a new run.
			items[i].getControl().dispose();
			items[i].dispose();
		}
		// Only the first non-null warning is kept. For example, if model 1 has none and model 2
		// has one, model 2's text is shown.
		String message = null;
		for (int i = 0; i < models.length; i++) {
			CTabItem item = new CTabItem(_tabs, SWT.NONE);
			// i + 1 numbers the tabs from 1.
			item.setText(Messages.format(Messages.SQLResultsView_result, i + 1));
			item.setControl(createTable(models[i]));
			if (message == null)
				message = models[i].getWarning();
		}
		// With zero models the folder stays empty, but the status line is still rewritten, so the
		// old message is cleared.
		if (models.length > 0)
			_tabs.setSelection(0);
		setMessage(message);
	}

	/**
	 * Shows the text in the line under the tabs, followed by the row limit.
	 */
	public void setMessage(String message) {
		// "-" stands for no limit; otherwise the "maxSQLRows" value is shown.
		String limit = SQLExplorerPlugin.getDefault().getPreferenceStore().getBoolean("disableRowLimit") ? "-"
				: String.valueOf(SQLExplorerPlugin.getDefault().getPreferenceStore().getInt("maxSQLRows"));
		String text = Messages.SQLResultsView_row_limit_label + " " + limit;
		// Four spaces separate the limit from the message; a null message shows the limit alone.
		_message.setText(message == null ? text : text + "    " + message);
		// Re-lays out the parent so the label takes the width of its new text.
		_message.getParent().layout();
	}

	private Table createTable(final SqlTableModel model) {
		// The folder is the parent because a CTabItem's control must be a child of its folder.
		final TableViewer viewer = new TableViewer(_tabs, SWT.MULTI | SWT.FULL_SELECTION | SWT.BORDER);
		final Table table = viewer.getTable();
		table.setHeaderVisible(true);
		table.setLinesVisible(true);
		String[] names = model.getColumnNames();
		for (int i = 0; i < names.length; i++) {
			final TableColumn column = new TableColumn(table, SWT.LEFT);
			column.setText(names[i]);
			column.setWidth(120);
			// A final copy of i, so each header listener sorts on its own column.
			final int index = i;
			column.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					// Clicking the same column again flips the direction; a new column starts
					// ascending. For example, clicks on columns 2, 2 and 0 give up, down and up.
					model.getSorter().setTopPriority(index);
					table.setSortColumn(column);
					table.setSortDirection(model.getSorter().isAscending() ? SWT.UP : SWT.DOWN);
					viewer.refresh();
				}
			});
		}
		viewer.setContentProvider(ArrayContentProvider.getInstance());
		viewer.setLabelProvider(new RowLabelProvider());
		// Set before the input so the first display already goes through the sorter, which keeps
		// database order until a column is clicked.
		viewer.setComparator(model.getSorter());
		viewer.setInput(model.getElements());
		table.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// -1 means no selection, which leaves the message alone. Otherwise the 1-based
				// position in the sorted display replaces any warning text.
				if (table.getSelectionIndex() >= 0)
					setMessage(Messages.format(Messages.SQLResultsView_selected_row, table.getSelectionIndex() + 1));
			}
		});
		MenuManager menu = new MenuManager();
		menu.add(new CopyTableAction(table));
		table.setMenu(menu.createContextMenu(table));
		return table;
	}

	public void setFocus() {
		_tabs.setFocus();
	}

	/**
	 * Text of a row cell; null shows as "<NULL>".
	 */
	static class RowLabelProvider extends LabelProvider implements ITableLabelProvider {

		public Image getColumnImage(Object element, int columnIndex) {
			return null;
		}

		public String getColumnText(Object element, int columnIndex) {
			// Each element is an Object[] row from getElements, and its indexes line up with the
			// columns, which were created in getColumnNames order.
			Object value = ((Object[]) element)[columnIndex];
			return value == null ? "<NULL>" : value.toString();
		}
	}
}
