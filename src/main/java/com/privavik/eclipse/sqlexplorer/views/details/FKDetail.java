/*
 * Fills a DetailTab with the node's imported foreign keys, one FKDetailRow per result row, and
 * keeps that row as the item's data. The context menu is rebuilt each time it opens, from the
 * current node and selected row, and every action receives this tab.
 */
package com.privavik.eclipse.sqlexplorer.views.details;

import com.privavik.eclipse.sqlexplorer.Messages;
import com.privavik.eclipse.sqlexplorer.actions.DropFKAction;
import com.privavik.eclipse.sqlexplorer.actions.EditFKAction;
import com.privavik.eclipse.sqlexplorer.actions.NewFKAction;

import java.sql.ResultSet;

import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.swt.widgets.Composite;

/**
 * The foreign keys of a table, one row per column pair. Its context menu creates, edits and drops
 * keys.
 */
public class FKDetail extends DetailTab {

	public FKDetail(Composite parent, IDetailLogDisplay log) {
		super(parent, log, Messages.FKDetail_error_activating_FK_view);
		// Seven titles, one for each text that FKDetailRow.getTexts returns, in the same order.
		setColumns(new String[] { Messages.ColumnsDetail_column_column_name,
				Messages.FKDetail_column_foreign_key, Messages.FKDetail_column_table_name,
				Messages.FKDetail_column_primary_key, Messages.FKDetail_column_order,
				Messages.FKDetail_column_on_update, Messages.FKDetail_column_on_delete });
		MenuManager menu = new MenuManager();
		menu.setRemoveAllWhenShown(true);
		menu.addMenuListener(new IMenuListener() {
			public void menuAboutToShow(IMenuManager manager) {
				// No node, or a node that is not a table, leaves the menu empty.
				if (node == null || !node.isTable())
					return;
				manager.add(new NewFKAction(node, FKDetail.this));
				// Creating a key is always offered; editing and dropping need a selected row,
				// whose data is the FKDetailRow added in load.
				FKDetailRow row = (FKDetailRow) getSelectedRow();
				if (row != null) {
					manager.add(new EditFKAction(row, node, FKDetail.this));
					manager.add(new DropFKAction(row, node, FKDetail.this));
				}
			}
		});
		table.setMenu(menu.createContextMenu(table));
	}

	protected void load() throws Exception {
		// A null result set means nothing to show; the table stays as activate cleared it.
		ResultSet rs = node.getImportedKeys();
		if (rs == null)
			return;
		try {
			while (rs.next()) {
				FKDetailRow row = new FKDetailRow(rs);
				addRow(row.getTexts(), row);
			}
		} finally {
			// Closed in finally, so a failed row read still releases it, and the exception then
			// goes on to activate.
			rs.close();
		}
	}
}
