package com.privavik.eclipse.sqlexplorer.edittable;

/**
 * MySQL storage engines offered for a new table. The first entry is the one the server uses when
 * no engine is given.
 */
public class MySQLTableType {

	public static String[] mySQLTableTypes = { "InnoDB", "MyISAM", "MEMORY", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			"ARCHIVE", "CSV", "Aria" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

	private MySQLTableType() {
	}
}
