package com.privavik.eclipse.erdesigner.model;

/**
 * The title of a table in the diagram: its name, shown above the column list.
 */
public class ERTableName extends ERBasicModel {

	private String name;

	public ERTableName(String tableName, ERTableNode owner) {
		this.name = tableName;
	}

	public String getName() {
		return this.name;
	}

	public String toString() {
		return this.name;
	}
}
