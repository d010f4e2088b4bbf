package com.privavik.eclipse.sqlexplorer.utils;

import net.sourceforge.squirrel_sql.fw.sql.ISQLAlias;

/**
 * A connection profile: an alias with a password-prompt flag and the schemas to show.
 */
public interface IConnectionProfile extends ISQLAlias {

	boolean isPromptForPassword();

	void setPromptForPassword(boolean promptForPassword);

	String[] getSchema();

	void setSchema(String[] schema);

	int getSchemaDisplayPolicy();

	void setSchemaDisplayPolicy(int policy);

	boolean isDisplayAllSchema();

	boolean isDisplayDefaultSchema();

	boolean isSchemaDisplayable(String schemaName);

	String getCachedPassword();

	void setCachedPassword(String cachedPassword);
}
