package com.privavik.eclipse.erdesigner.part;

import com.privavik.eclipse.core.util.Util;
import com.privavik.eclipse.erdesigner.model.ERDiagram;
import com.privavik.eclipse.erdesigner.model.ERRelationship;
import com.privavik.eclipse.erdesigner.model.ERTableNode;
import com.privavik.eclipse.modeling.core.layout.GridLayout;
import com.privavik.eclipse.sqlexplorer.Messages;

import java.util.Iterator;

import org.eclipse.draw2d.FreeformLayout;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.jface.dialogs.MessageDialog;

import y.algo.GraphConnectivity;
import y.base.Edge;
import y.base.EdgeCursor;
import y.base.Node;
import y.base.YList;
import y.geom.YLineSegmentCursor;
import y.geom.YPointPath;
import y.geom.YRectangle;
import y.layout.BufferedLayouter;
import y.layout.DefaultLayoutGraph;
import y.layout.hierarchic.HierarchicLayouter;
import y.layout.router.OrthogonalEdgeRouter;
import y.layout.router.ReducedSphereOfActionStage;

/**
 * Entity Relationship Diagram Editor.
 * 
 * Provides layouting and routing capabilities for
 * a constrained free form layout.
 */
public class ERGraphLayoutManager extends FreeformLayout {
	
	private ERDiagramEditPart diagramPart;
	private ERDiagram diagram;
	private GridLayout gridLayout;
	private OrthogonalEdgeRouter router;
	
	/**
	 * Used as the grid layout's spacing at both ends of its parameters.
	 */
	public static final int MIN_SPACING = 50;
	
	/**
	 * Constructor
	 * 
	 * @param diagramPart
	 */
	public ERGraphLayoutManager(ERDiagramEditPart diagramPart) {
		this.diagramPart = diagramPart;
		diagram = (ERDiagram) diagramPart.getModel();
		gridLayout = new GridLayout(this, MIN_SPACING, 300, 100, MIN_SPACING);
	}

	/**
	 * Marks all edges whose path intersects the new bounds
	 * as selected, so they get rerouted.
	 * 
	 * @see org.eclipse.draw2d.AbstractLayout#setConstraint(org.eclipse.draw2d.IFigure, java.lang.Object)
	 */
	public void setConstraint(IFigure child, Object constraint) {
		// A null constraint marks no edges for rerouting.
		if ( constraint == null ) {
			super.setConstraint(child, constraint);
			return;
		}
		Rectangle r = (Rectangle)constraint;
		// Edges whose current path crosses the new bounds are flagged in edgeMap, so the next
		// doRouting reroutes them.
		for ( EdgeCursor c = diagram.graph.edges() ; c.ok() ; c.next() ) {
			Edge e = c.edge();
			if ( intersects( diagram.graph, e, r ) )
				diagram.edgeMap.setBool( e, true );
		}
		super.setConstraint(child, constraint);
	}	

	/**
	 * Depending on the layouting mode, either use a simple grid approach or an
	 * automatic layout algorithm. Either way routings are cleaned up and
	 * edge and node selections are reset.
	 * 
	 * @see org.eclipse.draw2d.LayoutManager#layout(org.eclipse.draw2d.IFigure)
	 */
	public void layout(IFigure figure) {
		// Mode 0 is grid layout; any other value runs the hierarchic layouter.
		if (diagramPart.getLayoutMode() == 0 )
			doGridLayout(figure);
		else
			doAutoLayout();
		// Perform rerouting to clean up leftovers.
		doRouting();
		// no edge pre-selection.
		deselectAllEdges();
		// Selections are cleared after routing, so the next routing covers only what changes
		// afterwards.
		deselectSelectedNodes();
	}
	
	private void doGridLayout(IFigure figure) {
		gridLayout.gridLayout(figure, false);
		// Create constraints for edit parts.
		diagramPart.applyGridLayouterResults( gridLayout.getConstraintMap() );
	}

	/**
	 * Layout this diagram with a hierarchic layouter.
	 */
	private void doAutoLayout() {
		HierarchicLayouter layouter = new HierarchicLayouter();
		layouter.setMinimalEdgeDistance(30);
		layouter.setMinimalLayerDistance(100);
		layouter.setMinimalNodeDistance(100);
		layouter.setRoutingStyle((byte) 1);

		boolean resetSizes;
		// The first child alone decides whether to ask. An empty diagram never asks, and sizes are
		// reset.
		if ( diagramPart.getChildren().size() > 0 && ((ERTableNode)((ERTableNodeEditPart)diagramPart.getChildren().get(0)).getModel()).getSize() != null ) {
			resetSizes = MessageDialog.openQuestion( null, Messages.ERGraphLayoutManager_dialog_reset_node_sizes_title, Messages.ERGraphLayoutManager_dialog_reset_node_sizes_message); 
		}
		else
			resetSizes = true; // has no advantage to reassign preferred size if not specified by model
		for ( Iterator i = diagramPart.getChildren().iterator(); i.hasNext(); ) {
			ERTableNodeEditPart nodePart = (ERTableNodeEditPart) i.next();
			ERTableNode node = (ERTableNode)nodePart.getModel();
			// Stored routing is reset on every node before the new layout.
			node.resetRouting();
			if (resetSizes)
				node.setSize(nodePart.getFigure().getPreferredSize());
		}
		
		DefaultLayoutGraph defaultLayoutGraph = diagram.graph;
		if (Util.isMacPlatform()) {
			// on Mac the component layouter is disabled and
			// the graph is made connected instead
			layouter.setComponentLayouterEnabled(false);
			// makeConnected adds edges to the diagram's own graph, not to a copy.
			GraphConnectivity.makeConnected(defaultLayoutGraph);
		}
		
		layouter.doLayout( defaultLayoutGraph );
		// Node results are applied before router results, so the paths match the new positions.
		diagramPart.applyGraphLayouterResults();
		// After the auto layout, the mode is set back to 0 below, so later layouts use the grid.
		diagramPart.applyRouterResults();

		// no edge pre-selection.
		deselectAllEdges();
		
		// we are now in grid edit mode
		diagramPart.setLayoutMode( 0 );
	}
	
