/*
 * Lays out a Draw2D scroll pane so its viewport always fills the whole client area, with any
 * visible scroll bars drawn over the viewport's right and bottom edges instead of shrinking it.
 * The preferred size is the viewport's preferred size plus the pane's insets.
 */
package com.privavik.eclipse.erdesigner.part;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.ScrollBar;
import org.eclipse.draw2d.ScrollPane;
import org.eclipse.draw2d.ScrollPaneLayout;
import org.eclipse.draw2d.Viewport;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Insets;
import org.eclipse.draw2d.geometry.Rectangle;

class OverlayScrollPaneLayout extends ScrollPaneLayout {

	protected Dimension calculatePreferredSize(IFigure container, int wHint,
			int hHint) {
		ScrollPane scr = (ScrollPane)container;
		
		Insets insets = scr.getInsets();
		int w = insets.getWidth();
		int h = insets.getHeight();
		
		// The hints are reduced by the insets before the viewport is asked, and the insets are
		// added back afterwards.
		Dimension preferredViewportSize = 
			scr.getViewport().getPreferredSize(wHint - w, hHint - h);
		
		return preferredViewportSize.getExpanded(w, h);
	}

	public void layout(IFigure parent) {
		ScrollPane scr = (ScrollPane) parent;
		Rectangle area = parent.getClientArea();
		ScrollBar horizontal = scr.getHorizontalScrollBar();
		ScrollBar vertical = scr.getVerticalScrollBar();
		Viewport port = scr.getViewport();

		Insets scrollBarSize = new Insets();
		scrollBarSize.bottom = horizontal.getPreferredSize(
						area.width, area.height).height;
		scrollBarSize.right = vertical.getPreferredSize(
						area.width, area.height).width;

		final int hValue = scr.getHorizontalScrollBarVisibility();
		final int vValue = scr.getVerticalScrollBarVisibility();
		
		Dimension clientArea = area.getSize();
		Dimension viewportSize = port.getPreferredSize(clientArea.width,
				clientArea.height).getCopy();

		// When neither bar is set to NEVER and the viewport is at least as large as the client
		// area in both directions without fitting inside it, both bars are needed.
		boolean htest = !clientArea.contains(viewportSize) 
				&& vValue != ScrollPane.NEVER 
				&& hValue != ScrollPane.NEVER
				&& viewportSize.contains(clientArea);

		// needH, taken from height, drives the vertical bar, and needW, taken from width, drives
		// the horizontal one. For example, a 400x300 client with a 500x200 viewport gives needW
		// true and needH false, so only the horizontal bar shows unless the vertical one is
		// ALWAYS.
		boolean needH = 
				htest || viewportSize.height > clientArea.height;
		boolean needW = 
				htest || viewportSize.width > clientArea.width;

		boolean needV = 
			vValue != ScrollPane.NEVER && (needH || vValue == ScrollPane.ALWAYS);
		boolean needHB = 
			hValue != ScrollPane.NEVER && (needW || hValue == ScrollPane.ALWAYS);
		
		// a hidden scroll bar takes no space
		if (!needV)
			scrollBarSize.right = 0;

		if (!needHB)
			scrollBarSize.bottom = 0;

		// the viewport always uses the whole client area; scroll bars overlay it
		if (needV)
			vertical.setBounds(new Rectangle(area.right() - scrollBarSize.right, 
					area.y, scrollBarSize.right, area.height));
		
		if (needHB)
			
			horizontal.setBounds(new Rectangle(area.x, area.bottom()
					- scrollBarSize.bottom, area.width, scrollBarSize.bottom));

		vertical.setVisible(needV);
		horizontal.setVisible(needHB);
		port.setBounds(area);		
	}
}
