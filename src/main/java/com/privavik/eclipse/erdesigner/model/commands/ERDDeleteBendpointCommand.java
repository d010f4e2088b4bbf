package com.privavik.eclipse.erdesigner.model.commands;

import com.privavik.eclipse.erdesigner.model.ERRelationship;

import org.eclipse.draw2d.AbsoluteBendpoint;

/**
 * A command class for all ER diagram yfiles bendpoint deletion commands.
 * 
 */
public class ERDDeleteBendpointCommand extends ERDBendpointCommand {

	private AbsoluteBendpoint bendpoint;

	/**
	 * Removes the yfiles bendpoint from the relationship that this command
	 * operates on
	 */
	public void execute() {
		ERRelationship er = this.getRelation();
		int i = this.getIndex();

		// Deleting the bendpoint
		this.bendpoint = (AbsoluteBendpoint) er.getBendpoints().get(i);
		// The removed bendpoint object is kept so that undo can reinsert the same object at the
		// same index.
		er.removeBendpoint(i);

		super.execute();
	}

	/**
	 * Reinserts the bendpoint already stored
	 */
	public void undo() {
		super.undo();
		// Assumes the bendpoint list is in the state execute left it.
		getRelation().insertBendpoint(this.getIndex(), this.bendpoint);
	}

}
