/*
 * Groups the tables of one object type, such as tables or views, under a catalog or schema node in
 * the database tree. The node's name doubles as the type filter passed to the metadata table
 * query. The tables found become TableNode children, loaded once on the first getChildren call and
 * reloaded by refreshDetails. Each loaded table is also registered by its display name in the
 * session dictionary. The node caches the lowercase DBMS name and version, which its own action
 * filter and its TableNode children use.
 */
package com.privavik.eclipse.sqlexplorer.model;

import com.privavik.eclipse.sqlexplorer.Messages;
import com.privavik.eclipse.sqlexplorer.core.SQLExplorerPlugin;
import com.privavik.eclipse.sqlexplorer.edittable.TableEditUtil;
import com.privavik.eclipse.sqlexplorer.views.DetailManager;
import com.privavik.eclipse.sqlexplorer.views.IDetailProvider;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import net.sourceforge.squirrel_sql.fw.sql.ITableInfo;
import net.sourceforge.squirrel_sql.fw.sql.SQLConnection;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IActionFilter;

public class TableObjectTypeNode implements IDatabaseModelElement, IDetailProvider, IAdaptable {

	private IDatabaseModelElement _parent;
	private String _name;
	/**
	 * Child TableNode list, filled by loadTables or replaced by setTables.
	 */
	private List _tables = new ArrayList(10);
	/**
	 * True once the children have been loaded or set; getChildren loads only while this is false.
	 */
	private boolean _loaded = false;

	public TableObjectTypeNode(IDatabaseModelElement parent, String name) {
		super();
		this._parent = parent;
		this._name = name;
	}

	public void refreshDetails() {
		_tables.clear();
		loadTables();
		_loaded = true;	
	}
	
	/**
	 * Looks up the tables of this type whose name matches table_name in this node's catalog and
	 * schema. When none matches, the whole child list is reloaded and the empty array is still
	 * returned. On SQLException the error is logged and null is returned.
	 */
	public ITableInfo[] refreshTable(String table_name) {
		String schema = null;
		String catalog = null;
		// A catalog parent sets only the catalog. A schema parent supplies its text as the schema
		// and its catalog name. Any other parent leaves both null.
		if (_parent instanceof CatalogNode) {
			catalog = ((CatalogNode) _parent).getCatalogName();
		} else if (_parent instanceof SchemaNode) {
			schema = _parent.toString();
			catalog = ((SchemaNode)_parent).getCatalogName();
		}
		try{
			SQLConnection con = getConnection();
			ITableInfo[] infos = con.getSQLMetaData().getTables(catalog, schema, table_name, new String[]{_name});
			if (infos.length < 1)
				refreshDetails();
			
			return infos;
			
		}
		catch (SQLException e) {
			SQLExplorerPlugin.error(Messages.TableObjectTypeNode_could_not_retrieve_table_info, e);
		}
		return null;
	}

	private void loadTables() {
		SQLConnection con = getConnection();
		try {
			String schema = null;
			String catalog = null;
			Dictionary dict = null;
			if (_parent instanceof CatalogNode) {
				CatalogNode node = (CatalogNode) _parent;
				dict = node.getSession().getDictionary();
				catalog = node.getCatalogName();
			} else if (_parent instanceof SchemaNode) {
				dict = ((SchemaNode) _parent).getSession().getDictionary();
				schema = _parent.toString();
				catalog = ((SchemaNode)_parent).getCatalogName();
			}
			// The pattern "%" matches every table name of this node's type.
			ITableInfo[] infos = con.getSQLMetaData().getTables(catalog, schema, "%", new String[] {_name});  //$NON-NLS-1$
			
			for (int i = 0; i < infos.length; i++ ) {
				this._tables.add(new TableNode(this, infos[i].getSimpleName(), infos[i]));
			}
			if (dict != null) loadDictionary(dict);
		} catch (Throwable e) {
			// A reconnect is attempted only when the failure left the connection closed; after a
			// successful reconnect the load is retried and its result stands. Otherwise the error
			// is logged and any tables added before the failure are dropped.
			if (SQLExplorerUtil.isConnectionClosed(con)){
				// walk up to the first ancestor that is no longer a model element
				Object parent = _parent;
				while(parent instanceof IDatabaseModelElement){
					parent = ((IDatabaseModelElement)parent).getParent();
				}
				if (parent instanceof SessionTreeNode){
					if (SQLExplorerUtil.tryToReconnect((SessionTreeNode)parent, 
							Messages.format(Messages.TableObjectTypeNode_error_getting_table_information_message, 
									e.getLocalizedMessage(), 
									SQLExplorerUtil.RECONNECT_MESSAGE))){
						loadTables();
						return;
					}
				}
			}
			SQLExplorerPlugin.error(Messages.TableObjectTypeNode_error_getting_table_information, e);
			
			_tables.clear();
		}
	}
	
