package com.privavik.eclipse.erdesigner.part;

import org.eclipse.draw2d.ChopboxAnchor;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.RectangleFigure;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;

/**
 * Entity Relationship Diagram Editor
 * 
 * Chop box anchor with reference point adjustment based on
 * the connection table node(s). Produces colinear connections.
 */
public class ERDChopboxAnchor extends ChopboxAnchor {

	public ERDChopboxAnchor(IFigure owner) {
		super(owner);
	}

	public Point getLocation(Point reference) {
		// Rectangle.SINGLETON is shared, so its value is only valid until the next user overwrites
		// it.
		Rectangle r = Rectangle.SINGLETON;
		r.setBounds(getBox());
		// Moving by -1 and growing by 1 extends the box one pixel left and up only. For example,
		// (10,10,100,50) becomes (9,9,101,51), and right and bottom stay at 110 and 60.
		r.translate(-1, -1);
		r.resize(1, 1);
		getOwner().translateToAbsolute(r);
		
		// A reference within the horizontal span gets a vertical connector at its own x, which
		// keeps lines colinear.
		if (r.x <= reference.x && reference.x < r.right()) {
			// inside
			if ( reference.y > r.y) {
				// is below, connect at bottom
				return new Point(reference.x, r.bottom());
			}
			else {
				// is above or center, connect at top
				return new Point( reference.x, r.y);
			}
		}
		// Bottom is inclusive here, unlike right in the check above.
		if (r.y <= reference.y && r.bottom() >= reference.y) {
			// inside
			if (reference.x > r.x) {
				// is at right, connect at right
				return new Point( r.right(), reference.y );
			}
			else {
				// is at left or center connect at left
				return new Point( r.x, reference.y);
			}			
		}
		// A reference beside neither span falls back to the plain chop box.
		return super.getLocation(reference);
	}

	public Rectangle getBox() {
		return ((RectangleFigure) getOwner()).getBounds();
	}
	
	/**
	 * Returns 0 if the two chop boxes can be connected with a flat horizontal
	 * line, 1 if a flat vertical line, or -1 if no common reference plane can
	 * be found.
	 * 
	 * If successful, a reference point is stored in <b>reference</b> that
	 * should be used to connect the two relationship type boxes.
	 * 
	 * @param anchor1
	 * @param anchor2
	 * @param reference
	 * @return flat coordinate, or -1 if not possible
	 */
	public static int getCommonReferencePoint( ERDChopboxAnchor anchor1, ERDChopboxAnchor anchor2, Point reference ) {
		Rectangle r1,r2;
		
		// get the bounds of the source object
		r1 = anchor1.getBox().getCopy();
		// get the bounds of the target object
		r2 = anchor2.getBox().getCopy();
		
		// now try to connect exactly horizontal, first align the rectangles
		Point origin = r2.getLocation().getCopy();
		// Move r2 to r1's x so that only vertical overlap decides the test.
		r2.setLocation(r1.x, origin.y);
		// are they still intersecting
		Rectangle i1 = r1.intersect( r2 );
		// intersect changes r1 in place and leaves 0,0,0,0 when there is no overlap, which is what
		// the zero checks detect.
		if ( i1.x != 0 && i1.right() != 0 ) {
			// connect horizontal
			reference.y = i1.y + i1.height / 2;
			return 0;
		}

		// now try the vertical connection
		r1 = anchor1.getBox().getCopy();
		// Restore r2's own x and align its y, so that only horizontal overlap counts.
		r2.setLocation( origin.x, r1.y );
		// are they still intersecting
		i1 = r1.intersect( r2 );
		if ( i1.x != 0 && i1.right() != 0 ) {
			// vertical line
			reference.x = i1.x + i1.width / 2;
			return 1;
		}
		//no luck then
		return -1;
	}
}
