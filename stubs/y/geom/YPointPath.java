// Stand-in for the commercial yFiles graph-layout library (no registry serves it): only what the ER designer calls.
package y.geom;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A polyline: the points (YPoint) of an edge from its source end to its target end.
 */
public class YPointPath {

	private List points;

	public YPointPath(List points) {
		this.points = new ArrayList(points);
	}

	public YPoint getFirst() {
		return (YPoint) points.get(0);
	}

	public YPoint getLast() {
		return (YPoint) points.get(points.size() - 1);
	}

	/**
	 * @return number of points
	 */
	public int length() {
		return points.size();
	}

	public Iterator iterator() {
		return points.iterator();
	}

	public YLineSegmentCursor lineSegments() {
		return new YLineSegmentCursor(points);
	}
}
