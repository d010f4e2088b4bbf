package com.privavik.eclipse.sqlexplorer.views;

import com.privavik.eclipse.sqlexplorer.Messages;
import com.privavik.eclipse.sqlexplorer.core.SQLExplorerPlugin;

import java.sql.ResultSetMetaData;
import java.util.ArrayList;
import java.util.List;

import net.sourceforge.squirrel_sql.fw.sql.ResultSetReader;
import net.sourceforge.squirrel_sql.fw.sql.SQLConnection;

import org.eclipse.jface.preference.IPreferenceStore;

/**
 * The rows of one result set, read at once so the statement can be closed after. A single query
 * keeps up to "maxSQLRows" rows, a result of several sets (setMultipleResultSet) up to
 * "maxProcRows"; "disableRowLimit" keeps them all.
 */
public class SqlTableModel {

	private String[] _columns;
	private List _rows = new ArrayList();
	private SQLTableSorter _sorter;
	private boolean _multiple = false;
	private boolean _limited;
	private int _sqlLimit;
	private int _procLimit;

	public SqlTableModel(ResultSetReader reader, ResultSetMetaData metaData, SQLConnection connection,
			SQLTableSorter sorter) throws Exception {
		_sorter = sorter;
		_columns = new String[metaData.getColumnCount()];
		for (int i = 0; i < _columns.length; i++)
			_columns[i] = metaData.getColumnLabel(i + 1);
		IPreferenceStore store = SQLExplorerPlugin.getDefault().getPreferenceStore();
		_limited = !store.getBoolean("disableRowLimit");
		_sqlLimit = store.getInt("maxSQLRows");
		_procLimit = store.getInt("maxProcRows");
		// One row past the larger limit is read, so getWarning can tell that rows were left out.
		int readLimit = Math.max(_sqlLimit, _procLimit) + 1;
		try {
			Object[] row;
			while ((!_limited || _rows.size() < readLimit) && (row = reader.readRow()) != null)
				_rows.add(row);
		} finally {
			reader.close();
		}
	}

	/**
	 * Marks the model as one of several results of a call, which is held to "maxProcRows".
	 */
	public void setMultipleResultSet() {
		_multiple = true;
	}

	private int getLimit() {
		return _multiple ? _procLimit : _sqlLimit;
	}

	public Object[] getElements() {
		if (_limited && _rows.size() > getLimit())
			return _rows.subList(0, Math.max(getLimit(), 0)).toArray();
		return _rows.toArray();
	}

	/**
	 * The text telling that rows were left out, or null when all rows are shown.
	 */
	public String getWarning() {
		if (!_limited || _rows.size() <= getLimit())
			return null;
		return Messages.format(_multiple ? Messages.SqlTableModel_MultipleResultWarning
				: Messages.SqlTableModel_SimpleResultSetWarning, getLimit());
	}

	public String[] getColumnNames() {
		return _columns;
	}

	public SQLTableSorter getSorter() {
		return _sorter;
	}
}
