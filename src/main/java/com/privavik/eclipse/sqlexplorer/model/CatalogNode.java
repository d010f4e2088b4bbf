package com.privavik.eclipse.sqlexplorer.model;

import java.util.List;

/**
 * A catalog. Where the database also has schemas its children are the catalog's schemas,
 * otherwise its table type folders.
 */
public class CatalogNode extends AbstractSchemaCatalogNode {

	public CatalogNode(IDatabaseModelElement parent, String name, SessionTreeNode session) {
		super(parent, name, session);
	}

	public String getCatalogName() {
		return getName();
	}

	public boolean supportsSchema() {
		return getSession().getDatabaseModel().supportsSchemas();
	}

	protected List loadChildren() {
		if (supportsSchema())
			return SchemaNode.loadSchemas(this, getName(), getSession());
		return super.loadChildren();
	}

}
