package com.privavik.eclipse.sqlexplorer.utils;

/**
 * Told when a profile is added to or removed from the ConnectionProfileModel.
 */
public interface IConnectionProfileListener {

	void profileAdded();

	void profileRemoved();
}
