package org.hibernate.dialect;

/**
 * The dialect for a database no other dialect is chosen for: plain SQL with no identity columns,
 * no comments and no "if exists".
 */
public class MEGenericDialect extends Dialect {

	public MEGenericDialect() {
		super();
	}
}
