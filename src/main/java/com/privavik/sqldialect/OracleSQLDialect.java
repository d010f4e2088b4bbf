/*
 * Adds nothing to Oracle9SQLDialect; all behaviour, including its name, is inherited.
 */
package com.privavik.sqldialect;

import org.hibernate.dialect.Dialect;

public class OracleSQLDialect extends Oracle9SQLDialect {

	public OracleSQLDialect(Dialect dialect) {
		super(dialect);
	}
	
}
