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

	private Dimension relDim1;

	private Dimension relDim2;

	protected Dimension zerothRelDim1;

	protected Dimension zerothRelDim2;

	protected Dimension secondRelDim1;

	protected Dimension secondRelDim2;

	/**
	 * zerothPoint, firstPoint and secondPoint are the new positions for the bendpoints at index-1, index and index+1. The
	 * neighbour points are left null when those neighbours do not move.
	 */
	protected Point zerothPoint;

	protected Point firstPoint;

	protected Point secondPoint;

	protected Point location;

	/**
	 * index is a position in the relationship's bendpoint list. It must be valid there before a
	 * subclass runs execute.
	 */
	protected int index;

	private ERRelationship relation;

	private boolean activeMod;

	private boolean oldTouched;

	/**
	 * Returns the first relative dimension of the yfiles bendpoint that this
	 * command acts upon
	 */
	protected Dimension getFirstRelDim() {
		return this.relDim1;
	}

	/**
	 * Returns the second relative dimension of the yfiles bendpoint that this
	 * command acts upon
	 */
	protected Dimension getSecondRelDim() {
		return this.relDim2;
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
	public void setRelDims(Dimension relDim1, Dimension relDim2) {
		this.relDim1 = relDim1;
		this.relDim2 = relDim2;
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
		this.relation = er;
	}

	/**
	 * Returns the relationship that this command acts upon
	 * 
	 * @see ERRelationship
	 */
	protected ERRelationship getRelation() {
		return this.relation;
	}

	/**
	 * Sets whether Ctrl was held, so that the neighbouring bendpoints move along
	 */
	public void setActiveMod(boolean am) {
		this.activeMod = am;
	}

	/**
	 * Returns whether Ctrl was held, so that the neighbouring bendpoints move along
	 */
	public boolean getActiveMod() {
		return this.activeMod;
	}

	/**
	 * Sets the zereth and first yfiles bendpoint dimensions of the relationship
	 * that this command operates on
	 */
	public void setZerothDims(Dimension zerothRelDim1, Dimension zerothRelDim2) {
		this.zerothRelDim1 = zerothRelDim1;
		this.zerothRelDim2 = zerothRelDim2;
	}

	/**
	 * Sets the first and second yfiles bendpoint dimensions of the
	 * relationship that this command operates on
	 */
	public void setSecondDims(Dimension secondRelDim1, Dimension secondRelDim2) {
		this.secondRelDim1 = secondRelDim1;
		this.secondRelDim2 = secondRelDim2;
	}

	/**
	 * Sets the zereth yfiles bendpoint of the relationship that this command
	 * operates on
	 */
	public void setZerothPoint(Point zerothPoint) {
		this.zerothPoint = zerothPoint;
	}

	/**
	 * Returns the zereth yfiles bendpoint of the relationship that this command
	 * operates on
	 */
	public Point getZerothPoint() {
		return this.zerothPoint;
	}

	/**
	 * Sets the first yfiles bendpoint of the relationship that this command
	 * operates on
	 */
	public void setFirstPoint(Point p) {
		this.firstPoint = p;
	}

	/**
	 * Returns the first yfiles bendpoint of the relationship that this command
	 * operates on
	 */
	public Point getFirstPoint() {
		return this.firstPoint;
	}

	/**
	 * Sets the second yfiles bendpoint of the relationship that this command
	 * operates on
	 */
	public void setSecondPoint(Point p) {
		this.secondPoint = p;
	}

	/**
	 * Returns the second yfiles bendpoint of the relationship that this command
	 * operates on
	 */
	public Point getSecondPoint() {
		return this.secondPoint;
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
