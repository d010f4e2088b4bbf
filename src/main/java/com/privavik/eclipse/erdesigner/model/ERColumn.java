/*
 * A table column in the diagram, built from a ColumnNode, from a JDBC column metadata row, or from
 * a saved Column XML element, and written back by toXML. The ColumnNode constructor only stores
 * the node, leaving the other fields at their defaults.
 */
package com.privavik.eclipse.erdesigner.model;

import com.privavik.eclipse.core.util.Util;
import com.privavik.eclipse.sqlexplorer.model.ColumnNode;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.jdom.Element;

public class ERColumn extends ERBasicModel {
	private ColumnNode columnNode;
	
	private String columnName;
	private String typeName;
	private String columnSize;
	private String decimalDigits;
	private boolean notNull;
	private boolean primaryKey;
	private boolean foreignKey;
	private boolean firstColumn;
	private boolean nonUnique;

	public ERColumn(ColumnNode colNode) {
		this.columnNode = colNode;
	}
	/**
	 * Reads TYPE_NAME, COLUMN_SIZE, IS_NULLABLE and DECIMAL_DIGITS from the current row; the key,
	 * uniqueness and first-column flags come from the caller.
	 */
	public ERColumn(ResultSet rs, String name, boolean isPrimaryKey, boolean isForeignKey, boolean isNonUnique, boolean isFirstColumn) throws SQLException {
		this.columnName = name;
		this.typeName = rs.getString("TYPE_NAME");
		this.columnSize = rs.getString("COLUMN_SIZE");
		// Only NO, in any case, marks the column required.
		this.notNull = "NO".equalsIgnoreCase(rs.getString("IS_NULLABLE")); //$NON-NLS-1$ //$NON-NLS-2$
		int decimals;
		try{
			// Null or non-numeric text makes parseInt throw NumberFormatException, read here as
			// zero decimals.
			decimals = Integer.parseInt(rs.getString("DECIMAL_DIGITS"));
		}catch(NumberFormatException e){
			decimals = 0;
		}
		// With decimals the size text is replaced: COLUMN_SIZE "15" and 2 digits give "15,2".
		if(decimals > 0){
			String ndecs = rs.getString("COLUMN_SIZE");
			columnSize = ndecs +","+decimals; //$NON-NLS-1$
		}
		this.primaryKey = isPrimaryKey;
		this.foreignKey = isForeignKey;
		this.firstColumn = isFirstColumn;
		this.nonUnique = isNonUnique;
	}
	public ERColumn(Element element){
		this.columnName  = element.getAttributeValue("name");
		// Boolean.valueOf is true only for the text true in any case, so a missing attribute reads
		// as false.
		this.primaryKey = Boolean.valueOf(element.getAttributeValue("primary_key")).booleanValue();
		this.foreignKey = Boolean.valueOf(element.getAttributeValue("foreign_key")).booleanValue();
		this.notNull = Boolean.valueOf(element.getAttributeValue("required")).booleanValue();
		// A missing unique attribute therefore makes the column non-unique.
		this.nonUnique = !Boolean.valueOf(element.getAttributeValue("unique")).booleanValue();
		Element dataElement = element.getChild("Data");
		this.typeName = dataElement.getAttributeValue("type");
		this.columnSize = dataElement.getAttributeValue("size");
	}
	public String getName() {
		return columnName;
	}
	public String getTypeName() {
		// Type VARCHAR with size 40 gives VARCHAR(40); a null or empty size gives the bare type.
		if (!Util.isNullOrEmpty(columnSize)){
			return typeName + "(" + columnSize + ")"; //$NON-NLS-1$ //$NON-NLS-2$
		} else
			return typeName;
	}
	public boolean isPrimaryKey() {
		return primaryKey;
	}
	public boolean isForeignKey() {
		return foreignKey;
	}
	public boolean isPrimaryAndForeignKey(){
		return primaryKey&foreignKey;
	}
	public boolean isRequired(){
		return notNull;
	}
	public String getNullString(){
		if(notNull){
			return "NN"; //$NON-NLS-1$
		}
		return ""; //$NON-NLS-1$
	}
	public String getDisplayString(){
		// Unlike getTypeName, always adds the parentheses, even for a null or empty size.
		return columnName + ":" + typeName + "(" + columnSize + ")"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}
	public boolean isFirstColumn() {
		return firstColumn;
	}
	public boolean isUnique(){
		return !nonUnique;
	}
	/** Serialize this object to an JDOM Element
	 * @return An element representing this object
	 */
	public Element toXML(){
		Element element = new Element("Column");
		element.setAttribute("name",columnName);
		element.setAttribute("primary_key",Boolean.toString(isPrimaryKey()));
		element.setAttribute("foreign_key",Boolean.toString(isForeignKey()));
		element.setAttribute("required",Boolean.toString(isRequired()));
		element.setAttribute("unique",Boolean.toString(isUnique()));
		Element dataElement = new Element("Data");
		element.addContent(dataElement);
		dataElement.setAttribute("type",typeName);
		// A null or empty size is left out, and reading the element back then gives a null size.
		if(!Util.isNullOrEmpty(columnSize))
			dataElement.setAttribute("size",columnSize);
		return element;
	}
}
