package com.privavik.eclipse.sqlexplorer.model;

import com.privavik.eclipse.sqlexplorer.utils.IConnectionProfile;

import net.sourceforge.squirrel_sql.fw.sql.SQLConnection;

/**
 * An open database session: its connection and the profile it was opened with.
 */
public interface ISession {

	public SQLConnection getConnection();

	public IConnectionProfile getProfile();

}
