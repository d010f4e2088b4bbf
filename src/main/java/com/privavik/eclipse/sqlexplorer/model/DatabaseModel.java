package com.privavik.eclipse.sqlexplorer.model;

import java.util.List;

/**
 * The database model of a session: one database node, under it the catalogs or schemas. The
 * tree shows the session's catalogs or schemas directly, skipping the database node.
 */
public class DatabaseModel {

	private DatabaseNode _database;

	DatabaseModel(SessionTreeNode session) {
		_database = new DatabaseNode(session);
	}

	public Object[] getChildren() {
		return new Object[] { _database };
	}

	public DatabaseNode getDatabaseNode() {
		return _database;
	}

	public boolean supportsCatalogs() {
		return _database.supportsCatalogs();
	}

	public boolean supportsSchemas() {
		return _database.supportsSchemas();
	}

	public List getCatalogs() {
		return _database.getCatalogs();
	}

	public List getSchemas() {
		return _database.getSchemas();
	}

}
