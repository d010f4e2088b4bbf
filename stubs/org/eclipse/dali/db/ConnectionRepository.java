// Stand-in for the Dali JPA tools host's connection repository (the type of
// org.eclipse.dali.db.PersistenceDbPlugin.getConnectionRepository(); not served by any registry):
// it records each request to rebuild the host's connection list.
package org.eclipse.dali.db;

public class ConnectionRepository {

	private int rebuildRequests;

	public void needRebuild() {
		rebuildRequests++;
	}

	/** How many times the host was told to rebuild. */
	public int getRebuildRequests() {
		return rebuildRequests;
	}
}
