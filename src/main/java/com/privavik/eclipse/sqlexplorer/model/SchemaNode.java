package com.privavik.eclipse.sqlexplorer.model;

import com.privavik.eclipse.sqlexplorer.Messages;
import com.privavik.eclipse.sqlexplorer.core.SQLExplorerPlugin;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

/**
 * A schema, directly under the database or under a catalog.
 */
public class SchemaNode extends AbstractSchemaCatalogNode {

	private String _catalog;

	public SchemaNode(IDatabaseModelElement parent, String name, String catalog, SessionTreeNode session) {
		super(parent, name, session);
		_catalog = catalog;
	}

	public String getCatalogName() {
		return _catalog;
	}

	/**
	 * The schemas of the catalog (all schemas for a null catalog) that the profile lists.
	 */
	static List loadSchemas(IDatabaseModelElement parent, String catalog, SessionTreeNode session) {
		List schemas = new ArrayList();
		DatabaseNode db = session.getDatabaseModel().getDatabaseNode();
		try {
			ResultSet rs = session.getConnection().getConnection().getMetaData().getSchemas(catalog, null);
			while (rs.next()) {
				String name = rs.getString("TABLE_SCHEM"); //$NON-NLS-1$
				if (db.isDisplayable(name))
					schemas.add(new SchemaNode(parent, name, catalog, session));
			}
			rs.close();
		} catch (Exception e) {
			SQLExplorerPlugin.error(Messages.format(Messages.AbstractSchemaCatalogNode_Error_retreiving_tables_for, parent.toString()), e);
		}
		return schemas;
	}

}
