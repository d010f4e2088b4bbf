package com.privavik.eclipse.core.ui.wizard;

import org.eclipse.jdt.internal.ui.wizards.dialogfields.Separator;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

public class DialogFieldUtil {

	/**
	 * A horizontal line across nColumns columns, height pixels high.
	 */
	public static void createSeparator(Composite parent, int nColumns, int height) {
		new Separator(SWT.SEPARATOR | SWT.HORIZONTAL).doFillIntoGrid(parent, nColumns, height);
	}
}
