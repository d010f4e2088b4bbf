/*
 * Reads the session's database metadata once, lazily, on the first call to any accessor that needs
 * it. It then caches the product name, the catalog and schema support flags, and the child lists.
 * load is synchronized and returns early once _children is set, so concurrent callers share a
 * single read. Catalog nodes are built from getCatalogs. Schemas come from SchemaNode.loadSchemas,
 * and table type folders from AbstractSchemaCatalogNode.loadTableTypes.
 */
package com.privavik.eclipse.sqlexplorer.model;

import com.privavik.eclipse.sqlexplorer.Messages;
import com.privavik.eclipse.sqlexplorer.core.SQLExplorerPlugin;
import com.privavik.eclipse.sqlexplorer.utils.ConnectionProfile;
import com.privavik.eclipse.sqlexplorer.utils.IConnectionProfile;

import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

/**
 * The database of a session. Its children are the catalogs when the database has catalogs,
 * otherwise its schemas, otherwise the table type folders. The profile's schema display policy
 * picks which catalogs or schemas are listed.
 */
public class DatabaseNode implements IDatabaseModelElement {

	private SessionTreeNode _session;
	private String _name;
	private boolean _supportsCatalogs;
	private boolean _supportsSchemas;
	private List _catalogs;
	private List _schemas;
	private List _children;

	DatabaseNode(SessionTreeNode session) {
		_session = session;
	}

	private synchronized void load() {
		// _children is assigned before the metadata is read, so a failure still counts as loaded
		// and is never retried.
		if (_children != null)
			return;
		_catalogs = new ArrayList();
		_schemas = new ArrayList();
		_children = new ArrayList();
		try {
			DatabaseMetaData md = _session.getConnection().getConnection().getMetaData();
			_name = md.getDatabaseProductName();
			// Either kind of support is enough. For example, a driver that allows catalogs only in
			// data manipulation still gets catalog nodes.
			_supportsCatalogs = md.supportsCatalogsInTableDefinitions() || md.supportsCatalogsInDataManipulation();
			_supportsSchemas = md.supportsSchemasInTableDefinitions() || md.supportsSchemasInDataManipulation();
			if (_supportsCatalogs) {
				ResultSet rs = md.getCatalogs();
				while (rs.next()) {
					String name = rs.getString(1);
					// The display policy filters catalogs by name only when the database has no
					// schemas; otherwise every catalog is kept.
					if (_supportsSchemas || isDisplayable(name))
						_catalogs.add(new CatalogNode(this, name, _session));
				}
				rs.close();
				_children.addAll(_catalogs);
			} else if (_supportsSchemas) {
				_schemas.addAll(SchemaNode.loadSchemas(this, null, _session));
				_children.addAll(_schemas);
			} else {
				_children.addAll(AbstractSchemaCatalogNode.loadTableTypes(this, _session));
			}
		} catch (Exception e) {
			SQLExplorerPlugin.error(Messages.DatabaseModel_error_creating_model, e);
		}
		IConnectionProfile profile = _session.getProfile();
		// An empty child list is reported as an error naming the default schema only when catalogs
		// or schemas are supported and the profile's isDisplayDefaultSchema is true.
		if (_children.isEmpty() && (_supportsCatalogs || _supportsSchemas) && profile instanceof ConnectionProfile
				&& ((ConnectionProfile) profile).isDisplayDefaultSchema())
			SQLExplorerPlugin.error(Messages.format(Messages.DatabaseModel_default_schema_not_found_message,
					((ConnectionProfile) profile).getDefaultSchema()), null);
	}

	/**
	 * Whether the profile's schema display policy lists the catalog or schema of this name.
	 */
	boolean isDisplayable(String name) {
		IConnectionProfile profile = _session.getProfile();
		if (profile instanceof ConnectionProfile)
			return ((ConnectionProfile) profile).isSchemaDisplayable(name);
		// Profiles of any other type list every name.
		return true;
	}

	public boolean supportsCatalogs() {
		load();
		return _supportsCatalogs;
	}

	public boolean supportsSchemas() {
		load();
		return _supportsSchemas;
	}

	public List getCatalogs() {
		load();
		return _catalogs;
	}

	public List getSchemas() {
		load();
		return _schemas;
	}

	public Object[] getChildren() {
		load();
		return _children.toArray();
	}

	public Object getParent() {
		return _session;
	}

	public ISession getSessionNode() {
		return _session;
	}

	public String toString() {
		load();
		// The unknown label is shown when load failed before it read the product name.
		return _name != null ? _name : Messages.AbstractSchemaCatalogNode_Unknown;
	}

}
