package com.privavik.dali.adapter;

import com.privavik.eclipse.sqlexplorer.core.SQLExplorerPlugin;
import com.privavik.eclipse.sqlexplorer.utils.IConnectionProfile;
import com.privavik.eclipse.sqlexplorer.utils.IConnectionProfileListener;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.dali.adapter.IDaliConnectionProfileModel;
import org.eclipse.dali.db.PersistenceDbPlugin;

/**
 * Lists SQL Explorer profiles for Dali. It asks Dali's connection repository to rebuild whenever a
 * profile is added or removed.
 */
public class DaliConnectionProfileModel implements IDaliConnectionProfileModel {

	public DaliConnectionProfileModel() {
		// One listener is added per instance and never removed; the adapter factory makes one
		// instance.
		SQLExplorerPlugin.getDefault().getProfileModel().addListener(new IConnectionProfileListener() {

			public void profileAdded() {
				PersistenceDbPlugin.getDefault().getConnectionRepository().needRebuild();
			}

			public void profileRemoved() {
				PersistenceDbPlugin.getDefault().getConnectionRepository().needRebuild();
			}});
		
	}
	
	/**
	 * A new wrapper per profile on each call, in the profile model's element order.
	 */
	public List getProfiles() {
		Object[] elements = SQLExplorerPlugin
				.getDefault().getProfileModel().getElements();
		List list = new ArrayList();
		for (int i = 0; i < elements.length; i++) {
			IConnectionProfile profile = (IConnectionProfile) elements[i];
			list.add(new DaliConnectionProfile(profile));
		}
		return list;
	}

}
