package com.privavik.eclipse.core.portability.wizard;

import org.eclipse.swt.widgets.Table;

public class SWTUtil {

	/**
	 * The height a table needs to show the given number of rows.
	 */
	public static int getTableHeightHint(Table table, int rows) {
		return org.eclipse.jdt.internal.ui.util.SWTUtil.getTableHeightHint(table, rows);
	}
}
