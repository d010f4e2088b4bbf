// Stand-in for the commercial yFiles graph-layout library (no registry serves it): only what the ER designer calls.
package y.layout.router;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import y.base.DataProvider;
import y.base.Edge;
import y.base.Node;
import y.base.YList;
import y.geom.YPoint;
import y.layout.LayoutGraph;
import y.layout.Layouter;

/**
 * Gives each edge in its sphere of action a path of horizontal and vertical segments between its
 * nodes' borders: out of the facing sides with one jog half-way between them, round the right
 * sides when the boxes overlap, out of the right side into the top for a loop. Edges between the
 * same two nodes lie the minimum distance apart. No obstacle avoidance.
 */
public class OrthogonalEdgeRouter implements Layouter {

	/**
	 * Spheres of action; any other value routes all edges.
	 */
	private static final byte ROUTE_SELECTED_EDGES = 2, ROUTE_EDGES_AT_SELECTED_NODES = 4;

	private int minimumDistance = 4;
	private int minimumDistanceToNode = 10;
	private byte sphereOfAction;

	public void setMinimumDistance(int distance) {
		minimumDistance = distance;
	}

	public void setMinimumDistanceToNode(int distance) {
		minimumDistanceToNode = distance;
	}

	/**
	 * Accepted for the callers: the stand-in's routes have no crossings to minimize locally.
	 */
	public void setLocalCrossingMinimizationEnabled(boolean enabled) {
	}

	/**
	 * Accepted for the callers: the stand-in has one routing style.
	 */
	public void setRoutingStyle(byte style) {
	}

	public void setSphereOfAction(byte sphere) {
		sphereOfAction = sphere;
	}

	public byte getSphereOfAction() {
		return sphereOfAction;
	}

	/**
	 * Routes the selected edges (Layouter.SELECTED_EDGES), the edges at selected nodes
	 * (Layouter.SELECTED_NODES) or all edges, as the sphere of action says.
	 */
	public void doLayout(LayoutGraph graph) {
		DataProvider selectedEdges = graph.getDataProvider(Layouter.SELECTED_EDGES);
		DataProvider selectedNodes = graph.getDataProvider(Layouter.SELECTED_NODES);
		Edge[] edges = graph.getEdgeArray();
		Set[] pairs = new Set[edges.length];
		Map parallels = new HashMap();
		for (int i = 0; i < edges.length; i++) {
			pairs[i] = new HashSet(Arrays.asList(new Node[] { edges[i].source(), edges[i].target() }));
			if (!parallels.containsKey(pairs[i]))
				parallels.put(pairs[i], new ArrayList());
			((List) parallels.get(pairs[i])).add(edges[i]);
		}
		for (int i = 0; i < edges.length; i++) {
			Edge e = edges[i];
			boolean route;
			if (sphereOfAction == ROUTE_SELECTED_EDGES)
				route = selectedEdges != null && selectedEdges.getBool(e);
			else if (sphereOfAction == ROUTE_EDGES_AT_SELECTED_NODES)
				route = selectedNodes != null && (selectedNodes.getBool(e.source()) || selectedNodes.getBool(e.target()));
			else
				route = true;
			if (route) {
				List parallel = (List) parallels.get(pairs[i]);
				double shift = (parallel.indexOf(e) - (parallel.size() - 1) / 2.0) * minimumDistance;
				graph.setPath(e, route(graph, e.source(), e.target(), shift));
			}
		}
	}

	private YList route(LayoutGraph graph, Node v, Node w, double shift) {
		double[] s = { graph.getX(v), graph.getY(v), graph.getWidth(v), graph.getHeight(v) };
		double[] t = { graph.getX(w), graph.getY(w), graph.getWidth(w), graph.getHeight(w) };
		boolean apartX = t[0] >= s[0] + s[2] || s[0] >= t[0] + t[2];
		boolean apartY = t[1] >= s[1] + s[3] || s[1] >= t[1] + t[3];
		// a: the direction the edge leaves its source in, b: the one across it
		int a = apartX || !apartY ? 0 : 1, b = 1 - a;
		double bs = across(s, b, shift), bt = across(t, b, shift);
		YList path = new YList();
		if (v == w) {
			double out = s[0] + s[2] + minimumDistanceToNode, top = s[1] - minimumDistanceToNode;
			double x = across(s, 0, shift);
			path.add(new YPoint(s[0] + s[2], bs));
			path.add(new YPoint(out, bs));
			path.add(new YPoint(out, top));
			path.add(new YPoint(x, top));
			path.add(new YPoint(x, s[1]));
		} else if (apartX || apartY) {
			boolean forward = t[a] >= s[a] + s[a + 2];
			double as = forward ? s[a] + s[a + 2] : s[a], at = forward ? t[a] : t[a] + t[a + 2];
			path.add(point(a, as, bs));
			if (bs != bt) {
				path.add(point(a, (as + at) / 2, bs));
				path.add(point(a, (as + at) / 2, bt));
			}
			path.add(point(a, at, bt));
		} else {
			double out = Math.max(s[0] + s[2], t[0] + t[2]) + minimumDistanceToNode;
			path.add(new YPoint(s[0] + s[2], bs));
			path.add(new YPoint(out, bs));
			path.add(new YPoint(out, bt));
			path.add(new YPoint(t[0] + t[2], bt));
		}
		return path;
	}

	/**
	 * The box's centre in direction b, moved by shift but kept on the box.
	 */
	private static double across(double[] box, int b, double shift) {
		double half = box[b + 2] / 2;
		return box[b] + half + Math.max(-half, Math.min(half, shift));
	}

	private static YPoint point(int a, double along, double across) {
		return a == 0 ? new YPoint(along, across) : new YPoint(across, along);
	}
}
