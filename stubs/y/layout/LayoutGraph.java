// Stand-in for the commercial yFiles graph-layout library (no registry serves it): only what the ER designer calls.
package y.layout;

import java.util.HashMap;
import java.util.Map;

import y.base.Edge;
import y.base.Graph;
import y.base.Node;
import y.base.YList;
import y.geom.YPoint;
import y.geom.YPointPath;

/**
 * A graph with a box per node and a path per edge. An edge's ends are kept relative to its nodes'
 * centres (so they follow a moved node), its bends in absolute coordinates.
 */
public abstract class LayoutGraph extends Graph {

	private Map boxes = new HashMap();
	private Map edgePoints = new HashMap();

	private double[] box(Node v) {
		double[] b = (double[]) boxes.get(v);
		if (b == null)
			boxes.put(v, b = new double[] { 0, 0, 30, 30 });
		return b;
	}

	/**
	 * Moves the node's top-left corner.
	 */
	public void setLocation(Node v, double x, double y) {
		double[] b = box(v);
		b[0] = x;
		b[1] = y;
	}

	public void setSize(Node v, double width, double height) {
		double[] b = box(v);
		b[2] = width;
		b[3] = height;
	}

	/**
	 * @return the node's top-left corner
	 */
	public YPoint getLocation(Node v) {
		return new YPoint(getX(v), getY(v));
	}

	public double getX(Node v) {
		return box(v)[0];
	}

	public double getY(Node v) {
		return box(v)[1];
	}

	public double getWidth(Node v) {
		return box(v)[2];
	}

	public double getHeight(Node v) {
		return box(v)[3];
	}

	/**
	 * @return the points of the edge from its source end over its bends to its target end; an
	 *         edge never routed runs straight between its nodes' centres
	 */
	public YPointPath getPath(Edge e) {
		YList points = (YList) edgePoints.get(e);
		YList path = new YList();
		if (points == null) {
			path.add(offset(e.source(), 0, 0, 1));
			path.add(offset(e.target(), 0, 0, 1));
			return new YPointPath(path);
		}
		YPoint first = (YPoint) points.get(0);
		YPoint last = (YPoint) points.get(points.size() - 1);
		path.add(offset(e.source(), first.x, first.y, 1));
		path.addAll(points.subList(1, points.size() - 1));
		path.add(offset(e.target(), last.x, last.y, 1));
		return new YPointPath(path);
	}

	/**
	 * Sets the edge's path: the first point is its source end, the last its target end, the points
	 * between are its bends. A list of fewer than two points makes it straight between the centres.
	 */
	public void setPath(Edge e, YList path) {
		if (path == null || path.size() < 2) {
			edgePoints.remove(e);
			return;
		}
		YPoint first = (YPoint) path.get(0);
		YPoint last = (YPoint) path.get(path.size() - 1);
		YList points = new YList();
		points.add(offset(e.source(), first.x, first.y, -1));
		points.addAll(path.subList(1, path.size() - 1));
		points.add(offset(e.target(), last.x, last.y, -1));
		edgePoints.put(e, points);
	}

	/**
	 * sign 1: the point (x, y) relative to the node's centre made absolute; sign -1: the absolute
	 * point (x, y) made relative to the centre.
	 */
	private YPoint offset(Node v, double x, double y, int sign) {
		double[] b = box(v);
		return new YPoint(x + sign * (b[0] + b[2] / 2), y + sign * (b[1] + b[3] / 2));
	}
}
