/*
 * Builds SQL DDL text for one METable: a create table statement, a drop table statement and
 * separate comment on statements. It uses JDBC metadata for identifier quoting and catalog and
 * schema support, and a Hibernate Dialect for database-specific fragments. The constructor reads
 * the connection metadata once and caches the quote string and support flags that every generator
 * method shares. generateCreateTable emits each column through generateColumn, then calls
 * hasPrimaryKey, which fills primaryList, before addPrimaryKey reads that list. Warnings about
 * features the dialect lacks pile up in one list across calls until clearWarnings empties it.
 */
package com.privavik.eclipse.sqlexplorer.edittable;

import com.privavik.eclipse.sqlexplorer.Messages;
import com.privavik.sqldialect.MESQLDialect;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.hibernate.dialect.Dialect;

public class DDLGenerator {
	private METable table;

	private DatabaseMetaData metaData;

	/**
	 * Identifier quote placed around every table, schema and column name; it is the driver's quote
	 * string when quoting is requested, otherwise empty.
	 */
	String quote;

	/**
	 * Wrapped around default values; the constructor sets it to an empty string and nothing else
	 * changes it.
	 */
	String defaultQuote;

	/**
	 * Filled by generateColumn; generation calls never clear it, so warnings from earlier runs
	 * remain.
	 */
	private List warnings;

	/**
	 * True only when the table has a non-empty catalog and the driver reports catalog support in
	 * data manipulation; the same rule applies to schemas below.
	 */
	private boolean supportsCatalog;

	private boolean supportsSchema;

	private String catalogSeparator;

	private Dialect dialect;

	private MESQLDialect meDialect;

	/**
	 * Map from type name to METypeInfo; stays null until getSqlCode first needs it.
	 */
	private Map typeInfos;

	/**
	 * Rebuilt by each hasPrimaryKey call; addPrimaryKey reads it, so hasPrimaryKey must run first.
	 */
	private List primaryList;

	private Connection connection;

	/**
	 * A null table is reported as an SQLException; the metadata calls that follow can also throw
	 * one.
	 */
	public DDLGenerator(METable table, Connection con, boolean quoted)
			throws SQLException {
		if (table == null) {
			throw new SQLException(
					Messages.DDLGenerator_error_metable_cant_be_null);
		}
		this.table = table;
		this.meDialect = TableEditUtil.getDialect(con);
		this.dialect = meDialect.getHibernateDialect();
		this.connection = con;

		metaData = con.getMetaData();
		String qs = metaData.getIdentifierQuoteString();
		if (quoted) {
			quote = qs;
		} else {
			quote = ""; //$NON-NLS-1$
		}

		defaultQuote = ""; //$NON-NLS-1$

		// Example: a catalog of "" gives false whatever the driver supports, so the catalog is
		// left out of qualified names.
		supportsCatalog = (table.getCatalog() != null && table.getCatalog()
				.length() > 0)
				&& metaData.supportsCatalogsInDataManipulation();
		supportsSchema = (table.getSchema() != null && table.getSchema()
				.length() > 0)
				&& metaData.supportsSchemasInDataManipulation();
		catalogSeparator = metaData.getCatalogSeparator();

		warnings = new ArrayList();
	}

	/**
	 * Example: unquoted table t with columns id INTEGER (primary, not null) and name VARCHAR (not
	 * null), no remarks, no unique flags, gives "create table t(id INTEGER not null,name VARCHAR
	 * not null, primary key (id))" followed by the dialect's table type string.
	 */
	public String generateCreateTable() throws DDLException, SQLException {
		if (table == null) {
			throw new DDLException(Messages.DDLGenerator_table_is_null);
		}
		if (!table.validate()) {
			throw new DDLException(table.getMessage());
		}

		// -----------------------------------------------------------------------
		// create table <table-name> (<columns>...)

		StringBuffer s = new StringBuffer();
		s.append("create table "); //$NON-NLS-1$
		s.append(getQualifiedName());
		s.append("("); //$NON-NLS-1$

		MEColumn[] columns = table.getColumns();

		for (int i = 0; i < columns.length; i++) {
			generateColumn(s, columns[i]);
			if (i < columns.length - 1) {
				s.append(","); //$NON-NLS-1$
			}
		}
		// Must run before addPrimaryKey because it collects the key columns into primaryList.
		if (hasPrimaryKey()) {
			addPrimaryKey(s);
		}

		s.append(")"); //$NON-NLS-1$
		if (table.getRemarks() != null && table.getRemarks().length() > 0) {
			// Single quotes are doubled so the remark stays inside one SQL string literal.
			s.append(dialect.getTableComment(table.getRemarks().replace("'", "''"))); //$NON-NLS-1$ //$NON-NLS-2$
		}
		s.append(meDialect.getTableTypeString(table.getType()));

		return s.toString();
	}

