package net.sourceforge.squirrel_sql.fw.persist;

/**
 * Thrown when a value given to a bean is not valid for it.
 */
public class ValidationException extends Exception {

	private static final long serialVersionUID = 1L;

	public ValidationException(String message) {
		super(message);
	}
}
