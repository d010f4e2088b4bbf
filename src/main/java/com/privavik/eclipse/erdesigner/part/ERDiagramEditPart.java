/*
 * Controller for the diagram canvas: it builds a freeform layer laid out by ERGraphLayoutManager,
 * installs the root component and layout policies, and sets the router for relationship lines. The
 * layout manager pushes its results back through the applyGridLayouterResults,
 * applyGraphLayouterResults and applyRouterResults methods, each of which forwards to every child
 * table edit part. For draw2d compound graph layout it adds itself as a subgraph and has each
 * child add its nodes beneath it. Layout mode is read from and written to the model's editor.
 */
package com.privavik.eclipse.erdesigner.part;

import com.privavik.eclipse.erdesigner.actions.ToggleSnapToGridAction;
import com.privavik.eclipse.erdesigner.model.ERDiagram;
import com.privavik.eclipse.erdesigner.policies.ERDRootComponentEditPolicy;
import com.privavik.eclipse.erdesigner.policies.ERDiagramLayoutEditPolicy;
import com.privavik.eclipse.modeling.parts.DiagramEditPart;

import java.beans.PropertyChangeEvent;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.eclipse.draw2d.ConnectionLayer;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.FreeformLayer;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.MarginBorder;
import org.eclipse.draw2d.geometry.Insets;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.draw2d.graph.CompoundDirectedGraph;
import org.eclipse.draw2d.graph.Subgraph;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.LayerConstants;
import org.eclipse.gef.SnapToGrid;
import org.eclipse.gef.SnapToHelper;

import y.layout.router.OrthogonalEdgeRouter;

/**
 * Entity Relationship Diagram Editor EditPart.
 * 
 * The main canvas that holds all the table diagrams.
 */
public class ERDiagramEditPart extends ERBasicEditPart implements DiagramEditPart {

	/**
	 * Padding given to this part's subgraph in contributeNodesToGraph.
	 */
	static final Insets PADDING = new Insets(8, 6, 8, 6);

	static final Insets INNER_PADDING = new Insets(0);

	/**
	 * Set only in createFigure, so it is null until the figure exists.
	 */
	private ERGraphLayoutManager layout;

	public void activate() {
		// Returning early keeps a repeated activate from running super.activate again and
		// resetting the editor flag.
		if (isActive())
			return;
		super.activate();
		((ERDiagram)getModel()).getEditor().actionActivity = false;
	}

	/**
	 * Create a freeform layer.
	 * 
	 * @see org.eclipse.gef.editparts.AbstractGraphicalEditPart#createFigure()
	 */
	protected IFigure createFigure() {
		Figure f = new FreeformLayer() {
			/**
			 * Override for move capabilities.
			 * 
			 * @see org.eclipse.draw2d.Figure#setBounds(org.eclipse.draw2d.geometry.Rectangle)
			 */
			public void setBounds(Rectangle rect) {
				// Position changes go through primTranslate by the delta, while width and height
				// are stored directly; erase, fireMoved and repaint happen only when something
				// actually changed.
				int x = bounds.x;
				int y = bounds.y;
				boolean resize = !(rect.width == bounds.width && rect.height == bounds.height);
				boolean translate = !(rect.x == x && rect.y == y);
				if (isVisible() && (resize || translate))
					erase();
				if (translate)
					primTranslate(rect.x - x, rect.y - y);
				bounds.width = rect.width;
				bounds.height = rect.height;
				if (resize || translate) {
					fireMoved();
					repaint();
				}
			}
		};
		f.setLayoutManager(layout = new ERGraphLayoutManager(this));
		f.setBorder(new MarginBorder(30));
		return f;
	}
	
	public OrthogonalEdgeRouter getOrthogonalEdgeRouter() {
		// Gives null until the layout manager's first doRouting, where the router is created
		// lazily.
		return layout.getOrthogonalEdgeRouter();
	}
	
	protected void createEditPolicies() {
		//Delete component
		installEditPolicy(EditPolicy.COMPONENT_ROLE, new ERDRootComponentEditPolicy( (ERDiagram) getModel() ));
		installEditPolicy(EditPolicy.LAYOUT_ROLE, new ERDiagramLayoutEditPolicy());
	}
	
