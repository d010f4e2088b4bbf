/*
 * Represents one table, view or synonym in the database tree and serves its metadata on demand.
 * Column children are built lazily from the table's column names and primary keys, and key columns
 * become KeyColumnNode. The column names and the text description are cached in fields until a
 * refresh clears them. Queries such as row count, preview, indexes and keys go through
 * getConnection, which asks the session for its connection and tries to reconnect when that
 * connection is closed. The nested ActionFilter answers UI enablement tests about the object's
 * type and the DBMS behind it.
 */
package com.privavik.eclipse.sqlexplorer.model;

import com.privavik.eclipse.sqlexplorer.core.SQLExplorerPlugin;
import com.privavik.eclipse.sqlexplorer.edittable.TableEditUtil;
import com.privavik.eclipse.sqlexplorer.views.DetailManager;
import com.privavik.eclipse.sqlexplorer.views.IDetailProvider;
import com.privavik.sqldialect.MESQLDialect;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import net.sourceforge.squirrel_sql.fw.sql.ITableInfo;
import net.sourceforge.squirrel_sql.fw.sql.SQLConnection;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IActionFilter;

public class TableNode implements IDatabaseModelElement, IDetailProvider, IAdaptable {

	private static final String SEPARATOR = System
			.getProperty("line.separator"); //$NON-NLS-1$
	/**
	 * Usually a TableObjectTypeNode: refreshDetails, getDbmsName and getDbmsVersion cast to it,
	 * and setParent accepts only that type.
	 */
	private IDatabaseModelElement _parent;
	private String _name;
	/**
	 * Child ColumnNode list. It is null until loadColumns first runs, and getChildren uses that
	 * null as its trigger to load.
	 */
	private List _columns;
	private ITableInfo _tableInfo;
	private String _description;
	/**
	 * Cached column names from the metadata. Setting it to null makes getColumnNames query again.
	 */
	private List _columnNames;
	/**
	 * Cached hash, where 0 means not yet computed. It is volatile so that a value computed by one
	 * thread is seen by others.
	 */
	private volatile int _hashValue = 0;

	/**
	 * Set by loadColumns even when loading failed, so initializeColumns does not retry.
	 */
	private boolean _loaded = false;

	public TableNode(IDatabaseModelElement parent, String name,
			ITableInfo tableInfo) {
		super();
		this._parent = parent;
		this._name = name;
		this._tableInfo = tableInfo;
	}

	public Composite getComposite(DetailManager dm) {
		return null;
	}

	/**
	 * Reloads this table's metadata and columns. Under a TableObjectTypeNode nothing happens if
	 * the columns were never loaded, since getChildren will load them fresh later. Otherwise the
	 * parent looks the table up again by name. When it is found, the first match replaces the
	 * table info and the cached columns and names are rebuilt; when the lookup finds nothing or
	 * fails, the old columns stay. Any other parent is treated as a schema or catalog node and
	 * refreshed as a whole.
	 */
	public void refreshDetails() {
		if (_parent instanceof TableObjectTypeNode){
			if (_columns == null)
				return;
			
			ITableInfo infos[] = ((TableObjectTypeNode)_parent).refreshTable(_name);
			if (infos != null && infos.length != 0) {
				_tableInfo = infos[0];
				_columns.clear();
				_columnNames = null;
				loadColumns();
			}
		}
		else
			((AbstractSchemaCatalogNode)_parent).refresh();
	}

	public Object getParent() {
		return this._parent;
	}

	public String toString() {
		// The display text is the name passed through the plugin's message bundle lookup.
		return SQLExplorerPlugin.getBundleMessage(_name);
	}

	/**
	 * The three type checks compare the metadata type ignoring case and assume the table info is
	 * not null.
	 */
	public boolean isTable() {
		return _tableInfo.getType().equalsIgnoreCase("TABLE"); //$NON-NLS-1$
	}

	public boolean isView() {
		return _tableInfo.getType().equalsIgnoreCase("VIEW"); //$NON-NLS-1$
	}

	public boolean isSynonym() {
		return _tableInfo.getType().equalsIgnoreCase("SYNONYM"); //$NON-NLS-1$
	}

