// Stand-in for the commercial yFiles graph-layout library (no registry serves it): only what the ER designer calls.
package y.base;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * A directed graph: nodes, edges between them and data providers registered by key.
 */
public class Graph {

	private List nodes = new ArrayList();
	private List edges = new ArrayList();
	private Map dataProviders = new HashMap();

	public Node createNode() {
		Node v = new Node();
		nodes.add(v);
		return v;
	}

	public Edge createEdge(Node v, Node w) {
		Edge e = new Edge(v, w);
		edges.add(e);
		return e;
	}

	/**
	 * Removes the node together with its edges.
	 */
	public void removeNode(Node v) {
		for (Iterator i = edges.iterator(); i.hasNext();) {
			Edge e = (Edge) i.next();
			if (e.source() == v || e.target() == v)
				i.remove();
		}
		nodes.remove(v);
	}

	public void removeEdge(Edge e) {
		edges.remove(e);
	}

	/**
	 * Puts back an edge taken out by removeEdge.
	 */
	public void reInsertEdge(Edge e) {
		if (!edges.contains(e))
			edges.add(e);
	}

	public EdgeCursor edges() {
		return new EdgeCursor(getEdgeArray());
	}

	public Edge[] getEdgeArray() {
		return (Edge[]) edges.toArray(new Edge[edges.size()]);
	}

	public Node[] getNodeArray() {
		return (Node[]) nodes.toArray(new Node[nodes.size()]);
	}

	public NodeMap createNodeMap() {
		return new NodeMap();
	}

	public EdgeMap createEdgeMap() {
		return new EdgeMap();
	}

	public void addDataProvider(Object key, DataProvider provider) {
		dataProviders.put(key, provider);
	}

	public DataProvider getDataProvider(Object key) {
		return (DataProvider) dataProviders.get(key);
	}
}
