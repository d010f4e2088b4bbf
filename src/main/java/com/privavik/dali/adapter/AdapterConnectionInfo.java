package com.privavik.dali.adapter;

import com.privavik.eclipse.sqlexplorer.actions.OpenPasswordConnectDialogAction;
import com.privavik.eclipse.sqlexplorer.core.SQLExplorerPlugin;
import com.privavik.eclipse.sqlexplorer.model.SessionTreeModel;
import com.privavik.eclipse.sqlexplorer.model.SessionTreeNode;
import com.privavik.eclipse.sqlexplorer.utils.DriverModel;
import com.privavik.eclipse.sqlexplorer.utils.IConnectionProfile;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.sql.Connection;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Properties;

import net.sourceforge.squirrel_sql.fw.sql.ISQLDriver;
import net.sourceforge.squirrel_sql.fw.sql.SQLDriverManager;

import org.eclipse.core.resources.IProject;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.wst.rdb.internal.core.connection.ConnectionFilter;
import org.eclipse.wst.rdb.internal.core.connection.ConnectionFilterListener;
import org.eclipse.wst.rdb.internal.core.connection.ConnectionInfo;
import org.eclipse.wst.rdb.internal.core.connection.ConnectionSharingListener;
import org.eclipse.wst.rdb.internal.core.definition.DatabaseDefinition;
import org.eclipse.wst.rdb.internal.models.sql.schema.Database;

/**
 * Adapts an SQL Explorer connection profile to the rdb ConnectionInfo interface. Name, URL, user,
 * password and driver class are read from the profile on every call, and the matching setters
 * ignore their argument. The shared connection is the JDBC connection owned by the SQL Explorer
 * session for this profile.
 */
public class AdapterConnectionInfo implements ConnectionInfo {

	private IConnectionProfile profile;
	private DriverModel driverModel;
	private org.eclipse.wst.rdb.internal.core.definition.DatabaseDefinition databaseDefinition;
	private org.eclipse.wst.rdb.internal.models.sql.schema.Database sharedDatabase;
	private SessionTreeNode sessionTreeNode;
	/**
	 * Listeners are compared by identity and held without duplicates. Every notification loop
	 * iterates over a copy, so a listener that throws can be unregistered mid-loop without a
	 * ConcurrentModificationException.
	 */
	private java.util.Collection/*<ConnectionSharingListener>*/ listeners = new LinkedList();
	private java.sql.Connection sharedConnection;
	/**
	 * Set when getSharedConnection finds the connection closed and reconnects. It is only cleared
	 * through setNeedRebuild.
	 */
	private boolean needRebuild;

	public AdapterConnectionInfo(IConnectionProfile profile) {
		super();
		this.profile = profile;
		// The driver model is captured once. getDriver resolves the profile's driver identifier
		// against it on each call, so a driver change in the profile is seen at once.
		driverModel = SQLExplorerPlugin.getDefault().getDriverModel();
	}

	/* (non-Javadoc)
	 * @see org.eclipse.wst.rdb.internal.core.connection.ConnectionInfo#getName()
	 */
	public String getName() {
		return profile.getName();
	}

	/* (non-Javadoc)
	 * @see org.eclipse.wst.rdb.internal.core.connection.ConnectionInfo#setName(java.lang.String)
	 */
	public void setName(String name) { }

