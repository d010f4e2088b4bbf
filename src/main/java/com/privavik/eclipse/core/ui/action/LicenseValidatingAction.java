package com.privavik.eclipse.core.ui.action;

import com.privavik.eclipse.core.vU;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;

/**
 * An action that checks the licence before its work. run() checks, then calls basicRun().
 */
public abstract class LicenseValidatingAction extends Action {

	public LicenseValidatingAction(String text, ImageDescriptor image) {
		super(text, image);
	}

	/**
	 * Always false: no licence can be had here (see vU).
	 */
	protected boolean preRunValidate() {
		return vU.A__111164asdfae2342fa(true);
	}

	public void run() {
		preRunValidate();
		basicRun();
	}

	/**
	 * The action's work.
	 */
	public abstract void basicRun();
}
