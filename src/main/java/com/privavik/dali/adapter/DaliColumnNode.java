package com.privavik.dali.adapter;

import com.privavik.eclipse.sqlexplorer.model.ColumnNode;

import org.eclipse.dali.adapter.IDaliColumnNode;
import org.eclipse.dali.internal.utility.JavaType;

/**
 * Column wrapper that carries no type information: an empty type name and java.lang.Object as the
 * Java type for every column.
 */
public class DaliColumnNode implements IDaliColumnNode {
	
	// A single JavaType instance is returned by every column.
	private final static JavaType DEFAULT_JAVA_TYPE = new JavaType(Object.class);
	private ColumnNode column;
	

	
	public DaliColumnNode(ColumnNode column) {
		super();
		this.column = column;
	}

	public String toString() {
		return column.toString();
	}

	/* (non-Javadoc)
	 * @see org.eclipse.dali.adapter.IDaliColumnNode#getTypeName()
	 */
	public String getTypeName() {
		// Always empty, whatever the column's SQL type.
		return "";
	}

	/* (non-Javadoc)
	 * @see org.eclipse.dali.adapter.IDaliColumnNode#getJavaType()
	 */
	public JavaType getJavaType() {
		return DEFAULT_JAVA_TYPE;
	}

}
