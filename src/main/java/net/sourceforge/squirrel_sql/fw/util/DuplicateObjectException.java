package net.sourceforge.squirrel_sql.fw.util;

/**
 * Thrown when an object is added to a collection that already holds one like it.
 */
public class DuplicateObjectException extends Exception {

	private static final long serialVersionUID = 1L;

	public DuplicateObjectException(String message) {
		super(message);
	}
}
