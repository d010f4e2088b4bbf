/*
 * Edits the bendpoints of a relationship connection: it builds the drag handles, shows live
 * feedback by editing a copy of the connection's routing constraint, and turns requests into
 * create, move or delete commands for the relationship model. Feedback saves the original
 * constraint on its first call and restores it when erased, so a cancelled drag leaves the
 * connection as it was. During a move, the feedback checks whether the pointer lies near the line
 * between the neighbouring waypoints, and getCommand reads the flag this sets to choose between
 * deleting and moving. With Ctrl held, the move command also carries new positions for the
 * neighbouring bendpoints.
 */
package com.privavik.eclipse.erdesigner.policies;

import com.privavik.eclipse.erdesigner.model.ERRelationship;
import com.privavik.eclipse.erdesigner.model.commands.ERDCreateBendpointCommand;
import com.privavik.eclipse.erdesigner.model.commands.ERDDeleteBendpointCommand;
import com.privavik.eclipse.erdesigner.model.commands.ERDMoveBendpointCommand;
import com.privavik.eclipse.erdesigner.part.BendpointGridSnapCreationHandle;
import com.privavik.eclipse.erdesigner.part.BendpointGridSnapMoveHandle;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.AbsoluteBendpoint;
import org.eclipse.draw2d.Bendpoint;
import org.eclipse.draw2d.Connection;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.ConnectionEditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.editpolicies.BendpointEditPolicy;
import org.eclipse.gef.requests.BendpointRequest;

/**
 * This policy translates in various places coordinates from absolute to relative, so that the commands work with
 * model coordinates.
 * 
 * When Ctrl key is not down a bendpoint behaves like a normal connection bendpoint. When the user moves a bendpoint
 * onto the line between its neighbouring points, this bendpoint is deleted.
 * 
 * When Ctrl key is pressed while moving a bendpoint, the 2 bendpoints near it move with it as well to keep the
 * segments horizontal or vertical, based on the angle between the moved bendpoint and its neighbours.
 */
public class ERConnectionBendpointEditPolicy extends BendpointEditPolicy {

    /**
     * Saved routing constraint while feedback is shown, and null when no feedback is active;
     * NULL_CONSTRAINT marks a saved null constraint, so that a saved null can be told apart from
     * nothing saved.
     */
    private List originalConstraint;
    /**
     * Set by move feedback when the pointer sits near the line joining the neighbours; getCommand
     * then returns a delete command instead of a move command.
     */
    private boolean isDeleting = false;
    private static final List NULL_CONSTRAINT = new ArrayList();
    /**
     * Absolute positions of the waypoints before and after the dragged bendpoint, filled by
     * setReferencePoints; being static, they are shared by every instance of this policy.
     */
    static private final Point ref1 = new Point();
    static private final Point ref2 = new Point();

    private boolean vertical;

    /**
     * Used when the router made all the bends: each segment between consecutive waypoints gets a
     * creation handle with user index 0, and no move handles are made.
     */
    private List createHandlesForAutomaticBendpoints() {
        List handlesList = new ArrayList();
        ConnectionEditPart connPart = (ConnectionEditPart) getHost();
        Connection conn = getConnection();
        PointList wayPoints = conn.getPoints();
        // We always have one more point than the number of points allowed
        // to interact with. If there are no extra points, no handles are shown
        for (int i = 0; i < wayPoints.size() - 1; i++) {
            handlesList.add(new BendpointGridSnapCreationHandle(connPart, 0, i));
        }
        return handlesList;
    }

