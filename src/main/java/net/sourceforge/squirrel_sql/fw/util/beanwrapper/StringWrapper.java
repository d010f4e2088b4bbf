package net.sourceforge.squirrel_sql.fw.util.beanwrapper;

/**
 * A string as a bean, so that string lists can be written to XML as arrays of beans.
 */
public class StringWrapper {

	private String _string;

	public StringWrapper() {
	}

	public StringWrapper(String string) {
		_string = string;
	}

	public String getString() {
		return _string;
	}

	public void setString(String string) {
		_string = string;
	}
}