	/**
	 * Appends each TableNode to the dictionary list kept under its display name. The list is
	 * created the first time a name appears, so tables with the same name share one list.
	 */
	private void loadDictionary(Dictionary dict){
		for(int i = 0; i < _tables.size(); i++){
			IDatabaseModelElement table =  (IDatabaseModelElement)_tables.get(i);
			if (!(table instanceof TableNode)) continue;
			String name = table.toString();
			List elems = null;
			elems = (List)dict.getByTableName(name);
			if (elems == null){
				elems = new ArrayList(2);
				dict.putTableName(name, elems);
			}
			elems.add(table);
			
		}
	}
	
	public Object[] getChildren() {
		if (!_loaded){
			loadTables();
			_loaded = true;
		}
		return this._tables.toArray();
	}

	public Object getParent() {
		return this._parent;
	}

	public String toString() {
		return SQLExplorerPlugin.getBundleMessage(_name);
	}

	public String getName() {
		return _name;
	}

	/**
	 * Installs a prebuilt list as the children and marks it loaded, so no query runs. Each entry
	 * must be a TableNode and is reparented to this node. The tables are registered in the session
	 * dictionary when the parent is a schema or catalog node.
	 */
	public void setTables(List tables) {
		_tables = tables;
		_loaded = true;
		for (int i = 0; i < tables.size(); i++)
			((TableNode) tables.get(i)).setParent(this);
		
		Dictionary dict = null;
		if (_parent instanceof ISchemaCatalogNode) {
			dict = ((ISchemaCatalogNode) _parent).getSession().getDictionary();
		}
		if (dict != null) loadDictionary(dict);
		
	}

	public Composite getComposite(DetailManager dm) {
		return null;
	}
	
	private String _dbmsName;
	/**
	 * Fetched once and lowercased. On SQLException the error is logged and an empty string is
	 * cached, so later calls do not retry.
	 */
	public String getDbmsName(){
		if (_dbmsName == null){
			try{
				_dbmsName = getConnection().getSQLMetaData().getDatabaseProductName().toLowerCase();
			}
			catch (SQLException e) {
				SQLExplorerPlugin.error(Messages.TableObjectTypeNode_error_unable_to_determine_DBMS_name, e);
				_dbmsName = ""; //$NON-NLS-1$
			}
		}
		return _dbmsName;
	}
	
	private String _dbmsVersion;
	public String getDbmsVersion(){
		if (_dbmsVersion == null){
			try{
				_dbmsVersion = getConnection().getSQLMetaData().getDatabaseProductVersion().toLowerCase();
			}
			catch (SQLException e) {
				SQLExplorerPlugin.error(Messages.TableObjectTypeNode_error_unable_to_determine_DBMS_version, e);
				_dbmsVersion = ""; //$NON-NLS-1$
			}
		}
		return _dbmsVersion;
	}

	public Object getAdapter(Class adapter) {
		if (adapter == IActionFilter.class)
			return _filter;

		return null;
	}

	class ActionFilter implements IActionFilter {
		
		private static final String IS_TABLE_TYPE = "isTableType"; //$NON-NLS-1$
		private static final String IS_VIEW_TYPE = "isViewType"; //$NON-NLS-1$
		private static final String IS_SYNONYM_TYPE = "isSynonymType"; //$NON-NLS-1$

		private static final String DBMS_NAME = "dbmsName"; //$NON-NLS-1$
		private static final String DBMS_VERSION = "dbmsVersion"; //$NON-NLS-1$
		private static final String IS_ORACLE9_OR_ABOVE = "isOracle9OrAbove"; //$NON-NLS-1$
		
		/**
		 * The type tests compare this node's display name, ignoring case, with the bundle text for
		 * TABLE, VIEW or SYNONYM. dbmsName is a whole-string regular expression match and
		 * dbmsVersion is a prefix match.
		 */
		public boolean testAttribute(Object target, String name, String value) {

			if (IS_TABLE_TYPE.equals(name)){
				return SQLExplorerPlugin.getBundleMessage("TABLE").equalsIgnoreCase(TableObjectTypeNode.this.toString()); //$NON-NLS-1$
			}

			if (IS_VIEW_TYPE.equals(name)){
				return SQLExplorerPlugin.getBundleMessage("VIEW").equalsIgnoreCase(TableObjectTypeNode.this.toString()); //$NON-NLS-1$
			}

			if (IS_SYNONYM_TYPE .equals(name)){
				return SQLExplorerPlugin.getBundleMessage("SYNONYM").equalsIgnoreCase(TableObjectTypeNode.this.toString()); //$NON-NLS-1$
			}

			if (DBMS_NAME.equals(name)){
				return getDbmsName().matches(value);
			}

			if (DBMS_VERSION.equals(name)){
				return getDbmsVersion().startsWith(value);
			}
			if (IS_ORACLE9_OR_ABOVE.equals(name)){
				return TableEditUtil.getDialect(getConnection().getConnection()).isOracle9OrAbove();
			}
			return false;
		}
	};

	private ActionFilter _filter = new ActionFilter();

	public ISession getSessionNode() {
		return _parent.getSessionNode();
	}

	/**
	 * Unlike TableNode, no reconnect is tried here; loadTables handles a closed connection itself.
	 */
	private SQLConnection getConnection(){
		return getSessionNode().getConnection();
	}

}
