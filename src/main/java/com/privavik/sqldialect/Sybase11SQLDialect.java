/*
 * Identical to SybaseSQLDialect; it only forwards the Hibernate dialect.
 */
package com.privavik.sqldialect;

import org.hibernate.dialect.Dialect;

public class Sybase11SQLDialect  extends  SybaseSQLDialect
  {
	public Sybase11SQLDialect(Dialect dialect) {
		super(dialect);
	}
  }
