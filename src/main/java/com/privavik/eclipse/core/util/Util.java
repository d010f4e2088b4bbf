package com.privavik.eclipse.core.util;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;

public class Util {

	public static boolean isNullOrEmpty(String s) {
		return s == null || s.length() == 0;
	}

	public static boolean isNullOrEmpty(String[] array) {
		return array == null || array.length == 0;
	}

	public static IStatus getOKStatus() {
		return org.eclipse.jdt.internal.ui.dialogs.StatusInfo.OK_STATUS;
	}

	public static IWorkbench getWorkbench() {
		return PlatformUI.getWorkbench();
	}

	/**
	 * The workspace resource at the given workspace path, or null if there is none.
	 */
	public static IResource getResource(IPath path) {
		return ResourcesPlugin.getWorkspace().getRoot().findMember(path);
	}

	public static boolean isMacPlatform() {
		return org.eclipse.jface.util.Util.isMac();
	}
}
