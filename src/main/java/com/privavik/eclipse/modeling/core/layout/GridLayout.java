package com.privavik.eclipse.modeling.core.layout;

import java.util.HashMap;
import java.util.Iterator;

import org.eclipse.draw2d.FreeformLayout;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;

/**
 * Places the children of a figure on a grid of cells. Children that have a constraint in the
 * layout keep it; the others get the first free cell, keeping minSpacing to every placed child.
 */
public class GridLayout {

	private FreeformLayout layout;
	private int minSpacing;
	private int columnWidth;
	private int rowHeight;
	private int sideInset;

	/**
	 * Occupied areas, grown by minSpacing on every side.
	 */
	private HashMap occupied = new HashMap();

	/**
	 * The bounds given to each child by the last layout, keyed by figure.
	 */
	private HashMap constraintMap = new HashMap();

	public GridLayout(FreeformLayout layout, int minSpacing, int columnWidth, int rowHeight, int sideInset) {
		this.layout = layout;
		this.minSpacing = minSpacing;
		this.columnWidth = columnWidth;
		this.rowHeight = rowHeight;
		this.sideInset = sideInset;
	}

	/**
	 * @param container figure whose children are placed
	 * @param relayout <code>true</code> to place every child anew, ignoring its constraint
	 */
	public void gridLayout(IFigure container, boolean relayout) {
		occupied.clear();
		constraintMap.clear();

		if (!relayout) {
			for (Iterator i = container.getChildren().iterator(); i.hasNext();) {
				IFigure child = (IFigure) i.next();
				Rectangle bound = getBound(child);
				if (bound != null)
					addOccupied(child, bound);
			}
		}

		int columns = Math.max(4, (int) Math.sqrt(container.getChildren().size()));
		int[] cell = new int[2];
		for (Iterator i = container.getChildren().iterator(); i.hasNext();) {
			IFigure child = (IFigure) i.next();
			Rectangle bound = relayout ? null : getBound(child);
			if (bound == null) {
				Dimension size = child.getPreferredSize(-1, -1);
				bound = findFreeCell(cell, columns, size);
				addOccupied(child, bound);
			}
			constraintMap.put(child, bound);
			child.setBounds(bound.getTranslated(layout.getOrigin(container)));
		}
	}

	/**
	 * The child's constraint with a -1 width or height replaced by its preferred size; null when
	 * the child has no constraint or no location yet.
	 */
	private Rectangle getBound(IFigure child) {
		Rectangle bound = (Rectangle) layout.getConstraint(child);
		if (bound == null)
			return null;
		bound = bound.getCopy();
		if (bound.width == -1 || bound.height == -1) {
			Dimension size = child.getPreferredSize(bound.width, bound.height);
			if (bound.width == -1)
				bound.width = size.width;
			if (bound.height == -1)
				bound.height = size.height;
		}
		return bound;
	}

	private void addOccupied(IFigure child, Rectangle bound) {
		occupied.put(child, bound.getCopy().expand(minSpacing, minSpacing));
	}

	/**
	 * Walks the cells row by row from the given cell until the size fits without touching an
	 * occupied area; the cell after it is left in <code>cell</code>.
	 */
	private Rectangle findFreeCell(int[] cell, int columns, Dimension size) {
		while (true) {
			Rectangle bound = new Rectangle(new Point(cell[1] * columnWidth + sideInset,
					cell[0] * rowHeight + sideInset), size);
			boolean free = true;
			for (Iterator i = occupied.values().iterator(); i.hasNext();) {
				if (bound.intersects((Rectangle) i.next())) {
					free = false;
					break;
				}
			}
			cell[1]++;
			if (cell[1] == columns) {
				cell[1] = 0;
				cell[0]++;
			}
			if (free)
				return bound;
		}
	}

	public HashMap getConstraintMap() {
		return constraintMap;
	}
}
