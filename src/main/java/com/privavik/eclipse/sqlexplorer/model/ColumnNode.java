/*
 * A leaf of the tree: getChildren always returns one shared empty array, and the session is taken
 * from the parent table.
 */
package com.privavik.eclipse.sqlexplorer.model;

/**
 * A column of a table in the tree.
 */
public class ColumnNode implements IDatabaseModelElement {

	/**
	 * Every instance shares this array; sharing is safe because an empty array has nothing to
	 * change.
	 */
	private static final Object[] NO_CHILDREN = new Object[0];

	private TableNode _parent;
	private String _name;

	public ColumnNode(TableNode parent, String name) {
		_parent = parent;
		_name = name;
	}

	public Object[] getChildren() {
		return NO_CHILDREN;
	}

	public Object getParent() {
		return _parent;
	}

	public ISession getSessionNode() {
		return _parent.getSessionNode();
	}

	public String toString() {
		return _name;
	}

}
