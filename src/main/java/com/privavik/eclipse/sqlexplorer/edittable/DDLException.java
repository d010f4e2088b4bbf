package com.privavik.eclipse.sqlexplorer.edittable;

/**
 * Raised when DDL cannot be generated or run for a table model.
 */
public class DDLException extends Exception {

	private static final long serialVersionUID = 1L;

	public DDLException(String message) {
		super(message);
	}
}
