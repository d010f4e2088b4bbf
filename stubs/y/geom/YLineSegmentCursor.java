// Stand-in for the commercial yFiles graph-layout library (no registry serves it): only what the ER designer calls.
package y.geom;

import java.util.List;

/**
 * Walks over the segments between consecutive points of a path.
 */
public class YLineSegmentCursor {

	private List points;
	private int i;

	YLineSegmentCursor(List points) {
		this.points = points;
	}

	public boolean ok() {
		return i < points.size() - 1;
	}

	public void next() {
		i++;
	}

	public LineSegment lineSegment() {
		return new LineSegment((YPoint) points.get(i), (YPoint) points.get(i + 1));
	}
}