	/**
	 * Perform rerouting on the selected edges and around
	 * the selected nodes.
	 */
	public void doRouting() {
		DefaultLayoutGraph g = diagram.graph;
		// The router is created lazily. The first run restores saved paths, and the edge selection
		// is cleared because that run already covered every edge.
		if ( router == null ) {
			router = createOrthogonalEdgeRouter();
			doFirstTimeRouting();
			deselectAllEdges();
		}
		router.setSphereOfAction((byte) 2 );
		// Each pass runs only if its map has at least one flagged element.
		if ( getSelectedEdges() > 0 )
			new BufferedLayouter( new ReducedSphereOfActionStage( router ) ).doLayout( g );
		// Is clean up necessary?
		router.setSphereOfAction((byte) 4);
		if ( getSelectedNodes() > 0 )
			new BufferedLayouter( new ReducedSphereOfActionStage( router ) ).doLayout( g );
		diagramPart.applyRouterResults();
	}
	
	/**
	 * Create <b>and configure</b> the edge router.
	 * 
	 * @return routing algorithm
	 */
	public static OrthogonalEdgeRouter createOrthogonalEdgeRouter() {
		OrthogonalEdgeRouter router = new OrthogonalEdgeRouter();
		router.setMinimumDistance(30);
		router.setMinimumDistanceToNode(20);
		router.setLocalCrossingMinimizationEnabled(false);
		// doRouting sets its own sphere of action before each pass, so this value applies only to
		// first-time routing.
		router.setSphereOfAction((byte) 0);
		return router;
	}
	
	/**
	 * Ensure that all relevant edges have an
	 * orthogonal path.
	 */
	private void doFirstTimeRouting() {
		// edges with a stored auto path get it applied; if any
		// manhattan edge has none, the entire graph is routed.
		
		for ( Iterator i = diagram.getChildren().iterator(); i.hasNext() ; ) {
			ERTableNode tableNode = (ERTableNode) i.next();
			for ( Iterator j = tableNode.getOutgoingTransitions().iterator() ; j.hasNext() ; ) {
				ERRelationship rel = (ERRelationship) j.next();
				int type = rel.getRoutingType();
				if ( type == ERRelationship.MANHATTAN_ROUTING ) {
					YList path = rel.getAutoPath();
					// One manhattan edge without a saved path routes the whole graph and stops, so
					// no further saved paths are applied.
					if ( path == null ) {
						// must route the ENTIRE graph
						new BufferedLayouter( router ).doLayout( diagram.graph );
						return;
					}
					diagram.graph.setPath( rel.edge, path );
				}
			}
		}
	}

	/**
	 * Ensure that all edges are not selected.
	 */
	private void deselectAllEdges() {
		Edge[] edges = diagram.graph.getEdgeArray();
		for ( int i = 0 ; i < edges.length ; i++ )
			diagram.edgeMap.setBool( edges[i], false );
	}

	private void deselectSelectedNodes() {
		for ( Iterator i = diagram.getSelectedNodeList().iterator() ; i.hasNext() ; )
			diagram.nodeMap.setBool( (Node) i.next(), false );
		// The map flags are cleared before the list that names them.
		diagram.getSelectedNodeList().clear();
	}
	
	/**
	 * @return number of selected nodes
	 */
	private int getSelectedNodes() {
		int nodeCount = 0;
		Node[] nodes = diagram.graph.getNodeArray();
		for ( int i = 0 ; i < nodes.length ; i++ )
			if (diagram.nodeMap.getBool(nodes[i]))
				nodeCount++;
		return nodeCount;
	}

	/**
	 * @return number of selected edges
	 */
	private int getSelectedEdges() {
		int edgeCount = 0;
		Edge[] edges = diagram.graph.getEdgeArray();
		for (int i = 0; i < edges.length; i++)
			if (diagram.edgeMap.getBool(edges[i]))
				edgeCount++;
		return edgeCount;
	}
	
	public OrthogonalEdgeRouter getOrthogonalEdgeRouter() {
		return router;
	}
	
	/**
	 * Determines whether the line segments of edge e
	 * intersect with the rectangle.
	 * 
	 * @param g graph
	 * @param e edge to find intersection with
	 * @param r rectangle
	 * @return <code>true</code> on intersection, <code>false</code> otherwise
	 */
	private boolean intersects(DefaultLayoutGraph g, Edge e, Rectangle r) {
		// Any single segment touching the rectangle counts as an intersection.
		YRectangle rectangle = new YRectangle(r.x, r.y, r.width, r.height);
		YPointPath path = g.getPath(e);
		for (YLineSegmentCursor c = path.lineSegments(); c.ok(); c.next())
			if (c.lineSegment().intersects(rectangle))
				return true;
		return false;
	}

}
