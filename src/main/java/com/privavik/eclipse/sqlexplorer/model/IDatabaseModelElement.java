package com.privavik.eclipse.sqlexplorer.model;

/**
 * A node of the database tree below a session: database, catalog, schema, table type folder,
 * table or column.
 */
public interface IDatabaseModelElement {

	public Object[] getChildren();

	public Object getParent();

	public ISession getSessionNode();

}