	/* (non-Javadoc)
	 * @see org.eclipse.wst.rdb.internal.core.connection.ConnectionInfo#getDatabaseDefinition()
	 */
	public DatabaseDefinition getDatabaseDefinition() {
		return databaseDefinition;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.wst.rdb.internal.core.connection.ConnectionInfo#getLoadingPath()
	 */
	public String getLoadingPath() {
		return null;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.wst.rdb.internal.core.connection.ConnectionInfo#setLoadingPath(java.lang.String)
	 */
	public void setLoadingPath(String loadingPath) { }

	/* (non-Javadoc)
	 * @see org.eclipse.wst.rdb.internal.core.connection.ConnectionInfo#getDriverClassName()
	 */
	public String getDriverClassName() {
		return getDriver().getDriverClassName();
	}
	
	private ISQLDriver getDriver() {
		return driverModel.getDriver(profile.getDriverIdentifier());
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.wst.rdb.internal.core.connection.ConnectionInfo#setDriverClassName(java.lang.String)
	 */
	public void setDriverClassName(String driverClassName) { }

	/* (non-Javadoc)
	 * @see org.eclipse.wst.rdb.internal.core.connection.ConnectionInfo#getURL()
	 */
	public String getURL() {
		return profile.getUrl();
	}

	/* (non-Javadoc)
	 * @see org.eclipse.wst.rdb.internal.core.connection.ConnectionInfo#setURL(java.lang.String)
	 */
	public void setURL(String url) { }

	/* (non-Javadoc)
	 * @see org.eclipse.wst.rdb.internal.core.connection.ConnectionInfo#getUserName()
	 */
	public String getUserName() {
		return profile.getUserName();
	}

	/* (non-Javadoc)
	 * @see org.eclipse.wst.rdb.internal.core.connection.ConnectionInfo#setUserName(java.lang.String)
	 */
	public void setUserName(String userName) { }

	/* (non-Javadoc)
	 * @see org.eclipse.wst.rdb.internal.core.connection.ConnectionInfo#getPassword()
	 */
	public String getPassword() {
		return profile.getPassword();
	}

	/* (non-Javadoc)
	 * @see org.eclipse.wst.rdb.internal.core.connection.ConnectionInfo#setPassword(java.lang.String)
	 */
	public void setPassword(String password) { }

	/* (non-Javadoc)
	 * @see org.eclipse.wst.rdb.internal.core.connection.ConnectionInfo#getDatabaseName()
	 */
	public String getDatabaseName() {
		return null;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.wst.rdb.internal.core.connection.ConnectionInfo#setDatabaseName(java.lang.String)
	 */
	public void setDatabaseName(String databaseName) { }

	/* (non-Javadoc)
	 * @see org.eclipse.wst.rdb.internal.core.connection.ConnectionInfo#getIdentifierQuoteString()
	 */
	public String getIdentifierQuoteString() {
		return null;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.wst.rdb.internal.core.connection.ConnectionInfo#getDatabaseProductVersion()
	 */
	public String getDatabaseProductVersion() {
		return null;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.wst.rdb.internal.core.connection.ConnectionInfo#getProperties()
	 */
	public Properties getProperties() {
		return null;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.wst.rdb.internal.core.connection.ConnectionInfo#getCustomProperties()
	 */
	public Properties getCustomProperties() {
		return null;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.wst.rdb.internal.core.connection.ConnectionInfo#saveConnectionInfo()
	 */
	public void saveConnectionInfo() throws IOException, FileNotFoundException { }

	/* (non-Javadoc)
	 * @see org.eclipse.wst.rdb.internal.core.connection.ConnectionInfo#discoverDatabaseDefinitionWhenConnect()
	 */
	public void discoverDatabaseDefinitionWhenConnect() { }

	/* (non-Javadoc)
	 * @see org.eclipse.wst.rdb.internal.core.connection.ConnectionInfo#isDiscoverDatabaseDefinitionWhenConnectEnabled()
	 */
	public boolean isDiscoverDatabaseDefinitionWhenConnectEnabled() {
		return false;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.wst.rdb.internal.core.connection.ConnectionInfo#connect()
	 */
	public java.sql.Connection connect() throws Exception {
		// When already connected, the session tree is not consulted and the current shared
		// connection is returned.
		if (!isConnected()) {
		    	 
	    	SessionTreeModel sessionTreeModel = SQLExplorerPlugin.getDefault().getSessionTreeModel();
			DriverModel driverModel = SQLExplorerPlugin.getDefault().getDriverModel();
			IPreferenceStore preferenceStore = SQLExplorerPlugin.getDefault().getPreferenceStore();
			SQLDriverManager sqlDriverManager = SQLExplorerPlugin.getDefault().getSQLDriverManager();
	        // The password dialog runs only when SQL Explorer has no active session for this
	        // profile. If no session results, the lookup below finds nothing and the shared
	        // connection is left as it was.
	        if(!sessionTreeModel.hasActiveSession(profile)) {
	     		OpenPasswordConnectDialogAction openDlgAction = new OpenPasswordConnectDialogAction(
	    	            null,
	    	            profile,
	    	            driverModel,
	    	            preferenceStore,
	    	            sqlDriverManager);
	    	        openDlgAction.run();
	        }
	        
	        
	        // Sessions are matched to the profile by name, and the first match wins.
	        SessionTreeNode[] sessionTreeNodes = sessionTreeModel.getRoot().getSessionTreeNodes();
	        String name = profile.getName();
	        SessionTreeNode sessionTreeNode = null;
	        for (int i = 0; i < sessionTreeNodes.length; i++) {
				if (name.equals(sessionTreeNodes[i].getProfile().getName())) {
					sessionTreeNode = sessionTreeNodes[i];
					break;
				}
			}
	        
	        // Stored even when null, so isConnected stays false when no session was found.
	        this.sessionTreeNode = sessionTreeNode;
	        
	        
	        if (sessionTreeNode != null) {
	        
		        java.sql.Connection sessionConnection = sessionTreeNode.getConnection().getConnection();
		        
		        // The old connection is removed first, as setSharedConnection throws
		        // IllegalStateException while a connection is already set. The removal detaches
		        // the session, so it is attached again.
		        if (sharedConnection != null) {
		        	removeSharedConnection();
		        	this.sessionTreeNode = sessionTreeNode;
		        }
		        setSharedConnection(sessionConnection);
	        
	        }
		}
		// Routed through getSharedConnection so that a closed connection is detected and dropped.
		return getSharedConnection();
	}

	/* (non-Javadoc)
	 * @see org.eclipse.wst.rdb.internal.core.connection.ConnectionInfo#disconnect()
	 */
	public void disconnect() {
        // Nothing to release when no session was ever attached.
        if (sessionTreeNode == null) {
            return;
        }
        
        // All errors are swallowed, including the IllegalStateException thrown when no connection
        // is shared.
        try {
            removeSharedConnection();
        } catch (Throwable t) {
        }
	}

	/* (non-Javadoc)
	 * @see org.eclipse.wst.rdb.internal.core.connection.ConnectionInfo#setSharedConnection(java.sql.Connection)
	 */
	public void setSharedConnection(java.sql.Connection connection) {
		// Null means remove, and removal throws IllegalStateException when nothing is shared.
		if (connection != null) {
			// A closed connection, or one whose state cannot be read, is rejected with
			// IllegalStateException.
			try {
				if (connection.isClosed()) {
					throw new IllegalStateException();
				}
			} catch (Throwable t) {
				throw new IllegalStateException();
			}
			// Only one connection can be shared at a time. Setting another without removing the
			// first throws.
			if (sharedConnection == null) {
				sharedConnection = connection;
				java.util.Collection collection = new LinkedList();
				collection.addAll(listeners);
				Iterator iter = collection.iterator();
				while (iter.hasNext()) {
					ConnectionSharingListener listener = (ConnectionSharingListener) iter.next();
					try {
						listener.sharedConnectionAdded(this, connection);
					} catch (Throwable t) {
						removeConnectionSharingListener(listener);
					}
				}
			} else {
				throw new IllegalStateException();
			}
		} else {
			removeSharedConnection();
		}
	}

	/* (non-Javadoc)
	 * @see org.eclipse.wst.rdb.internal.core.connection.ConnectionInfo#getSharedConnection()
	 */
	public java.sql.Connection getSharedConnection() {
		
		// A closed connection is dropped, with listeners notified, and connect is retried.
		// needRebuild then tells callers to refresh anything built from the old connection. If any
		// step throws, whatever connection remains is dropped and null is returned.
		if(sharedConnection!=null) {
			try {
				   if(sharedConnection.isClosed()) {
					 // Removal also clears sessionTreeNode, so isConnected is false and connect
					 // below looks the session up again.
					 removeSharedConnection();
					 connect();
					 needRebuild = true;
				   }
				   
				} 
				catch (Exception e) {
					 if(sharedConnection!=null)
						removeSharedConnection();
				}
		}
		return sharedConnection;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.wst.rdb.internal.core.connection.ConnectionInfo#removeSharedConnection()
	 */
	public void removeSharedConnection() {
		// Precondition: a connection must currently be shared.
		if (sharedConnection == null) {
			throw new IllegalStateException();
		}
		java.sql.Connection oldConnection = sharedConnection;
		// The field is cleared before listeners run, so a listener calling getSharedConnection
		// sees null.
		sharedConnection = null;
		java.util.Collection collection = new LinkedList();
		collection.addAll(listeners);
		Iterator iter = collection.iterator();
		while (iter.hasNext()) {
			ConnectionSharingListener listener = (ConnectionSharingListener) iter.next();
			try {
				listener.sharedConnectionRemove(this, oldConnection);
			} catch (Throwable t) {
				removeConnectionSharingListener(listener);
			}
		}
		// Detaching the session makes isConnected false until the next connect.
		if (sessionTreeNode != null) {
            sessionTreeNode = null;
		}
	}

	/* (non-Javadoc)
	 * @see org.eclipse.wst.rdb.internal.core.connection.ConnectionInfo#setSharedDatabase(org.eclipse.wst.rdb.internal.models.sql.schema.Database)
	 */
	public void setSharedDatabase(Database database) {
		if (database != null) {
			// Only one database model can be shared at a time. A second one without removal
			// throws.
			if (sharedDatabase == null) {
				sharedDatabase = database;
				java.util.Collection collection = new LinkedList();
				collection.addAll(listeners);
				Iterator iter = collection.iterator();
				while (iter.hasNext()) {
					ConnectionSharingListener listener = (ConnectionSharingListener) iter.next();
					try {
						listener.sharedDatabaseAdded(this, database);
					} catch (Throwable t) {
						removeConnectionSharingListener(listener);
					}
				}
			} else {
				throw new IllegalStateException();
			}
		} else {
			removeSharedDatabase();
		}
	}

	/* (non-Javadoc)
	 * @see org.eclipse.wst.rdb.internal.core.connection.ConnectionInfo#getSharedDatabase()
	 */
	public Database getSharedDatabase() {
		return sharedDatabase;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.wst.rdb.internal.core.connection.ConnectionInfo#removeSharedDatabase()
	 */
	public void removeSharedDatabase() {
		if (sharedDatabase == null) {
			throw new IllegalStateException();
		}
		Database oldDb = sharedDatabase;
		// Adapters on the outgoing model are cleared before listeners are told of its removal.
		sharedDatabase.eAdapters().clear();
		sharedDatabase = null;
		java.util.Collection collection = new LinkedList();
		collection.addAll(listeners);
		Iterator iter = collection.iterator();
		while (iter.hasNext()) {
			ConnectionSharingListener listener = (ConnectionSharingListener) iter.next();
			try {
				listener.sharedDatabaseRemove(this, oldDb);
			} catch (Throwable t) {
				removeConnectionSharingListener(listener);
			}
		}
	}

	/* (non-Javadoc)
	 * @see org.eclipse.wst.rdb.internal.core.connection.ConnectionInfo#addConnectionSharingListener(org.eclipse.wst.rdb.internal.core.connection.ConnectionSharingListener)
	 */
	public boolean addConnectionSharingListener(ConnectionSharingListener listener) {
		// Duplicates are detected by identity, not equals. A second add of the same instance
		// returns false.
		if (listener == null) {
			throw new NullPointerException();
		}
		Iterator iter = listeners.iterator();
		while (iter.hasNext()) {
			if (listener == iter.next()) {
				// already in list
				return false;
			}
		}
		listeners.add(listener);
		return true;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.wst.rdb.internal.core.connection.ConnectionInfo#removeConnectionSharingListener(org.eclipse.wst.rdb.internal.core.connection.ConnectionSharingListener)
	 */
	public boolean removeConnectionSharingListener(ConnectionSharingListener listener) {
		if (listener == null) {
			throw new NullPointerException();
		}
		Iterator iter = listeners.iterator();
		while (iter.hasNext()) {
			if (listener == iter.next()) {
				// remove
				iter.remove();
				return true;
			}
		}
		return false;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.wst.rdb.internal.core.connection.ConnectionInfo#cacheDatabase(org.eclipse.wst.rdb.internal.models.sql.schema.Database)
	 */
	public void cacheDatabase(Database cachedDatabase) throws IOException { }

	/* (non-Javadoc)
	 * @see org.eclipse.wst.rdb.internal.core.connection.ConnectionInfo#getCachedDatabase()
	 */
	public Database getCachedDatabase() {
		return null;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.wst.rdb.internal.core.connection.ConnectionInfo#getCachedDatabaseTimestamp()
	 */
	public long getCachedDatabaseTimestamp() {
		return 0;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.wst.rdb.internal.core.connection.ConnectionInfo#addFilter(java.lang.String, org.eclipse.wst.rdb.internal.core.connection.ConnectionFilter)
	 */
	public void addFilter(String filterClass, ConnectionFilter filter) { }

	/* (non-Javadoc)
	 * @see org.eclipse.wst.rdb.internal.core.connection.ConnectionInfo#getFilter(java.lang.String)
	 */
	public ConnectionFilter getFilter(String filterClass) {
		return null;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.wst.rdb.internal.core.connection.ConnectionInfo#removeFilter(java.lang.String)
	 */
	public void removeFilter(String filterClass) { }

	/* (non-Javadoc)
	 * @see org.eclipse.wst.rdb.internal.core.connection.ConnectionInfo#getFilters()
	 */
	public Iterator getFilters() {
		return null;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.wst.rdb.internal.core.connection.ConnectionInfo#getDependentProjects()
	 */
	public IProject[] getDependentProjects() {
		return null;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.wst.rdb.internal.core.connection.ConnectionInfo#addDependentProject(org.eclipse.core.resources.IProject)
	 */
	public void addDependentProject(IProject project) { }

	/* (non-Javadoc)
	 * @see org.eclipse.wst.rdb.internal.core.connection.ConnectionInfo#removeDependentProject(org.eclipse.core.resources.IProject)
	 */
	public void removeDependentProject(IProject project) { }

	/* (non-Javadoc)
	 * @see org.eclipse.wst.rdb.internal.core.connection.ConnectionInfo#addFilterListener(org.eclipse.wst.rdb.internal.core.connection.ConnectionFilterListener)
	 */
	public boolean addFilterListener(ConnectionFilterListener listener) {
		return false;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.wst.rdb.internal.core.connection.ConnectionInfo#removeFilterListener(org.eclipse.wst.rdb.internal.core.connection.ConnectionFilterListener)
	 */
	public boolean removeFilterListener(ConnectionFilterListener listener) {
		return false;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.wst.rdb.internal.core.connection.ConnectionInfo#getCustomProperty(java.lang.String)
	 */
	public String getCustomProperty(String key) {
		return null;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.wst.rdb.internal.core.connection.ConnectionInfo#setCustomProperty(java.lang.String, java.lang.String)
	 */
	public void setCustomProperty(String key, String value) { }

	public IConnectionProfile getProfile() {
		return profile;
	}

	public SessionTreeNode getSessionTreeNode() {
		return sessionTreeNode;
	}

	/**
	 * Reflects the live state of the session's JDBC connection. Any failure while reading it
	 * counts as disconnected.
	 */
	public boolean isConnected() {
		if (sessionTreeNode == null) {
			return false;
		}
        try {
			return !sessionTreeNode.getConnection().getConnection().isClosed();
		} catch (Throwable e) {
			return false;
		}
	}

	
	public boolean isNeedRebuild() {
		return needRebuild;
	}

	
	public void setNeedRebuild(boolean needRebuild) {
		this.needRebuild = needRebuild;
	}

}
