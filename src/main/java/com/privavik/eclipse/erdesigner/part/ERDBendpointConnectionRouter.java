/*
 * Routes a relationship connection through its bendpoints, rebuilding the point list from scratch
 * on each route call as source anchor point, each bendpoint in order, then target anchor point.
 * The anchors are asked for their locations against reference points: the first and last
 * bendpoint, or, when there are none, the midpoint of the relationship edge's path in the
 * diagram's layout graph.
 */
package com.privavik.eclipse.erdesigner.part;

import com.privavik.eclipse.erdesigner.model.ERRelationship;

import java.util.Collections;
import java.util.List;

import org.eclipse.draw2d.Bendpoint;
import org.eclipse.draw2d.BendpointConnectionRouter;
import org.eclipse.draw2d.Connection;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.draw2d.geometry.PrecisionPoint;

import y.geom.YPoint;
import y.geom.YPointPath;

/**
 * Entity Relationship Diagram Editor
 * 
 * Bendpoint connection routing algorithm specialisation.
 */
public class ERDBendpointConnectionRouter extends BendpointConnectionRouter {

	/**
	 * Scratch point shared by every router instance; it holds the source anchor location, is
	 * added, and is then reused for the target.
	 */
	private static final PrecisionPoint A_POINT = new PrecisionPoint();
	private ERRelationshipEditPart relationshipPart;

	public ERDBendpointConnectionRouter(ERRelationshipEditPart relationshipPart) {
		this.relationshipPart = relationshipPart;
	}

	public void route(Connection conn) {
		PointList points = conn.getPoints();
		// Clearing first means points from an earlier route are never carried over.
		points.removeAllPoints();
		
		// The constraint is the bendpoint list; a null constraint is treated as no bendpoints.
		List constraint = (List) getConstraint(conn);
		if (constraint == null)
			constraint = Collections.EMPTY_LIST;

		Point p1,p2;
		if ( constraint.isEmpty() ) {
			// there are no bendpoints, so fetch the line location
			// at the middle of the ORTHOGONAL path
			ERRelationship relationship = (ERRelationship) this.relationshipPart.getModel();
			YPointPath path = relationship.getSource().getDiagram().graph.getPath( relationship.edge );
			// Midpoint of the path's two ends, e.g. first (0,0) and last (100,40) give (50,20);
			// both anchors then use this one reference.
			YPoint middle = YPoint.midPoint( path.getFirst(), path.getLast() );
			p1 = new Point( middle.x, middle.y );
			conn.translateToAbsolute( p1 );
			p2 = p1;
		}
		else {
			// anchor references are the first and last bendpoints in absolute coordinates
			p1 = new Point( ((Bendpoint) constraint.get(0)).getLocation() );
			// Bendpoint locations are relative, but anchors take absolute reference points, so
			// they are translated first.
			conn.translateToAbsolute( p1 );
			p2 = new Point( ((Bendpoint) constraint.get(constraint.size()-1)).getLocation() );
			conn.translateToAbsolute( p2 );
		}
		
		A_POINT.setLocation(conn.getSourceAnchor().getLocation(p1));
		// Anchor locations come back absolute and are turned relative before joining the relative
		// bendpoints.
		conn.translateToRelative(A_POINT);
		points.addPoint(A_POINT);
		for (int i = 0; i < constraint.size(); i++)
			points.addPoint(((Bendpoint) constraint.get(i)).getLocation());
		A_POINT.setLocation(conn.getTargetAnchor().getLocation(p2));
		conn.translateToRelative(A_POINT);
		points.addPoint(A_POINT);
		conn.setPoints(points);
	}
	
}
