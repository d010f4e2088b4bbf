// Stand-in for the Dali JPA tools host plug-in org.eclipse.dali.db.PersistenceDbPlugin
// (not served by any registry): one instance holding the host's connection repository.
package org.eclipse.dali.db;

public class PersistenceDbPlugin {

	private static PersistenceDbPlugin plugin = new PersistenceDbPlugin();

	private ConnectionRepository connectionRepository = new ConnectionRepository();

	public static PersistenceDbPlugin getDefault() {
		return plugin;
	}

	public ConnectionRepository getConnectionRepository() {
		return connectionRepository;
	}
}
