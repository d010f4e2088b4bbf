package net.sourceforge.squirrel_sql.fw.id;

/**
 * Identifier holding a unique string. A bean (no-arg constructor, string property) so that it
 * can be written to XML and read back.
 */
public class UidIdentifier implements IIdentifier {

	private String _string;

	public UidIdentifier() {
		this(java.util.UUID.randomUUID().toString());
	}

	public UidIdentifier(String string) {
		_string = string;
	}

	public String getString() {
		return _string;
	}

	public void setString(String string) {
		_string = string;
	}

	public boolean equals(Object obj) {
		if (!(obj instanceof UidIdentifier))
			return false;
		String other = ((UidIdentifier) obj)._string;
		return _string == null ? other == null : _string.equals(other);
	}

	public int hashCode() {
		return _string == null ? 0 : _string.hashCode();
	}

	public String toString() {
		return _string;
	}
}
