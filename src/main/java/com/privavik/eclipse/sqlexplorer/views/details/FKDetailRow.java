package com.privavik.eclipse.sqlexplorer.views.details;

import com.privavik.eclipse.sqlexplorer.edittable.TableEditUtil;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * One column pair of a foreign key, read from a DatabaseMetaData.getImportedKeys row.
 */
public class FKDetailRow {
	private String name;
	private String catalog;
	private String schema;
	private String column;
	private String pkTable;
	private String pkColumn;
	private short order;
	private short updateRule;
	private short deleteRule;

	FKDetailRow(ResultSet rs) throws SQLException {
		name = rs.getString("FK_NAME"); //$NON-NLS-1$
		catalog = rs.getString("FKTABLE_CAT"); //$NON-NLS-1$
		schema = rs.getString("FKTABLE_SCHEM"); //$NON-NLS-1$
		column = rs.getString("FKCOLUMN_NAME"); //$NON-NLS-1$
		pkTable = rs.getString("PKTABLE_NAME"); //$NON-NLS-1$
		pkColumn = rs.getString("PKCOLUMN_NAME"); //$NON-NLS-1$
		order = rs.getShort("KEY_SEQ"); //$NON-NLS-1$
		updateRule = rs.getShort("UPDATE_RULE"); //$NON-NLS-1$
		deleteRule = rs.getShort("DELETE_RULE"); //$NON-NLS-1$
	}

	/**
	 * The constraint name; null when the driver gives none.
	 */
	public String getName() {
		return name;
	}

	/**
	 * Catalog of the table that holds the key.
	 */
	public String getCatalog() {
		return catalog;
	}

	public String getSchema() {
		return schema;
	}

	/**
	 * Cell texts in FKDetail column order.
	 */
	String[] getTexts() {
		return new String[] { name, column, pkTable, pkColumn, String.valueOf(order),
				TableEditUtil.getRuleAction(updateRule), TableEditUtil.getRuleAction(deleteRule) };
	}
}
