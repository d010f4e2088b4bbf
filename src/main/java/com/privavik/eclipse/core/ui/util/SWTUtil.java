package com.privavik.eclipse.core.ui.util;

import org.eclipse.swt.widgets.Display;

public class SWTUtil {

	/**
	 * Runs the runnable later on the UI thread, after the events already queued.
	 */
	public static void postOnDisplayQueue(Runnable runnable) {
		Display.getDefault().asyncExec(runnable);
	}
}
