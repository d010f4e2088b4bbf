/*
 * Ellipse decoration for connection ends whose bounds are derived lazily from a center, a size and
 * a transform holding location, rotation and scale. Each setter that affects this geometry clears
 * the cached bounds so getBounds rebuilds them on next use. setCenter and setSize must run before
 * getBounds.
 */
package com.privavik.eclipse.erdesigner.part;

import org.eclipse.draw2d.Ellipse;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.RotatableDecoration;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.draw2d.geometry.Transform;

/**
 * Ellipse decoration that computes its bounds from its center, size and
 * the current transform.
 */
public class RotatableEllipse extends Ellipse implements RotatableDecoration {

	private Dimension size;

	private Transform transform = new Transform();
	/**
	 * Cached location
	 */

	private Point location = new Point();
	
	private Point center;

	/**
	 * The rotation is the angle of the vector from the reference point to the location, worked out
	 * in the shared Point.SINGLETON scratch point.
	 */
	public void setReferencePoint(Point ref) {
		Point relative = Point.SINGLETON;
		relative.setLocation(ref);
		relative.negate().translate(location);
		setRotation(Math.atan2(relative.y, relative.x));
	}	
	
	public void setRotation(double r) {
		bounds = null;
		transform.setRotation(r);
	}

	public void outlineShape(Graphics graphics) {
		Rectangle box = Rectangle.SINGLETON;
		box.setBounds(getBounds());
		box.width = size.width;
		box.height = size.height;
		// Shrinks by half the line width beyond one pixel, e.g. width 3 shrinks each side by 1,
		// keeping the stroke inside the box.
		box.shrink((lineWidth - 1) / 2, (lineWidth - 1) / 2);
		graphics.drawOval(box);
	}

	public Rectangle getBounds() {
		if (bounds == null) {
			// A box of the stored size centered on center has its two corners transformed, and the
			// bounds span just those transformed corners.
			Point pt = new Point(center.x - size.width/2, center.y - size.height/2);
			Rectangle rect = new Rectangle(pt, size);
			Point topLeft = rect.getTopLeft();
			Point bottomRight = rect.getBottomRight();
			topLeft = transform.getTransformed(topLeft);
			bottomRight = transform.getTransformed(bottomRight);
			bounds = new Rectangle(topLeft, bottomRight);
		}
		return bounds;
	}
	
	public void setSize(int w, int h) {
		size = new Dimension(w, h);
		super.setSize(w, h);
	}
    
	public void setLocation(Point p) {
		bounds = null;
		location.setLocation(p);
		transform.setTranslation(p.x, p.y);
	}

	public void setScale(double x, double y) {
		bounds = null;
		transform.setScale(x, y);
	}
	
	public void setCenter(int x, int y) {
		bounds = null;
		center = new Point(x, y);
	}
}
