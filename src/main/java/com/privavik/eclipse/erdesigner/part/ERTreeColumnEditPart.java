package com.privavik.eclipse.erdesigner.part;

import com.privavik.eclipse.erdesigner.model.ERColumn;

import org.eclipse.swt.graphics.Image;

/**
 * A column in the outline tree: name and type, with its key icon.
 */
public class ERTreeColumnEditPart extends org.eclipse.gef.editparts.AbstractTreeEditPart {

	public ERTreeColumnEditPart(Object model) {
		super(model);
	}

	protected String getText() {
		ERColumn column = (ERColumn) getModel();
		return column.getName() + " : " + column.getTypeName(); //$NON-NLS-1$
	}

	protected Image getImage() {
		return ERColumnEditPart.getColumnIcon((ERColumn) getModel());
	}
}
