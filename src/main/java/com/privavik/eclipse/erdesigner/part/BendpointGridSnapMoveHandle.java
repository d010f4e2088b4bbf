/*
 * Bendpoint move handle that gives its drag to a ConnectionGridSnapBendpointTracker of the move
 * type, using the handle's own cursor, so moved bendpoints snap like created ones.
 */
package com.privavik.eclipse.erdesigner.part;

import org.eclipse.gef.ConnectionEditPart;
import org.eclipse.gef.DragTracker;
import org.eclipse.gef.RequestConstants;
import org.eclipse.gef.handles.BendpointMoveHandle;

/**
 * Bendpoint handle with snap-to-grid support    
 *
 */
public class BendpointGridSnapMoveHandle extends BendpointMoveHandle {

	public BendpointGridSnapMoveHandle(ConnectionEditPart owner, int index, int type) {
		super(owner, index, type);
	}

	
	protected DragTracker createDragTracker() {
        ConnectionGridSnapBendpointTracker tracker = new ConnectionGridSnapBendpointTracker(
			(ConnectionEditPart)getOwner(), getIndex());
		tracker.setType(RequestConstants.REQ_MOVE_BENDPOINT);
		tracker.setDefaultCursor(getCursor());
		return tracker;
	}
}
