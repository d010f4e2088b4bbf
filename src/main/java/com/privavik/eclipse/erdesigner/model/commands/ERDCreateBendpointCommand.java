package com.privavik.eclipse.erdesigner.model.commands;

import org.eclipse.draw2d.AbsoluteBendpoint;

/**
 * A command class for all ER diagram yfiles bendpoint creation commands.
 * 
 */
public class ERDCreateBendpointCommand extends ERDBendpointCommand {

	/**
	 * Inserts a bendpoint at the first point, at the index of this command
	 */
	public void execute() {
		getRelation().insertBendpoint(getIndex(), new AbsoluteBendpoint(getFirstPoint()));
		super.execute();
	}

	/**
	 * Removes the inserted bendpoint
	 */
	public void undo() {
		super.undo();
		getRelation().removeBendpoint(getIndex());
	}
}
