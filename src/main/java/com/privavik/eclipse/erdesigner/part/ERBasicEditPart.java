/*
 * Base edit part for diagram elements backed by an ERBasicModel. While active it listens to its
 * model and rebuilds its child edit parts whenever the model reports a children change, taking
 * those children from the model. For automatic layout, subclasses add their own nodes to a
 * compound directed graph. Edges are gathered recursively from each part's source connections and
 * then its children, and the results are read back from a node map keyed by edit part.
 */
package com.privavik.eclipse.erdesigner.part;

import com.privavik.eclipse.erdesigner.model.ERBasicModel;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;
import java.util.Map;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.draw2d.graph.CompoundDirectedGraph;
import org.eclipse.draw2d.graph.Node;
import org.eclipse.draw2d.graph.Subgraph;
import org.eclipse.gef.editparts.AbstractGraphicalEditPart;

public abstract class ERBasicEditPart extends AbstractGraphicalEditPart implements PropertyChangeListener {

    public abstract void contributeNodesToGraph(CompoundDirectedGraph graph, Subgraph s, Map map);

    @Override
    public void activate() {
        // These guards keep the listener from being registered or removed twice.
        if (isActive())
            return;
        super.activate();
        ((ERBasicModel)getModel()).addPropertyChangeListener(this);
    }

    @Override
    public void deactivate() {
        if (!isActive())
            return;
        super.deactivate();
        ((ERBasicModel)getModel()).removePropertyChangeListener(this);
    }

    @Override
    protected IFigure createFigure() {
        return null;
    }

    @Override
    protected void createEditPolicies() {
        // do nothing
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        if (evt.getPropertyName().equals("children")) {
            refreshChildren();
        }
    }

    @Override
    protected List getModelChildren() {
        return ((ERBasicModel)getModel()).getChildren();
    }

    protected void applyGraphResults(CompoundDirectedGraph graph, Map map) {
        // This part must already have a Node in the map, or the lookup gives null.
        Node n = (Node)map.get(this);
        getFigure().setBounds(new Rectangle(n.y,n.x,n.height, n.width));
    }

    public void contributeEdgesToGraph(CompoundDirectedGraph graph, Map map) {
        List outgoingConnections = getSourceConnections();
        for (int i = 0; i < outgoingConnections.size(); i++) {
            // Each source connection must be an ERRelationshipEditPart.
            ERRelationshipEditPart connection = (ERRelationshipEditPart)getSourceConnections().get(i);
            connection.contributeToGraph(graph, map);
        }
        for (int i = 0; i < getChildren().size(); i++) {
            ERBasicEditPart child = (ERBasicEditPart) getChildren().get(i);
            child.contributeEdgesToGraph(graph, map);
        }
    }

}
