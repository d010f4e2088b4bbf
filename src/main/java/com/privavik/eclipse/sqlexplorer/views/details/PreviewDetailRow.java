package com.privavik.eclipse.sqlexplorer.views.details;

/**
 * One previewed row; the values are kept as read, so a short row reads as null past its end.
 */
class PreviewDetailRow {
	private Object[] values;

	public PreviewDetailRow(Object[] row, int columnCount) {
		values = new Object[columnCount];
		System.arraycopy(row, 0, values, 0, Math.min(row.length, columnCount));
	}

	public Object getValue(int col) {
		if (col < 0 || col >= values.length)
			return null;
		return values[col];
	}
}
