package com.privavik.eclipse.erdesigner.policies;

import org.eclipse.gef.requests.BendpointRequest;

/**
 * Bendpoint request that also tells whether Ctrl was held, in which case the neighbouring
 * bendpoints move along to keep the segments orthogonal.
 */
public class ERBendpointRequest extends BendpointRequest {

	private boolean ctrlPressed;

	public void setCtrlPressed(boolean ctrlPressed) {
		this.ctrlPressed = ctrlPressed;
	}

	public boolean isCtrlPressed() {
		return ctrlPressed;
	}
}
