package com.privavik.eclipse.erdesigner.part;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.tools.SelectEditPartTracker;

/**
 * Selection tracker that does not reveal the selected edit part
 * when the mouse button is released.
 */
public class NoRevealSelectEditPartTracker extends SelectEditPartTracker {

	private static final int FLAG_ENABLE_DIRECT_EDIT = 128;

	public NoRevealSelectEditPartTracker(EditPart owner) {
		super(owner);
	}

	/**
	 * @see AbstractTool#handleButtonUp(int)
	 */
	protected boolean handleButtonUp(int button) {
		if (isInState(STATE_DRAG)) {
			performSelection();
			if (getFlag(FLAG_ENABLE_DIRECT_EDIT))
				performDirectEdit();
			setState(STATE_TERMINAL);
			return true;
		}
		return false;
	}
}
