package com.privavik.dali.adapter;

import com.privavik.eclipse.sqlexplorer.model.ColumnNode;
import com.privavik.eclipse.sqlexplorer.model.TableNode;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.dali.adapter.IDaliTableNode;

public class DaliTableNode implements IDaliTableNode {

	private TableNode table;

	public DaliTableNode(TableNode table) {
		super();
		this.table = table;
	}

	/**
	 * Every child is cast to ColumnNode. A child of another type throws ClassCastException.
	 */
	public List getColumns() {
		List list = new ArrayList();
		Object[] children = table.getChildren();
		for (int i = 0; i < children.length; i++) {
			ColumnNode node = (ColumnNode) children[i];
			list.add(new DaliColumnNode(node));
		}
		return list;
	}

	public ResultSet getImportedKeys() throws Exception {
		return table.getImportedKeys();
	}

	public String getName() {
		// The table's simple name from its table info.
		return table.getTableInfo().getSimpleName();
	}

	public String[] getPrimaryKeyColumns() {
		return table.getPrimaryKeyColumns();
	}

}
