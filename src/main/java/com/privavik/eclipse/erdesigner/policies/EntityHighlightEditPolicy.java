/*
 * Shows the name of a relationship or table in a bold blue label beside the pointer while it
 * hovers over the host figure. The label is removed when feedback is erased or the policy is
 * deactivated. Only hover requests make the host their target, and repeated show calls reuse one
 * label and merely move it.
 */
package com.privavik.eclipse.erdesigner.policies;

import com.privavik.eclipse.erdesigner.model.ERRelationship;
import com.privavik.eclipse.erdesigner.model.ERTableNode;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.editpolicies.GraphicalEditPolicy;
import org.eclipse.gef.requests.LocationRequest;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.widgets.Display;

public class EntityHighlightEditPolicy extends GraphicalEditPolicy {
	private Label feedbackLabel;

	/**
	 * One font, created on the default display, shared by every instance of this policy.
	 */
	static private Font font = new Font(Display
			.getDefault(), "Trebuchet MS", 9, SWT.BOLD); //$NON-NLS-1$

	public EntityHighlightEditPolicy() {
		super();
	}

	public void eraseTargetFeedback(Request request) {
		if (feedbackLabel != null) {
			removeFeedback(feedbackLabel);
			feedbackLabel = null;
		}

	}

	public EditPart getTargetEditPart(Request request) {
		return request.getType().equals(
				REQ_SELECTION_HOVER) ? getHost() : null;
	}

	public void showTargetFeedback(Request request) {
		try {
			// Requests without a location are ignored through the caught ClassCastException.
			LocationRequest locationRequest = (LocationRequest) request;
			showName(locationRequest.getLocation());
		} catch (ClassCastException e) {
		}
	}

	protected void showName(Point location) {
		Point feedbackLoc = location.getCopy();

		try {
			if (feedbackLabel == null) {
				if (getHost().getModel() instanceof ERRelationship)
					feedbackLabel = new Label(
							((ERRelationship) getHost().getModel()).getName());
				else
					feedbackLabel = new Label(((ERTableNode) getHost()
							.getModel()).getName());
				addFeedback(feedbackLabel);
				feedbackLabel.setFont(font);
				feedbackLabel.setForegroundColor(ColorConstants.blue);
				// Sizes the label to its text once, when it is created.
				feedbackLabel.setBounds(feedbackLabel.getTextBounds());
			}
			// Converts the pointer location to the label's coordinates and places the label 10
			// pixels to its right.
			feedbackLabel.translateToRelative(feedbackLoc);
			feedbackLabel.setLocation(new Point(feedbackLoc.x + 10,
					feedbackLoc.y));
		} catch (ClassCastException e) {
			// host model is neither a relationship nor a table node
		}
	}

	public void deactivate() {
		super.deactivate();
		// Passing null is enough, since erasing ignores the request.
		eraseTargetFeedback(null);
	}
}
