/*
 * A Firebird dialect that only wraps the given Dialect via MESQLDialect.
 */
package com.privavik.sqldialect;

import org.hibernate.dialect.Dialect;

public class FirebirdSQLDialect extends MESQLDialect {

	public FirebirdSQLDialect(Dialect dialect){
		super(dialect);
	}
	
}
