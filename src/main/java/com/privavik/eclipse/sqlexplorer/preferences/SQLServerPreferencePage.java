/*
 * Builds a grid-laid preference page on the plugin's preference store, with an integer field for
 * the key "maxProcRows" and a checkbox for "useCatalogQuoteForSybase"; the field-editor base class
 * loads, checks and stores both values.
 */
package com.privavik.eclipse.sqlexplorer.preferences;

import com.privavik.eclipse.sqlexplorer.Messages;
import com.privavik.eclipse.sqlexplorer.core.SQLExplorerPlugin;

import org.eclipse.jface.preference.BooleanFieldEditor;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.jface.preference.IntegerFieldEditor;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

public class SQLServerPreferencePage extends FieldEditorPreferencePage implements
		IWorkbenchPreferencePage {

	public SQLServerPreferencePage() {
		super(GRID);
		setPreferenceStore(SQLExplorerPlugin.getDefault().getPreferenceStore());
	}

	protected void createFieldEditors() {
		IntegerFieldEditor maxRowsField = new IntegerFieldEditor("maxProcRows", //$NON-NLS-1$
				Messages.SQLServerPreferencePage_max_rows, this.getFieldEditorParent());
		// Entries outside 1 to 20000, such as 0 or 20001, mark the field invalid and show the
		// error message set below.
		maxRowsField.setValidRange(1, 20000);
		maxRowsField.setErrorMessage(Messages.SQLServerPreferencePage_max_rows_invalid);
		addField(maxRowsField);

		addField(new BooleanFieldEditor("useCatalogQuoteForSybase",
				Messages.SQLServerPreferencePage_Use_catalog_quote_for_Sybase,
				this.getFieldEditorParent()));
	}

	public void init(IWorkbench workbench) {
	}

}
