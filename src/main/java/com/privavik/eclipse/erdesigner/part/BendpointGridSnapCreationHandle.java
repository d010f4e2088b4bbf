/*
 * Bendpoint creation handle whose drag is handled by a ConnectionGridSnapBendpointTracker, so a
 * new bendpoint can snap to the grid or be held on one axis. The orientation and reference point
 * set here are passed on to that tracker, and the orientation also picks the handle's directional
 * cursor.
 */
package com.privavik.eclipse.erdesigner.part;

import org.eclipse.draw2d.Cursors;
import org.eclipse.draw2d.PositionConstants;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.ConnectionEditPart;
import org.eclipse.gef.DragTracker;
import org.eclipse.gef.RequestConstants;
import org.eclipse.gef.handles.BendpointCreationHandle;

public class BendpointGridSnapCreationHandle extends BendpointCreationHandle {

	private boolean verticalOrientation;

	public BendpointGridSnapCreationHandle(ConnectionEditPart owner, int index, int type) {
		super(owner, index, type);
	}
	
	protected DragTracker createDragTracker() {
        ConnectionGridSnapBendpointTracker tracker = new ConnectionGridSnapBendpointTracker(
			(ConnectionEditPart)getOwner(), getIndex());
		tracker.setType(RequestConstants.REQ_CREATE_BENDPOINT);
		tracker.setDefaultCursor(getCursor());
		return tracker;
	}
	
	/**
	 * Vertical shows a north-south cursor, otherwise east-west; the cursor is set before the
	 * tracker is fetched, so a tracker first created by that fetch takes it as its default.
	 */
	public void setVerticalOrientation(boolean verticalOrientation) {
		this.verticalOrientation = verticalOrientation;
		// add correct cursor
		if (this.verticalOrientation) {
			setCursor(Cursors.getDirectionalCursor(PositionConstants.NORTH_SOUTH));
		} else {
			setCursor(Cursors.getDirectionalCursor(PositionConstants.EAST_WEST));
		}
		((ConnectionGridSnapBendpointTracker)getDragTracker()).setVerticalOrientation(this.verticalOrientation);
	}
	
	/**
	 * Sets the connection bendpoint reference point, used for dragging direction
	 * constraints.
	 * 
	 * @param reference -
	 *            bendpoint location on the source node
	 */
	public void setReferencePoint(Point reference) {
		reference = reference.getCopy(); // avoid side effects
		// Converted to absolute coordinates, the frame of the pointer locations the tracker
		// compares it with.
		getConnection().translateToAbsolute(reference);
        ((ConnectionGridSnapBendpointTracker)getDragTracker()).setReferencePoint(reference);
	}
}
