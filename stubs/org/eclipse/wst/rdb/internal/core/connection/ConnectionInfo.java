// Stand-in for the WTP 1.0 RDB API org.eclipse.wst.rdb.internal.core.connection.ConnectionInfo
// (not served by any registry): the members com.privavik.dali.adapter.AdapterConnectionInfo
// implements.
package org.eclipse.wst.rdb.internal.core.connection;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.sql.Connection;
import java.util.Iterator;
import java.util.Properties;

import org.eclipse.core.resources.IProject;
import org.eclipse.wst.rdb.internal.core.definition.DatabaseDefinition;
import org.eclipse.wst.rdb.internal.models.sql.schema.Database;

public interface ConnectionInfo {

	String getName();

	void setName(String name);

	DatabaseDefinition getDatabaseDefinition();

	String getLoadingPath();

	void setLoadingPath(String loadingPath);

	String getDriverClassName();

	void setDriverClassName(String driverClassName);

	String getURL();

	void setURL(String url);

	String getUserName();

	void setUserName(String userName);

	String getPassword();

	void setPassword(String password);

	String getDatabaseName();

	void setDatabaseName(String databaseName);

	String getIdentifierQuoteString();

	String getDatabaseProductVersion();

	Properties getProperties();

	Properties getCustomProperties();

	void saveConnectionInfo() throws IOException, FileNotFoundException;

	void discoverDatabaseDefinitionWhenConnect();

	boolean isDiscoverDatabaseDefinitionWhenConnectEnabled();

	Connection connect() throws Exception;

	void disconnect();

	void setSharedConnection(Connection connection);

	Connection getSharedConnection();

	void removeSharedConnection();

	void setSharedDatabase(Database database);

	Database getSharedDatabase();

	void removeSharedDatabase();

	boolean addConnectionSharingListener(ConnectionSharingListener listener);

	boolean removeConnectionSharingListener(ConnectionSharingListener listener);

	void cacheDatabase(Database cachedDatabase) throws IOException;

	Database getCachedDatabase();

	long getCachedDatabaseTimestamp();

	void addFilter(String filterClass, ConnectionFilter filter);

	ConnectionFilter getFilter(String filterClass);

	void removeFilter(String filterClass);

	Iterator getFilters();

	IProject[] getDependentProjects();

	void addDependentProject(IProject project);

	void removeDependentProject(IProject project);

	boolean addFilterListener(ConnectionFilterListener listener);

	boolean removeFilterListener(ConnectionFilterListener listener);

	String getCustomProperty(String key);

	void setCustomProperty(String key, String value);
}
