/*
 * Builds a detail panel whose StackLayout shows one of three things: an empty composite, a
 * composite made by an IDetailProvider element, or a tab folder for a TableNode. Selecting a table
 * clears per-tab loaded flags. A tab's data is read only when that tab is selected, through
 * activateTab, which is called from setSelection and from the folder's selection listener. The
 * columns and row-count tabs are filled here; the preview, foreign-key and index details are given
 * the node and activated on demand. Errors are logged and also shown in the message line under the
 * tabs.
 */
package com.privavik.eclipse.sqlexplorer.views;

import com.privavik.eclipse.sqlexplorer.Messages;
import com.privavik.eclipse.sqlexplorer.core.SQLExplorerPlugin;
import com.privavik.eclipse.sqlexplorer.model.TableNode;
import com.privavik.eclipse.sqlexplorer.views.details.FKDetail;
import com.privavik.eclipse.sqlexplorer.views.details.IDetailLogDisplay;
import com.privavik.eclipse.sqlexplorer.views.details.IndexDetail;
import com.privavik.eclipse.sqlexplorer.views.details.PreviewDetail;

import java.sql.ResultSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

/**
 * The detail panel of the database view. For a selected table it shows tabs with the columns, a
 * preview of the rows, the row count, the foreign keys and the indexes; each tab is read when it
 * is first shown for that table. Other elements leave the panel empty, unless they are
 * IDetailProviders that give a composite of their own.
 */
public class DetailManager implements IDetailLogDisplay {

	/**
	 * These indexes must match the order of the addTab calls, because activateTab switches on the
	 * folder's selection index.
	 */
	private static final int COLUMNS = 0;
	private static final int PREVIEW = 1;
	private static final int ROW_COUNT = 2;
	private static final int FOREIGN_KEYS = 3;
	private static final int INDEXES = 4;

	private Composite control;
	private StackLayout stack;
	private Composite empty;
	private Composite tablePanel;
	private Label titleLabel;
	private TabFolder folder;
	private Table columnsTable;
	private Label rowCountLabel;
	private PreviewDetail previewDetail;
	private FKDetail fkDetail;
	private IndexDetail indexDetail;
	private Label messageLabel;
	/**
	 * The table shown in the tabs, or null while the panel shows something else; activateTab does
	 * nothing while this is null.
	 */
	private TableNode node;
	/**
	 * One flag per tab, set once that tab has been read for the current node.
	 */
	private boolean[] loaded = new boolean[5];

