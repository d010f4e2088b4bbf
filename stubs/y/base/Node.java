// Stand-in for the commercial yFiles graph-layout library (no registry serves it): only what the ER designer calls.
package y.base;

/**
 * A node of a Graph; its box is kept by the LayoutGraph.
 */
public class Node {

	Node() {
	}
}
