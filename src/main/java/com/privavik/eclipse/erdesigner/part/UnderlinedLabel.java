/*
 * Label that can draw a line one pixel below its text box. When the text is placed east or west,
 * it grows its height by a pixel to fit that line.
 */
package com.privavik.eclipse.erdesigner.part;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.PositionConstants;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;

public class UnderlinedLabel extends Label {

	private boolean underline = false;

	public UnderlinedLabel(String s) {
		super(s);
	}
	
	/**
	 * Repaints only when the value changes.
	 */
	public void setUnderline(boolean value) {
		if (underline == value)
			return;
		underline = value;
		repaint();
	}

	protected void paintFigure(Graphics graphics) {
		super.paintFigure(graphics);
		if (!underline) return;

		Rectangle bounds = getBounds();
		// The text location is relative to the label, so the graphics are moved to the label's
		// origin here and moved back at the end.
		graphics.translate(bounds.x, bounds.y);
		
		Dimension textSize = getSubStringTextSize();
		Point textLocation = getTextLocation();
		
		int y = textLocation.y + textSize.height;
		
		// A disabled label gets a light line offset by one pixel, then the main line in a darker
		// color.
		if (!isEnabled()) {
			graphics.translate(1, 1);
			graphics.setForegroundColor(ColorConstants.buttonLightest);
			graphics.drawLine(textLocation.x, y, textLocation.x
					+ textSize.width, y);
			graphics.translate(-1, -1);
			graphics.setForegroundColor(ColorConstants.buttonDarker);
		}
		graphics.drawLine(textLocation.x, y, textLocation.x + textSize.width, y);

		graphics.translate(-bounds.x, -bounds.y);
	}
	
	protected Dimension calculateLabelSize(Dimension hint) {
		Dimension d = super.calculateLabelSize(hint);
		
		int placement = getTextPlacement();
		// East or west placement adds one pixel of height, whether or not the height already
		// equals the hint.
		if (placement == PositionConstants.WEST || placement == PositionConstants.EAST) {
			if (d.height == hint.height)
				d.height++;
			else
				d.height++;
		}
			
		return d;
	}
}
