/*
 * Holds one foreign key: the referenced (pk) table and the referencing (fk) table, their names,
 * and update, delete and deferrability rules as DatabaseMetaData codes. Column names live in two
 * parallel lists, where entry i of pkColumns pairs with entry i of fkColumns. addColumns keeps the
 * lists aligned, while the single-list add and remove methods can leave them with unequal sizes,
 * which validate reports. validate checks in a fixed order and keeps the first failing message for
 * getMessage. copy returns a key with new lists that hold the same entries.
 */
package com.privavik.eclipse.sqlexplorer.edittable;

import com.privavik.eclipse.sqlexplorer.Messages;

import java.sql.DatabaseMetaData;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MEImportedKey {
	/**
	 * Parallel to fkColumns; position, not value, pairs a referenced column with its referencing
	 * column.
	 */
	private List pkColumns;
	private List fkColumns;

	private String pkCatalog;   
	private String pkSchema;    
	private String pkTableName; 
	private String pkName;      
	
	private String fkCatalog;   
	private String fkSchema;    
	private String fkTableName; 
	private String fkName;      
	
	/**
	 * These defaults survive only with the no-argument constructor; the full constructor
	 * overwrites all three.
	 */
	private short updateRule = DatabaseMetaData.importedKeyNoAction;
	private short deleteRule = DatabaseMetaData.importedKeyNoAction;
	private short deferrability = DatabaseMetaData.importedKeyNotDeferrable;

	/**
	 * Set only when validate fails; a later successful validate leaves the old text in place.
	 */
	private String message;

	public MEImportedKey(String pkCatalog, String pkSchema, String pkTableName,
			String pkName, String fkCatalog, String fkSchema,
			String fkTableName, String fkName, short updateRule,
			short deleteRule, short deferrability) {
		this.pkCatalog = pkCatalog;
		this.pkSchema = pkSchema;
		this.pkTableName = pkTableName;
		this.pkName = pkName;
		this.fkCatalog = fkCatalog;
		this.fkSchema = fkSchema;
		this.fkTableName = fkTableName;
		this.fkName = fkName;
		this.updateRule = updateRule;
		this.deleteRule = deleteRule;
		this.deferrability = deferrability;
		this.pkColumns = new ArrayList();
		this.fkColumns = new ArrayList();
	}

	/**
	 * Names stay null, so validate fails until at least fkTableName is set.
	 */
	public MEImportedKey() {
		this.pkColumns = new ArrayList();
		this.fkColumns = new ArrayList();
	}

	public short getDeferrability() {
		return deferrability;
	}

	public void setDeferrability(short deferrability) {
		this.deferrability = deferrability;
	}

	public short getDeleteRule()
	{
		return deleteRule;
	}
	
    public void setDeleteRule(short deleteRule)
	{
		this.deleteRule = deleteRule;
	}
	
    public String getFkCatalog()
	{
		return fkCatalog;
	}
	
    public void setFkCatalog(String fkCatalog)
	{
		this.fkCatalog = fkCatalog;
	}
	
    public String getFkName()
	{
		return fkName;
	}
	
	public void setFkName(String fkName)
	{
		this.fkName = fkName;
	}
		
    public String getFkSchema()
	{
		return fkSchema;
	}
	
    public void setFkSchema(String fkSchema)
	{
		this.fkSchema = fkSchema;
	}
	
    public String getFkTableName()
	{
		return fkTableName;
	}
	
    public void setFkTableName(String fkTableName)
	{
		this.fkTableName = fkTableName;
	}
	
    public String getPkCatalog()
	{
		return pkCatalog;
	}
	
    public void setPkCatalog(String pkCatalog)
	{
		this.pkCatalog = pkCatalog;
	}
	
	public String getPkName() {
		return pkName;
	}
	
	public void setPkName(String pkName)
	{
		this.pkName = pkName;
	}
	
	public String getPkSchema() {
		return pkSchema;
	}
	
	public void setPkSchema(String pkSchema)
	{
		this.pkSchema = pkSchema;
	}
	
	public String getPkTableName() {
		return pkTableName;
	}
	
	public void setPkTableName(String pkTableName)
	{
		this.pkTableName = pkTableName;
	}
	
	public short getUpdateRule()
	{
		return updateRule;
	}
	
    public void setUpdateRule(short updateRule)
	{
		this.updateRule = updateRule;
	}
	
    public void addColumns(String pkColumn, String fkColumn) {
        pkColumns.add(pkColumn);
        fkColumns.add(fkColumn);
    }
    
    /**
     * Each list drops its first entry equal to the given name, by value and not by position. Pairs
     * stay aligned only when both entries sat at the same index.
     */
    public void removeColumns(String pkColumn, String fkColumn) {
        pkColumns.remove(pkColumn);
        fkColumns.remove(fkColumn);
    }
    
    public void addPkColumns(String pkColumn) {
        pkColumns.add(pkColumn);
    }
    
    public void removePkColumns(String pkColumn) {
        pkColumns.remove(pkColumn);
    }
    
    public void addFkColumns(String fkColumn) {
        fkColumns.add(fkColumn);
    }
    
    public void removeFkColumns(String fkColumn) {
        fkColumns.remove(fkColumn);
    }
    
	/**
	 * Returns the live list, which copy and callers change directly; the setters below store the
	 * given list itself.
	 */
	public List getFkColumns() {
		return fkColumns;
	}

	public void setFkColumns(List fkColumns) {
		this.fkColumns = fkColumns;
	}

	public List getPkColumns() {
		return pkColumns;
	}

	public void setPkColumns(List pkColumns) {
		this.pkColumns = pkColumns;
	}

	/**
	 * Example: fk_order linking orders to customers prints "fk_order: (orders->customers)"; null
	 * fields print as null.
	 */
	public String toString() {
		return new StringBuffer().append(fkName).append(": (").append(fkTableName).append("->").append(pkTableName).append(")").toString();
	}
	
	/**
	 * Checks run in this order and stop at the first failure: fk table, pk table, key name, at
	 * least one pk column, equal list sizes, then non-blank fk column names. pk column names are
	 * not checked for blanks. Example: pkColumns [id] with fkColumns [] fails on the size check.
	 */
	public boolean validate() {
		if(fkTableName == null || fkTableName.length() == 0) {
			return message(Messages.MEImportedKey_key_table_not_specified);
		}
		if(pkTableName == null || pkTableName.length() == 0) {
			return message(Messages.MEImportedKey_referenced_table_not_selected);
		}
		if(fkName == null || fkName.length() == 0) {
			return message(Messages.MEImportedKey_key_name_is_required);
		}
		if(pkColumns.size() == 0) {
			return message(Messages.MEImportedKey_table_must_have_primary_key);
		}
		if(pkColumns.size() != fkColumns.size()) {
			return message(Messages.MEImportedKey_key_columns_not_selected);
		}
		for (Iterator iter = fkColumns.iterator(); iter.hasNext();) {
			String column = (String) iter.next();
			if(column == null || column.trim().length() == 0) {
				return message(Messages.MEImportedKey_key_columns_not_selected);
			}
		}
		return true;
	}
	
	/**
	 * Stores the text and returns false so that validate can return the call directly.
	 */
	private boolean message(String text) {
		message = text;
		return false;
	}

	public String getMessage() {
		return message;
	}

	/**
	 * The copied lists are new, so adding to or removing from one key does not affect the other;
	 * the column name strings are shared.
	 */
	public MEImportedKey copy() {
		MEImportedKey copy = new MEImportedKey(pkCatalog,pkSchema,
				pkTableName, pkName, fkCatalog, fkSchema,
				fkTableName, fkName, updateRule,
				deleteRule, deferrability);
		for (Iterator iter = pkColumns.iterator(); iter.hasNext();) {
			Object pk = iter.next();
			copy.getPkColumns().add(pk);
		}
		for (Iterator iter = fkColumns.iterator(); iter.hasNext();) {
			Object fk = iter.next();
			copy.getFkColumns().add(fk);
		}
		return copy;
	}

}
