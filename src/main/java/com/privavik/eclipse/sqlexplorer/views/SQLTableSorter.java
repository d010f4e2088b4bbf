package com.privavik.eclipse.sqlexplorer.views;

import java.math.BigDecimal;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerComparator;

/**
 * Sorts result rows (Object[]) on one column; numeric columns compare by value. Choosing the sort
 * column again reverses the order. No column is chosen at first, so rows keep the database order.
 */
public class SQLTableSorter extends ViewerComparator {

	private boolean[] _numeric;
	private int _column = -1;
	private boolean _ascending = true;

	public SQLTableSorter(int columnCount, ResultSetMetaData metaData) throws SQLException {
		_numeric = new boolean[columnCount];
		for (int i = 0; i < columnCount; i++)
			_numeric[i] = isNumeric(metaData.getColumnType(i + 1));
	}

	/**
	 * Whether a column of the JDBC type holds numbers.
	 */
	static boolean isNumeric(int type) {
		switch (type) {
		case Types.BIGINT: case Types.DECIMAL: case Types.DOUBLE: case Types.FLOAT:
		case Types.INTEGER: case Types.NUMERIC: case Types.REAL: case Types.SMALLINT:
		case Types.TINYINT:
			return true;
		default:
			return false;
		}
	}

	public void setTopPriority(int column) {
		if (column == _column)
			_ascending = !_ascending;
		else {
			_column = column;
			_ascending = true;
		}
	}

	public boolean isAscending() {
		return _ascending;
	}

	public int compare(Viewer viewer, Object e1, Object e2) {
		if (_column < 0)
			return 0;
		Object v1 = ((Object[]) e1)[_column];
		Object v2 = ((Object[]) e2)[_column];
		int result;
		if (v1 == null || v2 == null)
			result = v1 == null ? (v2 == null ? 0 : -1) : 1;
		else if (_numeric[_column])
			result = toNumber(v1).compareTo(toNumber(v2));
		else if (v1 instanceof Comparable && v1.getClass() == v2.getClass())
			result = ((Comparable) v1).compareTo(v2);
		else
			result = v1.toString().compareTo(v2.toString());
		return _ascending ? result : -result;
	}

	private static BigDecimal toNumber(Object value) {
		try {
			return new BigDecimal(value.toString().trim());
		} catch (NumberFormatException e) {
			return BigDecimal.ZERO;
		}
	}
}
