/*
 * Positions the ER diagram's table figures using one of three strategies, chosen by the editor's
 * layout mode: a grid placement done here, or a hierarchic or orthogonal layout run by yFiles
 * layouters on the model's layout graph. The editor's relayout flag decides whether figures keep
 * their stored constraints, and each of the three strategies clears that flag when done. The
 * yFiles paths also set the mode back to 0, so later passes go through the grid code. Grid
 * placement caches occupied rectangles in constraintMap, finds free cells for unplaced figures,
 * then reroutes edges with the model's orthogonal edge router. Setting a constraint also flags
 * which model edges cross the new bounds.
 */
package com.privavik.eclipse.erdesigner.part;

import com.privavik.eclipse.core.util.Util;
import com.privavik.eclipse.erdesigner.model.ERDiagram;
import com.privavik.eclipse.erdesigner.model.ERTableNode;
import com.privavik.eclipse.sqlexplorer.Messages;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.eclipse.draw2d.FreeformLayout;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.draw2d.graph.CompoundDirectedGraph;
import org.eclipse.draw2d.graph.CompoundDirectedGraphLayout;
import org.eclipse.jface.dialogs.MessageDialog;

import y.base.Edge;
import y.base.EdgeCursor;
import y.geom.LineSegment;
import y.geom.YLineSegmentCursor;
import y.geom.YRectangle;
import y.layout.CanonicMultiStageLayouter;
import y.layout.DefaultLayoutGraph;
import y.layout.hierarchic.HierarchicLayouter;
import y.layout.orthogonal.OrthogonalLayouter;
import y.layout.router.OrthogonalEdgeRouter;
import y.layout.router.ReducedSphereOfActionStage;

/**
 * Manages the layout of ERDiagram and Figure objects.<br>
 * Constraint objects are Rectangles containing the Rectangle<br>
 * for each Figure in the Layout, relative to the Layout.
 */
class GraphLayoutManager extends FreeformLayout {

	/**
	 * Source of the ERDiagram model and its editor, and the edit part that layout results are
	 * applied to.
	 */
	private ERDiagramEditPart diagramPart;
		
	/**
	 * Column count of the grid; recomputed on every gridLayout call and read by findGridLocation
	 * to wrap to the next row.
	 */
	private int numColumns = 4;
	/**
	 * Horizontal and vertical cell pitch of the grid; cells are spaced by pitch alone, so figures
	 * wider than 300 or taller than 100 are kept apart only by the overlap check in
	 * findGridLocation.
	 */
	private static final int COLUMN_WIDTH = 300;
	private static final int ROW_HEIGHT = 100;
	/**
	 * Used both as the margin added around each cached grid constraint and as the hierarchic
	 * layouter's minimum edge distance.
	 */
	public static final int MIN_SPACING = 30;
	private int SIDE_INSET = 50;
	private OrthogonalEdgeRouter router;

	GraphLayoutManager(ERDiagramEditPart part) {
		diagramPart = part;
	}

	/** 
	 * @see org.eclipse.draw2d.FreeformLayout#calculatePreferredSize(org.eclipse.draw2d.IFigure, int, int)
	 */
	protected Dimension calculatePreferredSize(IFigure container, int wHint,
			int hHint) {
		// Validating first makes the child bounds current before they are unioned.
		container.validate();
		List children = container.getChildren();
		// Starts as an empty rectangle at the client area's origin, so the result spans from that
		// origin to the farthest child edge, then grows by the insets.
		Rectangle bounds = new Rectangle().setLocation(container.getClientArea().getLocation());
		for (int i = 0; i < children.size(); i++)
			bounds.union(((IFigure)children.get(i)).getBounds());
		bounds.resize(container.getInsets().getWidth(), container.getInsets().getHeight());
		return bounds.getSize();
	}

	
	public void setConstraint(IFigure child, Object constraint) {
		// A null constraint passes straight through and leaves the edge flags untouched.
		if (constraint == null) {
			super.setConstraint(child, constraint);
			return;
		}
		ERDiagram model = (ERDiagram)diagramPart.getModel();
	
		Rectangle bound = (Rectangle)constraint;
		
		// Every edge of the model graph is flagged in edgeMap: true when any segment of its
		// current path crosses the new bounds, false otherwise, so flags from earlier moves are
		// overwritten.
		EdgeCursor edges = model.graph.edges();
		while (edges.ok()) {
			Edge edge = edges.edge();
			if (intersects(model.graph, edge, bound)) {
				model.edgeMap.setBool(edge, true);
			} else {
				model.edgeMap.setBool(edge, false);
			}
			edges.next();
		}
		
		super.setConstraint(child, constraint);
	}
	
