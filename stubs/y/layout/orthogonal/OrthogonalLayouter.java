// Stand-in for the commercial yFiles graph-layout library (no registry serves it): only what the ER designer calls.
package y.layout.orthogonal;

import java.util.List;

import y.base.Node;
import y.layout.CanonicMultiStageLayouter;
import y.layout.LayoutGraph;
import y.layout.router.OrthogonalEdgeRouter;

/**
 * Places the nodes row by row in the cells of a square table whose cells are a whole number of
 * grid steps, at least one step larger than their nodes; with space postprocessing each column and
 * row is only as large as its own nodes need. Then routes the edges orthogonally.
 */
public class OrthogonalLayouter extends CanonicMultiStageLayouter {

	private int grid = 20;
	private boolean compact;

	public void setGrid(int grid) {
		this.grid = grid;
	}

	public void setUseSpacePostprocessing(boolean enabled) {
		compact = enabled;
	}

	protected void layoutNodes(LayoutGraph graph, List nodes) {
		int columns = (int) Math.ceil(Math.sqrt(nodes.size())), rows = (nodes.size() + columns - 1) / columns;
		double[] widths = new double[columns], heights = new double[rows];
		for (int i = 0; i < nodes.size(); i++) {
			Node v = (Node) nodes.get(i);
			int c = compact ? i % columns : 0, r = compact ? i / columns : 0;
			widths[c] = Math.max(widths[c], cell(graph.getWidth(v)));
			heights[r] = Math.max(heights[r], cell(graph.getHeight(v)));
		}
		double x = 0, y = 0;
		for (int i = 0; i < nodes.size(); i++) {
			int c = i % columns, r = i / columns;
			graph.setLocation((Node) nodes.get(i), x, y);
			x += widths[compact ? c : 0];
			if (c == columns - 1) {
				x = 0;
				y += heights[compact ? r : 0];
			}
		}
	}

	private double cell(double size) {
		return (Math.floor(size / grid) + 1) * grid;
	}

	protected void routeEdges(LayoutGraph graph) {
		new OrthogonalEdgeRouter().doLayout(graph);
	}
}