	public String getDbmsName(){
		return ((TableObjectTypeNode)getParent()).getDbmsName();
	}

	public String getDbmsVersion(){
		return ((TableObjectTypeNode)getParent()).getDbmsVersion();
	}

	public Object[] getChildren() {
		if (this._columns == null) {
			loadColumns();
		}

		return this._columns.toArray();
	}

	public void initializeColumns() {
		if (!isLoaded()) {
			loadColumns();
		}
	}

	/**
	 * Builds the column children from getColumnNames, making a KeyColumnNode for each name found
	 * among the primary key columns. An exception stops the loop, yet the nodes built so far are
	 * still installed and the node counts as loaded.
	 */
	private void loadColumns() {
		List keys = Arrays.asList(getPrimaryKeyColumns());
		List columns = new ArrayList();
		
		try {
			List cols = getColumnNames();
			for (Iterator i = cols.iterator(); i.hasNext();) {
				String cname = (String) i.next();
				ColumnNode node;
				if (keys.contains(cname))
					node = new KeyColumnNode(this, cname);
				else
					node = new ColumnNode(this, cname);
				
				columns.add(node);
			}
		} catch (Exception e) {
		}
		
		this._columns = columns;

		_loaded = true;
	}

	private boolean isLoaded() {
		return _loaded;
	}

	/**
	 * Runs select count(*) on the qualified name and returns the first column of the first row, or
	 * 0 when no row comes back. The statement is closed before an execution error is rethrown.
	 */
	public long getRowCount() throws Throwable {
		Statement stmt = getConnection().createStatement();
		StringBuffer sb = new StringBuffer("select count(*) from "); //$NON-NLS-1$
		sb.append(this._tableInfo.getQualifiedName());
		ResultSet rs;
		try {
			rs = stmt.executeQuery(sb.toString());
		} catch (SQLException e) {
			stmt.close();
			throw e;
		}
		long rowCount = 0;
		if (rs.next()) {
			rowCount = rs.getLong(1);
		}
		rs.close();
		stmt.close();
		return rowCount;
	}

	/**
	 * Fills the name cache on first use from the COLUMN_NAME of each getColumns row. With no table
	 * info the cache stays an empty list.
	 */
	public List getColumnNames() throws Exception {
		if (_columnNames == null)
		{
			_columnNames = new ArrayList();
			ResultSet rs = getColumns();
			if (rs != null){
				while (rs.next()){
					_columnNames.add(rs.getString("COLUMN_NAME")); //$NON-NLS-1$
				}
				rs.close();
			}
		}
		return _columnNames;
		
	}

	public ResultSet getColumns() throws Exception {
		return this._tableInfo != null?getConnection().getSQLMetaData().getColumns(this._tableInfo):null;
	}

	public ResultSet getIndexes() throws Exception {

		// Index info is fetched through the connection's SQL dialect, and only for plain tables.
		// Views, synonyms and missing table info give null.
		if (_tableInfo != null && isTable()) {
			Connection con = getConnection().getConnection();
			MESQLDialect dialect = TableEditUtil.getDialect(con);
			return dialect
					.getIndexInfo(
							con,
							_tableInfo.getCatalogName(),
							_tableInfo.getSchemaName(),
							_tableInfo.getSimpleName(),
							false, true);
		} else {
			return null;
		}
	}

	public ResultSet getPreview(int number_of_rows) throws Exception {
		Statement stmt = getConnection().createStatement();
		try {
			// A driver that rejects the row limit is tolerated, and the query then runs without
			// the limit.
			stmt.setMaxRows(number_of_rows);
		}
		catch (Throwable ignore){};

        ResultSet rs = null;
		// The quotenames preference decides whether the qualified name is built with quoted
		// identifiers.
		boolean quoteNames = SQLExplorerPlugin.getDefault().getPreferenceStore().getBoolean("quotenames"); //$NON-NLS-1$
        if (this._tableInfo != null) {
        	String qName = TableEditUtil.getQualifiedName(getConnection().getConnection(), 
					_tableInfo.getCatalogName(), _tableInfo.getSchemaName(), _tableInfo.getSimpleName(), quoteNames);
        	StringBuffer sb = new StringBuffer("select * from "); //$NON-NLS-1$
            sb.append(qName);
        	try {
        		rs = stmt.executeQuery(sb.toString());
        	} catch (SQLException e) {
        		stmt.close();
        		throw e;
        	}
        }
        else {
        	// With no table info there is nothing to query, so the statement is closed and null is
        	// returned.
        	stmt.close();
        	rs = null;
        }
		return rs;
	}

