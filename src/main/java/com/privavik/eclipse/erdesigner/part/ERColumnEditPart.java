/*
 * Shows one table column as a row holding a name label with a key icon and a type label, placed on
 * the table's shared grid. Images and fonts are static and shared by every column part. A Detail
 * Font change on the model rebuilds the fonts once and then restyles the labels. Columns cannot be
 * selected and add nothing to the layout graph, so only their table takes part in automatic
 * layout.
 */
package com.privavik.eclipse.erdesigner.part;

import com.privavik.eclipse.erdesigner.model.ERColumn;
import com.privavik.eclipse.sqlexplorer.core.SQLExplorerImages;

import java.beans.PropertyChangeEvent;
import java.util.Map;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.MarginBorder;
import org.eclipse.draw2d.RectangleFigure;
import org.eclipse.draw2d.graph.CompoundDirectedGraph;
import org.eclipse.draw2d.graph.Subgraph;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

/**
 * Diagram table column edit part
 * 
 * 
 */
public class ERColumnEditPart extends ERBasicEditPart {
    /**
     * Number of labels each column figure holds: the name and the type.
     */
    public static final int nLabels = 2;
    
    static Image keyImage = ImageDescriptor.createFromURL(SQLExplorerImages.getKeyIcon()).createImage();
    static Image fKeyImage = ImageDescriptor.createFromURL(SQLExplorerImages.getForeignKeyIcon()).createImage();
    static Image pfKeyImage = ImageDescriptor.createFromURL(SQLExplorerImages.getPrimaryAndForeignKeyIcon()).createImage();
    static Image nullImage = ImageDescriptor.createFromURL(SQLExplorerImages.getNullIcon()).createImage();
    
    /**
     * Shared by every column part; updateFonts replaces it when a Detail Font change arrives.
     */
    protected static Font fontNormal = new Font(Display.getDefault(), "Tahoma", 8, SWT.NORMAL);
    protected static Font fontBold = new Font(Display.getDefault(), "Tahoma", 8, SWT.BOLD);
    protected static Font fontItalic = new Font(Display.getDefault(), "Tahoma", 8, SWT.ITALIC);
    protected static Font fontBoldItalic = new Font(Display.getDefault(), "Tahoma", 8, SWT.BOLD|SWT.ITALIC);
    /**
     * Set after the first rebuild; because it is static, any later Detail Font event from any
     * column skips rebuilding the fonts.
     */
    public static boolean fontsUpdated=false;

    private UnderlinedLabel nameLabel;
    
    private UnderlinedLabel typeLabel;

    @Override
    protected IFigure createFigure() {
        ERColumn m = (ERColumn) getModel();

        RectangleFigure figure = new RectangleFigure();
        figure.setFont(fontNormal);
        
        // Horizontal layout whose child positions come from the parent table layout's grid widths,
        // with 15 pixels of spacing between name and type.
        ERColumnLayout layout = new ERColumnLayout(true);
        layout.setSpacing(15);
		figure.setLayoutManager(layout);

        nameLabel = new UnderlinedLabel(m.getName());
        typeLabel = new UnderlinedLabel(m.getTypeName());
        nameLabel.setIcon(getColumnIcon(m));
        nameLabel.setIconTextGap(8);
        
        // The name is bold when the column is required and underlined when it is unique.
        updateLabelVisual(nameLabel, m.isRequired(), m.isUnique());
        typeLabel.setFont(fontNormal);
        
        figure.add(nameLabel);
        figure.add(typeLabel);

        figure.setOutline(false);
        figure.setBorder(new MarginBorder(2, 2, 0, 2));

        return figure;
    }

    private Font getFont(boolean bold, boolean italic) {
            if (bold && italic)
                return fontBoldItalic;
            if (bold)
                return fontBold;
            if (italic)
                return fontItalic;
            return fontNormal;
    }

    /**
     * The two flags are independent, so a required unique column gets a bold underlined name, and
     * neither flag gives the normal font without underline.
     */
    private void updateLabelVisual(UnderlinedLabel label, boolean bold, boolean unique) {
        Font font = fontNormal;
        boolean underlined = false;
        if (bold)
            font = fontBold;
        if (unique)
            underlined = true;
        label.setFont(font);
        label.setUnderline(underlined);
    }

    @Override
    public boolean isSelectable() {
        return false;
    }

    @Override
    public void propertyChange(PropertyChangeEvent event) {
        if ("Detail Font".equals(event.getPropertyName())) {
            if (!fontsUpdated) {
                Font newf = (Font) event.getNewValue();
                updateFonts(newf);
            }
            // Only the first column resets the table's grid points, so the reset is not repeated
            // for every column.
            if (((ERColumn)getModel()).isFirstColumn())
                // realy hacky quick hack
                ((ERColumnLayout)getFigure().getLayoutManager()).resetGridPoints(getFigure());
            ERColumn m = (ERColumn) getModel();
            updateLabelVisual(nameLabel, m.isRequired(), m.isUnique());
            typeLabel.setFont(fontNormal);
        }
    }
    
    @Override
    public void contributeEdgesToGraph(CompoundDirectedGraph graph, Map map) {
    }
    
    @Override
    public void contributeNodesToGraph(CompoundDirectedGraph graph, Subgraph s, Map map) {
    }
    
    @Override
    protected void applyGraphResults(CompoundDirectedGraph graph, Map map) {
        
    }

    public static void updateFonts(Font newf) {
        // Only the first FontData is used; it is restyled in place for each of the four fonts,
        // which keep its name and height.
        FontData fd[] = newf.getFontData();
        fd[0].setStyle(SWT.NORMAL);
        fontNormal = new Font(Display.getDefault(), fd[0]);
        fd[0].setStyle(SWT.BOLD);
        fontBold = new Font(Display.getDefault(), fd[0]);
        fd[0].setStyle(SWT.ITALIC);
        fontItalic = new Font(Display.getDefault(), fd[0]);
        fd[0].setStyle(SWT.BOLD|SWT.ITALIC);
        fontBoldItalic = new Font(Display.getDefault(), fd[0]);
        fontsUpdated=true;
    }
    
    public static Image getColumnIcon(ERColumn column) {
    	// A column that is both primary and foreign key is tested first, because it would also
    	// pass the separate primary-key test below; a column that is neither gets the null icon.
    	if (column.isPrimaryAndForeignKey())
    		return pfKeyImage;
    	
    	if (column.isPrimaryKey())
    		return keyImage;
    	
    	if (column.isForeignKey())
    		return fKeyImage;
    	
    	return nullImage;
    }
}
