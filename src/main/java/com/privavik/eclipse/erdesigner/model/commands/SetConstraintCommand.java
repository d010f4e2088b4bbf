package com.privavik.eclipse.erdesigner.model.commands;

import com.privavik.eclipse.erdesigner.model.ERTableNode;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.commands.Command;

/**
 * Moves and/or resizes a table in the diagram.
 */
public class SetConstraintCommand extends Command {

	private ERTableNode part;

	private Rectangle location;

	private Point oldLocation;

	private Dimension oldSize;

	public void setPart(ERTableNode part) {
		this.part = part;
	}

	public void setLocation(Rectangle location) {
		this.location = location;
	}

	public void execute() {
		oldLocation = part.getLocation();
		oldSize = part.getSize();
		redo();
	}

	public void redo() {
		part.setConstraints(location.getLocation(), location.getSize());
	}

	/**
	 * A table that had no size of its own goes back to its preferred size (-1,-1); one that had no
	 * location keeps the new one.
	 */
	public void undo() {
		part.setConstraints(oldLocation != null ? oldLocation : location.getLocation(),
				oldSize != null ? oldSize : new Dimension(-1, -1));
	}
}