	/**
	 * Converts the Draw2D rectangle to a yFiles rectangle and tests each segment of the edge's
	 * path, stopping at the first hit; an edge whose path has no segments counts as not
	 * intersecting.
	 */
	private boolean intersects(DefaultLayoutGraph graph, Edge edge, Rectangle bound) {
		YRectangle rect = new YRectangle(bound.x, bound.y, bound.width, bound.height);
		YLineSegmentCursor lineSegs = graph.getPath(edge).lineSegments();
		while (lineSegs.ok()) {
			LineSegment seg = lineSegs.lineSegment();
			if (seg.intersects(rect)) {
				return true;
			}
			lineSegs.next();
		}
		return false;
	}
	
	
	private boolean intersects2(DefaultLayoutGraph graph, Edge edge, Rectangle bound) {
		java.awt.Rectangle bound2 = new java.awt.Rectangle(bound.x, bound.y, bound.width, bound.height);
		YLineSegmentCursor lineSegs = graph.getPath(edge).lineSegments();
		while (lineSegs.ok()) {
			LineSegment seg = lineSegs.lineSegment();
			if (bound2.intersectsLine(seg.getFirstEndPoint().x, seg.getFirstEndPoint().y, 
					seg.getSecondEndPoint().x, seg.getSecondEndPoint().y)) {
				return true;
			}
			lineSegs.next();
		}
		return false;
	}
	
	
	/**
	 * Positions all of the diagram's children, using either Grid Layout
	 * or a third-party graph layout.
	 * 
	 * @param container the Diagram's Figure in its current state
	 */
	public void layout(IFigure container) {
		// Mode 0 selects the grid, 2 the hierarchic layout, and any other value the orthogonal
		// layout.
		int mode = getLayoutMode();
		if (mode == 0)
			doGridLayout(container);
		else if (mode == 2)
			doHierarchicLayout();
		else
			doOrthogonalLayout();
	}

	private void setLayoutMode(int mode) {
		ERDiagram model = (ERDiagram)diagramPart.getModel();
		model.getEditor().setLayoutMode(mode);		
	}

	private int getLayoutMode() {
		ERDiagram model = (ERDiagram)diagramPart.getModel();
		return model.getEditor().getLayoutMode();		
	}
	
	/**
	 * When true, gridLayout ignores stored constraints and places every child anew.
	 */
	private boolean reLayout() {
		ERDiagram model = (ERDiagram)diagramPart.getModel();
		return model.getEditor().getRelayout();				
	}
	
	/**
	 * Lays out the diagram with Draw2D's CompoundDirectedGraphLayout and
	 * applies the resulting positions to the edit parts.
	 */
	private void doGraphLayout() {
		CompoundDirectedGraph graph = new CompoundDirectedGraph();
		HashMap nodesMap = new HashMap();
		diagramPart.contributeNodesToGraph(graph, null, nodesMap);
		diagramPart.contributeEdgesToGraph(graph, nodesMap);
		CompoundDirectedGraphLayout layout = new CompoundDirectedGraphLayout();
		layout.visit(graph);
		diagramPart.applyGraphResults(graph, nodesMap);
		
		ERDiagram model = (ERDiagram)diagramPart.getModel();
		model.getEditor().setRelayout(false);		
	}
	
	/**
	 * Lays out the TableNode EditParts using Grid Layout.
	 * 
	 */
	private void doGridLayout(IFigure container) {
		gridLayout(container);
		diagramPart.applyGridLayouterResults(constraintMap);
	}
		/**
		 * Expanded bounds of figures already placed in the current grid pass; findGridLocation
		 * treats them as occupied, and the map is handed to the edit part after the pass.
		 */
		private HashMap constraintMap = new HashMap();

