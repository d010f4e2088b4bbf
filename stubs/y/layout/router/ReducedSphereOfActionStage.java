// Stand-in for the commercial yFiles graph-layout library (no registry serves it): only what the ER designer calls.
package y.layout.router;

import y.layout.LayoutGraph;
import y.layout.Layouter;

/**
 * Runs its core router; the stand-in OrthogonalEdgeRouter already keeps to its sphere of action.
 */
public class ReducedSphereOfActionStage implements Layouter {

	private Layouter core;

	public ReducedSphereOfActionStage(Layouter core) {
		this.core = core;
	}

	public void doLayout(LayoutGraph graph) {
		core.doLayout(graph);
	}
}
