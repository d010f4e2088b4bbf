package com.privavik.eclipse.sqlexplorer.core;

/**
 * Told when a statement was added to the SQL history.
 */
public interface SqlHistoryChangedListener {

	public void changed();

}
