/*
 * Maps table node, column and diagram models to their tree edit parts.
 */
package com.privavik.eclipse.erdesigner.part;

import com.privavik.eclipse.erdesigner.model.ERColumn;
import com.privavik.eclipse.erdesigner.model.ERDiagram;
import com.privavik.eclipse.erdesigner.model.ERTableNode;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartFactory;

/**
 * Entity Relationship Diagram Editor
 * 
 * Factory providing access to tree editors.
 */
public class ERDTreePartFactory implements EditPartFactory {

	public EditPart createEditPart(EditPart context, Object model) {
		if ( model instanceof ERTableNode )
			return new ERTreeTableNodeEditPart(model);
		if ( model instanceof ERColumn )
			return new ERTreeColumnEditPart( model );
		if ( model instanceof ERDiagram )
			return new ERTreeDiagramEditPart( model );
		// Any other model gets no tree part.
		return null;
	}

}
