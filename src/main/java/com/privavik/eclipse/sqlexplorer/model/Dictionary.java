package com.privavik.eclipse.sqlexplorer.model;

import java.util.HashMap;
import java.util.Map;

/**
 * The table names seen in one session. Each name maps to the list of table nodes carrying it.
 */
public class Dictionary {

	private Map _tables = new HashMap();

	public synchronized Object getByTableName(String name) {
		return _tables.get(name);
	}

	public synchronized void putTableName(String name, java.util.List tables) {
		_tables.put(name, tables);
	}

}
