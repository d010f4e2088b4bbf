/*
 * Base for the table tabs of the detail panel. The constructor makes an empty single-select table,
 * setNode picks the table node, and activate clears the rows and calls the subclass's load, which
 * fills them through setColumns and addRow. Every row keeps a data object, which getSelectedRow
 * hands to the context-menu actions. Until a node is set, activate only clears.
 */
package com.privavik.eclipse.sqlexplorer.views.details;

import com.privavik.eclipse.sqlexplorer.core.SQLExplorerPlugin;
import com.privavik.eclipse.sqlexplorer.model.TableNode;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

/**
 * A tab of the detail panel that shows rows about one table. activate reloads them from the
 * database; a failure is logged and shown through the IDetailLogDisplay.
 */
abstract class DetailTab {
	protected Table table;
	protected TableNode node;
	protected IDetailLogDisplay log;
	private String errorText;

	DetailTab(Composite parent, IDetailLogDisplay log, String errorText) {
		this.log = log;
		this.errorText = errorText;
		table = new Table(parent, SWT.SINGLE | SWT.FULL_SELECTION);
		table.setHeaderVisible(true);
		table.setLinesVisible(true);
	}

	public Control getControl() {
		return table;
	}

	public void setNode(TableNode node) {
		this.node = node;
	}

	public void activate() {
		// Redraw is off while reloading so the clearing and refilling repaint once. The finally
		// turns it back on even when load throws, or the table would stay frozen.
		table.setRedraw(false);
		table.removeAll();
		try {
			if (node != null)
				load();
		} catch (Throwable e) {
			SQLExplorerPlugin.error(errorText, e);
			// Falls back to toString when there is no message, as with a bare
			// NullPointerException.
			log.setMessage(e.getMessage() != null ? e.getMessage() : e.toString());
		} finally {
			// Columns are packed to their contents after every activation, failed ones included.
			TableColumn[] columns = table.getColumns();
			for (int i = 0; i < columns.length; i++)
				columns[i].pack();
			table.setRedraw(true);
		}
	}

	protected abstract void load() throws Exception;

	/**
	 * Replaces the header; the same titles keep the columns as they are.
	 */
	protected void setColumns(String[] titles) {
		TableColumn[] columns = table.getColumns();
		// For example, current titles ["A","B"] against new ["A","C"] differ at index 1, so every
		// column is rebuilt. Equal titles return early and keep the existing widths.
		boolean same = columns.length == titles.length;
		for (int i = 0; same && i < titles.length; i++)
			same = titles[i].equals(columns[i].getText());
		if (same)
			return;
		for (int i = 0; i < columns.length; i++)
			columns[i].dispose();
		for (int i = 0; i < titles.length; i++)
			new TableColumn(table, SWT.LEFT).setText(titles[i] == null ? "" : titles[i]); //$NON-NLS-1$
	}

	protected void addRow(String[] texts, Object data) {
		TableItem item = new TableItem(table, SWT.NONE);
		for (int i = 0; i < texts.length; i++)
			item.setText(i, texts[i] == null ? "<NULL>" : texts[i]); //$NON-NLS-1$
		item.setData(data);
	}

	protected Object getSelectedRow() {
		TableItem[] items = table.getSelection();
		// A single-select table gives at most one item; its data is the object passed to addRow.
		return items.length == 0 ? null : items[0].getData();
	}
}
