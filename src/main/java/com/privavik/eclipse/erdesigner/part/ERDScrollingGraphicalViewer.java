/*
 * Scrolls the viewer so an edit part becomes visible, after each ancestor's ExposeHelper is asked
 * to expose it and accessible focus is moved to it. The figure's bounds are carried up to viewport
 * coordinates; then, per axis, the current view location is clamped between the positions that
 * show the region's near and far edges. An axis that lands on a clamp edge is pushed by a margin,
 * which roughly centres a small region. The canvas then scrolls smoothly to the result.
 */
package com.privavik.eclipse.erdesigner.part;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Viewport;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.AccessibleEditPart;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.ExposeHelper;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.ui.parts.ScrollingGraphicalViewer;

/**
 * Entity Relationship Diagram Editor
 * 
 * A specialised scrolling graphical viewer providing
 * a customised reveal() implementation.
 */
public class ERDScrollingGraphicalViewer extends ScrollingGraphicalViewer {

	/**
	 * @see org.eclipse.gef.EditPartViewer#reveal(org.eclipse.gef.EditPart)
	 */
	public void reveal(EditPart part) {
		if (part == null)
			return;
		//Notify all ExposeHelpers that this part wants to be shown
		EditPart editpart = part.getParent();
		while (editpart != null) {
			//Not really just EditParts, so check
			if (editpart instanceof IAdaptable) {
				//Adaptable to ExposeHelper
				ExposeHelper helper = ((IAdaptable)editpart).getAdapter(ExposeHelper.class);
				if (helper != null)
					helper.exposeDescendant(part);
			}
			editpart = editpart.getParent();
		}
		AccessibleEditPart accep = part.getAdapter(AccessibleEditPart.class);
		if (accep != null)
			getControl().getAccessible().setFocus(accep.getAccessibleID());
		Viewport viewport = getFigureCanvas().getViewport();

		IFigure fig = ((GraphicalEditPart)part).getFigure();
		Rectangle exposeRegion = fig.getBounds().getCopy();
		IFigure f = fig.getParent();
		// Translating through each parent, stopping before the viewport, leaves the region in
		// viewport contents coordinates.
		while (f != null && f != viewport) {
			f.translateToParent(exposeRegion);
			f = f.getParent();
		}
		Dimension portDims = viewport.getClientArea().getSize();
		// get the margins (at least 5 pixels)
		int margin1 = (portDims.width - exposeRegion.width - 1) / 2;
		int margin2 = (portDims.height - exposeRegion.height - 1) / 2;
		margin1 = margin1 > 5 ? margin1 : 5;
		margin2 = margin2 > 5 ? margin2 : 5;
		
		Point tl = exposeRegion.getTopLeft();
		// br is the view location at which the region's bottom-right corner meets the viewport's
		// bottom-right.
		Point br = exposeRegion.getBottomRight().translate(portDims.getNegated());
		
		Point newStart = new Point();
		if (portDims.width < exposeRegion.width) {
			// A region wider than the port has br.x above tl.x, so the clamp bounds swap.
			newStart.x = Math.min(br.x, Math.max(tl.x, viewport.getViewLocation().x));
		} else {
			newStart.x = Math.min(tl.x, Math.max(br.x, viewport.getViewLocation().x));
		}
		
		boolean scrollHorizontally = false;
		boolean scrollVertically = false;
		
		// With tl.x 600, width 100, port 500 and view at 0: br.x is 200, the clamp gives 200,
		// which matches br, so 199 is added and the view starts at 399, centring the region.
		if (newStart.x == tl.x) {
			newStart.x -= margin1;
		} else if (newStart.x == br.x) {
			newStart.x += margin1;
		} else {
			// The current x already shows the region, so the flag marks this axis as kept
			// unchanged.
			scrollHorizontally = true;
		}

		if (portDims.height < exposeRegion.height) {
			newStart.y = Math.min(br.y, Math.max(tl.y, viewport.getViewLocation().y));
		} else {
			newStart.y = Math.min(tl.y, Math.max(br.y, viewport.getViewLocation().y));
		}

		if (newStart.y == tl.y) {
			newStart.y -= margin2;
		} else if (newStart.y == br.y) {
			newStart.y += margin2;
		} else {
			scrollVertically = true;
		}

		// when only one direction is left unadjusted, align it to the top left
		if (scrollHorizontally ^ scrollVertically) {
			// If only one axis moves, the kept axis is also reset to its top-left edge minus the
			// margin.
			if ( scrollHorizontally ) {
				newStart.x = tl.x - margin1;
			}
			else {
				newStart.y = tl.y - margin2;
			}
		}

		getFigureCanvas().scrollSmoothTo(newStart.x, newStart.y);
	}
	
}