		private void addConstraint(IFigure child, Rectangle newBound) {
			Rectangle copy = newBound.getCopy();
			// Grows the copy by MIN_SPACING on every side, e.g. (50, 50, 200, 80) becomes (20, 20,
			// 260, 140), so free cells stay at least that far from placed figures; the caller's
			// rectangle is left unchanged.
			copy.expand(MIN_SPACING, MIN_SPACING);
			constraintMap.put(child, copy);				
		}

	public void gridLayout(IFigure container) {
		// every grid layout starts with an empty constraint cache
		constraintMap.clear();
		
		// cache previous constraints if necessary
		if (!reLayout()) {
			for (Iterator i = container.getChildren().iterator(); i.hasNext();) {
				IFigure child = (IFigure) i.next();
				Rectangle bound = (Rectangle) getConstraint(child);
				if (bound == null) continue;
				addConstraint(child, bound);
			}
		}
	
		// Origin of the freeform layout; each bound is translated by it when applied to the
		// figure.
		Point offset = getOrigin(container);
		
		// Roughly the square root of the child count, but at least 4: 10 children give 3, which is
		// raised to 4, while 30 give 5.
		numColumns = (int) Math.sqrt(container.getChildren().size());
		
		if (numColumns <= 4)
			numColumns = 4;

		int r = 0;
		int c = 0;
		
		for (Iterator i = container.getChildren().iterator(); i.hasNext();) {
			IFigure child = (IFigure) i.next();
			Point location;
			Dimension size = null;
			Rectangle bound = (Rectangle)getConstraint(child);
			// A stored constraint is kept unless relayout is requested; a -1 width or height is
			// filled from the preferred size on a copy, leaving the stored constraint unchanged.
			if (bound != null && !reLayout()) {
				if (bound.width == -1 || bound.height == -1) {
					size = child.getPreferredSize(bound.width, bound.height);
					bound = bound.getCopy();
					if (bound.width == -1)
						bound.width = size.width;
					if (bound.height == -1)
						bound.height = size.height;
				}
			} else {
				size = child.getPreferredSize(-1, -1);
				
				// compute a free grid location for the current child
				int[] ar = new int[1];
				int[] ac = new int[1];
				ar[0] = r;
				ac[0] = c;
				findGridLocation(ar, ac, child);
				r = ar[0];
				c = ac[0];
				
				// Cell (row r, column c) is at x = c*300 + 50, y = r*100 + 50; for example, row 1,
				// column 2 gives (650, 150).
				location = new Point(c * COLUMN_WIDTH + SIDE_INSET, r * ROW_HEIGHT + SIDE_INSET);
				bound = new Rectangle(location, size);
				// Caching the new bound makes later children in this pass avoid it.
				addConstraint(child, bound);
			}
			child.setBounds(bound.getTranslated(offset));
			
			// The cursor advances for every child, including those kept at their stored
			// constraint, and wraps to the next row after numColumns cells.
			c++;
			if (c == numColumns) {
				c = 0;
				r++;
			}
		}
		
		ERDiagram model = (ERDiagram)diagramPart.getModel();

		router = model.getOrthogonalEdgeRouter();

		// A full routing pass runs only while the sphere of action is 0; the two reduced passes
		// below leave it at 4, so later grid layouts skip the full pass unless something resets
		// it.
		if (router.getSphereOfAction() == 0)
			router.doLayout(model.graph);

		router.setSphereOfAction((byte) 2);
		new ReducedSphereOfActionStage(router).doLayout(model.graph);

		router.setSphereOfAction((byte) 4);
		new ReducedSphereOfActionStage(router).doLayout(model.graph);

		diagramPart.applyRouterResults();
		
		model.getEditor().setRelayout(false);		
	}
	
