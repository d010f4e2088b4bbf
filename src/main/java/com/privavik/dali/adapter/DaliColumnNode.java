package com.privavik.dali.adapter;

import com.privavik.eclipse.sqlexplorer.model.ColumnNode;

import org.eclipse.dali.adapter.IDaliColumnNode;
import org.eclipse.dali.internal.utility.JavaType;

/**
 * Column wrapper that carries no type information: an empty type name and java.lang.Object as the
 * Java type for every column.
 */
public class DaliColumnNode implements IDaliColumnNode {
	
	private final static JavaType DEFAULT_JAVA_TYPE;
	private ColumnNode column;
	static Class objectClass;

	// java.lang.Object is looked up by name and cached
	static {
		Class clazz;
		clazz = objectClass;
		if (clazz == null) {
			Class clazzNoCache;
			try {            
			    clazzNoCache = (Class.forName( "java.lang.Object"));
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
			clazz = clazzNoCache;
			objectClass = clazz;
		}
				
		// A single JavaType instance is returned by every column.
		DEFAULT_JAVA_TYPE = new JavaType(clazz);
	}	
	

	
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