	public ResultSet getPK() throws Exception {
		return this._tableInfo != null?
				getConnection().getSQLMetaData().getPrimaryKeys(this._tableInfo):null;
	}

	/**
	 * Collects the COLUMN_NAME of each primary key row. Any failure, or missing table info, yields
	 * an empty array so column loading can still go on.
	 */
	public String[] getPrimaryKeyColumns(){
		if (this._tableInfo != null){
			try{
				ResultSet rs = getConnection().getSQLMetaData().getPrimaryKeys(this._tableInfo);
				ArrayList cols = new ArrayList(10);
            
				while(rs.next()){
					cols.add(rs.getString("COLUMN_NAME")); //$NON-NLS-1$
				}  	
				rs.close();
				return (String[])cols.toArray(new String[cols.size()]);
			}
			catch(Throwable t){}
		}
		return new String[0];
	}
	
	public ResultSet getFK() throws Exception {
		return this._tableInfo != null?
				getConnection().getSQLMetaData().getImportedKeys(this._tableInfo):null;
	}

	public ResultSet getImportedKeys() throws Exception {
		return this._tableInfo != null
		? getConnection().getSQLMetaData().getImportedKeys(
				this._tableInfo)
		: null;
	}
	
	public ResultSet getExportedKeys() throws Exception {
		return this._tableInfo != null
		? getConnection().getSQLMetaData().getExportedKeys(
				this._tableInfo)
		: null;
	}

	public ITableInfo getTableInfo() {
		return _tableInfo;
	}

	/**
	 * Builds and caches a plain-text summary: the qualified name, a blank line, then one line per
	 * column with the name padded to 25 characters, followed by TYPE_NAME and COLUMN_SIZE. For
	 * example, column ID of type INTEGER and size 10 becomes " ID" plus 22 spaces, then
	 * "INTEGER(10)". On failure the text built so far is cached.
	 */
	public String getTableDesc() {
		if (this._description == null) {
			StringBuffer sb = new StringBuffer(200);
			try {
				sb.append(" " + getTableInfo().getQualifiedName() + " "); //$NON-NLS-1$ //$NON-NLS-2$
				sb.append( SEPARATOR).append( SEPARATOR);
				ResultSet rs = getColumns();
				while (rs.next()) {
					StringBuffer buffer = new StringBuffer(40);
					buffer.append( " " + rs.getString("COLUMN_NAME")); //$NON-NLS-1$ //$NON-NLS-2$
					int l = buffer.length();
					if (l<25){
						for (int i=l;i<25;i++) buffer.append(" "); //$NON-NLS-1$
					}
					buffer.append( rs.getString("TYPE_NAME")); //$NON-NLS-1$
					buffer.append( "("); //$NON-NLS-1$
					buffer.append( rs.getInt("COLUMN_SIZE")); //$NON-NLS-1$
					buffer
							.append( ")" + SEPARATOR); //$NON-NLS-1$
					sb.append( buffer);
				}
				rs.close();
			} catch (Throwable t) {
				// ignore
			}

			this._description = sb.toString();
		}
		return this._description;
	}

	public void setParent(TableObjectTypeNode parent) {
		_parent = parent;
	}
	
	/**
	 * The schema or catalog is the grandparent, that is, the parent type node's own parent.
	 */
	public IDatabaseModelElement getSchemaOrCatalog(){
		if (_parent != null)
			return (IDatabaseModelElement)_parent.getParent();
		
		return null;
	}
	
	/**
	 * Two nodes are equal when their names match and the text of their schema or catalog matches.
	 * This comparison assumes both nodes have a parent.
	 */
	public boolean equals(Object obj) {

		if (obj == this)
			return true;

		if (!(obj instanceof TableNode))
			return false;

		TableNode node = (TableNode) obj;
		if (node._name == null ? this._name != null : !node._name.equals(this._name))
			return false;

		if (!getSchemaOrCatalog().toString().equals(node
				.getSchemaOrCatalog().toString()))
			return false;

		return true;
	}

