/*
 * Copies the columns of one DatabaseMetaData.getIndexInfo row into fields when it is built, so the
 * values remain usable after the result set closes. getTexts turns them into display texts for
 * IndexDetail, and getName lets IndexDetail skip statistics rows.
 */
package com.privavik.eclipse.sqlexplorer.views.details;

import com.privavik.eclipse.sqlexplorer.Messages;

import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * One column of an index, read from a DatabaseMetaData.getIndexInfo row.
 */
public class IndexDetailRow {
	private String name;
	private String indexQualifier;
	private boolean unique;
	private short type;
	private short order;
	private String column;
	private String ascOrDesc;

	IndexDetailRow(ResultSet rs) throws SQLException {
		name = rs.getString("INDEX_NAME"); //$NON-NLS-1$
		indexQualifier = rs.getString("INDEX_QUALIFIER"); //$NON-NLS-1$
		// JDBC reports NON_UNIQUE, so the value is inverted; getBoolean returns false for SQL
		// NULL, which therefore shows as unique.
		unique = !rs.getBoolean("NON_UNIQUE"); //$NON-NLS-1$
		// getShort returns 0 for SQL NULL, the same value as tableIndexStatistic.
		type = rs.getShort("TYPE"); //$NON-NLS-1$
		order = rs.getShort("ORDINAL_POSITION"); //$NON-NLS-1$
		column = rs.getString("COLUMN_NAME"); //$NON-NLS-1$
		// In JDBC this is "A", "D" or null; addRow shows null as "<NULL>".
		ascOrDesc = rs.getString("ASC_OR_DESC"); //$NON-NLS-1$
	}

	public String getName() {
		return name;
	}

	public String getIndexQualifier() {
		return indexQualifier;
	}

	/**
	 * Cell texts in IndexDetail column order.
	 */
	String[] getTexts() {
		String typeText;
		// Only clustered and hashed get their own text; every other type, statistics included,
		// shows the "other" text.
		if (type == DatabaseMetaData.tableIndexClustered)
			typeText = Messages.IndexDetailRow_clustered;
		else if (type == DatabaseMetaData.tableIndexHashed)
			typeText = Messages.IndexDetailRow_hashed;
		else
			typeText = Messages.IndexDetailRow_other;
		return new String[] { name, indexQualifier,
				unique ? Messages.IndexDetailRow_yes : Messages.IndexDetailRow_no, typeText,
				String.valueOf(order), column, ascOrDesc };
	}
}