	/**
	 * The leading comma separates the key clause from the last column, which has no trailing
	 * separator. Key columns appear in table column order, and a constraint name is written only
	 * when the table's pkName is non-empty.
	 */
	private void addPrimaryKey(StringBuffer s) {
		s.append(","); //$NON-NLS-1$

		String n = table.getPkName();
		if (n != null && n.length() > 0) {
			s.append(" constraint "); //$NON-NLS-1$
			s.append(quote);
			s.append(n);
			s.append(quote);
			s.append(" primary key ("); //$NON-NLS-1$
		} else {
			s.append(" primary key ("); //$NON-NLS-1$
		}
		for (Iterator iter = primaryList.iterator(); iter.hasNext();) {
			MEColumn column = (MEColumn) iter.next();
			s.append(quote);
			s.append(column.getName());
			s.append(quote);
			if (iter.hasNext()) {
				s.append(","); //$NON-NLS-1$
			}
		}
		s.append(")"); //$NON-NLS-1$
	}

	private boolean hasPrimaryKey() {
		boolean has = false;
		MEColumn[] columns = table.getColumns();
		primaryList = new ArrayList();
		for (int i = 0; i < columns.length; i++) {
			if (columns[i].isPrimary()) {
				primaryList.add(columns[i]);
				has = true;
			}
		}
		return has;
	}

