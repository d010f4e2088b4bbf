// Stand-in for the commercial yFiles graph-layout library (no registry serves it): only what the ER designer calls.
package y.layout;

/**
 * Runs its core layouter on the graph. The stand-in layouters write their results only once they
 * are computed, so no copy of the graph is needed.
 */
public class BufferedLayouter implements Layouter {

	private Layouter core;

	public BufferedLayouter(Layouter core) {
		this.core = core;
	}

	public void doLayout(LayoutGraph graph) {
		core.doLayout(graph);
	}
}
