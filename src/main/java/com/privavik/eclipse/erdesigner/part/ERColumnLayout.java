/*
 * Lays out the labels of one column row so that they line up with the other rows of the same
 * table. The main-axis size and each child's position come from grid widths held by the parent
 * figure's ERTableLayout. The cross axis keeps the ToolbarLayout rules for minimum, maximum and
 * alignment. Because the work goes through the transposer, in a horizontal layout the code's
 * heights are horizontal extents and its widths are vertical ones.
 */
package com.privavik.eclipse.erdesigner.part;

import java.util.Iterator;
import java.util.List;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.ToolbarLayout;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Insets;
import org.eclipse.draw2d.geometry.Rectangle;

/**
 * Column layout (tweaked toolbar layout)
 * 
 */
public class ERColumnLayout extends ToolbarLayout {

	/**
	 * Constructs a ToolbarLayout object along the horizontal or vertical axis
	 * depending on the given boolean.
	 */
	public ERColumnLayout(boolean isHorizontal) {
		super(isHorizontal);
	}

	/**
	 * @see LayoutManager#calculatePreferredSize(IFigure, int, int)
	 */
	protected Dimension calculatePreferredSize(IFigure container, int wHint, int hHint) {
		List children = container.getChildren();
		Dimension prefSize;
		Insets insets = container.getInsets();
		if (isHorizontal()) {
			wHint = -1;
			if (hHint >= 0) {
				hHint = Math.max(0, hHint - insets.getHeight());
			}
		} else {
			hHint = -1;
			if (wHint >= 0) {
				wHint = Math.max(0, wHint - insets.getWidth());
			}
		}
		prefSize = calculateChildrenSize(children, wHint, hHint, true);

		if (wHint >= 0 && prefSize.width > wHint) {
			prefSize = calculateChildrenSize(children, prefSize.width, hHint, true);
		} else if (hHint >= 0 && prefSize.width > hHint) {
			prefSize = calculateChildrenSize(children, wHint, prefSize.width, true);
		}
		
		/*
		 * adjust preferred size to match grid 
		 */
		ERTableLayout layout = (ERTableLayout) container.getParent().getLayoutManager();
		// The container's parent must use an ERTableLayout for the cast above to succeed.
		List gridWidths = layout.getGridWidths();
		if (gridWidths == null)  {
			// Note: this "may" be too early. Don't use it as bounds, only as size hints
			layout.calculateGridWidths(container.getParent());
			gridWidths = layout.getGridWidths();
		}
		// The main-axis size is replaced by the total grid width plus spacing between children;
		// for example grid widths 80 and 60 with two children and spacing 15 give 80 + 60 + 15 =
		// 155.
		int sum = 0;
		for (Iterator iter = gridWidths.iterator(); iter.hasNext();) {
			Integer element = (Integer) iter.next();
			sum += element.intValue();
		}
		prefSize.height = sum;
		prefSize.height += Math.max(0, children.size() - 1) * spacing;

		// The transposer turns the size back to real axes before the insets are added and the
		// border's preferred size is merged in.
		return transposer.t(prefSize).expand(insets.getWidth(), insets.getHeight())
				.union(getBorderPreferredSize(container));
	}

	/**
	 * @param children
	 * @param w
	 * @param h
	 * @param preferred
	 * @return the summed (transposed) size of the children
	 */
	private Dimension calculateChildrenSize(List children, int w, int h, boolean preferred) {
		int height = 0;
		int width = 0;
		Dimension childSize;
		for (int i = 0; i < children.size(); i++) {
			IFigure child = (IFigure) children.get(i);
			if (preferred)
				childSize = child.getPreferredSize(w, h);
			else
				childSize = child.getMinimumSize(w, h);
			childSize = transposer.t(childSize);
			height += childSize.height;
			width = Math.max(width, childSize.width);
		}
		return new Dimension(width, height);
	}
    
