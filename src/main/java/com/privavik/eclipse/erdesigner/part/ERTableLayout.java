package com.privavik.eclipse.erdesigner.part;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.ToolbarLayout;

/**
 * Lays the columns of a table out one below the other, and keeps the width of each cell (name,
 * type) as the widest of that cell over all columns, so that the cells line up.
 */
public class ERTableLayout extends ToolbarLayout {

	private List gridWidths;

	public ERTableLayout() {
		super(false);
		setStretchMinorAxis(true);
	}

	/**
	 * Widths (Integer) of the cells, or null until calculated.
	 */
	public List getGridWidths() {
		return gridWidths;
	}

	/**
	 * @param container the figure holding one figure per column, each holding one label per cell
	 */
	public void calculateGridWidths(IFigure container) {
		List widths = new ArrayList();
		for (Iterator i = container.getChildren().iterator(); i.hasNext();) {
			List cells = ((IFigure) i.next()).getChildren();
			for (int c = 0; c < cells.size(); c++) {
				int w = ((IFigure) cells.get(c)).getPreferredSize().width;
				if (c < widths.size())
					widths.set(c, new Integer(Math.max(w, ((Integer) widths.get(c)).intValue())));
				else
					widths.add(new Integer(w));
			}
		}
		gridWidths = widths;
	}

	public void resetGridPoints() {
		gridWidths = null;
	}

	public void invalidate() {
		super.invalidate();
		gridWidths = null;
	}

	public void layout(IFigure container) {
		if (gridWidths == null)
			calculateGridWidths(container);
		super.layout(container);
	}
}
