// Stand-in for the commercial yFiles graph-layout library (no registry serves it): only what the ER designer calls.
package y.base;

/**
 * Walks over a snapshot of the edges of a graph.
 */
public class EdgeCursor {

	private Edge[] edges;
	private int i;

	EdgeCursor(Edge[] edges) {
		this.edges = edges;
	}

	public boolean ok() {
		return i < edges.length;
	}

	public void next() {
		i++;
	}

	public Edge edge() {
		return edges[i];
	}
}