	@Override
	public void layout(IFigure container) {
		// Unlike the preferred-size path, layout does not compute missing grid widths; they must
		// already exist, with an entry for each child.
		List gridWidths = ((ERTableLayout)container.getParent().getLayoutManager()).getGridWidths();
		
		List children = container.getChildren();
		int numChildren = children.size();
		IFigure child;
		Rectangle clientArea = transposer.t(container.getClientArea());

		int x = clientArea.x;
		int y = clientArea.y;
		int excesscell_height = 0;
		int excess_width = clientArea.height;
		
		// First pass, calculate everyone's prefSize, find out how many grab
		// excess cell_height, and how much grab excess width
		Dimension prefSizes[] = new Dimension[numChildren];
		Dimension minSizes[] = new Dimension[numChildren];
		int sumOfPrefHeights = 0;
		int sumOfMinHeights = 0;
		
		int wHint = -1;
		int hHint = -1;
	    if (this.isHorizontal()) {
	    	hHint = container.getClientArea(Rectangle.SINGLETON).height;
	    } else {
	    	wHint = container.getClientArea(Rectangle.SINGLETON).width;
	    }
		
	    // prev/min sizes of all table columns (includes spacing)
		for (int i = 0; i < numChildren; i++) {
			child = (IFigure) children.get(i);

			prefSizes[i] = transposer.t(child.getPreferredSize(wHint, hHint));
			minSizes[i] = transposer.t(child.getMinimumSize(wHint, hHint));
			sumOfPrefHeights += prefSizes[i].height;
			sumOfMinHeights += minSizes[i].height;
		}
		sumOfPrefHeights += (numChildren - 1) * spacing;
		sumOfMinHeights += (numChildren - 1) * spacing;
		// When the client area is shorter than the preferred total, the shortfall is shared among
		// children in proportion to how far each can shrink. For example preferred 100 and 50,
		// minimum 60 and 50, spacing 15 give 165 preferred and 125 minimum; with a client height
		// of 145 the excess is 20, so the first child takes all 20 and becomes 80.
		excesscell_height = sumOfPrefHeights - sumOfMinHeights;
		excess_width = sumOfPrefHeights - Math.max(clientArea.height, sumOfMinHeights);
		if (excess_width < 0) {
			excess_width = 0;
		}

		// Second pass, set everyone's size
		for (int i = 0; i < numChildren; i++) {
			int chunk = 0;
			int height = prefSizes[i].height;
			int minHeight = minSizes[i].height;
			int width = prefSizes[i].width;
			int minWidth = minSizes[i].width;
			Rectangle bounds = new Rectangle(x, y, width, height);
			child = (IFigure) children.get(i);
			
			if (excesscell_height != 0) {
				chunk = (height - minHeight) * excess_width;
				chunk /= excesscell_height;
			}

			// The cross-axis size is capped by the maximum size, or taken from it when widths are
			// matched, and is then kept between the minimum and the client area.
			width = Math.min(width, transposer.t(child.getMaximumSize()).width);
			if (matchWidth) {
				width = transposer.t(child.getMaximumSize()).width;
			}
			
			width = Math.max(minWidth, Math.min(clientArea.width, width));
			bounds.width = width;

			int availableWidth = clientArea.width - width;
            // With no matching alignment case the child is pushed to the far edge; center
            // alignment splits the free space and top-left alignment uses none.
            int indent = availableWidth;
			switch (getMinorAlignment()) {
			case ALIGN_CENTER:
				indent = availableWidth / 2;
			    break;
			case ALIGN_TOPLEFT:
				indent = 0;
			    break;
			}
            bounds.x += indent;
            
			bounds.height -= chunk;
			child.setBounds(transposer.t(bounds));
			excess_width -= chunk;
			excesscell_height -= height - minHeight;
            // The next child starts after this column's grid width rather than after its own size,
            // which lines the labels up across the table's rows.
            y += ((Integer)gridWidths.get(i)).intValue()+spacing;
		}
    }
	
	/**
	 * Adjust grid points (workaround)
	 * 
	 * @param container
	 */
	public void resetGridPoints(IFigure container) {
		((ERTableLayout)container.getParent().getLayoutManager()).resetGridPoints();
	}
}
