package com.privavik.eclipse.sqlexplorer.model;

/**
 * A catalog or schema node; it knows the session whose dictionary holds its tables.
 */
public interface ISchemaCatalogNode extends IDatabaseModelElement {

	public SessionTreeNode getSession();

}
