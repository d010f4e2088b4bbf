/*
 * Turns moving and resizing of table figures in the diagram's XY layout into commands that set a
 * table node's new bounds. Add, create and dependant-delete requests get no command, so those
 * operations are not offered here.
 */
package com.privavik.eclipse.erdesigner.policies;

import com.privavik.eclipse.erdesigner.model.ERTableNode;
import com.privavik.eclipse.erdesigner.model.commands.SetConstraintCommand;

import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.editpolicies.XYLayoutEditPolicy;
import org.eclipse.gef.requests.CreateRequest;

/**
 * Handles the modification to the layout.
 * 
 */
public class ERDiagramLayoutEditPolicy extends XYLayoutEditPolicy {

	protected Command createAddCommand(EditPart child, Object constraint) {
		return null;
	}

	/**
	 * The constraint is the Rectangle the XY layout computed for the child, and the child's model
	 * must be a table node.
	 */
	protected Command createChangeConstraintCommand(EditPart child,
			Object constraint) {
		SetConstraintCommand command = new SetConstraintCommand();
		command.setPart((ERTableNode) child.getModel());
		command.setLocation((Rectangle) constraint);
		return command;
	}

	protected Command getCreateCommand(CreateRequest request) {
		return null;
	}

	protected Command getDeleteDependantCommand(Request request) {
		return null;
	}

}
