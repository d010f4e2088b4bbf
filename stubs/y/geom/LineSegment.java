// Stand-in for the commercial yFiles graph-layout library (no registry serves it): only what the ER designer calls.
package y.geom;

import java.awt.geom.Rectangle2D;

/**
 * The straight segment between two points.
 */
public class LineSegment {

	private YPoint p1, p2;

	public LineSegment(YPoint p1, YPoint p2) {
		this.p1 = p1;
		this.p2 = p2;
	}

	public YPoint getFirstEndPoint() {
		return p1;
	}

	public YPoint getSecondEndPoint() {
		return p2;
	}

	/**
	 * True when some point of the segment lies inside or on the rectangle.
	 */
	public boolean intersects(YRectangle r) {
		return new Rectangle2D.Double(r.getX(), r.getY(), r.getWidth(), r.getHeight())
				.intersectsLine(p1.x, p1.y, p2.x, p2.y);
	}
}