	public boolean isSelectable() {
		return false;
	}

	/**
	 * Specify routing algorithm for relationship lines.
	 * 
	 * @see org.eclipse.gef.GraphicalEditPart#refreshVisuals()
	 */
	public void refreshVisuals() {
		((ConnectionLayer) getLayer(LayerConstants.CONNECTION_LAYER))
				.setConnectionRouter(new OrthogonalConnectionRouter(this));
	}

	public void contributeNodesToGraph(CompoundDirectedGraph graph,
			Subgraph s, Map map) {
		// Nested under the parent subgraph s.
		Subgraph subgraph = new Subgraph(this, s);
		// Set some settings on the subgraph.
		subgraph.outgoingOffset = 5;
		subgraph.incomingOffset = 5;

		// Called for its side effect of creating the figure and its layout manager if needed.
		getFigure();
		subgraph.innerPadding = INNER_PADDING;
		subgraph.setPadding(PADDING);
		// Records part to subgraph so the node can be found by its edit part.
		map.put(this, subgraph);
		graph.nodes.add(subgraph);

		// Now add the children nodes.
		for (int i = 0; i < getChildren().size(); i++) {
			((ERBasicEditPart) getChildren().get(i)).contributeNodesToGraph(
					graph, subgraph, map);
		}
	}
	
	/**
	 * @param map
	 */
	protected void applyChildrenResults(CompoundDirectedGraph graph, Map map) {
		// Each child must be an ERBasicEditPart; any other type fails the cast.
		for ( int i = 0 ; i < getChildren().size() ; i++ )
			((ERBasicEditPart) getChildren().get(i)).applyGraphResults(graph, map);
	}
	
	/**
	 * @param map
	 */
	public void applyGraphResults(CompoundDirectedGraph graph, Map map) {
		// Own results go first, then children; the own step does nothing for this part.
		applyOwnResults(graph, map);
		applyChildrenResults(graph, map);
	}
	
	/**
	 * @param map
	 */
	protected void applyOwnResults(CompoundDirectedGraph graph, Map map) {
		// Only override for edit parts that are not nodes like diagrams and compartments
	}
	
	/**
	 * @param results
	 */
	public void applyGridLayouterResults(HashMap results) {
		// Each child must be an ERTableNodeEditPart, as in the two methods below.
		for ( int i = 0 ; i < getChildren().size() ; i++ )
			((ERTableNodeEditPart)getChildren().get(i)).applyGridResults( results );
	}

	public void applyRouterResults() {
		for ( int i = 0 ; i < getChildren().size() ; i++ )
			((ERTableNodeEditPart)getChildren().get(i)).applyRouterResults();
	}	
	
	public void applyGraphLayouterResults() {
		for ( Iterator i = getChildren().iterator(); i.hasNext() ; )
			((ERTableNodeEditPart) i.next()).applyGraphLayouterResults();
	}	

	public Object getAdapter(Class key) {
		// The snap-to-grid viewer property must be set, since it is unboxed; a new SnapToGrid is
		// made on each request.
		if (key == SnapToHelper.class && ((Boolean) getViewer().getProperty(
				ToggleSnapToGridAction.SNAPTOGRID)).booleanValue())
			return new SnapToGrid(this);
		return super.getAdapter(key);
	}

	/**
	 * Reroutes on routing property changes, delegates all others.
	 * 
	 * @see org.eclipse.gef.editparts.AbstractEditPart#propertyChange(java.beans.PropertyChangeEvent)
	 */
	public void propertyChange(PropertyChangeEvent evt) {
		// A Routing change reroutes the layout graph and pushes the routes to the children.
		if ( evt.getPropertyName().equals("Routing") )
			((ERGraphLayoutManager)getFigure().getLayoutManager()).doRouting();
		else
			super.propertyChange(evt);
	}
	
	/**
	 * The layout manager treats 0 as grid layout and any other value as automatic layout, after
	 * which it sets 0.
	 */
	public int getLayoutMode() {
		return ((ERDiagram)getModel()).getEditor().getLayoutMode();
	}

	public void setLayoutMode(int mode) {
		 ((ERDiagram)getModel()).getEditor().setLayoutMode( mode);
	}
	
}