	/**
	 * Combines the name hash and the schema or catalog text hash with the 17/37 scheme; with no
	 * name and no parent the result is 17. A computed hash of 0 is not cached and is recomputed on
	 * each call.
	 */
	public int hashCode() {

		if (_hashValue == 0) {
			int result = 17;

			if (_name != null)
				result = 37 * result + _name.hashCode();

			if (_parent != null)
				result = 37 * result
						+ getSchemaOrCatalog().toString().hashCode();

			_hashValue = result;

		}
		return _hashValue;
	}

	/**
	 * Only IActionFilter is supported.
	 */
	public Object getAdapter(Class adapter) {
		if (adapter == IActionFilter.class)
			return _filter;

		return null;
	}

	/**
	 * Lets action contributions test attributes of a TableNode. The type tests ignore value.
	 * dbmsName is a regular expression matched against the whole lowercase product name,
	 * dbmsVersion is a prefix of the lowercase version, and the dialect tests ask the connection's
	 * SQL dialect.
	 */
	class ActionFilter implements IActionFilter {
		
		private static final String IS_TABLE = "isTable"; //$NON-NLS-1$
		private static final String IS_VIEW = "isView"; //$NON-NLS-1$
		private static final String IS_SYNONYM = "isSynonym"; //$NON-NLS-1$

		private static final String DBMS_NAME = "dbmsName"; //$NON-NLS-1$
		private static final String DBMS_VERSION = "dbmsVersion"; //$NON-NLS-1$
		private static final String IS_ORACLE9_OR_ABOVE = "isOracle9OrAbove"; //$NON-NLS-1$
		private static final String IS_MSSQL_OR_SYBASE = "isMssqlOrSybase"; //$NON-NLS-1$
		private static final String IS_MYSQL = "isMySQL"; //$NON-NLS-1$
		
		public boolean testAttribute(Object target, String name, String value) {

			if (IS_TABLE.equals(name)){
				return isTable();
			}

			if (IS_VIEW.equals(name)){
				return isView();
			}

			if (IS_SYNONYM.equals(name)){
				return isSynonym();
			}

			if (DBMS_NAME.equals(name)){
				return getDbmsName().matches(value);
			}

			if (DBMS_VERSION.equals(name)){
				return getDbmsVersion().startsWith(value);
			}
			if (IS_ORACLE9_OR_ABOVE.equals(name)){
				MESQLDialect dialect = TableEditUtil.getDialect(getConnection().getConnection());
				return dialect.isOracle9OrAbove();
			}
			if (IS_MSSQL_OR_SYBASE.equals(name)){
				MESQLDialect dialect = TableEditUtil.getDialect(getConnection().getConnection());
				// A non-matching dialect falls through to the later checks, which end in false.
				if (dialect.getName().equals("mssql") || dialect.getName().equals("sybase")) //$NON-NLS-1$ //$NON-NLS-2$
					return true;
				
			}
			if (IS_MYSQL.equals(name)){
				MESQLDialect dialect = TableEditUtil.getDialect(getConnection().getConnection());
				if (dialect.getName().equals("mysql")) //$NON-NLS-1$
					return true;
				
			}
			return false;
		}
	};

	/**
	 * Filter handed out by getAdapter. The inner class reads this node's state.
	 */
	private ActionFilter _filter = new ActionFilter();
	
	public ISession getSessionNode() {
		return _parent.getSessionNode();
	}

	/**
	 * If the session's connection is closed, one reconnect is tried and the session's connection
	 * is fetched again. Otherwise, or if reconnecting fails, the current connection is returned as
	 * is.
	 */
	private SQLConnection getConnection(){
		SQLConnection con = getSessionNode().getConnection();
		if (SQLExplorerUtil.isConnectionClosed(con)){
			if (SQLExplorerUtil.tryToReconnect(getSessionNode())){
				con = getSessionNode().getConnection();
			}
		}
		return con;
	}
	
}
