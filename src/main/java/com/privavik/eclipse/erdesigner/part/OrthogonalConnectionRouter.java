/*
 * Routes relationship connections between table figures in two ways. route draws a connection only
 * through its bendpoint constraint. route2 builds a yFiles graph of all table nodes and their
 * relationships, runs an orthogonal edge router over it, and turns the path of the one connection
 * into Draw2D points between its anchors. createGraph fills the edges map that route2 then reads,
 * so it runs first on each route2 call.
 */
package com.privavik.eclipse.erdesigner.part;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.eclipse.draw2d.Bendpoint;
import org.eclipse.draw2d.BendpointConnectionRouter;
import org.eclipse.draw2d.Connection;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.draw2d.geometry.PrecisionPoint;
import org.eclipse.draw2d.geometry.Rectangle;

import y.base.Edge;
import y.base.Node;
import y.geom.YPoint;
import y.geom.YPointPath;
import y.layout.DefaultLayoutGraph;
import y.layout.router.OrthogonalEdgeRouter;

/**
 * route routes each connection only through its bendpoint constraint; no anchor points are added
 * to the list. route2 routes it orthogonally from its source anchor to its target anchor.
 */
public class OrthogonalConnectionRouter extends BendpointConnectionRouter {
	
	private ERDiagramEditPart diagramPart;
	/**
	 * Maps each relationship figure to its edge in the graph last built by createGraph; replaced
	 * on every build.
	 */
	private HashMap edges;
	
	public OrthogonalConnectionRouter(ERDiagramEditPart _diagramPart) {
		diagramPart = _diagramPart;
	}

	/** 
	 * @see org.eclipse.draw2d.BendpointConnectionRouter#route(org.eclipse.draw2d.Connection)
	 */
	public void route(Connection conn) {
		PointList points = conn.getPoints();
		points.removeAllPoints();

		// A missing constraint is treated as an empty list.
		List constraint = (List) getConstraint(conn);
		if (constraint == null)
			constraint = Collections.EMPTY_LIST;
		for (int i = 0; i < constraint.size(); i++)
			points.addPoint(((Bendpoint) constraint.get(i)).getLocation());
		
		// With no bendpoints, two fixed points are set so the connection still has a start and an
		// end; the anchors are not consulted here.
		if (points.size() == 0){
			points.addPoint(new Point(0, 0));
			points.addPoint(new Point(0, 10));
		}

		conn.setPoints(points);
	}
	
	/**
	 * Scratch point reused for both ends; the point list stores its coordinates, so later changes
	 * to the point do not alter points already added.
	 */
	private static final PrecisionPoint A_POINT = new PrecisionPoint();
	
	public void route2(Connection conn) {
		// A new router and graph are made on each call and every edge is routed, though only this
		// connection's path is used.
		OrthogonalEdgeRouter router = new OrthogonalEdgeRouter();
	    router.setMinimumDistance(16);
	    router.setMinimumDistanceToNode(18);
		
		DefaultLayoutGraph graph = createGraph();
		router.doLayout(graph);	
		
		PointList points = new PointList();
		
		YPointPath ypath = graph.getPath((Edge) edges.get(conn));
		Point srcPoint, tgtPoint;
		// With an empty path, each anchor is aimed at the other end's reference point; otherwise
		// it is aimed at the first or last path point, converted to absolute coordinates to match
		// the anchors.
		if (ypath.length() == 0) {
			srcPoint = conn.getTargetAnchor().getReferencePoint();
			tgtPoint = conn.getSourceAnchor().getReferencePoint();
		} else {
			YPoint first = ypath.getFirst();
			srcPoint = new Point((int)first.x, (int)first.y);
			conn.translateToAbsolute(srcPoint);
			YPoint last = ypath.getLast();
			tgtPoint = new Point((int)last.x, (int)last.y);
			conn.translateToAbsolute(tgtPoint);
		}
		// The anchor location comes back in absolute coordinates and is made relative before it is
		// added.
		A_POINT.setLocation(conn.getSourceAnchor().getLocation(srcPoint));
		conn.translateToRelative(A_POINT);
		points.addPoint(A_POINT);
		for (Iterator i = ypath.iterator(); i.hasNext();) {
			YPoint ypoint = (YPoint)i.next();
			points.addPoint(new Point((int)ypoint.x, (int)ypoint.y));
		}
		A_POINT.setLocation(conn.getTargetAnchor().getLocation(tgtPoint));
		conn.translateToRelative(A_POINT);
		points.addPoint(A_POINT);
		conn.setPoints(points);	
	}
	
	/**
	 * Builds a fresh graph with one node per table node, on its figure's bounds, and one edge per
	 * source connection of each table node. The edge is stored in edges, keyed by the connection
	 * figure.
	 */
	private DefaultLayoutGraph createGraph() {
		DefaultLayoutGraph graph = new DefaultLayoutGraph();
		HashMap diagramEditParts = new HashMap();
		edges = new HashMap();
		
		for (Iterator i = diagramPart.getChildren().iterator(); i.hasNext(); ) {
			ERTableNodeEditPart tablePart = (ERTableNodeEditPart) i.next();
			Rectangle bounds = tablePart.getFigure().getBounds();
			Node node = graph.createNode();
			graph.setLocation(node, bounds.x, bounds.y);
			graph.setSize(node, bounds.width, bounds.height);
			diagramEditParts.put(tablePart, node);
		}
		
		// Edges are made in a second pass so both end nodes already exist; each node takes its
		// figure's current bounds.
		for (Iterator i = diagramPart.getChildren().iterator(); i.hasNext(); ) {
			ERTableNodeEditPart tablePart = (ERTableNodeEditPart) i.next();
			for (Iterator j = tablePart.getSourceConnections().iterator(); j.hasNext(); ) {
				ERRelationshipEditPart relationshipPart = (ERRelationshipEditPart) j.next();
				Edge edge = graph.createEdge((Node) diagramEditParts.get(relationshipPart.getSource()),
						(Node) diagramEditParts.get(relationshipPart.getTarget()));
				edges.put(relationshipPart.getFigure(), edge);
			}
		}
		return graph;
	}
}
