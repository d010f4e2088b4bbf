// Stand-in for the commercial yFiles graph-layout library (no registry serves it): only what the ER designer calls.
package y.base;

/**
 * A directed edge of a Graph.
 */
public class Edge {

	private Node source, target;

	Edge(Node source, Node target) {
		this.source = source;
		this.target = target;
	}

	public Node source() {
		return source;
	}

	public Node target() {
		return target;
	}
}
