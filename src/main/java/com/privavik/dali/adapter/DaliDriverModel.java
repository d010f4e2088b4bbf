package com.privavik.dali.adapter;

import com.privavik.eclipse.sqlexplorer.core.SQLExplorerPlugin;
import com.privavik.eclipse.sqlexplorer.utils.IConnectionProfile;

import org.eclipse.dali.adapter.IDaliConnectionProfile;
import org.eclipse.dali.adapter.IDaliDriverModel;

public class DaliDriverModel  implements IDaliDriverModel {
	

	/**
	 * Finds the profile by name, and the first match wins. Returns null when no profile has that
	 * name.
	 */
	public String getDriverClassName(IDaliConnectionProfile iConnectionProfile) {
		String profileName = iConnectionProfile.getName();
		Object[] elements = SQLExplorerPlugin.getDefault().getProfileModel()
				.getElements();
		for (int i = 0; i < elements.length; i++) {
			IConnectionProfile profile = (IConnectionProfile) elements[i];
			if (profile.getName().equals(profileName))
				return SQLExplorerPlugin
						.getDefault()
						.getDriverModel()
						.getDriver(profile.getDriverIdentifier())
						.getDriverClassName();
		}
		return null;
	}

}
