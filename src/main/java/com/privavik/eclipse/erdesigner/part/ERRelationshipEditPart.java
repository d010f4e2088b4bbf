package com.privavik.eclipse.erdesigner.part;

import com.privavik.eclipse.erdesigner.ERDConstants;
import com.privavik.eclipse.erdesigner.model.ERDiagram;
import com.privavik.eclipse.erdesigner.model.ERRelationship;
import com.privavik.eclipse.erdesigner.policies.ERConnectionBendpointEditPolicy;
import com.privavik.eclipse.erdesigner.policies.EntityHighlightEditPolicy;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.draw2d.AbsoluteBendpoint;
import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.ConnectionLocator;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.PolygonDecoration;
import org.eclipse.draw2d.PolylineConnection;
import org.eclipse.draw2d.PolylineDecoration;
import org.eclipse.draw2d.RotatableDecoration;
import org.eclipse.draw2d.graph.CompoundDirectedGraph;
import org.eclipse.draw2d.graph.Edge;
import org.eclipse.draw2d.graph.Node;
import org.eclipse.gef.DragTracker;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.Request;
import org.eclipse.gef.editparts.AbstractConnectionEditPart;
import org.eclipse.gef.editpolicies.ConnectionEndpointEditPolicy;

import y.geom.YPoint;
import y.geom.YPointPath;

/**
 * A relationship line from the foreign key table to the primary key table, labelled with its
 * columns. Its bendpoints are either routed automatically or placed by the user.
 */
public class ERRelationshipEditPart extends AbstractConnectionEditPart implements PropertyChangeListener {

	private Label label;

	public void activate() {
		if (isActive())
			return;
		super.activate();
		getRelationship().addPropertyChangeListener(this);
	}

	public void deactivate() {
		if (!isActive())
			return;
		super.deactivate();
		getRelationship().removePropertyChangeListener(this);
	}

	private ERRelationship getRelationship() {
		return (ERRelationship) getModel();
	}

	protected IFigure createFigure() {
		PolylineConnection conn = new PolylineConnection();
		conn.setSourceDecoration(createSourceDecoration(getRelationship().getSourceDecoration()));
		PolylineDecoration target = new PolylineDecoration();
		target.setTemplate(PolylineDecoration.TRIANGLE_TIP);
		conn.setTargetDecoration(target);
		label = new Label(getRelationship().getLabel());
		label.setOpaque(true);
		label.setBackgroundColor(ColorConstants.white);
		conn.add(label, new ConnectionLocator(conn, ConnectionLocator.MIDDLE));
		return conn;
	}

	/**
	 * The foreign key end: a triangle for a unique key (one to one), a circle otherwise; filled
	 * when the key is required.
	 */
	private RotatableDecoration createSourceDecoration(int kind) {
		if (kind == 2 || kind == 3) {
			PolygonDecoration bar = new PolygonDecoration();
			bar.setTemplate(PolygonDecoration.INVERTED_TRIANGLE_TIP);
			bar.setFill(kind == 2);
			return bar;
		}
		RotatableEllipse ellipse = new RotatableEllipse();
		ellipse.setSize(8, 8);
		ellipse.setCenter(-4, 0);
		ellipse.setFill(kind == 1);
		return ellipse;
	}

	/**
	 * The connection layer gives every connection added to it the layer's router; this line keeps
	 * its own.
	 */
	protected void activateFigure() {
		super.activateFigure();
		getConnectionFigure().setConnectionRouter(new ERDBendpointConnectionRouter(this));
	}

	protected void createEditPolicies() {
		installEditPolicy(EditPolicy.CONNECTION_ENDPOINTS_ROLE, new ConnectionEndpointEditPolicy());
		installEditPolicy(EditPolicy.CONNECTION_BENDPOINTS_ROLE, new ERConnectionBendpointEditPolicy());
		installEditPolicy(EditPolicy.SELECTION_FEEDBACK_ROLE, new EntityHighlightEditPolicy());
	}

	public DragTracker getDragTracker(Request request) {
		return new NoRevealSelectEditPartTracker(this);
	}

	protected void refreshVisuals() {
		PolylineConnection conn = (PolylineConnection) getFigure();
		ERRelationship rel = getRelationship();
		conn.setRoutingConstraint(new ArrayList(rel.getBendpoints()));
		conn.setForegroundColor(ERDConstants.CONNECTION_COLOR);
		// filled decorations take the line's colour
		conn.setBackgroundColor(ERDConstants.CONNECTION_COLOR);
		conn.setLineWidth(Math.max(1, ERDConstants.CONNECTION_WIDTH));
		if (ERDConstants.CONNECTION_FONT != null)
			label.setFont(ERDConstants.CONNECTION_FONT);
		label.setVisible(rel.getSource() == null || rel.getSource().getDiagram().labelsVisible());
	}

	public void propertyChange(PropertyChangeEvent evt) {
		String name = evt.getPropertyName();
		if ("Labels Visible".equals(name)) //$NON-NLS-1$
			label.setVisible(((Boolean) evt.getNewValue()).booleanValue());
		else if (ERRelationship.ID_ROUTING.equals(name)
				&& new Integer(ERRelationship.MANUAL_ROUTING).equals(evt.getOldValue())
				&& new Integer(ERRelationship.MANHATTAN_ROUTING).equals(evt.getNewValue()))
			reroute();
		else
			refreshVisuals();
	}

	/**
	 * Back to automatic routing: the line is routed anew.
	 */
	private void reroute() {
		ERRelationship rel = getRelationship();
		ERDiagram diagram = rel.getSource().getDiagram();
		rel.setTouched(false);
		diagram.edgeMap.setBool(rel.edge, true);
		diagram.fireStructureChange(ERDiagram.ROUTING, null);
		refreshVisuals();
	}

	/**
	 * A relationship without bendpoints takes the bends of its routed path, as bendpoints of its
	 * own.
	 */
	public void addBendpointsIfRequired() {
		ERRelationship rel = getRelationship();
		if (!rel.getBendpoints().isEmpty())
			return;
		List bendpoints = getRoutedBendpoints(rel);
		if (bendpoints.isEmpty())
			return;
		rel.setBendpoints(bendpoints);
		rel.setTouched(true);
	}

	/**
	 * The inner points of the relationship's path in the layout graph; its first and last points
	 * lie on the tables and are left to the anchors.
	 */
	static List getRoutedBendpoints(ERRelationship rel) {
		List bendpoints = new ArrayList();
		YPointPath path = rel.getSource().getDiagram().graph.getPath(rel.edge);
		if (path == null)
			return bendpoints;
		int n = path.length();
		int k = 0;
		for (Iterator i = path.iterator(); i.hasNext(); k++) {
			YPoint p = (YPoint) i.next();
			if (k > 0 && k < n - 1)
				bendpoints.add(new AbsoluteBendpoint((int) Math.round(p.x), (int) Math.round(p.y)));
		}
		return bendpoints;
	}

	public void contributeToGraph(CompoundDirectedGraph graph, Map map) {
		Node source = (Node) map.get(getSource());
		Node target = (Node) map.get(getTarget());
		if (source == null || target == null)
			return;
		Edge e = new Edge(this, source, target);
		graph.edges.add(e);
		map.put(this, e);
	}
}
