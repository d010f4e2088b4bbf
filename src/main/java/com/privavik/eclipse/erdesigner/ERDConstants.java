/*
 * Holds shared values for the diagram: ten string keys, default colors, a default grid spacing of
 * 20, and static fonts and a connection width that start unset.
 */
package com.privavik.eclipse.erdesigner;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;

public class ERDConstants {
    
	/** this is the current version of the ER Designer */
	public static final double version = 1.1;
	
	
    public static final String TITLE_FONT_PREF = "Title Font";
    public static final String DETAIL_FONT_PREF = "Detail Font";
    public static final String CONNECTION_FONT_PREF = "Connection Font";
    public static final String TITLE_COLOR_PREF = "Title Color";
    public static final String DETAIL_COLOR_PREF = "Detail Color";
    public static final String CONNECTION_COLOR_PREF = "Connection Color";
    public static final String GRID_COLOR_PREF = "Grid Color";
    public static final String LABEL_VISIBILITY = "Labels Visible";
    public static final String CONNECTION_WIDTH_PREF = "Connection Width";
    public static final String GRID_SPACING_PREF = "Grid Spacing";
    
    /**
     * The colors are not final, so reassigning one changes the color seen wherever it is read;
     * each is made with a null device.
     */
    public static Color DETAIL_COLOR = new Color(null, 250, 255, 220);
    public static Color TITLE_COLOR = new Color(null, 231, 194, 158);
    
    public static Color CONNECTION_COLOR = ColorConstants.blue;
    public static Color SELECTED_COLOR = new Color(null, 239, 253, 153);
    public static Color GRID_COLOR = new Color(null, 230, 230, 230);
    
    public static final int GRID_SPACING_DEFAULT = 20;
    
    /**
     * The fonts start as null and the width as 0 until code assigns them.
     */
    public static Font TITLE_FONT;
    public static Font DETAIL_FONT;
    public static Font CONNECTION_FONT;
    
    public static int CONNECTION_WIDTH;

}
