// Stand-in for the commercial yFiles graph-layout library (no registry serves it): only what the ER designer calls.
package y.layout.hierarchic;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.draw2d.geometry.Insets;
import org.eclipse.draw2d.graph.DirectedGraph;
import org.eclipse.draw2d.graph.DirectedGraphLayout;

import y.base.Edge;
import y.base.Node;
import y.base.YList;
import y.layout.CanonicMultiStageLayouter;
import y.layout.LayoutGraph;
import y.layout.router.OrthogonalEdgeRouter;

/**
 * Places the nodes in layers along the edges (source above target) with Draw2d's
 * DirectedGraphLayout, then routes the edges orthogonally (routing style 1) or straight.
 */
public class HierarchicLayouter extends CanonicMultiStageLayouter {

	private static final byte ROUTE_ORTHOGONAL = 1;

	private double edgeDistance = 10;
	private double layerDistance = 20;
	private double nodeDistance = 20;
	private byte routingStyle;

	public void setMinimalEdgeDistance(double distance) {
		edgeDistance = distance;
	}

	public void setMinimalLayerDistance(double distance) {
		layerDistance = distance;
	}

	public void setMinimalNodeDistance(double distance) {
		nodeDistance = distance;
	}

	public void setRoutingStyle(byte style) {
		routingStyle = style;
	}

	/**
	 * Accepted for the callers: the layering is always Draw2d's.
	 */
	public void setLayoutStyle(byte style) {
	}

	protected void layoutNodes(LayoutGraph graph, List nodes) {
		DirectedGraph directed = new DirectedGraph();
		int layer = (int) layerDistance / 2, node = (int) nodeDistance / 2;
		directed.setDefaultPadding(new Insets(layer, node, layer, node));
		Map map = new HashMap();
		for (Iterator i = nodes.iterator(); i.hasNext();) {
			Node v = (Node) i.next();
			org.eclipse.draw2d.graph.Node n = new org.eclipse.draw2d.graph.Node(v);
			n.width = (int) graph.getWidth(v);
			n.height = (int) graph.getHeight(v);
			directed.nodes.add(n);
			map.put(v, n);
		}
		Edge[] edges = graph.getEdgeArray();
		for (int i = 0; i < edges.length; i++) {
			Object s = map.get(edges[i].source()), t = map.get(edges[i].target());
			if (s != null && t != null && s != t)
				directed.edges.add(new org.eclipse.draw2d.graph.Edge((org.eclipse.draw2d.graph.Node) s,
						(org.eclipse.draw2d.graph.Node) t));
		}
		// Draw2d's DirectedGraphLayout does the layering here instead of yFiles' own algorithm, so
		// the distances set above only enter as the padding around each node, half on each side,
		// for example 10 for a distance of 20.
		new DirectedGraphLayout().visit(directed);
		for (Iterator i = nodes.iterator(); i.hasNext();) {
			Node v = (Node) i.next();
			org.eclipse.draw2d.graph.Node n = (org.eclipse.draw2d.graph.Node) map.get(v);
			graph.setLocation(v, n.x, n.y);
		}
	}

	protected void routeEdges(LayoutGraph graph) {
		if (routingStyle == ROUTE_ORTHOGONAL) {
			OrthogonalEdgeRouter router = new OrthogonalEdgeRouter();
			router.setMinimumDistance((int) edgeDistance);
			router.doLayout(graph);
			return;
		}
		Edge[] edges = graph.getEdgeArray();
		for (int i = 0; i < edges.length; i++)
			graph.setPath(edges[i], new YList());
	}
}
