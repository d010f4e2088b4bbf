package com.privavik.eclipse.erdesigner.model.commands;

import com.privavik.eclipse.erdesigner.model.ERRelationship;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.commands.Command;

/**
 * A command class, base class for all ER diagram yfiles bendpoint commands.
 * 
 */
public class ERDBendpointCommand extends Command {

	private Dimension d1;

	private Dimension d2;

	protected Dimension zD1;

	protected Dimension zD2;

	protected Dimension sD1;

	protected Dimension sD2;

	/**
	 * zP, fP and sP are the new positions for the bendpoints at index-1, index and index+1. The
	 * neighbour points are left null when those neighbours do not move.
	 */
	protected Point zP;

	protected Point fP;

	protected Point sP;

	protected Point location;

	/**
	 * index is a position in the relationship's bendpoint list. It must be valid there before a
	 * subclass runs execute.
	 */
	protected int index;

	private ERRelationship renl;

	private boolean activeMod;

	private boolean oldTouched;

	/**
	 * Returns the first relative dimension of the yfiles bendpoint that this
	 * command acts upon
	 */
	protected Dimension getFirstRelDim() {
		return this.d1;
	}

	/**
	 * Returns the second relative dimension of the yfiles bendpoint that this
	 * command acts upon
	 */
	protected Dimension getSecondRelDim() {
		return this.d2;
	}

	/**
	 * Returns the location of the yfiles bendpoint that this command acts upon
	 */
	protected Point getLocation() {
		return this.location;
	}

	/**
	 * Sets the location of the yfiles bendpoint that this command acts upon
	 */
	public void setLocation(Point p) {
		this.location = p;
	}

	/**
	 * Sets the relative dimensions of the yfiles bendpoint that this command
	 * acts upon
	 */
	public void setRelDims(Dimension d1, Dimension d2) {
		this.d1 = d1;
		this.d2 = d2;
	}

	/**
	 * Returns the index of the yfiles bendpoint that this command acts upon
	 */
	protected int getIndex() {
		return this.index;
	}

	/**
	 * Sets the index of the yfiles bendpoint that this command acts upon
	 */
	public void setIndex(int i) {
		this.index = i;
	}

	/**
	 * Sets the relationship that this command acts upon
	 * 
	 * @see ERRelationship
	 */
	public void setRelation(ERRelationship er) {
		this.renl = er;
	}

	/**
	 * Returns the relationship that this command acts upon
	 * 
	 * @see ERRelationship
	 */
	protected ERRelationship getRelation() {
		return this.renl;
	}

	/**
	 * Sets whether this relationship contains only dummy yfiles bendpoints
	 */
	public void setActiveMod(boolean am) {
		this.activeMod = am;
	}

	/**
	 * Returns whether this relationship contains only dummy yfiles bendpoints
	 */
	public boolean getActiveMod() {
		return this.activeMod;
	}

	/**
	 * Sets the zereth and first yfiles bendpoint dimensions of the relationship
	 * that this command operates on
	 */
	public void setZerothDims(Dimension zD1, Dimension zD2) {
		this.zD1 = zD1;
		this.zD2 = zD2;
	}

	/**
	 * Sets the first and second yfiles bendpoint dimensions of the
	 * relationship that this command operates on
	 */
	public void setSecondDims(Dimension sD1, Dimension sD2) {
		this.sD1 = sD1;
		this.sD2 = sD2;
	}

	/**
	 * Sets the zereth yfiles bendpoint of the relationship that this command
	 * operates on
	 */
	public void setZerothPoint(Point zP) {
		this.zP = zP;
	}

	/**
	 * Returns the zereth yfiles bendpoint of the relationship that this command
	 * operates on
	 */
	public Point getZerothPoint() {
		return this.zP;
	}

	/**
	 * Sets the first yfiles bendpoint of the relationship that this command
	 * operates on
	 */
	public void setFirstPoint(Point p) {
		this.fP = p;
	}

	/**
	 * Returns the first yfiles bendpoint of the relationship that this command
	 * operates on
	 */
	public Point getFirstPoint() {
		return this.fP;
	}

	/**
	 * Sets the second yfiles bendpoint of the relationship that this command
	 * operates on
	 */
	public void setSecondPoint(Point p) {
		this.sP = p;
	}

	/**
	 * Returns the second yfiles bendpoint of the relationship that this command
	 * operates on
	 */
	public Point getSecondPoint() {
		return this.sP;
	}

	/**
	 * Marks the relationship that this command operates on as touched.
	 */
	public void execute() {
		// setRelation must be called before execute. The touched flag is set here, and undo gives
		// it back its earlier value.
		this.oldTouched = getRelation().getTouched();
		getRelation().setTouched(true);
	}

	/**
	 * Restores the touched flag the relationship had before execute
	 */
	public void undo() {
		getRelation().setTouched(this.oldTouched);
	}
}
