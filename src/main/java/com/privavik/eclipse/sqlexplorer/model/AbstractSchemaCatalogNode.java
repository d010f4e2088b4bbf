package com.privavik.eclipse.sqlexplorer.model;

import com.privavik.eclipse.sqlexplorer.Messages;
import com.privavik.eclipse.sqlexplorer.core.SQLExplorerPlugin;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

/**
 * A catalog or a schema. Its children are the table type folders (TABLE, VIEW, ...) the database
 * reports, loaded on first use.
 */
public abstract class AbstractSchemaCatalogNode implements ISchemaCatalogNode {

	private IDatabaseModelElement _parent;
	private String _name;
	private SessionTreeNode _session;
	private List _children;

	protected AbstractSchemaCatalogNode(IDatabaseModelElement parent, String name, SessionTreeNode session) {
		_parent = parent;
		_name = name;
		_session = session;
	}

	/**
	 * The catalog of this node, or null when there is none.
	 */
	public abstract String getCatalogName();

	/**
	 * Reads the children from the database; errors are logged and leave the list short.
	 */
	protected List loadChildren() {
		return loadTableTypes(this, _session);
	}

	static List loadTableTypes(IDatabaseModelElement parent, SessionTreeNode session) {
		List types = new ArrayList();
		try {
			ResultSet rs = session.getConnection().getConnection().getMetaData().getTableTypes();
			while (rs.next()) {
				String type = rs.getString(1);
				if (type != null)
					types.add(new TableObjectTypeNode(parent, type.trim()));
			}
			rs.close();
		} catch (Exception e) {
			SQLExplorerPlugin.error(Messages.format(Messages.AbstractSchemaCatalogNode_Error_retreiving_table_types_for, parent.toString()), e);
		}
		return types;
	}

	public synchronized Object[] getChildren() {
		if (_children == null)
			_children = loadChildren();
		return _children.toArray();
	}

	/**
	 * Forgets the children and reads them again.
	 */
	public synchronized void refresh() {
		_children = loadChildren();
	}

	public String getName() {
		return _name;
	}

	public Object getParent() {
		return _parent;
	}

	public SessionTreeNode getSession() {
		return _session;
	}

	public ISession getSessionNode() {
		return _session;
	}

	public String toString() {
		return _name;
	}

}
