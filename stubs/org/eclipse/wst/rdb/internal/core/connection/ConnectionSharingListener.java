// Stand-in for the WTP 1.0 RDB API
// org.eclipse.wst.rdb.internal.core.connection.ConnectionSharingListener (not served by any
// registry): the notifications com.privavik.dali.adapter.AdapterConnectionInfo sends.
package org.eclipse.wst.rdb.internal.core.connection;

import java.sql.Connection;

import org.eclipse.wst.rdb.internal.models.sql.schema.Database;

public interface ConnectionSharingListener {

	void sharedConnectionAdded(ConnectionInfo info, Connection connection);

	void sharedConnectionRemove(ConnectionInfo info, Connection connection);

	void sharedDatabaseAdded(ConnectionInfo info, Database database);

	void sharedDatabaseRemove(ConnectionInfo info, Database database);
}
