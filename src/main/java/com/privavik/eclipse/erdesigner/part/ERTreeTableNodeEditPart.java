/*
 * Outline-tree part for one table, labelled with the table's name, with the columns of its detail
 * as children. Unlike the diagram figure, which adds the detail only while the table is expanded,
 * the tree lists those columns whatever the expanded state. It listens to the table model only
 * while active and rebuilds its children on a CHILDREN change.
 */
package com.privavik.eclipse.erdesigner.part;

import com.privavik.eclipse.erdesigner.model.ERTableNode;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;

import org.eclipse.gef.editparts.AbstractTreeEditPart;

/**
 * A table in the outline tree, with its columns below it.
 */
public class ERTreeTableNodeEditPart extends AbstractTreeEditPart implements PropertyChangeListener {

	public ERTreeTableNodeEditPart(Object model) {
		super(model);
	}

	public void activate() {
		super.activate();
		((ERTableNode) getModel()).addPropertyChangeListener(this);
	}

	public void deactivate() {
		((ERTableNode) getModel()).removePropertyChangeListener(this);
		super.deactivate();
	}

	protected List getModelChildren() {
		return ((ERTableNode) getModel()).getDetail().getChildren();
	}

	protected String getText() {
		return ((ERTableNode) getModel()).getName();
	}

	public void propertyChange(PropertyChangeEvent evt) {
		if (ERTableNode.CHILDREN.equals(evt.getPropertyName()))
			refreshChildren();
	}
}