	/**
	 * Makes the panel as a new child of parent.
	 */
	public DetailManager(Composite parent) {
		control = new Composite(parent, SWT.NONE);
		stack = new StackLayout();
		control.setLayout(stack);
		empty = new Composite(control, SWT.NONE);

		tablePanel = new Composite(control, SWT.NONE);
		tablePanel.setLayout(new GridLayout(1, false));
		titleLabel = new Label(tablePanel, SWT.NONE);
		titleLabel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		folder = new TabFolder(tablePanel, SWT.TOP);
		folder.setLayoutData(new GridData(GridData.FILL_BOTH));

		columnsTable = new Table(folder, SWT.SINGLE | SWT.FULL_SELECTION);
		columnsTable.setHeaderVisible(true);
		columnsTable.setLinesVisible(true);
		String[] titles = { Messages.ColumnsDetail_column_column_name,
				Messages.ColumnsDetail_column_data_type, Messages.ColumnsDetail_column_size,
				Messages.ColumnsDetail_column_decimal_digits,
				Messages.ColumnsDetail_column_default_value,
				Messages.ColumnsDetail_column_accept_null_value, Messages.ColumnsDetail_column_unique,
				Messages.ColumnsDetail_column_comments };
		// The titles are in the same order as the texts that loadColumns writes into each row.
		for (int i = 0; i < titles.length; i++)
			new TableColumn(columnsTable, SWT.LEFT).setText(titles[i]);
		addTab(Messages.DetailManager_columns_text, Messages.DetailManager_columns_tooltip, columnsTable);

		previewDetail = new PreviewDetail(folder, this);
		addTab(Messages.DetailManager_preview_text, Messages.DetailManager_preview_tooltip,
				previewDetail.getControl());

		Composite countPanel = new Composite(folder, SWT.NONE);
		countPanel.setLayout(new GridLayout(1, false));
		rowCountLabel = new Label(countPanel, SWT.NONE);
		rowCountLabel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		addTab(Messages.DetailManager_row_count_text, Messages.DetailManager_row_count_tooltip, countPanel);

		fkDetail = new FKDetail(folder, this);
		addTab(Messages.DetailManager_foreign_key_text, Messages.DetailManager_foreign_key_tooltip,
				fkDetail.getControl());

		indexDetail = new IndexDetail(folder, this);
		addTab(Messages.DetailManager_indexes_text, Messages.DetailManager_indexes_tooltip,
				indexDetail.getControl());

		messageLabel = new Label(tablePanel, SWT.WRAP);
		messageLabel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		folder.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				activateTab();
			}
		});
		show(empty);
	}

	private void addTab(String text, String tooltip, Control tabControl) {
		TabItem item = new TabItem(folder, SWT.NONE);
		item.setText(text);
		item.setToolTipText(tooltip);
		item.setControl(tabControl);
	}

	/**
	 * The panel; a provider's own composite is made on it.
	 */
	public Composite getControl() {
		return control;
	}

	/**
	 * Shows the details of element, the first selected element of the tree, or nothing for null.
	 */
	public void setSelection(Object element) {
		if (element instanceof IDetailProvider) {
			// A provider may return null; the element is then handled as below, so a TableNode
			// gets the tabs and anything else the empty page.
			Composite own = ((IDetailProvider) element).getComposite(this);
			if (own != null) {
				node = null;
				show(own);
				return;
			}
		}
		if (!(element instanceof TableNode)) {
			node = null;
			show(empty);
			return;
		}
		node = (TableNode) element;
		// A new table marks every tab unread, including ones already read for the previous table.
		for (int i = 0; i < loaded.length; i++)
			loaded[i] = false;
		setMessage(null);
		titleLabel.setText(node.getTableInfo().getQualifiedName());
		titleLabel.setToolTipText(node.getTableDesc());
		previewDetail.setNode(node);
		fkDetail.setNode(node);
		indexDetail.setNode(node);
		show(tablePanel);
		// Reads only the tab that is already selected; the folder keeps its selected tab from one
		// table to the next.
		activateTab();
	}

	private void show(Control top) {
		stack.topControl = top;
		control.layout(true, true);
	}

	private void activateTab() {
		int tab = folder.getSelectionIndex();
		// A negative index means no tab is selected. The flag is set before loading, so a failed
		// load is not retried until another table is selected.
		if (node == null || tab < 0 || loaded[tab])
			return;
		loaded[tab] = true;
		switch (tab) {
		case COLUMNS:
			loadColumns();
			break;
		case PREVIEW:
			previewDetail.activate();
			break;
		case ROW_COUNT:
			// Any failure, not only an SQL error, blanks the count, is logged, and is shown in the
			// message line.
			try {
				rowCountLabel.setText(String.valueOf(node.getRowCount()));
			} catch (Throwable e) {
				rowCountLabel.setText(""); //$NON-NLS-1$
				SQLExplorerPlugin.error(Messages.DetailManager_error_activating_plugin_detail, e);
				setMessage(e.getMessage());
			}
			break;
		case FOREIGN_KEYS:
			fkDetail.activate();
			break;
		case INDEXES:
			indexDetail.activate();
			break;
		}
	}

	private void loadColumns() {
		// Redraw is off while the rows are rebuilt, and the finally block turns it back on even
		// after an error.
		columnsTable.setRedraw(false);
		columnsTable.removeAll();
		try {
			Set unique = getUniqueColumns();
			ResultSet rs = node.getColumns();
			if (rs != null) {
				try {
					while (rs.next()) {
						String name = rs.getString("COLUMN_NAME"); //$NON-NLS-1$
						String nullable = rs.getString("IS_NULLABLE"); //$NON-NLS-1$
						// Any value other than YES or NO, including null, is shown as unknown.
						if ("YES".equals(nullable)) //$NON-NLS-1$
							nullable = Messages.ColumnDetailRow_label_YES;
						else if ("NO".equals(nullable)) //$NON-NLS-1$
							nullable = Messages.ColumnDetailRow_label_NO;
						else
							nullable = Messages.ColumnDetailRow_label_Uknown;
						// The entries follow the column titles; the unique mark comes from
						// getUniqueColumns, not from this result set.
						String[] texts = { name, rs.getString("TYPE_NAME"), //$NON-NLS-1$
								rs.getString("COLUMN_SIZE"), rs.getString("DECIMAL_DIGITS"), //$NON-NLS-1$ //$NON-NLS-2$
								rs.getString("COLUMN_DEF"), nullable, //$NON-NLS-1$
								unique.contains(name) ? Messages.ColumnDetailRow_label_YES
										: Messages.ColumnDetailRow_label_NO,
								rs.getString("REMARKS") }; //$NON-NLS-1$
						// SWT's setText does not take null, so null values such as a missing
						// default are shown as empty text.
						TableItem item = new TableItem(columnsTable, SWT.NONE);
						for (int i = 0; i < texts.length; i++)
							item.setText(i, texts[i] == null ? "" : texts[i]); //$NON-NLS-1$
					}
				} finally {
					rs.close();
				}
			}
		} catch (Throwable e) {
			SQLExplorerPlugin.error(Messages.ColumnsDetail_error_activating_columns_detail_view, e);
			setMessage(e.getMessage());
		} finally {
			// Columns are sized to their contents whether or not the read succeeded.
			TableColumn[] columns = columnsTable.getColumns();
			for (int i = 0; i < columns.length; i++)
				columns[i].pack();
			columnsTable.setRedraw(true);
		}
	}

	/**
	 * Columns that a unique index of exactly one column covers. If the indexes cannot be read, no
	 * column counts as unique.
	 */
	private Set getUniqueColumns() {
		// first maps each unique index name to the column on its first row; multi collects the
		// names of indexes that appear on more than one row, meaning they span several columns.
		Map first = new HashMap();
		Set multi = new HashSet();
		try {
			ResultSet rs = node.getIndexes();
			if (rs != null) {
				try {
					while (rs.next()) {
						String index = rs.getString("INDEX_NAME"); //$NON-NLS-1$
						// Rows without an index name are skipped, and so are non-unique indexes.
						if (index == null || rs.getBoolean("NON_UNIQUE")) //$NON-NLS-1$
							continue;
						if (first.containsKey(index))
							multi.add(index);
						else
							first.put(index, rs.getString("COLUMN_NAME")); //$NON-NLS-1$
					}
				} finally {
					rs.close();
				}
			}
		} catch (Throwable e) {
			// Indexes read before a failure still count; the error is only logged, so the columns
			// tab still loads.
			SQLExplorerPlugin.error(Messages.ColumnsDetail_error_cannot_get_indices, e);
		}
		Set result = new HashSet();
		// Example: rows (PK_T, ID), (UQ_AB, A) and (UQ_AB, B) give first = {PK_T→ID, UQ_AB→A} and
		// multi = {UQ_AB}, so only ID is returned.
		for (Iterator it = first.entrySet().iterator(); it.hasNext();) {
			Map.Entry entry = (Map.Entry) it.next();
			if (!multi.contains(entry.getKey()))
				result.add(entry.getValue());
		}
		return result;
	}

	/**
	 * Null clears the message; laying out tablePanel again lets the wrapping label grow or shrink.
	 */
	public void setMessage(String message) {
		messageLabel.setText(message == null ? "" : message); //$NON-NLS-1$
		tablePanel.layout(true);
	}
}
