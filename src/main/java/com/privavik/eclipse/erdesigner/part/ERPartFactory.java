/*
 * Creates the GEF edit part for a model object, choosing the class by a chain of instanceof checks
 * over the diagram, table node, table detail, column, table name and relationship types, then
 * binds the model to it.
 */
package com.privavik.eclipse.erdesigner.part;

import com.privavik.eclipse.erdesigner.model.ERColumn;
import com.privavik.eclipse.erdesigner.model.ERDiagram;
import com.privavik.eclipse.erdesigner.model.ERRelationship;
import com.privavik.eclipse.erdesigner.model.ERTableDetail;
import com.privavik.eclipse.erdesigner.model.ERTableName;
import com.privavik.eclipse.erdesigner.model.ERTableNode;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartFactory;

/**
 * Entity Relationship Diagram Editor
 * 
 * Factory based coupling between model and controller in GEF.
 */
public class ERPartFactory implements EditPartFactory {

	public EditPart createEditPart(EditPart context, Object model) {
		EditPart part = null;
		if (model instanceof ERDiagram) {
			part = new ERDiagramEditPart();
		} else if (model instanceof ERTableNode) {
			part = new ERTableNodeEditPart();
		} else if (model instanceof ERTableDetail) {
			part = new ERTableDetailEditPart();
		} else if (model instanceof ERColumn) {
			part = new ERColumnEditPart();
		} else if (model instanceof ERTableName) {
			part = new ERTableNameEditPart();
		} else if (model instanceof ERRelationship) {
			part = new ERRelationshipEditPart();
		}
		// A model of none of these types leaves part null, so this call throws a
		// NullPointerException.
		part.setModel(model);
		return part;
	}

}
