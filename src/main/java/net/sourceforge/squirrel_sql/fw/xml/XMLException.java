package net.sourceforge.squirrel_sql.fw.xml;

/**
 * Thrown when objects cannot be read from or written to XML.
 */
public class XMLException extends Exception {

	private static final long serialVersionUID = 1L;

	public XMLException(String message) {
		super(message);
	}

	public XMLException(Throwable cause) {
		super(cause.getMessage(), cause);
	}
}
