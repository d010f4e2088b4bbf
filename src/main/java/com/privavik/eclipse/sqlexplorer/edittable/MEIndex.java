/*
 * Describes one table index: its location, uniqueness, statistics fields and ordered list of
 * MEIndexColumn entries. validate requires a name, a table name and at least one column, and
 * stores the first failure for getMessage. copy duplicates the column list but shares the column
 * objects.
 */
package com.privavik.eclipse.sqlexplorer.edittable;

import com.privavik.eclipse.sqlexplorer.Messages;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class MEIndex {
	private String catalog;
	private String schema;
	private String tableName;
	private boolean unique;
	private String indexQualifier;
	private String name;
	private short type;
	private int cardinality;
	private int pages;
	private String filter;
	/**
	 * Starts as an empty list so that addColumn works without setIndexColumns; list order is
	 * column order.
	 */
	private List indexColumns = new LinkedList();
	private String message;

	public int getCardinality() {
		return cardinality;
	}

	public void setCardinality(int cardinality) {
		this.cardinality = cardinality;
	}

	public String getCatalog() {
		return catalog;
	}

	public void setCatalog(String catalog) {
		this.catalog = catalog;
	}

	public String getFilter() {
		return filter;
	}

	public void setFilter(String filter) {
		this.filter = filter;
	}

	/**
	 * Returns the live list; the setter stores the given list without copying it.
	 */
	public List getIndexColumns() {
		return indexColumns;
	}

	public void setIndexColumns(List indexColumns) {
		this.indexColumns = indexColumns;
	}

	public String getIndexQualifier() {
		return indexQualifier;
	}

	public void setIndexQualifier(String indexQualifier) {
		this.indexQualifier = indexQualifier;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getPages() {
		return pages;
	}

	public void setPages(int pages) {
		this.pages = pages;
	}

	public String getSchema() {
		return schema;
	}

	public void setSchema(String schema) {
		this.schema = schema;
	}

	public String getTableName() {
		return tableName;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	public short getType() {
		return type;
	}

	public void setType(short type) {
		this.type = type;
	}

	public boolean isUnique() {
		return unique;
	}

	public void setUnique(boolean unique) {
		this.unique = unique;
	}

	public void addColumn(MEIndexColumn column) {
		this.indexColumns.add(column);
	}
	
	/**
	 * Removes only the first entry equal to the argument.
	 */
	public void removeColumn(MEIndexColumn column) {
		this.indexColumns.remove(column);
	}
	
	/**
	 * The new list holds the same MEIndexColumn objects, so changing a column through one index is
	 * seen by the other; reordering or removing columns is not.
	 */
	public MEIndex copy() {
		MEIndex dup = new MEIndex();
		dup.setCardinality(cardinality);
		dup.setCatalog(catalog);
		dup.setFilter(filter);
		dup.setIndexQualifier(indexQualifier);
		dup.setName(name);
		dup.setPages(pages);
		dup.setSchema(schema);
		dup.setTableName(tableName);
		dup.setType(type);
		dup.setUnique(unique);
		
		List columns = new LinkedList();
		for (Iterator iter = indexColumns.iterator(); iter.hasNext();) {
			Object item = iter.next();
			columns.add(item);
		}
		dup.setIndexColumns(columns);
		return dup;
	}
	
	/**
	 * Checks name, then table name, then column count; a success does not clear an earlier
	 * message.
	 */
	public boolean validate() {
		if(name == null || name.length() == 0) {
			return message(Messages.MEIndex_index_name_required);
		}
		if(tableName == null || tableName.length() == 0) {
			return message(Messages.MEIndex_table_name_required);
		}
		if(indexColumns.size() == 0) {
			return message(Messages.MEIndex_index_must_have_one_column);
		}
		return true;
	}
	
	private boolean message(String text) {
		message = text;
		return false;
	}

	public String getMessage() {
		return message;
	}
}
