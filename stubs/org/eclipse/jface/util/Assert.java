// Stand-in for org.eclipse.jface.util.Assert, gone from JFace since 3.x but called by GEF 3.2
// (ActionRegistry, ZoomManager, CompoundSnapToHelper...): only the members GEF calls. It reaches
// GEF as a fragment of org.eclipse.gef; the checks are those of org.eclipse.core.runtime.Assert.
package org.eclipse.jface.util;

public final class Assert {

	private Assert() {
	}

	public static void isNotNull(Object object) {
		org.eclipse.core.runtime.Assert.isNotNull(object);
	}

	public static void isNotNull(Object object, String message) {
		org.eclipse.core.runtime.Assert.isNotNull(object, message);
	}

	public static boolean isTrue(boolean expression) {
		return org.eclipse.core.runtime.Assert.isTrue(expression);
	}

	public static boolean isTrue(boolean expression, String message) {
		return org.eclipse.core.runtime.Assert.isTrue(expression, message);
	}
}
