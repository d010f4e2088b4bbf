// Stand-in for the commercial yFiles graph-layout library (no registry serves it): only what the ER designer calls.
package y.algo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import y.base.Edge;
import y.base.Graph;
import y.base.Node;

/**
 * Connected components of a graph, edges taken in both directions.
 */
public class GraphConnectivity {

	/**
	 * @return a List per component, holding its Nodes
	 */
	public static List connectedComponents(Graph graph) {
		Node[] nodes = graph.getNodeArray();
		Map neighbours = new HashMap();
		for (int i = 0; i < nodes.length; i++)
			neighbours.put(nodes[i], new ArrayList());
		Edge[] edges = graph.getEdgeArray();
		for (int i = 0; i < edges.length; i++) {
			List s = (List) neighbours.get(edges[i].source()), t = (List) neighbours.get(edges[i].target());
			if (s != null && t != null) {
				s.add(edges[i].target());
				t.add(edges[i].source());
			}
		}
		List components = new ArrayList();
		Set seen = new HashSet();
		for (int i = 0; i < nodes.length; i++) {
			if (!seen.add(nodes[i]))
				continue;
			List component = new ArrayList();
			component.add(nodes[i]);
			for (int j = 0; j < component.size(); j++) {
				List next = (List) neighbours.get(component.get(j));
				for (int k = 0; k < next.size(); k++)
					if (seen.add(next.get(k)))
						component.add(next.get(k));
			}
			components.add(component);
		}
		return components;
	}

	/**
	 * Adds an edge from the first node of the first component to the first node of every other
	 * component, so the graph becomes connected.
	 */
	public static void makeConnected(Graph graph) {
		List components = connectedComponents(graph);
		for (int i = 1; i < components.size(); i++)
			graph.createEdge((Node) ((List) components.get(0)).get(0), (Node) ((List) components.get(i)).get(0));
	}
}
