package org.hibernate.dialect;

/**
 * Derby as DerbyDialect sees it, except that Derby has no "comment on" statement and, from 10.4,
 * accepts a unique constraint on a nullable column.
 */
public class MEDerbyDialect extends DerbyDialect {

	public MEDerbyDialect() {
		super();
	}

	public boolean supportsCommentOn() {
		return false;
	}

	public boolean supportsNotNullUnique() {
		return true;
	}
}
