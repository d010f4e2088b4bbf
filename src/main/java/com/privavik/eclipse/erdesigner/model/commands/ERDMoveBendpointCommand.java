package com.privavik.eclipse.erdesigner.model.commands;

import com.privavik.eclipse.erdesigner.model.ERRelationship;

import org.eclipse.draw2d.AbsoluteBendpoint;

/**
 * A command class for all ER diagram yfiles bendpoint move commands.
 * 
 */
public class ERDMoveBendpointCommand extends ERDBendpointCommand {

	private AbsoluteBendpoint oldBendpoint;

	private AbsoluteBendpoint oldZerothBendpoint;

	private AbsoluteBendpoint oldSecondBendpoint;

	/**
	 * Sets the new yfiles bendpoint as well as stores the current bendpoint for
	 * undo purposes.
	 */
	public void execute() {
		// getFirstPoint must be set before execute; it gives the new position at index.
		AbsoluteBendpoint bendpoint = new AbsoluteBendpoint(this.getFirstPoint());

		// Storing the old bendpoint
		int i = this.getIndex();
		this.oldBendpoint = (AbsoluteBendpoint) this.getRelation().getBendpoints()
				.get(i);

		// Setting the bendpoint
		ERRelationship er = this.getRelation();
		er.setBendpoint(i, bendpoint);

		// Moving the index-1 neighbour needs index >= 1. Moving the index+1 neighbour needs
		// index+1 to be inside the list.
		if (this.zerothPoint != null) {
			this.oldZerothBendpoint = (AbsoluteBendpoint) er.getBendpoints()
					.get(i - 1);
			er.setBendpoint(i - 1, new AbsoluteBendpoint(this.getZerothPoint()));
		}

		if (this.secondPoint != null) {
			this.oldSecondBendpoint = (AbsoluteBendpoint) er.getBendpoints().get(i + 1);
			er.setBendpoint(i + 1, new AbsoluteBendpoint(this.getSecondPoint()));
		}

		super.execute();
	}

	/**
	 * Swaps the current bendpoint and the stored bendpoint.
	 */
	public void undo() {
		super.undo();

		ERRelationship er = this.getRelation();
		int i = this.getIndex();
		// Neighbours are restored only if execute captured them.
		er.setBendpoint(i, this.oldBendpoint);

		if (this.oldZerothBendpoint != null) {
			er.setBendpoint(i - 1, this.oldZerothBendpoint);
		}

		if (this.oldSecondBendpoint != null) {
			er.setBendpoint(i + 1, this.oldSecondBendpoint);
		}
	}

}
