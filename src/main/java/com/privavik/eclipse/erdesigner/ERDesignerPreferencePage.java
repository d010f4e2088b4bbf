/*
 * Builds the ER designer preference page, whose values live in the SQLExplorerPlugin preference
 * store. createFieldEditors lays out three titled groups (nodes, connections, grid), each wrapping
 * an inner composite with its own column grid, and registers every editor with addField so the
 * base page loads, resets and stores them. createContents must run the base implementation first,
 * because that is what calls createFieldEditors and fills the fields. It then re-applies each
 * editor's column span against its own group composite, using the composites and editors kept as
 * fields.
 */
package com.privavik.eclipse.erdesigner;

import com.privavik.eclipse.sqlexplorer.Messages;
import com.privavik.eclipse.sqlexplorer.core.SQLExplorerPlugin;

import org.eclipse.jface.preference.ComboFieldEditor;
import org.eclipse.jface.preference.ColorFieldEditor;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.jface.preference.FontFieldEditor;
import org.eclipse.jface.preference.IntegerFieldEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

public class ERDesignerPreferencePage extends FieldEditorPreferencePage
		implements IWorkbenchPreferencePage {

	/**
	 * Editors are kept as fields so createContents can re-span them after the base page has laid
	 * them out.
	 */
	private FontFieldEditor titleFont, detailFont, connectionFont;

	private ColorFieldEditor titleColor, detailColor, connectionColor, gridColor;
	
	private ComboFieldEditor connectionWidthPref;

	/**
	 * Inner grid composites of each group; createContents passes them back to fillIntoGrid, so
	 * they must match the parents the editors were created in.
	 */
	private Composite nodeGroupContent, colorGroupContent, connectionGroupContent, gridGroupContent;

	private IntegerFieldEditor gridSpacing;

	public ERDesignerPreferencePage() {
		// GRID style makes the base page give the field-editor parent a GridLayout and lay out the
		// editors in columns.
		super(GRID);
		setPreferenceStore(SQLExplorerPlugin.getDefault().getPreferenceStore());
	}

	protected void createFieldEditors() {
		Composite content = new Composite(getFieldEditorParent(), SWT.NONE);
		GridLayout gl = new GridLayout();
		content.setLayout(gl);
		
		// The outer composite fills the page so the groups stretch to its width.
		GridData gd = new GridData(GridData.FILL_BOTH | GridData.VERTICAL_ALIGN_FILL
				| GridData.HORIZONTAL_ALIGN_FILL);
		
		content.setLayoutData(gd);
		
		Group nodesGroup = new Group(content, SWT.NONE);
		nodesGroup.setText(Messages.ERDesignerPreferencePage_group_nodes);
		gl = new GridLayout();
		gl.numColumns = 1;
		nodesGroup.setLayout(gl);
		
		gd = new GridData(GridData.FILL_HORIZONTAL);
		
		nodesGroup.setLayoutData(gd);
		
		nodeGroupContent = new Composite(nodesGroup, SWT.NONE);
		// Three equal columns: a ColorFieldEditor uses two cells (label and button), so an empty
		// filler label takes the third and pushes the next editor onto a new row; a
		// FontFieldEditor uses all three cells (label, preview and button).
		gl = new GridLayout(3, true);
		nodeGroupContent.setLayout(gl);
		gd = new GridData(GridData.FILL_HORIZONTAL);
		nodeGroupContent.setLayoutData(gd);

		// The first argument is the key under which the value is kept in the preference store, so
		// it must stay unchanged for saved values to be found.
		titleColor = new ColorFieldEditor("Title Color",
				Messages.ERDesignerPreferencePage_color_header,
				nodeGroupContent);
		addField(titleColor);
		Label titleColorFiller = new Label(nodeGroupContent, SWT.NONE);
		titleColorFiller.setText("");
		titleColorFiller.setLayoutData(new GridData());

		detailColor = new ColorFieldEditor("Detail Color",
				Messages.ERDesignerPreferencePage_color_body,
				nodeGroupContent);
		addField(detailColor);
		Label detailColorFiller = new Label(nodeGroupContent, SWT.NONE);
		detailColorFiller.setText("");
		detailColorFiller.setLayoutData(new GridData());

		titleFont = new FontFieldEditor("Title Font",
				Messages.ERDesignerPreferencePage_font_header,
				nodeGroupContent);
		addField(titleFont);

		detailFont = new FontFieldEditor("Detail Font",
				Messages.ERDesignerPreferencePage_font_body,
				nodeGroupContent);
		addField(detailFont);
		
		Group connectionsGroup = new Group(content, SWT.NONE);
		connectionsGroup.setText(Messages.ERDesignerPreferencePage_group_connections);
		gl = new GridLayout();
		gl.numColumns = 1;
		connectionsGroup.setLayout(gl);
		gd = new GridData(GridData.FILL_HORIZONTAL);
		connectionsGroup.setLayoutData(gd);
		
		connectionGroupContent = new Composite(connectionsGroup, SWT.NONE);
		gl = new GridLayout(3, true);
		connectionGroupContent.setLayout(gl);
		gd = new GridData(GridData.FILL_HORIZONTAL);
		connectionGroupContent.setLayoutData(gd);
		
		// Each row is a display label and the value stored for it, so the store holds the strings
		// "1", "2" or "3".
		String [][]values =new String[][]{	
			{Messages.ERDesignerPreferencePage_width_1,"1"},
			{Messages.ERDesignerPreferencePage_width_2,"2"},
			{Messages.ERDesignerPreferencePage_width_3,"3"},
		};
		
		connectionWidthPref = new ComboFieldEditor("Connection Width",
				Messages.ERDesignerPreferencePage_combo_width, values, connectionGroupContent);
		addField(connectionWidthPref);
		
		// Filler for the third cell, so the color editor starts a new row.
		Label widthFiller = new Label(connectionGroupContent, SWT.NONE);
		widthFiller.setText("");
		gd = new GridData();
		widthFiller.setLayoutData(gd);
		
		connectionColor = new ColorFieldEditor("Connection Color",
				Messages.ERDesignerPreferencePage_color_color,
				connectionGroupContent);
		addField(connectionColor);
		
		Label connectionColorFiller = new Label(connectionGroupContent, SWT.NONE);
		connectionColorFiller.setText("");
		gd = new GridData();
		connectionColorFiller.setLayoutData(gd);
		
		connectionFont = new FontFieldEditor("Connection Font",
				Messages.ERDesignerPreferencePage_font_font,
				connectionGroupContent);
		addField(connectionFont);
		
		Group gridGroup = new Group(content, SWT.NONE);
		gridGroup.setText(Messages.ERDesignerPreferencePage_group_grid);
		gl = new GridLayout();
		gl.numColumns = 1;
		gridGroup.setLayout(gl);
		gd = new GridData(GridData.FILL_HORIZONTAL);
		gridGroup.setLayoutData(gd);
		
		gridGroupContent = new Composite(gridGroup, SWT.NONE);
		// Two equal columns: the spacing editor (label and text) and the color editor (label and
		// button) each take both cells, so each gets a row of its own.
		gl = new GridLayout(2, true);
		gridGroupContent.setLayout(gl);
		gd = new GridData(GridData.FILL_HORIZONTAL);
		gridGroupContent.setLayoutData(gd);
		
		gridSpacing = new IntegerFieldEditor("Grid Spacing",
				Messages.ERDesignerPreferencePage_integer_grid_spacing,
				gridGroupContent);
		addField(gridSpacing);
		
		gridColor = new ColorFieldEditor("Grid Color",
				Messages.ERDesignerPreferencePage_color_grid,
				gridGroupContent);
		addField(gridColor);
	}

	protected Control createContents(Composite parent) {
		// The base page lays each editor out against its own field-editor parent and column count;
		// the calls below set the spans again for the group composite each editor actually sits in
		// (2 for color, combo and integer editors, 3 for font editors).
		Control contents = super.createContents(parent);

		// re-layout the field editors over the columns of their group grids
		titleColor.fillIntoGrid(nodeGroupContent, 2);
		detailColor.fillIntoGrid(nodeGroupContent, 2);
		titleFont.fillIntoGrid(nodeGroupContent, 3);
		detailFont.fillIntoGrid(nodeGroupContent, 3);
		connectionWidthPref.fillIntoGrid(connectionGroupContent, 2);
		connectionColor.fillIntoGrid(connectionGroupContent, 2);
		connectionFont.fillIntoGrid(connectionGroupContent, 3);
		gridSpacing.fillIntoGrid(gridGroupContent, 2);
		gridColor.fillIntoGrid(gridGroupContent, 2);
		
		return contents;
	}

	/**
	 * Nothing to set up here; the preference store is already assigned in the constructor.
	 */
	public void init(IWorkbench workbench) {
	}
}
