package com.privavik.eclipse.modeling.policy;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.editpolicies.RootComponentEditPolicy;

/**
 * Component policy of a diagram's root part. The root cannot be deleted, and it is the target of
 * the drop requests of the given type, which subclasses turn into commands.
 */
public class ModelerRootComponentEditPolicy extends RootComponentEditPolicy {

	private String requestType;

	public ModelerRootComponentEditPolicy(String requestType) {
		this.requestType = requestType;
	}

	public Command getCommand(Request request) {
		return super.getCommand(request);
	}

	public EditPart getTargetEditPart(Request request) {
		if (requestType.equals(request.getType()))
			return getHost();
		return super.getTargetEditPart(request);
	}

	public boolean understandsRequest(Request request) {
		return requestType.equals(request.getType()) || super.understandsRequest(request);
	}

	/**
	 * Converts a location on the viewer's control into the diagram's coordinates, taking the
	 * scrolled viewport and the zoom into account.
	 */
	protected Point getViewportTranslatedLocation(Point location) {
		Point p = location.getCopy();
		((GraphicalEditPart) getHost()).getFigure().translateToRelative(p);
		return p;
	}
}
