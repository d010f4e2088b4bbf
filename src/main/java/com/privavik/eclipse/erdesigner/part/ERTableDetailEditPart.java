/*
 * Builds a table's column list as a scroll pane with overlay scroll bars, whose contents figure
 * stacks the column rows with ERTableLayout inside a 2-pixel margin. Child edit parts place their
 * figures in that contents figure, not in the pane itself.
 */
package com.privavik.eclipse.erdesigner.part;

import com.privavik.eclipse.erdesigner.ERDConstants;

import java.util.Map;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.MarginBorder;
import org.eclipse.draw2d.ScrollPane;
import org.eclipse.draw2d.graph.CompoundDirectedGraph;
import org.eclipse.draw2d.graph.Subgraph;

/**
 * The column list of a table. It scrolls when the table is made smaller than its columns.
 */
public class ERTableDetailEditPart extends ERBasicEditPart {

	private IFigure contents;

	protected IFigure createFigure() {
		ScrollPane pane = new ScrollPane();
		pane.setLayoutManager(new OverlayScrollPaneLayout());
		pane.setOpaque(true);
		contents = new Figure();
		contents.setLayoutManager(new ERTableLayout());
		contents.setBorder(new MarginBorder(2));
		pane.setContents(contents);
		return pane;
	}

	public IFigure getContentPane() {
		// Forces createFigure to run first so that contents is set; without it, asking for the
		// content pane before the figure exists would return null.
		getFigure();
		return contents;
	}

	protected void refreshVisuals() {
		getFigure().setBackgroundColor(ERDConstants.DETAIL_COLOR);
	}

	public boolean isSelectable() {
		return false;
	}

	/**
	 * All three graph hooks are empty, so the column list adds no nodes or edges to the graph
	 * layout and takes no results from it.
	 */
	public void contributeNodesToGraph(CompoundDirectedGraph graph, Subgraph s, Map map) {
	}

	public void contributeEdgesToGraph(CompoundDirectedGraph graph, Map map) {
	}

	protected void applyGraphResults(CompoundDirectedGraph graph, Map map) {
	}
}
