package com.privavik.eclipse.core.util;

import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

public class PlatformUIUtil {

	/**
	 * The shell of the active workbench window, else the display's active shell (may be null).
	 */
	public static Shell getActiveShell() {
		IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		if (window != null)
			return window.getShell();
		return PlatformUI.getWorkbench().getDisplay().getActiveShell();
	}
}
