/*
 * Outline-tree root part that lists the diagram's children and keeps them current through the
 * diagram model. The listener is added in activate after the superclass runs and removed in
 * deactivate before it, so it is registered only while the part is active.
 */
package com.privavik.eclipse.erdesigner.part;

import com.privavik.eclipse.erdesigner.model.ERDiagram;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;

import org.eclipse.gef.editparts.AbstractTreeEditPart;

/**
 * Root of the outline tree: the tables of the diagram.
 */
public class ERTreeDiagramEditPart extends AbstractTreeEditPart implements PropertyChangeListener {

	public ERTreeDiagramEditPart(Object model) {
		super(model);
	}

	public void activate() {
		super.activate();
		((ERDiagram) getModel()).addPropertyChangeListener(this);
	}

	public void deactivate() {
		((ERDiagram) getModel()).removePropertyChangeListener(this);
		super.deactivate();
	}

	protected List getModelChildren() {
		return ((ERDiagram) getModel()).getChildren();
	}

	public void propertyChange(PropertyChangeEvent evt) {
		// A CHILDREN change rebuilds the child parts from getModelChildren; all other property
		// names are ignored.
		if (ERDiagram.CHILDREN.equals(evt.getPropertyName()))
			refreshChildren();
	}
}
