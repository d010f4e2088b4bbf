package com.privavik.eclipse.erdesigner.part;

import com.privavik.eclipse.erdesigner.ERDConstants;
import com.privavik.eclipse.erdesigner.model.ERDiagram;
import com.privavik.eclipse.erdesigner.model.ERRelationship;
import com.privavik.eclipse.erdesigner.model.ERTableName;
import com.privavik.eclipse.erdesigner.model.ERTableNode;
import com.privavik.eclipse.erdesigner.policies.ERDiagramComponentEditPolicy;
import com.privavik.eclipse.erdesigner.policies.EntityHighlightEditPolicy;

import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.ConnectionAnchor;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.LineBorder;
import org.eclipse.draw2d.RectangleFigure;
import org.eclipse.draw2d.ToolbarLayout;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.draw2d.graph.CompoundDirectedGraph;
import org.eclipse.draw2d.graph.Node;
import org.eclipse.draw2d.graph.Subgraph;
import org.eclipse.gef.ConnectionEditPart;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.NodeEditPart;
import org.eclipse.gef.Request;

import y.geom.YPoint;

/**
 * A table of the diagram: its name above its column list. The figure's bounds come from the
 * table's location and size; a table with no size takes its preferred size and one with no
 * location is placed by the diagram's grid layout.
 */
public class ERTableNodeEditPart extends ERBasicEditPart implements NodeEditPart {

	private ERDChopboxAnchor anchor;

	protected IFigure createFigure() {
		RectangleFigure figure = new RectangleFigure();
		ToolbarLayout layout = new ToolbarLayout();
		layout.setStretchMinorAxis(true);
		figure.setLayoutManager(layout);
		figure.setBorder(new LineBorder(ColorConstants.black, 1));
		figure.setOutline(false);
		figure.setBackgroundColor(ColorConstants.white);
		return figure;
	}

	protected void createEditPolicies() {
		installEditPolicy(EditPolicy.COMPONENT_ROLE, new ERDiagramComponentEditPolicy());
		installEditPolicy(EditPolicy.SELECTION_FEEDBACK_ROLE, new EntityHighlightEditPolicy());
	}

	private ERTableNode getTable() {
		return (ERTableNode) getModel();
	}

	/**
	 * The name, and the column list only while the table is expanded.
	 */
	protected List getModelChildren() {
		List children = new ArrayList();
		for (Iterator i = getTable().getChildren().iterator(); i.hasNext();) {
			Object child = i.next();
			if (child instanceof ERTableName)
				children.add(child);
		}
		if (getTable().isExpanded())
			children.add(getTable().getDetail());
		return children;
	}

	protected List getModelSourceConnections() {
		return getTable().getOutgoingTransitions();
	}

	protected List getModelTargetConnections() {
		return getTable().getIncomingTransitions();
	}

	public ConnectionAnchor getSourceConnectionAnchor(ConnectionEditPart connection) {
		return getAnchor();
	}

	public ConnectionAnchor getTargetConnectionAnchor(ConnectionEditPart connection) {
		return getAnchor();
	}

	public ConnectionAnchor getSourceConnectionAnchor(Request request) {
		return getAnchor();
	}

	public ConnectionAnchor getTargetConnectionAnchor(Request request) {
		return getAnchor();
	}

	private ConnectionAnchor getAnchor() {
		if (anchor == null)
			anchor = new ERDChopboxAnchor(getFigure());
		return anchor;
	}

	public void propertyChange(PropertyChangeEvent evt) {
		String name = evt.getPropertyName();
		if (ERTableNode.INPUTS.equals(name))
			refreshTargetConnections();
		else if (ERTableNode.OUTPUTS.equals(name))
			refreshSourceConnections();
		else if (ERTableNode.EXPANDED.equals(name) || ERTableNode.CHILDREN.equals(name)) {
			refreshChildren();
			refreshVisuals();
		} else if (ERTableNode.HIGHLIGHTED.equals(name))
			getFigure().setBackgroundColor(ERDConstants.SELECTED_COLOR);
		else if (ERTableNode.UNHIGHLIGHTED.equals(name))
			getFigure().setBackgroundColor(ColorConstants.white);
		else {
			// a moved or resized table has its relationships rerouted
			if (ERTableNode.LOCATION.equals(name) || ERTableNode.SIZE.equals(name))
				getDiagram().selectNode(getTable());
			refreshVisuals();
		}
	}

	/**
	 * Puts the table's location and size into the diagram layout; -1 stands for the preferred
	 * width or height.
	 */
	protected void refreshVisuals() {
		ERTableNode table = getTable();
		Rectangle constraint = null;
		if (table.getLocation() != null) {
			Dimension size = table.getSize() != null ? table.getSize().getCopy() : new Dimension(-1, -1);
			if (!table.isExpanded())
				size.height = -1;
			constraint = new Rectangle(table.getLocation(), size);
		}
		((GraphicalEditPart) getParent()).setLayoutConstraint(this, getFigure(), constraint);
	}

	public boolean isExpanded() {
		return getTable().isExpanded();
	}

	/**
	 * Shows or hides the column list. A table with a size of its own keeps its width; its height
	 * comes back when it is expanded again.
	 */
	public void toggleDetail() {
		ERTableNode table = getTable();
		boolean expand = !table.isExpanded();
		table.expand(expand);
		if (table.getSize() != null || !expand)
			table.swapSizes(table.getSize() == null ? null : new Dimension(table.getSize().width, -1));
		getDiagram().getEditor().makeDirty();
	}

	private ERDiagram getDiagram() {
		return getTable().getDiagram();
	}

	/**
	 * A table the grid layout placed for the first time keeps that location. The layout graph
	 * gets the table's bounds either way.
	 */
	public void applyGridResults(HashMap results) {
		Rectangle bound = (Rectangle) results.get(getFigure());
		if (bound == null)
			return;
		ERTableNode table = getTable();
		if (table.getLocation() == null)
			table.setLocation(bound.getLocation());
		ERDiagram diagram = getDiagram();
		diagram.graph.setLocation(table.node, bound.x, bound.y);
		diagram.graph.setSize(table.node, bound.width, bound.height);
	}

	/**
	 * Relationships going out of this table that are routed automatically take the routed path's
	 * bends as their bendpoints.
	 */
	public void applyRouterResults() {
		for (Iterator i = getTable().getOutgoingTransitions().iterator(); i.hasNext();) {
			ERRelationship rel = (ERRelationship) i.next();
			if (rel.getRoutingType() == ERRelationship.MANHATTAN_ROUTING && !rel.getTouched())
				rel.setBendpoints(ERRelationshipEditPart.getRoutedBendpoints(rel));
		}
	}

	/**
	 * Takes the location the automatic layout gave the table's node.
	 */
	public void applyGraphLayouterResults() {
		ERTableNode table = getTable();
		YPoint p = getDiagram().graph.getLocation(table.node);
		Dimension size = table.getSize() != null ? table.getSize() : getFigure().getPreferredSize();
		table.setConstraints(new Point((int) Math.round(p.x), (int) Math.round(p.y)), size);
	}

	public void contributeNodesToGraph(CompoundDirectedGraph graph, Subgraph s, Map map) {
		Node n = new Node(this, s);
		Dimension size = getFigure().getPreferredSize();
		// the graph is transposed: its width is the figure's height
		n.width = size.height;
		n.height = size.width;
		map.put(this, n);
		graph.nodes.add(n);
	}
}
