/*
 * Fills a DetailTab with the node's index columns, one IndexDetailRow per result row, and keeps
 * that row as the item's data. The context menu is rebuilt each time it opens, from the current
 * node and selected row, offering create always and edit or drop for a selection; every action
 * receives this tab.
 */
package com.privavik.eclipse.sqlexplorer.views.details;

import com.privavik.eclipse.sqlexplorer.Messages;
import com.privavik.eclipse.sqlexplorer.actions.DropIndexAction;
import com.privavik.eclipse.sqlexplorer.actions.EditIndexAction;
import com.privavik.eclipse.sqlexplorer.actions.NewIndexAction;

import java.sql.ResultSet;

import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.swt.widgets.Composite;

/**
 * The indexes of a table, one row per index column; statistics rows, which have no index name,
 * are left out. Its context menu creates, edits and drops indexes.
 */
public class IndexDetail extends DetailTab {

	public IndexDetail(Composite parent, IDetailLogDisplay log) {
		super(parent, log, Messages.IndexDetail_error_activating_index_detail_view);
		// Seven titles in the order IndexDetailRow.getTexts returns its texts.
		setColumns(new String[] { Messages.IndexDetail_column_index_name,
				Messages.IndexDetail_column_index_qualifier, Messages.IndexDetail_column_unique,
				Messages.IndexDetail_column_type, Messages.IndexDetail_column_order,
				Messages.ColumnsDetail_column_column_name, Messages.IndexDetail_column_asc_or_desc });
		MenuManager menu = new MenuManager();
		menu.setRemoveAllWhenShown(true);
		menu.addMenuListener(new IMenuListener() {
			public void menuAboutToShow(IMenuManager manager) {
				// No node, or a node that is not a table, leaves the menu empty.
				if (node == null || !node.isTable())
					return;
				manager.add(new NewIndexAction(node, IndexDetail.this));
				// The selection's data is the IndexDetailRow stored by load, or null when no row
				// is selected.
				IndexDetailRow row = (IndexDetailRow) getSelectedRow();
				if (row != null) {
					manager.add(new EditIndexAction(row, node, IndexDetail.this));
					manager.add(new DropIndexAction(row, node, IndexDetail.this));
				}
			}
		});
		table.setMenu(menu.createContextMenu(table));
	}

	protected void load() throws Exception {
		// A null result set leaves the table empty after activate's clear.
		ResultSet rs = node.getIndexes();
		if (rs == null)
			return;
		try {
			while (rs.next()) {
				IndexDetailRow row = new IndexDetailRow(rs);
				// In JDBC, getIndexInfo rows of type tableIndexStatistic carry a null INDEX_NAME;
				// skipping them keeps only real index columns.
				if (row.getName() != null)
					addRow(row.getTexts(), row);
			}
		} finally {
			// Closed in finally, so a failing read still releases it before the exception reaches
			// activate.
			rs.close();
		}
	}
}
