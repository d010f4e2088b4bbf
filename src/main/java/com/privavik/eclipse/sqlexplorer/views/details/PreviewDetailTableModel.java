/*
 * Reads at most a given number of rows from a result-set reader once, at construction, wraps each
 * in a PreviewDetailRow, and serves them as element arrays and per-column values.
 */
package com.privavik.eclipse.sqlexplorer.views.details;

import com.privavik.eclipse.sqlexplorer.core.SQLExplorerPlugin;

import java.sql.ResultSetMetaData;
import java.util.ArrayList;

import net.sourceforge.squirrel_sql.fw.sql.ResultSetReader;

class PreviewDetailTableModel {
	ArrayList list = new ArrayList();

	
	public PreviewDetailTableModel(ResultSetReader rdr, ResultSetMetaData md,IDetailLogDisplay p_logger, int previewableRows)  {
		
		Object[] row = null;
		
		try {
			int cols = md.getColumnCount();
			int rows = 0;
			
			// The limit is checked only after a row is added, so a previewableRows of 0 or less
			// still keeps the first row.
			while ((row = rdr.readRow()) != null) {
				list.add(new PreviewDetailRow(row,cols));
				rows++;
				if (rows >= previewableRows) break;
			}
	
		} catch (Exception ex) {
			SQLExplorerPlugin.error("Error getting preview data ", ex);
			p_logger.setMessage(ex.getMessage());
		} finally {
			// The reader is closed on every exit path, and any error while closing is swallowed.
			try {rdr.close();} catch (Throwable th) {}
		}
	}
	
	public Object[] getElements() {
		return list.toArray();
	}
	public Object getValue(Object objRow, int col) {
		PreviewDetailRow row = (PreviewDetailRow)objRow;
		return row.getValue(col);
	}

	public Object[] getChildren() {
		return list.toArray();
	}
	
}
