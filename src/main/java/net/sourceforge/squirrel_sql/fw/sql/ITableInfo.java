package net.sourceforge.squirrel_sql.fw.sql;

/**
 * A table (or other table-like object) as the database metadata describes it.
 */
public interface ITableInfo {

	String getCatalogName();

	String getSchemaName();

	String getSimpleName();

	/**
	 * The table type, e.g. TABLE or VIEW.
	 */
	String getType();

	/**
	 * Catalog, schema and name joined by the database's separators, skipping the empty parts.
	 */
	String getQualifiedName();
}