	/**
	 * An auto-increment column takes the identity path, which writes the dialect's identity clause
	 * instead of a default value and a null or not null clause. If the dialect has no identity
	 * columns, the column becomes an ordinary one and a warning is recorded.
	 */
	private void generateColumn(StringBuffer s, MEColumn c) throws SQLException {
		s.append(quote);
		s.append(c.getName());
		s.append(quote);
		s.append(" "); //$NON-NLS-1$
		boolean implied = c.isAutoIncrement();
		if (implied && !dialect.supportsIdentityColumns()) {
			implied = false;
			warnings.add(Messages.DDLGenerator_database_doesnt_support_auto_increment);
		}

		// A unique flag is kept for not-null columns, and for nullable columns only when the
		// dialect supports unique on them.
		boolean useUniqueConstraint = c.isUnique()
				&& (!c.isNullable() || dialect.supportsNotNullUnique());

		if (implied) {
			if (dialect.hasDataTypeInIdentityColumn()) {
				s.append(c.getPrettyType());
			}
			// The identity clause gets the JDBC type code found by type name; an unknown name
			// yields Types.OTHER.
			s.append(' ').append(
					dialect.getIdentityColumnString(getSqlCode(c.getPrettyType())));
		} else {
			s.append(c.getPrettyType());

			if (c.getDefaultValue() != null && c.getDefaultValue().length() > 0) {
				s.append(" default "); //$NON-NLS-1$
				s.append(defaultQuote);
				s.append(c.getDefaultValue());
				s.append(defaultQuote);
			}

			if (c.isNullable()) {
				s.append(dialect.getNullColumnString());
			} else {
				s.append(" not null"); //$NON-NLS-1$
			}
		}
		// Even a kept unique flag is written only if the dialect supports the unique keyword at
		// all.
		if (useUniqueConstraint && dialect.supportsUnique()) {
			s.append(" unique"); //$NON-NLS-1$
		}
		String n = c.getRemarks();
		if (n != null && n.length() > 0) {
			s.append(dialect.getColumnComment(n.replace("'", "''"))); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	/**
	 * Catalog quoting comes from TableEditUtil and is followed by the driver's catalog separator;
	 * schema and table use the plain identifier quote. Example: schema s, table t, quote " and no
	 * catalog support give "s"."t".
	 */
	private String getQualifiedName() {
		StringBuffer s = new StringBuffer();
		if (supportsCatalog && table.getCatalog() != null
				&& table.getCatalog().length() > 0) {
			s.append(TableEditUtil.getCatalogOpenQuote(meDialect, quote));
			s.append(table.getCatalog());
			s.append(TableEditUtil.getCatalogCloseQuote(meDialect, quote));
			s.append(catalogSeparator);
		}

		if (supportsSchema && table.getSchema() != null
				&& table.getSchema().length() > 0) {
			s.append(quote);
			s.append(table.getSchema());
			s.append(quote);
			s.append("."); //$NON-NLS-1$
		}

		s.append(quote);
		s.append(table.getName());
		s.append(quote);

		return s.toString();
	}

	public String generateDropTable() throws DDLException {
		return generateDropTable(false);
	}

	/**
	 * Example: a dialect that supports if exists only after the name, with force false, gives
	 * "drop table t if exists"; force appends the dialect's cascade string right after the name.
	 */
	public String generateDropTable(boolean force) throws DDLException {
		if (table == null) {
			throw new DDLException(Messages.DDLGenerator_table_is_null);
		}
		if (!table.validate()) {
			throw new DDLException(table.getMessage());
		}

		// -----------------------------------------------------------------------
		// drop table [if exists] <table-name> [cascade] [if exists]

		StringBuffer s = new StringBuffer();
		s.append("drop table "); //$NON-NLS-1$
		if (dialect.supportsIfExistsBeforeTableName()) {
			s.append("if exists "); //$NON-NLS-1$
		}
		s.append(getQualifiedName());
		if (force) {
			s.append(dialect.getCascadeConstraintsString());
		}

		if (dialect.supportsIfExistsAfterTableName()) {
			s.append(" if exists"); //$NON-NLS-1$
		}
		return s.toString();
	}

	/**
	 * The lookup key is the exact pretty type string, so a type name the type-info map does not
	 * contain falls back to Types.OTHER.
	 */
	private int getSqlCode(String type) throws SQLException {
		int code;
		if (typeInfos == null) {
			loadTypeInfo();
		}
		METypeInfo info = (METypeInfo) typeInfos.get(type);
		if (info == null) {
			code = Types.OTHER;
		} else {
			code = info.getSqlCode();
		}
		return code;
	}

	private void loadTypeInfo() throws SQLException {
		typeInfos = meDialect.getTypeInfo(connection);
	}

	/**
	 * Returns an empty list when the dialect has no comment on support. Otherwise the table
	 * comment comes first, then one statement per column with non-empty remarks, in column order.
	 */
	public List generateComments() {
		List list = new ArrayList();
		if (!dialect.supportsCommentOn()) {
			return list;
		}
		if (table.getRemarks() != null && table.getRemarks().length() > 0) {
			list.add(generateCommentOnTable());
		}
		MEColumn[] columns = table.getColumns();
		for (int i = 0; i < columns.length; i++) {
			String remarks = columns[i].getRemarks();
			if (remarks != null && remarks.length() > 0) {
				list.add(generateCommentsOnColumns(columns[i]));
			}
		}
		return list;
	}

	/**
	 * Example: table t, column c with remark It's gives "comment on column t.c is 'It''s'".
	 */
	private String generateCommentsOnColumns(MEColumn column) {
		StringBuffer com = new StringBuffer();
		com.append("comment on column "); //$NON-NLS-1$
		com.append(getQualifiedName());
		com.append('.');
		com.append(quote);
		com.append(column.getName());
		com.append(quote);
		com.append(" is "); //$NON-NLS-1$
		com.append("'"); //$NON-NLS-1$
		com.append(column.getRemarks().replace("'", "''")); //$NON-NLS-1$ //$NON-NLS-2$
		com.append("'"); //$NON-NLS-1$
		return com.toString();
	}

	private String generateCommentOnTable() {
		StringBuffer com = new StringBuffer();
		com.append("comment on table "); //$NON-NLS-1$
		com.append(getQualifiedName());
		com.append(" is "); //$NON-NLS-1$
		com.append("'"); //$NON-NLS-1$
		com.append(table.getRemarks().replace("'", "''")); //$NON-NLS-1$ //$NON-NLS-2$
		com.append("'"); //$NON-NLS-1$
		return com.toString();
	}

	/**
	 * Returns the live list, so clearWarnings also empties what callers already hold.
	 */
	public List getWarnings() {
		return warnings;
	}

	public void clearWarnings() {
		warnings.clear();
	}
}
