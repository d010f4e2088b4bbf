package com.privavik.eclipse.erdesigner.part;

import com.privavik.eclipse.erdesigner.ERDConstants;
import com.privavik.eclipse.erdesigner.model.ERTableName;

import java.util.Map;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.MarginBorder;
import org.eclipse.draw2d.graph.CompoundDirectedGraph;
import org.eclipse.draw2d.graph.Subgraph;

/**
 * The title bar of a table: its name on the title colour.
 */
public class ERTableNameEditPart extends ERBasicEditPart {

	protected IFigure createFigure() {
		Label label = new Label(((ERTableName) getModel()).getName());
		label.setOpaque(true);
		label.setBorder(new MarginBorder(2, 4, 2, 4));
		return label;
	}

	/**
	 * Colour and font follow the ER designer preferences.
	 */
	protected void refreshVisuals() {
		getFigure().setBackgroundColor(ERDConstants.TITLE_COLOR);
		if (ERDConstants.TITLE_FONT != null)
			getFigure().setFont(ERDConstants.TITLE_FONT);
	}

	/**
	 * Selection goes to the table.
	 */
	public boolean isSelectable() {
		return false;
	}

	public void contributeNodesToGraph(CompoundDirectedGraph graph, Subgraph s, Map map) {
	}

	public void contributeEdgesToGraph(CompoundDirectedGraph graph, Map map) {
	}

	protected void applyGraphResults(CompoundDirectedGraph graph, Map map) {
	}
}