    /**
     * Walks the segments and gives each one a creation handle tagged with the index of the next
     * user bendpoint. When the segment's end point equals that bendpoint, it adds a move handle
     * and advances. For example, with waypoints [source, B0, target] and user bendpoints [B0], the
     * handles are create(0,0), move(0,1) and create(1,1).
     */
    private List createHandlesForUserBendpoints() {
        List handlesList = new ArrayList();
        ConnectionEditPart connPart = (ConnectionEditPart) getHost();
        Connection conn = getConnection();
        PointList wayPoints = conn.getPoints();
        List userBP = (List) conn.getRoutingConstraint();
        int userIndex = 0;
        Point currentBPPos = null;

        // For an empty list currentBPPos stays null, but the userIndex check below keeps it from
        // being read.
        if (userBP.isEmpty() == false) {
            currentBPPos = ((Bendpoint) userBP.get(0)).getLocation();
        }
        // We always have one more point than the number of points allowed
        // to interact with. If there are no extra points, no handles are shown
        for (int i = 0; i < wayPoints.size() - 1; i++) {
            handlesList.add(new BendpointGridSnapCreationHandle(connPart, userIndex, i));
            // Create a move handle where the next way point is the
            // current user bendpoint.
            if (i < wayPoints.size() - 1 && userIndex < userBP.size()) {
                // Matching is by exact equality of the waypoint with the bendpoint's location, so
                // a bendpoint the router moved gets no move handle.
                if (currentBPPos.equals(wayPoints.getPoint(i + 1))) {
                    handlesList.add(new BendpointGridSnapMoveHandle(connPart, userIndex, i + 1));
                    userIndex++;

                    if (userIndex < userBP.size()) {
                        currentBPPos = ((Bendpoint) userBP.get(userIndex)).getLocation();
                    }
                }
            }
        }
        return handlesList;
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.gef.editpolicies.BendpointEditPolicy#createSelectionHandles()
     */
    protected List createSelectionHandles() {
        List handlesList = new ArrayList();
        if (isAutomaticallyBending()) {
            handlesList = createHandlesForAutomaticBendpoints();
        } else {
            handlesList = createHandlesForUserBendpoints();
        }
        return handlesList;
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.gef.editpolicies.BendpointEditPolicy#eraseConnectionFeedback(org.eclipse.gef.requests.BendpointRequest)
     */
    protected void eraseConnectionFeedback(BendpointRequest request) {
        restoreOriginalConstraint();
        originalConstraint = null;
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.gef.EditPolicy#getCommand(org.eclipse.gef.Request)
     */
    public Command getCommand(Request request) {
        if (REQ_MOVE_BENDPOINT.equals(request.getType())) {
            if (isDeleting)
                return getDeleteBendpointCommand((BendpointRequest) request);
            else
                return getMoveBendpointCommand((BendpointRequest) request);
        }
        if (REQ_CREATE_BENDPOINT.equals(request.getType()))
            return getCreateBendpointCommand((BendpointRequest) request);
        return null;
    }

    /**
     * Returns the command contribution for the CreateBendpoint request.
     * <em>This is only called if {@link #understandsRequest(Request)} is true.</em>
     * 
     * @param request
     *            the request
     * @return the command
     */
    protected Command getCreateBendpointCommand(BendpointRequest request) {
        // The command receives the new point and its offsets from the source and target anchor
        // reference points, all in the connection's relative coordinates.
        ERDCreateBendpointCommand command = new ERDCreateBendpointCommand();
        Point location = request.getLocation();

        Connection conn = getConnection();
        conn.translateToRelative(location);

        command.setLocation(location);

        Point sourcePos = conn.getSourceAnchor().getReferencePoint();
        Point targetPos = conn.getTargetAnchor().getReferencePoint();
        conn.translateToRelative(sourcePos);
        conn.translateToRelative(targetPos);
        command.setFirstPoint(location);
        // For example, a location of (100,50) with the source at (40,50) gives a source offset of
        // (60,0).
        command.setRelDims(location.getDifference(sourcePos), location.getDifference(targetPos));
        command.setRelation((ERRelationship) request.getSource().getModel());
        command.setIndex(request.getIndex());
        return command;
    }

    /**
     * Returns the command contribution for the MoveBendpoint request.
     * <em>This is only called if {@link #understandsRequest(Request)} is true.</em>
     * 
     * @param request
     *            the request
     * @return the command
     */
    protected Command getMoveBendpointCommand(BendpointRequest request) {
        ERDMoveBendpointCommand command = new ERDMoveBendpointCommand();
        Point location = request.getLocation();

        Connection conn = getConnection();
        conn.translateToRelative(location);
        command.setLocation(location);

        Point sourcePos = conn.getSourceAnchor().getReferencePoint();
        Point targetPos = conn.getTargetAnchor().getReferencePoint();
        conn.translateToRelative(sourcePos);
        conn.translateToRelative(targetPos);
        command.setFirstPoint(location);
        command.setRelation((ERRelationship) request.getSource().getModel());
        command.setIndex(request.getIndex());

        // The cast assumes that move requests reaching this policy are ERBendpointRequest
        // instances carrying the Ctrl state.
        boolean ctrlPressed = ((ERBendpointRequest) request).isCtrlPressed();
        command.setActiveMod(ctrlPressed);
        if (ctrlPressed) {
            int index = request.getIndex();
            List userBP = (List) getConnection().getRoutingConstraint();
            Bendpoint bp1 = null, bp2 = null;
            Point point1 = null, point2 = null;
            // The first or last bendpoint has only one neighbour, so only one of point1 and point2
            // is set.
            if (index - 1 >= 0) {
                bp1 = (Bendpoint) userBP.get(index - 1);
            }
            Bendpoint bp = (Bendpoint) userBP.get(index);
            if (index + 1 < userBP.size()) {
                bp2 = (Bendpoint) userBP.get(index + 1);
            }
            if (bp1 != null) {
                // A neighbour on a vertical segment takes the new x and keeps its y; otherwise it
                // keeps its x and takes the new y. For example, with bp at (0,0) and bp1 at
                // (30,5), the segment lies at about 9.5 degrees and is not vertical, so point1
                // becomes (30, location.y) and the segment stays horizontal.
                boolean vertical = isVertical(bp.getLocation(), bp1.getLocation());
                if (vertical) {
                    point1 = new Point(location.x, bp1.getLocation().y);
                } else {
                    point1 = new Point(bp1.getLocation().x, location.y);
                }
            }
            if (bp2 != null) {
                boolean vertical = isVertical(bp.getLocation(), bp2.getLocation());
                if (vertical) {
                    point2 = new Point(location.x, bp2.getLocation().y);
                } else {
                    point2 = new Point(bp2.getLocation().x, location.y);
                }
            }
            if (point1 != null) {
                command.setZerothPoint(point1);
            }
            if (point2 != null) {
                command.setSecondPoint(point2);
            }
        }
        return command;
    }

    /**
     * Returns the command contribution for the DeleteBendpoint request. <em>This is only called if {@link
     * #understandsRequest(Request)} is true.</em>
     * 
     * @param request
     *            the request
     * @return the command
     */
    protected Command getDeleteBendpointCommand(BendpointRequest request) {
        ERDDeleteBendpointCommand command = new ERDDeleteBendpointCommand();
        command.setLocation(request.getLocation());
        command.setRelation((ERRelationship) request.getSource().getModel());
        command.setIndex(request.getIndex());
        return command;
    }

    /**
     * True when the connection shows more than two points but the routing constraint is null or
     * empty, so every bend comes from the router.
     */
    private boolean isAutomaticallyBending() {
        List userBP = (List) getConnection().getRoutingConstraint();
        if (getConnection().getPoints().size() > 2 && (userBP == null || userBP.isEmpty())) {
            return true;
        }
        return false;
    }

    /**
     * Tests whether p lies within 7 pixels of the segment e1–e2: first a box around the endpoints
     * grown by 7, then a squared perpendicular distance compared with 49.
     */
    private boolean lineContainsPoint(Point e1, Point e2, Point p) {
        int t = 7;
        Rectangle bounds = Rectangle.SINGLETON;
        bounds.setSize(0, 0);
        bounds.setLocation(e1.x, e1.y);
        bounds.union(e2.x, e2.y);
        bounds.expand(t, t);
        if (!bounds.contains(p.x, p.y))
            return false;

        // PtSquaredDistanceToLine optimised
        double dist2 = 0;
        // For a horizontal or vertical segment dist2 stays 0, so the expanded box alone decides.
        if (e1.x != e2.x && e1.y != e2.y) {
            int lenx = e2.x - e1.x;
            int leny = e2.y - e1.y;
            int numproduct = ((p.x - e1.x) * (leny)) - ((lenx) * (p.y - e1.y));
            int divisor = ((lenx * lenx) + (leny * leny));
            // Computes numproduct squared over divisor in fixed point with 10 fractional bits. For
            // example, with e1 (0,0), e2 (10,10) and p (5,0): numproduct is 50 and divisor is 200,
            // so 51200/200 gives 256, then 256*50>>10 gives 12. Since 12 is at most 49, the point
            // counts as on the line.
            dist2 = ((numproduct << 10) / divisor) * numproduct >> 10;
        }
        if (dist2 <= t * t)
            return true;
        return false;
    }

    protected void restoreOriginalConstraint() {
        if (originalConstraint != null) {
            if (originalConstraint == NULL_CONSTRAINT) {
                getConnection().setRoutingConstraint(null);
            } else {
                getConnection().setRoutingConstraint(originalConstraint);
            }
        }
    }

    /**
     * Feedback then edits a fresh copy of the list, so the saved original is never altered by the
     * drag.
     */
    protected void saveOriginalConstraint() {
        originalConstraint = (List) getConnection().getRoutingConstraint();
        if (originalConstraint == null) {
            originalConstraint = NULL_CONSTRAINT;
        }
        getConnection().setRoutingConstraint(new ArrayList(originalConstraint));
    }

    /**
     * Finds the waypoint nearest to the dragged user bendpoint by squared distance, stopping early
     * on an exact match, and stores its two neighbours in absolute coordinates.
     */
    private void setReferencePoints(BendpointRequest request) {
        PointList pl = getConnection().getPoints();
        int index = -1;
        List userBP = (List) getConnection().getRoutingConstraint();
        Point posP = ((Bendpoint) userBP.get(request.getIndex())).getLocation();
        int shortestDistance = -1;

        for (int i = 0; i < pl.size(); i++) {
            if (shortestDistance == -1 || pl.getPoint(i).getDistance2(posP) < shortestDistance) {
                index = i;
                shortestDistance = pl.getPoint(i).getDistance2(posP);
                if (shortestDistance == 0)
                    break;
            }
        }
        // Ensure that we have room to fetch the absolute points at i-1,
        // and i+1.
        if (index - 1 >= 0 && index + 1 < pl.size()) {
            pl.getPoint(ref1, index - 1);
            getConnection().translateToAbsolute(ref1);
            pl.getPoint(ref2, index + 1);
            getConnection().translateToAbsolute(ref2);
        }
    }

    /**
     * The first call inserts the new bendpoint at the request index; later calls only replace it
     * as the pointer moves.
     */
    protected void showCreateBendpointFeedback(BendpointRequest request) {
        List modelBP;
        Point newAbsPos = new Point(request.getLocation());
        getConnection().translateToRelative(newAbsPos);
        AbsoluteBendpoint absNewP = new AbsoluteBendpoint(newAbsPos);

        if (originalConstraint == null) {
            saveOriginalConstraint();
            modelBP = (List) getConnection().getRoutingConstraint();
            modelBP.add(request.getIndex(), absNewP);
        } else {
            modelBP = (List) getConnection().getRoutingConstraint();
        }

        modelBP.set(request.getIndex(), absNewP);
        getConnection().setRoutingConstraint(modelBP);
    }

    protected void showMoveBendpointFeedback(BendpointRequest request) {
        List userBP;
        Point tempRequestLoc = new Point(request.getLocation());

        // While in delete mode the reference points are not recomputed, so the same neighbours are
        // tested until the pointer leaves the line.
        if (!isDeleting) {
            setReferencePoints(request);
        }
        if (lineContainsPoint(ref1, ref2, tempRequestLoc)) {
            if (!isDeleting) {
                isDeleting = true;
                // Erasing first restores the original constraint, so the delete feedback starts
                // from the unmodified bendpoint list.
                eraseSourceFeedback(request);
                showDeleteBendpointFeedback(request);
            }
            return;
        } else {
            if (isDeleting) {
                isDeleting = false;
                eraseSourceFeedback(request);
            }
        }
        if (originalConstraint == null) {
            saveOriginalConstraint();
        }
        userBP = (List) getConnection().getRoutingConstraint();
        // The line test above uses the absolute pointer location, and only the stored bendpoint is
        // converted to relative coordinates.
        getConnection().translateToRelative(tempRequestLoc);
        AbsoluteBendpoint absNewP = new AbsoluteBendpoint(tempRequestLoc);
        userBP.set(request.getIndex(), absNewP);

        getConnection().setRoutingConstraint(userBP);
    }

    /**
     * Vertical means a straight vertical line or a slope of at least 45 degrees, that is, when the
     * y distance is at least the x distance. For example, from (0,0) to (10,20) the angle is about
     * 63 degrees, so the result is true.
     */
    private boolean isVertical(Point p0, Point p1) {
        int y = p1.y - p0.y;
        int x = p1.x - p0.x;
        if (x == 0)
            return true;
        double atan = Math.atan((double) y / (double) x);
        double deg = Math.toDegrees(atan);
        if (Math.abs(deg) >= 45)
            return true;
        return false;
    }

}
