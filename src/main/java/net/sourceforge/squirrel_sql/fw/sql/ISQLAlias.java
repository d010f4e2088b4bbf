package net.sourceforge.squirrel_sql.fw.sql;

import net.sourceforge.squirrel_sql.fw.id.IHasIdentifier;
import net.sourceforge.squirrel_sql.fw.id.IIdentifier;
import net.sourceforge.squirrel_sql.fw.persist.ValidationException;

/**
 * A named connection definition: the driver to use, the URL and the login.
 */
public interface ISQLAlias extends IHasIdentifier {

	/**
	 * Copies everything but the identifier from the given alias.
	 */
	void assignFrom(ISQLAlias alias) throws ValidationException;

	String getName();

	void setName(String name) throws ValidationException;

	String getUrl();

	void setUrl(String url);

	String getUserName();

	void setUserName(String userName);

	/**
	 * Never null; an unset password is the empty string.
	 */
	String getPassword();

	void setPassword(String password);

	IIdentifier getDriverIdentifier();

	void setDriverIdentifier(IIdentifier driverIdentifier);

	/**
	 * Whether the connection is opened at start-up.
	 */
	boolean getActivate();

	void setActivate(boolean activate);
}
