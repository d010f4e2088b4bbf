/*
 * An HSQL dialect that only wraps the given Dialect via MESQLDialect.
 */
package com.privavik.sqldialect;

import org.hibernate.dialect.Dialect;

public class HSQLSQLDialect extends MESQLDialect {

	public HSQLSQLDialect(Dialect dialect){
		super(dialect);
	}
	
}
