package com.privavik.eclipse.core.util;

/**
 * A status of one severity and message.
 */
public class StatusInfo extends org.eclipse.jdt.internal.ui.dialogs.StatusInfo {

	public StatusInfo(int severity, String message) {
		super(severity, message);
	}
}
