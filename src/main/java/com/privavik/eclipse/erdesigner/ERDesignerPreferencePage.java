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

/**
 * Preference page for the ER designer's node, connection and grid appearance, stored in the
 * SQLExplorerPlugin preference store.
 */
public class ERDesignerPreferencePage extends FieldEditorPreferencePage
		implements IWorkbenchPreferencePage {

	/**
	 * The string each editor is constructed with is its preference key, so renaming one makes
	 * previously stored values unreachable.
	 */
	private FontFieldEditor titleFont, detailFont, connectionFont;

	private ColorFieldEditor titleColor, detailColor, connectionColor, gridColor;
	
	private ComboFieldEditor connectionWidthPref;

	private Composite fontGroupContent, colorGroupContent, connectionGroupContent, gridGroupContent;

	private IntegerFieldEditor gridSpacing;
	
	private Composite shit;

	public ERDesignerPreferencePage() {
		// GRID style makes the page lay field editors out in columns, which createContents then
		// redistributes over each group's own grid.
		super(GRID);
		setPreferenceStore(SQLExplorerPlugin.getDefault().getPreferenceStore());
	}

	protected void createFieldEditors() {
		Composite shit4 = new Composite(getFieldEditorParent(), SWT.NONE);
		GridLayout gl = new GridLayout();
		shit4.setLayout(gl);
		
		GridData gd = new GridData(GridData.FILL_BOTH | GridData.VERTICAL_ALIGN_FILL
				| GridData.HORIZONTAL_ALIGN_FILL);
		
		shit4.setLayoutData(gd);
		
		Group shit3 = new Group(shit4, SWT.NONE);
		shit3.setText(Messages.ERDesignerPreferencePage_group_nodes);
		gl = new GridLayout();
		gl.numColumns = 1;
		shit3.setLayout(gl);
		
		gd = new GridData(GridData.FILL_HORIZONTAL);
		
		shit3.setLayoutData(gd);
		
		fontGroupContent = new Composite(shit3, SWT.NONE);
		// Three equal columns: a font editor fills a whole row (label, preview, button) and a
		// color editor takes two with a filler label in the third.
		gl = new GridLayout(3, true);
		fontGroupContent.setLayout(gl);
		gd = new GridData(GridData.FILL_HORIZONTAL);
		fontGroupContent.setLayoutData(gd);

		titleColor = new ColorFieldEditor("Title Color",
				Messages.ERDesignerPreferencePage_color_header,
				fontGroupContent);
		addField(titleColor);
		// Empty filler that occupies the third column after a two-column color editor, so the next
		// editor starts on a fresh row; it must be created right after the editor it pads.
		Label shit2 = new Label(fontGroupContent, SWT.NONE);
		shit2.setText("");
		shit2.setLayoutData(new GridData());

		detailColor = new ColorFieldEditor("Detail Color",
				Messages.ERDesignerPreferencePage_color_body,
				fontGroupContent);
		addField(detailColor);
		Label shit3p5 = new Label(fontGroupContent, SWT.NONE);
		shit3p5.setText("");
		shit3p5.setLayoutData(new GridData());

		titleFont = new FontFieldEditor("Title Font",
				Messages.ERDesignerPreferencePage_font_header,
				fontGroupContent);
		addField(titleFont);

		detailFont = new FontFieldEditor("Detail Font",
				Messages.ERDesignerPreferencePage_font_body,
				fontGroupContent);
		addField(detailFont);
		
		Group shit9 = new Group(shit4, SWT.NONE);
		shit9.setText(Messages.ERDesignerPreferencePage_group_connections);
		gl = new GridLayout();
		gl.numColumns = 1;
		shit9.setLayout(gl);
		gd = new GridData(GridData.FILL_HORIZONTAL);
		shit9.setLayoutData(gd);
		
		connectionGroupContent = new Composite(shit9, SWT.NONE);
		gl = new GridLayout(3, true);
		connectionGroupContent.setLayout(gl);
		gd = new GridData(GridData.FILL_HORIZONTAL);
		connectionGroupContent.setLayoutData(gd);
		
		// Each row is display text then stored value, so the preference holds "1", "2" or "3"
		// rather than the localized label.
		String [][]values =new String[][]{	
			{Messages.ERDesignerPreferencePage_width_1,"1"},
			{Messages.ERDesignerPreferencePage_width_2,"2"},
			{Messages.ERDesignerPreferencePage_width_3,"3"},
		};
		
		connectionWidthPref = new ComboFieldEditor("Connection Width",
				Messages.ERDesignerPreferencePage_combo_width, values, connectionGroupContent);
		addField(connectionWidthPref);
		
		Label shit33 = new Label(connectionGroupContent, SWT.NONE);
		shit33.setText("");
		gd = new GridData();
		shit33.setLayoutData(gd);
		
		connectionColor = new ColorFieldEditor("Connection Color",
				Messages.ERDesignerPreferencePage_color_color,
				connectionGroupContent);
		addField(connectionColor);
		
		Label shit35 = new Label(connectionGroupContent, SWT.NONE);
		shit35.setText("");
		gd = new GridData();
		shit35.setLayoutData(gd);
		
		connectionFont = new FontFieldEditor("Connection Font",
				Messages.ERDesignerPreferencePage_font_font,
				connectionGroupContent);
		addField(connectionFont);
		
		Group shit7 = new Group(shit4, SWT.NONE);
		shit7.setText(Messages.ERDesignerPreferencePage_group_grid);
		gl = new GridLayout();
		gl.numColumns = 1;
		shit7.setLayout(gl);
		gd = new GridData(GridData.FILL_HORIZONTAL);
		shit7.setLayoutData(gd);
		
		gridGroupContent = new Composite(shit7, SWT.NONE);
		// Two columns suit both editors here, each filling one row with a label plus one control.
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

	/**
	 * The re-layout must follow super.createContents, because the base page applies its own column
	 * count to every field editor there and would undo these spans.
	 */
	protected Control createContents(Composite parent) {
		Control shit = super.createContents(parent);

		// re-layout the field editors over the columns of their group grids
		titleColor.fillIntoGrid(fontGroupContent, 2);
		detailColor.fillIntoGrid(fontGroupContent, 2);
		titleFont.fillIntoGrid(fontGroupContent, 3);
		detailFont.fillIntoGrid(fontGroupContent, 3);
		connectionWidthPref.fillIntoGrid(connectionGroupContent, 2);
		connectionColor.fillIntoGrid(connectionGroupContent, 2);
		connectionFont.fillIntoGrid(connectionGroupContent, 3);
		gridSpacing.fillIntoGrid(gridGroupContent, 2);
		gridColor.fillIntoGrid(gridGroupContent, 2);
		
		return shit;
	}

	/**
	 * Nothing to set up; the store is assigned in the constructor.
	 */
	public void init(IWorkbench workbench) {
	}
}
