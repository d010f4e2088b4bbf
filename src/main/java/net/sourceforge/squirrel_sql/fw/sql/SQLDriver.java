/*
 * Holds one JDBC driver definition as a bean and tracks whether SQLDriverManager has loaded its
 * class. The manager sets the flag through the package-private setter after registering, and it
 * registers again whenever the flag is false. The JAR names sit in one list that both the string
 * property and the StringWrapper property read and write.
 */
package net.sourceforge.squirrel_sql.fw.sql;

import java.util.ArrayList;
import java.util.List;

import net.sourceforge.squirrel_sql.fw.id.IIdentifier;
import net.sourceforge.squirrel_sql.fw.id.UidIdentifier;
import net.sourceforge.squirrel_sql.fw.persist.ValidationException;
import net.sourceforge.squirrel_sql.fw.util.beanwrapper.StringWrapper;

/**
 * A JDBC driver definition. The JAR list is saved as StringWrapper beans.
 */
public class SQLDriver implements ISQLDriver {

	private IIdentifier _id;

	private String _name = ""; //$NON-NLS-1$

	private String _driverClassName = ""; //$NON-NLS-1$

	private String _url = ""; //$NON-NLS-1$

	private List _jarFileNames = new ArrayList();

	/**
	 * Has no public setter, so the XML writer skips it and a definition read back from XML starts
	 * out false.
	 */
	private boolean _jdbcDriverClassLoaded;

	public SQLDriver() {
		this(new UidIdentifier());
	}

	public SQLDriver(IIdentifier id) {
		_id = id;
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
			throw new ValidationException("Driver name is empty"); //$NON-NLS-1$
		}
		_name = name.trim();
	}

	public String getDriverClassName() {
		return _driverClassName;
	}

	public void setDriverClassName(String driverClassName) throws ValidationException {
		String value = driverClassName == null ? "" : driverClassName.trim(); //$NON-NLS-1$
		// The value is compared after trimming, so setting the same class name with extra spaces
		// keeps the flag. For example, a current value of org.x.Driver and a new value of "
		// org.x.Driver " leave it true.
		if (!value.equals(_driverClassName)) {
			_jdbcDriverClassLoaded = false;
		}
		_driverClassName = value;
	}

	public String getUrl() {
		return _url;
	}

	public void setUrl(String url) throws ValidationException {
		_url = url == null ? "" : url.trim(); //$NON-NLS-1$
	}

	public String[] getJarFileNames() {
		// Builds a new array on each call, so changing the result leaves the stored list alone.
		return (String[]) _jarFileNames.toArray(new String[_jarFileNames.size()]);
	}

	public void setJarFileNames(String[] jarFileNames) {
		// Clears the flag even when the new list equals the old one; a null array leaves the list
		// empty.
		_jarFileNames.clear();
		_jdbcDriverClassLoaded = false;
		if (jarFileNames != null) {
			for (int i = 0; i < jarFileNames.length; i++) {
				_jarFileNames.add(jarFileNames[i]);
			}
		}
	}

	public StringWrapper[] getJarFileNameWrappers() {
		StringWrapper[] ret = new StringWrapper[_jarFileNames.size()];
		for (int i = 0; i < ret.length; i++) {
			ret[i] = new StringWrapper((String) _jarFileNames.get(i));
		}
		return ret;
	}

	/**
	 * The XML reader sets the JAR list through this property. Each wrapper's string is taken in
	 * order and passed to setJarFileNames, so a null array empties the list and reading a
	 * definition also clears the loaded flag.
	 */
	public void setJarFileNameWrappers(StringWrapper[] jarFileNameWrappers) {
		String[] names = null;
		if (jarFileNameWrappers != null) {
			names = new String[jarFileNameWrappers.length];
			for (int i = 0; i < names.length; i++) {
				names[i] = jarFileNameWrappers[i].getString();
			}
		}
		setJarFileNames(names);
	}

	public boolean isJDBCDriverClassLoaded() {
		return _jdbcDriverClassLoaded;
	}

	void setJDBCDriverClassLoaded(boolean loaded) {
		_jdbcDriverClassLoaded = loaded;
	}

	/**
	 * The name, as shown in driver lists.
	 */
	public String toString() {
		return _name;
	}
}
