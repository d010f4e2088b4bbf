package net.sourceforge.squirrel_sql.fw.sql;

import net.sourceforge.squirrel_sql.fw.id.IIdentifier;
import net.sourceforge.squirrel_sql.fw.id.UidIdentifier;
import net.sourceforge.squirrel_sql.fw.persist.ValidationException;

/**
 * A named connection definition. Unset strings read as the empty string.
 */
public class SQLAlias implements ISQLAlias {

	private IIdentifier _id;

	private String _name = ""; //$NON-NLS-1$

	private String _url = ""; //$NON-NLS-1$

	private String _userName = ""; //$NON-NLS-1$

	private String _password = ""; //$NON-NLS-1$

	private IIdentifier _driverIdentifier;

	private boolean _activate;

	public SQLAlias() {
		this(new UidIdentifier());
	}

	public SQLAlias(IIdentifier id) {
		_id = id;
	}

	/**
	 * The name is copied last, so a blank name is reported after every other value was copied.
	 */
	public void assignFrom(ISQLAlias alias) throws ValidationException {
		setUrl(alias.getUrl());
		setUserName(alias.getUserName());
		setPassword(alias.getPassword());
		setDriverIdentifier(alias.getDriverIdentifier());
		setActivate(alias.getActivate());
		setName(alias.getName());
	}

	public IIdentifier getIdentifier() {
		return _id;
	}

	public void setIdentifier(IIdentifier id) {
		_id = id;
	}

	public String getName() {
		return _name;
	}

	/**
	 * The name must not be blank.
	 */
	public void setName(String name) throws ValidationException {
		if (name == null || name.trim().length() == 0) {
			throw new ValidationException("Connection profile name is empty"); //$NON-NLS-1$
		}
		_name = name.trim();
	}

	public String getUrl() {
		return _url;
	}

	public void setUrl(String url) {
		_url = url == null ? "" : url.trim(); //$NON-NLS-1$
	}

	public String getUserName() {
		return _userName;
	}

	public void setUserName(String userName) {
		_userName = userName == null ? "" : userName; //$NON-NLS-1$
	}

	public String getPassword() {
		return _password;
	}

	public void setPassword(String password) {
		_password = password == null ? "" : password; //$NON-NLS-1$
	}

	public IIdentifier getDriverIdentifier() {
		return _driverIdentifier;
	}

	public void setDriverIdentifier(IIdentifier driverIdentifier) {
		_driverIdentifier = driverIdentifier;
	}

	public boolean getActivate() {
		return _activate;
	}

	public void setActivate(boolean activate) {
		_activate = activate;
	}

	/**
	 * The name, as shown in lists.
	 */
	public String toString() {
		return _name;
	}
}
