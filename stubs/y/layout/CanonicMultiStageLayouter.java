// Stand-in for the commercial yFiles graph-layout library (no registry serves it): only what the ER designer calls.
package y.layout;

import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import y.algo.GraphConnectivity;
import y.base.Node;

/**
 * Base of the node layouters: places the nodes (each connected component on its own while the
 * component layouter is enabled, side by side from the top left), then routes the edges.
 */
public abstract class CanonicMultiStageLayouter implements Layouter {

	private static final int SPACING = 50;

	private boolean componentLayouterEnabled = true;

	public void setComponentLayouterEnabled(boolean enabled) {
		componentLayouterEnabled = enabled;
	}

	public void doLayout(LayoutGraph graph) {
		List parts = componentLayouterEnabled ? GraphConnectivity.connectedComponents(graph)
				: Collections.singletonList(Arrays.asList(graph.getNodeArray()));
		double left = SPACING;
		for (Iterator i = parts.iterator(); i.hasNext();) {
			List nodes = (List) i.next();
			if (nodes.isEmpty())
				continue;
			layoutNodes(graph, nodes);
			double minX = Double.MAX_VALUE, minY = Double.MAX_VALUE, maxX = -Double.MAX_VALUE;
			for (Iterator j = nodes.iterator(); j.hasNext();) {
				Node v = (Node) j.next();
				minX = Math.min(minX, graph.getX(v));
				minY = Math.min(minY, graph.getY(v));
				maxX = Math.max(maxX, graph.getX(v) + graph.getWidth(v));
			}
			for (Iterator j = nodes.iterator(); j.hasNext();) {
				Node v = (Node) j.next();
				graph.setLocation(v, graph.getX(v) - minX + left, graph.getY(v) - minY + SPACING);
			}
			left += maxX - minX + SPACING;
		}
		routeEdges(graph);
	}

	/**
	 * Sets the locations of the given nodes; only edges between them count.
	 */
	protected abstract void layoutNodes(LayoutGraph graph, List nodes);

	protected abstract void routeEdges(LayoutGraph graph);
}
