package com.privavik.eclipse.sqlexplorer.model;

/**
 * A column that is part of its table's primary key.
 */
public class KeyColumnNode extends ColumnNode {

	public KeyColumnNode(TableNode parent, String name) {
		super(parent, name);
	}

}
