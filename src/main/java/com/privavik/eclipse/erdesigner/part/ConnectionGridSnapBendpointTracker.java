package com.privavik.eclipse.erdesigner.part;

import com.privavik.eclipse.erdesigner.policies.ERBendpointRequest;

import org.eclipse.draw2d.PositionConstants;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PrecisionPoint;
import org.eclipse.gef.ConnectionEditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.SnapToHelper;
import org.eclipse.gef.tools.ConnectionBendpointTracker;

/**
 * Snap-to-grid bendpoint tracker
 * 
 */
public class ConnectionGridSnapBendpointTracker extends
		ConnectionBendpointTracker {

	/**
	 * Snap helper from the diagram edit part; set in activate and cleared in deactivate.
	 */
	private SnapToHelper snapToHelper;

    /**
     * When set, one coordinate of the bendpoint is pinned to this absolute point.
     */
    private Point referencePoint;

    boolean verticalOrientation;

    public ConnectionGridSnapBendpointTracker(ConnectionEditPart cep, int index) {
		super(cep, index);
    }

    public void activate() {
        super.activate();

        if (getConnectionEditPart() != null) {
            // The diagram edit part is the parent of the connection's target node.
            ERDiagramEditPart target = (ERDiagramEditPart) getConnectionEditPart()
                    .getTarget().getParent();
            if (target != null) {
                snapToHelper = (SnapToHelper) target
                        .getAdapter(SnapToHelper.class);
            }
        }
    }
	
	public void deactivate() {
		// Dropped on deactivate so a finished drag holds no helper from an older diagram.
		snapToHelper = null;
		super.deactivate();
	}
	
    protected Request createSourceRequest() {
        ERBendpointRequest request = new ERBendpointRequest();
		request.setType(getType());
		request.setIndex(getIndex());
		request.setSource(getConnectionEditPart());
		return request;
    }

    protected void updateSourceRequest() {
        ERBendpointRequest request = (ERBendpointRequest)getSourceRequest();
		Point moveDelta = getLocation().getCopy();
		Point location = getLocation();
		
		// A reference point takes precedence over grid snapping. Vertical keeps the reference x and
		// the mouse y; for example reference (100,40) and mouse (130,75) give (100,75).
		// Otherwise it keeps the mouse x and the reference y.
		if (referencePoint != null) {
			if(verticalOrientation) {
				location = new Point(referencePoint.x, getLocation().y);
			} else {
				location = new Point(getLocation().x, referencePoint.y);
			}
		} else {
	        // Holding Alt skips snapping and uses the raw mouse location.
	        if (!getCurrentInput().isAltKeyDown() && snapToHelper != null) {
	            PrecisionPoint preciseMoveDelta = new PrecisionPoint(moveDelta);
	            PrecisionPoint preciseSnapLocation = new PrecisionPoint(
				location);
	            snapToHelper.snapPoint(request, PositionConstants.HORIZONTAL
					| PositionConstants.VERTICAL, preciseSnapLocation,
				preciseMoveDelta);
	            // snapPoint writes its result into the last argument, so the snapped location is
	            // read from there.
	            location = new Point(preciseMoveDelta.x, preciseMoveDelta.y);
			}
        }

        request.setCtrlPressed(getCurrentInput().isControlKeyDown());
        request.setLocation(location);
    }
    
    /**
     * Sets the vertical parameter to the given value. If <code>true</code>
     * then the Bendpoints use a vertical orientation.
     * 
     * @param vertical The vertical to set.
     */
    public void setVerticalOrientation(boolean vertical) {
        this.verticalOrientation = vertical;
    }
    
    public void setReferencePoint(Point reference) {
        referencePoint = reference;
    }
}
