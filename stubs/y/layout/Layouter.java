// Stand-in for the commercial yFiles graph-layout library (no registry serves it): only what the ER designer calls.
package y.layout;

/**
 * A layout algorithm working on a LayoutGraph in place.
 */
public interface Layouter {

	/**
	 * Key of the NodeMap (DataProvider) that marks the selected nodes.
	 */
	public static final Object SELECTED_NODES = "y.layout.Layouter.SELECTED_NODES";

	/**
	 * Key of the EdgeMap (DataProvider) that marks the selected edges.
	 */
	public static final Object SELECTED_EDGES = "y.layout.Layouter.SELECTED_EDGES";

	public void doLayout(LayoutGraph graph);
}
