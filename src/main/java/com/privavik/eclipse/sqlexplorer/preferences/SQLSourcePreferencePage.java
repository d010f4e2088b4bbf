/*
 * Builds an editor-options page on the SSE abstract preference page, holding one group of
 * indentation controls: a pair of radio buttons for tab or space and a spinner for the size. The
 * controls map to the keys "indentationChar" and "indentationSize" in the plugin's preference
 * store. The initialize step fills them from current values, the defaults step fills them from
 * default values, and the store step writes them back. On OK, performOk also saves the plugin
 * preferences.
 */
package com.privavik.eclipse.sqlexplorer.preferences;

import com.privavik.eclipse.sqlexplorer.Messages;
import com.privavik.eclipse.sqlexplorer.core.SQLExplorerPlugin;

import org.eclipse.core.runtime.Preferences;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.eclipse.wst.sse.ui.internal.preferences.ui.AbstractPreferencePage;

/**
 * A page for setting the editor options for the SQL Source Viewer
 */
public class SQLSourcePreferencePage extends AbstractPreferencePage implements
		ModifyListener, SelectionListener, IWorkbenchPreferencePage {

	/**
	 * Radio pair for the indentation character; the initialize and defaults steps always leave
	 * exactly one of the two selected.
	 */
	protected Button fIndentUsingTabs;
	private Button fIndentUsingSpaces;
	private Spinner fIndentationSize;
	/**
	 * Spinner bounds; a stored size of 20 is shown as 16 and would be written back as 16 on the
	 * next store.
	 */
	private final int MAX_INDENTATION_SIZE = 16;
	private final int MIN_INDENTATION_SIZE = 0;


	// Preferences whose keys are imported and exported
	protected Preferences getModelPreferences() {
		return SQLExplorerPlugin.getDefault().getPluginPreferences();
	}

	protected Control createContents(Composite parent) {
		// The group's controls are created before loadPreferences runs, because the value methods
		// below write into those fields without null checks.
		Composite composite = (Composite) super.createContents(parent);
		
		createContentsForFormattingGroup(composite);
		
		setSize(composite);
		loadPreferences();
		return composite;
	}

	protected void performDefaults() {
		// Puts default values, not current ones, into the controls, then validates and refreshes
		// enablement before the base class's own defaults handling.
		performDefaultsForFormattingGroup();
		validateValues();
		enableValues();
		super.performDefaults();
	}

	protected void initializeValues() {
		initializeValuesForFormattingGroup();
	}

	protected void storeValues() {
		storeValuesForFormattingGroup();

	}

	/* (non-Javadoc)
	 * @see org.eclipse.wst.sse.ui.internal.preferences.ui.AbstractPreferencePage#doGetPreferenceStore()
	 */
	protected IPreferenceStore doGetPreferenceStore() {
		// The controls read and write this store, while doSavePreferenceStore persists through the
		// plugin preferences.
		return SQLExplorerPlugin.getDefault().getPreferenceStore();
	}
	
	protected void doSavePreferenceStore() {
		SQLExplorerPlugin.getDefault().savePluginPreferences();
	}

	/*
	 * Content section 
	 */

	protected void createContentsForFormattingGroup(Composite parent) {
		// Two-column group; each radio spans both columns, so the size label and the spinner share
		// the row below them.
		Group group = createGroup(parent, 2);
		group.setText(Messages.SQLSourcePreferencePage_formatting);

		fIndentUsingTabs = createRadioButton(group, Messages.SQLSourcePreferencePage_radio_indent_tabs);
		GridData gridData = (GridData) fIndentUsingTabs.getLayoutData();
		gridData.horizontalSpan = 2;

		fIndentUsingSpaces = createRadioButton(group, Messages.SQLSourcePreferencePage_radio_indent_spaces);
		gridData = (GridData) fIndentUsingSpaces.getLayoutData();
		gridData.horizontalSpan = 2;

		createLabel(group, Messages.SQLSourcePreferencePage_label_indentation_size);

		// Read-only, so the size can only change through the arrows within 0 to 16. Out-of-range
		// stored values are clamped when shown.
		// GTK greys out the arrows of a read-only spinner, so it stays editable; the range still clamps.
		fIndentationSize = new Spinner(group, SWT.BORDER);
		gridData = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
		fIndentationSize.setLayoutData(gridData);

		fIndentationSize.setMinimum(MIN_INDENTATION_SIZE);
		fIndentationSize.setMaximum(MAX_INDENTATION_SIZE);
		fIndentationSize.setIncrement(1);
		fIndentationSize.setPageIncrement(4);
		fIndentationSize.addModifyListener(this);

	}

	protected void performDefaultsForFormattingGroup() {

		// Any default other than exactly "tab", including an empty or missing one, selects spaces.
		if ("tab".equals(getPreferenceStore().getDefaultString(
				"indentationChar"))) { //$NON-NLS-1$
			fIndentUsingTabs.setSelection(true);
			fIndentUsingSpaces.setSelection(false);
		} else {
			fIndentUsingSpaces.setSelection(true);
			fIndentUsingTabs.setSelection(false);
		}
		// A missing default reads as 0, which falls inside the spinner's 0 to 16 range.
		fIndentationSize.setSelection(getPreferenceStore().getDefaultInt(
				"indentationSize"));

	}
	
	protected void initializeValuesForFormattingGroup() {
		// Same mapping as the defaults path, but from current values; equals is case-sensitive, so
		// a stored "TAB" selects spaces.
		if ("tab".equals(getPreferenceStore().getString(
				"indentationChar"))) { //$NON-NLS-1$
			fIndentUsingTabs.setSelection(true);
			fIndentUsingSpaces.setSelection(false);
		} else {
			fIndentUsingSpaces.setSelection(true);
			fIndentUsingTabs.setSelection(false);
		}
		fIndentationSize.setSelection(getPreferenceStore().getInt(
				"indentationSize"));
	}

	protected void storeValuesForFormattingGroup() {
		// Only "tab" or "space" is ever written, so any other stored value is replaced on save.
		if (fIndentUsingTabs.getSelection())
			getPreferenceStore().setValue(
					"indentationChar", "tab"); //$NON-NLS-1$
		else
			getPreferenceStore().setValue(
					"indentationChar", "space"); //$NON-NLS-1$

		// The spinner's selection is already held within 0 to 16, so the stored size stays in that
		// range.
		getPreferenceStore().setValue(
				"indentationSize",
				fIndentationSize.getSelection());
	}

	protected void createContentsForGrammarConstraintsGroup(Composite parent) {

	}
	protected void performDefaultsForGrammarConstraintsGroup() {

	}
	protected void initializeValuesForGrammarConstraintsGroup() {

	}
	protected void storeValuesForGrammarConstraintsGroup() {

	}
	
	/**
	 * Overriding to add saving of preferences store
	 * @see org.eclipse.jface.preference.IPreferencePage#performOk()
	 */
	public boolean performOk() {
		// The save runs after the base handling whatever its result, and that result is passed
		// back unchanged.
		boolean ok = super.performOk();
		doSavePreferenceStore();
		return ok;
	}
}
