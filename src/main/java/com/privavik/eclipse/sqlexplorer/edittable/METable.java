package com.privavik.eclipse.sqlexplorer.edittable;

import com.privavik.eclipse.sqlexplorer.Messages;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.List;

/**
 * An editable table definition. Every change of name, primary key name, type, remarks or column
 * list is sent to the property change listeners.
 */
public class METable {
	private String catalog;
	private String schema;
	private String name;
	private String pkName;
	private String type;
	private String remarks;
	private List columns = new ArrayList();
	private String message;
	private PropertyChangeSupport changes = new PropertyChangeSupport(this);

	public METable(String catalog, String schema) {
		this.catalog = catalog;
		this.schema = schema;
	}

	public METable(String catalog, String schema, String name) {
		this(catalog, schema);
		this.name = name;
	}

	public void addPropertyChangeListener(PropertyChangeListener listener) {
		changes.addPropertyChangeListener(listener);
	}

	public String getCatalog() {
		return catalog;
	}

	public String getSchema() {
		return schema;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		String old = this.name;
		this.name = name;
		changes.firePropertyChange("name", old, name); //$NON-NLS-1$
	}

	public String getPkName() {
		return pkName;
	}

	public void setPkName(String pkName) {
		String old = this.pkName;
		this.pkName = pkName;
		changes.firePropertyChange("pkName", old, pkName); //$NON-NLS-1$
	}

	/**
	 * The MySQL storage engine, or null for the server's default.
	 */
	public String getType() {
		return type;
	}

	public void setType(String type) {
		String old = this.type;
		this.type = type;
		changes.firePropertyChange("type", old, type); //$NON-NLS-1$
	}

	public String getRemarks() {
		return remarks;
	}

	public void setRemarks(String remarks) {
		String old = this.remarks;
		this.remarks = remarks;
		changes.firePropertyChange("remarks", old, remarks); //$NON-NLS-1$
	}

	/**
	 * A copy in column order; changing the array does not change the table.
	 */
	public MEColumn[] getColumns() {
		return (MEColumn[]) columns.toArray(new MEColumn[columns.size()]);
	}

	public void addColumn(MEColumn column) {
		columns.add(column);
		changes.firePropertyChange("columns", null, column); //$NON-NLS-1$
	}

	public void removeColumn(MEColumn column) {
		if (columns.remove(column))
			changes.firePropertyChange("columns", column, null); //$NON-NLS-1$
	}

	/**
	 * True when a column with the same name (see MEColumn.equals) is already in the table.
	 */
	public boolean containsColumn(MEColumn column) {
		return columns.contains(column);
	}

	/**
	 * Checks the name, then that there is a column, then each column in order. The first failure
	 * is kept for getMessage.
	 */
	public boolean validate() {
		if (name == null || name.trim().length() == 0)
			return message(Messages.METable_table_name_required);
		if (columns.isEmpty())
			return message(Messages.METable_table_must_have_one_columns);
		for (int i = 0; i < columns.size(); i++) {
			MEColumn column = (MEColumn) columns.get(i);
			if (!column.validate())
				return message(Messages.format(Messages.METable_message_Column_message,
						column.getName(), column.getMessage()));
		}
		message = null;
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
