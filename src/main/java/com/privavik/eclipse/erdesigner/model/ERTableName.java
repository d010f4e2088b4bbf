package com.privavik.eclipse.erdesigner.model;

/**
 * The title of a table in the diagram: its name, shown above the column list.
 */
public class ERTableName extends ERBasicModel {

	private String name;

	private ERTableNode owner;

	public ERTableName(String tableName, ERTableNode owner) {
		this.name = tableName;
		this.owner = owner;
	}

	public String getName() {
		return this.name;
	}

	public ERTableNode getOwner() {
		return this.owner;
	}

	public String toString() {
		return this.name;
	}
}