	/**
	 * Scans cells in row-major order from the given row and column until the figure's
	 * preferred-size rectangle at that cell meets no cached constraint, and returns that cell
	 * through the arrays. With an empty cache the starting cell is taken. The loop ends because
	 * the cache is finite, so some row below all cached rectangles is free.
	 */
	private void findGridLocation(int[] ar, int[] ac, IFigure figure) {		
		Point p;
		Dimension size = figure.getPreferredSize(-1, -1);
		
		while (true) {
			p = new Point(ac[0] * COLUMN_WIDTH + SIDE_INSET, ar[0] * ROW_HEIGHT + SIDE_INSET);
			Rectangle bound = new Rectangle(p, size);
			boolean isAvailable = true;
			
			for (Iterator i = constraintMap.values().iterator(); i.hasNext();) {
				if (bound.intersects((Rectangle) i.next())) {
					isAvailable = false;
					break;
				}
			}
			if (isAvailable)
				break;
			
			ac[0]++;
			if (ac[0] == numColumns) {
				ac[0] = 0;
				ar[0]++;
			}
		}
	}
	
	/**
	 * Lays out the TableNode EditParts using Orthogonal Layout.
	 * 
	 */
	private void doOrthogonalLayout() {		
		OrthogonalLayouter layouter = new OrthogonalLayouter();
		layouter.setGrid(50);
		layouter.setUseSpacePostprocessing(true);

		doYFilesLayout(layouter);
	}

	/**
	 * Lays out the TableNode EditParts using Hierarchic Layout.
	 * 
	 */
	private void doHierarchicLayout() {		
		HierarchicLayouter layouter = new HierarchicLayouter();
		layouter.setLayoutStyle((byte) 5);
		layouter.setMinimalEdgeDistance(MIN_SPACING);
		layouter.setMinimalNodeDistance(100.0);
		layouter.setMinimalLayerDistance(100.0);		
		layouter.setRoutingStyle((byte) 1);

		if (Util.isMacPlatform())
		{
			layouter.setComponentLayouterEnabled(false);
		}
		
		doYFilesLayout(layouter);
	}
	
	/**
	 * Lays out the TableNode EditParts using an object descended 
	 * from CanonicMultiStageLayouter.<br>
	 * 
	 */
	private void doYFilesLayout(CanonicMultiStageLayouter layouter) {		
		ERDiagram model = (ERDiagram)diagramPart.getModel();
		List childList = diagramPart.getChildren();
		
		// The reset prompt appears only when the first child already has a stored size. Answering
		// yes makes every child take its figure's preferred size, while children without a size
		// get it regardless.
		boolean applySizes = false;
		
		// ask user for resize
		if (childList.size() > 0)
		{
			// Every diagram child is cast to ERTableNodeEditPart, so the diagram must hold only
			// table nodes; with no children there is no prompt.
			ERTableNodeEditPart child = (ERTableNodeEditPart) childList.get(0);
			ERTableNode modelChild = (ERTableNode) child.getModel();
			
			Dimension size = modelChild.getSize();
			
			if (size != null)
			{
				if (MessageDialog.openQuestion(null, Messages.GraphLayoutManager_dialog_reset_node_sizes_title, Messages.GraphLayoutManager_dialog_reset_node_sizes_message))
				{
					applySizes = true;
				}
			}
		}
		
		for (Iterator i = diagramPart.getChildren().iterator(); i.hasNext();) {
			ERTableNodeEditPart child = (ERTableNodeEditPart)i.next();
			ERTableNode modelChild = (ERTableNode) child.getModel();
			
			Dimension size = modelChild.getSize();
			
			if (size == null || applySizes)
			{
				size = child.getFigure().getPreferredSize();
				modelChild.setSize(size);
			}
			
			// Stored routing is reset on each node before the layouter recomputes the graph.
			modelChild.resetRouting();
		}	

		// The layouter works on model.graph, and its outcome is then applied through the diagram
		// edit part.
		layouter.doLayout(model.graph);
			
		diagramPart.applyGraphLayouterResults();

		// Switching to mode 0 with relayout off makes the next layout go through gridLayout, which
		// then keeps any stored constraints instead of re-placing figures.
		setLayoutMode(0);
		model.getEditor().setRelayout(false);		
	}	
}
