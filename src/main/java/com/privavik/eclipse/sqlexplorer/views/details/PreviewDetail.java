/*
 * Loads a preview of a table. It asks the node for a result set limited to the "preRowCount"
 * value, sets the header from the result set's metadata, reads the rows through a
 * PreviewDetailTableModel and adds each row as text, keeping the row object as the item's data.
 * The statement is closed at the end whether the read succeeds or fails.
 */
package com.privavik.eclipse.sqlexplorer.views.details;

import com.privavik.eclipse.sqlexplorer.Messages;
import com.privavik.eclipse.sqlexplorer.core.SQLExplorerPlugin;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;

import net.sourceforge.squirrel_sql.fw.sql.ResultSetReader;

import org.eclipse.swt.widgets.Composite;

/**
 * The first rows of a table; how many is the "preRowCount" preference.
 */
public class PreviewDetail extends DetailTab {

	public PreviewDetail(Composite parent, IDetailLogDisplay log) {
		super(parent, log, Messages.PreviewDetail_error_activating_preview);
	}

	protected void load() throws Exception {
		int rows = SQLExplorerPlugin.getDefault().getPreferenceStore().getInt("preRowCount"); //$NON-NLS-1$
		ResultSet rs = node.getPreview(rows);
		if (rs == null)
			return;
		// Taken before reading so the finally can close it; under JDBC, closing a statement also
		// closes its result set.
		Statement st = rs.getStatement();
		try {
			ResultSetMetaData md = rs.getMetaData();
			String[] titles = new String[md.getColumnCount()];
			for (int i = 0; i < titles.length; i++)
				titles[i] = md.getColumnLabel(i + 1);
			// Column titles come from the query itself, so they change with the table, and
			// setColumns rebuilds them only when they differ.
			setColumns(titles);
			// The model reads the rows, and the loop below only formats what getElements returns.
			PreviewDetailTableModel model = new PreviewDetailTableModel(new ResultSetReader(rs), md, log, rows);
			Object[] elements = model.getElements();
			for (int r = 0; r < elements.length; r++) {
				String[] texts = new String[titles.length];
				for (int i = 0; i < texts.length; i++) {
					Object value = model.getValue(elements[r], i);
					// Null stays null so addRow can show it as "<NULL>".
					texts[i] = value == null ? null : value.toString();
				}
				addRow(texts, elements[r]);
			}
		} finally {
			// getStatement may return null, and then nothing is closed here.
			if (st != null)
				st.close();
		}
	}
}
