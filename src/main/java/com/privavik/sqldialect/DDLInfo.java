/*
 * Holds the identity of one database object (catalog, schema, name, type) and a set of flags that
 * choose which parts of its DDL to generate. Each constructor stores the identity and then applies
 * fixed defaults. Callers can then change any flag through its setter. The identity has no
 * setters, so it stays as constructed.
 */
package com.privavik.sqldialect;

public class DDLInfo {
	
	private String catalog;
	
	private String schema;
	
	private String name;
	
	private String type;
	
	/**
	 * Not set by setDefaultProperties, so it stays false until setUseQuote is called.
	 */
	private boolean useQuote;
	
	private boolean generateType;
	
	private boolean generateImportedKeys;
	
	private boolean generateIndexes;
	
	private boolean generateTablespace;
	
	private boolean generateStorage;
	
	private boolean generateSegment;
	
	private boolean generateComment;
	
	public DDLInfo(String catalog, String schema, String name, String type){
		this.catalog = catalog;
		this.schema = schema;
		this.name = name;
		this.type = type;
		
		// Must come after type is assigned because it reads type; a null type throws
		// NullPointerException here.
		setDefaultProperties();
	}
	
	public DDLInfo(String catalog, String schema, String name){
		// When no type is given, the object is treated as a table.
		this(catalog, schema, name, "TABLE");
	}
	
	private void setDefaultProperties(){
		// The comparison is case-sensitive, so only exactly "PACKAGE BODY" is stored as
		// "PACKAGE_BODY"; every other type, including "package body", is kept as given.
		if (type.equals("PACKAGE BODY")){
			type = "PACKAGE_BODY";
		}

		// Defaults turn on type, imported keys, indexes and comments, and turn off tablespace,
		// storage and segment.
		generateType = true;
		generateImportedKeys = true;
		generateIndexes = true;
		generateComment = true;
		generateTablespace = false;
		generateStorage = false;
		generateSegment = false;
	}

	public boolean isGenerateComment() {
		return generateComment;
	}

	public void setGenerateComment(boolean generateComment) {
		this.generateComment = generateComment;
	}
	
	public boolean isGenerateImportedKeys() {
		return generateImportedKeys;
	}

	public void setGenerateImportedKeys(boolean generateImportedKeys) {
		this.generateImportedKeys = generateImportedKeys;
	}

	public boolean isGenerateIndexes() {
		return generateIndexes;
	}

	public void setGenerateIndexes(boolean generateIndexes) {
		this.generateIndexes = generateIndexes;
	}

	public boolean isGenerateSegment() {
		return generateSegment;
	}

	public void setGenerateSegment(boolean generateSegment) {
		this.generateSegment = generateSegment;
	}

	public boolean isGenerateStorage() {
		return generateStorage;
	}

	public void setGenerateStorage(boolean generateStorage) {
		this.generateStorage = generateStorage;
	}

	public boolean isGenerateTablespace() {
		return generateTablespace;
	}

	public void setGenerateTablespace(boolean generateTablespace) {
		this.generateTablespace = generateTablespace;
	}
	
	public boolean isGenerateType() {
		return generateType;
	}

	public void setGenerateType(boolean generateType) {
		this.generateType = generateType;
	}
	
	public boolean isUseQuote() {
		return useQuote;
	}

	public void setUseQuote(boolean useQuote) {
		this.useQuote = useQuote;
	}
	
	public String getCatalog() {
		return catalog;
	}

	public String getName() {
		return name;
	}

	public String getSchema() {
		return schema;
	}
	
	public String getType(){
		return type;
	}
	

}
