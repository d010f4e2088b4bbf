package com.privavik.eclipse.core.portability.wizard;

import org.eclipse.swt.widgets.Control;

/**
 * Grid layout helpers; the JDT LayoutUtil does the work.
 */
public class LayoutUtil {

	public static void setHorizontalGrabbing(Control control) {
		org.eclipse.jdt.internal.ui.wizards.dialogfields.LayoutUtil.setHorizontalGrabbing(control);
	}

	public static void setHeightHint(Control control, int heightHint) {
		org.eclipse.jdt.internal.ui.wizards.dialogfields.LayoutUtil.setHeightHint(control, heightHint);
	}
}
