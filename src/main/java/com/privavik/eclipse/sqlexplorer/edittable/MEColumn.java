package com.privavik.eclipse.sqlexplorer.edittable;

import com.privavik.eclipse.sqlexplorer.Messages;

/**
 * An editable column of an METable. size and precision follow JDBC: for decimal types size is the
 * number of digits and precision the digits after the point. Two columns of one table are equal
 * when their names are equal ignoring case, since unquoted names are folded by the database.
 */
public class MEColumn {
	private METable table;
	private String name;
	private String type;
	private Integer size;
	private Integer precision;
	private String defaultValue;
	private boolean nullable = true;
	private boolean unique;
	private boolean primary;
	private boolean autoIncrement;
	private String remarks;
	private String message;

	public MEColumn(METable table) {
		this.table = table;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public Integer getSize() {
		return size;
	}

	public void setSize(Integer size) {
		this.size = size;
	}

	public Integer getPrecision() {
		return precision;
	}

	public void setPrecision(Integer precision) {
		this.precision = precision;
	}

	public String getDefaultValue() {
		return defaultValue;
	}

	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}

	public boolean isNullable() {
		return nullable;
	}

	public void setNullable(boolean nullable) {
		this.nullable = nullable;
	}

	public boolean isUnique() {
		return unique;
	}

	public void setUnique(boolean unique) {
		this.unique = unique;
	}

	public boolean isPrimary() {
		return primary;
	}

	public void setPrimary(boolean primary) {
		this.primary = primary;
	}

	public boolean isAutoIncrement() {
		return autoIncrement;
	}

	public void setAutoIncrement(boolean autoIncrement) {
		this.autoIncrement = autoIncrement;
	}

	public String getRemarks() {
		return remarks;
	}

	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}

	/**
	 * The type as written in DDL: VARCHAR(20), DECIMAL(10,2), or the bare type without a size. A
	 * precision without a size is not written.
	 */
	public String getPrettyType() {
		if (type == null)
			return null;
		if (size == null)
			return type;
		StringBuffer sb = new StringBuffer(type);
		sb.append('(').append(size);
		if (precision != null)
			sb.append(',').append(precision);
		sb.append(')');
		return sb.toString();
	}

	/**
	 * A column needs a name and a type; the first one missing is kept for getMessage.
	 */
	public boolean validate() {
		if (name == null || name.trim().length() == 0) {
			message = Messages.MEColumn_name_is_required;
			return false;
		}
		if (type == null || type.trim().length() == 0) {
			message = Messages.MEColumn_type_is_required;
			return false;
		}
		message = null;
		return true;
	}

	public String getMessage() {
		return message;
	}

	public boolean equals(Object obj) {
		if (obj == this)
			return true;
		if (!(obj instanceof MEColumn))
			return false;
		String other = ((MEColumn) obj).name;
		return name == null ? other == null : name.equalsIgnoreCase(other);
	}

	public int hashCode() {
		return name == null ? 0 : name.toUpperCase().hashCode();
	}
}
