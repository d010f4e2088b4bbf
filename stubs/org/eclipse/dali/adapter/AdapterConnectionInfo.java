// Stand-in for the Dali JPA tools host class org.eclipse.dali.adapter.AdapterConnectionInfo
// (not served by any registry): the host's record of one connection, handed to
// IDaliConnectionProfile.connect, with the members this plug-in calls and the session getter the
// host reads afterwards.
package org.eclipse.dali.adapter;

import java.sql.Connection;

public class AdapterConnectionInfo {

	private IDaliSessionNode sessionNode;
	private Connection sharedConnection;
	private boolean needRebuild;

	/**
	 * Connected while a session is attached and not closed.
	 */
	public boolean isConnected() {
		return sessionNode != null && !sessionNode.isClosed();
	}

	public void setSessionNode(IDaliSessionNode sessionNode, Connection connection) {
		this.sessionNode = sessionNode;
		this.sharedConnection = connection;
	}

	public IDaliSessionNode getSessionNode() {
		return sessionNode;
	}

	public void setNeedRebuild(boolean needRebuild) {
		this.needRebuild = needRebuild;
	}

	public Connection getSharedConnection() {
		return sharedConnection;
	}
}
