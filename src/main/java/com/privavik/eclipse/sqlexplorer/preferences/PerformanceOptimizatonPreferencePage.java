/*
 * Builds a preference page with two groups: a row limit for SQL results, set as either a numeric
 * maximum or unlimited, and a checkbox for fast metadata loading. Controls read and write an
 * overlay store rather than the plugin store directly. The radios and checkbox set their keys the
 * moment they change, while the numeric field editor keeps its text until performOk stores it and
 * then propagates the overlay. createContents builds the widgets and then calls initialize to fill
 * them from the overlay, and performDefaults refills them the same way after loading defaults.
 */
package com.privavik.eclipse.sqlexplorer.preferences;

import com.privavik.eclipse.sqlexplorer.Messages;
import com.privavik.eclipse.sqlexplorer.core.SQLExplorerPlugin;

import org.eclipse.jface.preference.IntegerFieldEditor;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.eclipse.ui.PlatformUI;

public class PerformanceOptimizatonPreferencePage extends PreferencePage implements IWorkbenchPreferencePage {
	
	/**
	 * Left indent in pixels applied to the row warning so it sits under the radios.
	 */
	public static final int INDENT= 20;
	
	/**
	 * Keys the overlay tracks when this page builds its own overlay; two of them have no control
	 * on this page. As an instance field it is set before the no-argument constructor body runs,
	 * so that constructor can pass it to the overlay.
	 */
	public final OverlayPreferenceStore.OverlayKey[] fKeys= new OverlayPreferenceStore.OverlayKey[] {		
		new OverlayPreferenceStore.OverlayKey(OverlayPreferenceStore.INT, "preRowCount"), //$NON-NLS-1$
		new OverlayPreferenceStore.OverlayKey(OverlayPreferenceStore.INT, "fetchRowLimit"), //$NON-NLS-1$
		new OverlayPreferenceStore.OverlayKey(OverlayPreferenceStore.BOOLEAN, "disableRowLimit"), //$NON-NLS-1$
		new OverlayPreferenceStore.OverlayKey(OverlayPreferenceStore.INT, "maxSQLRows"), //$NON-NLS-1$
		new OverlayPreferenceStore.OverlayKey(OverlayPreferenceStore.BOOLEAN, "fastLoadMetadata") //$NON-NLS-1$
	};
	
	private final OverlayPreferenceStore _overlayStore;
	// true when this page built and started the overlay, so dispose stops it
	private boolean _ownOverlay;
	
	private IntegerFieldEditor fMaxSqlRowsEditor;
	private Button fFastLoad;
	private Composite rszGroupComposite;
	private Composite metadataLoadGroupComposite;
	private Button maxRowRadio;
	private Button unlimitedRowRadio;

	/**
	 * Uses an overlay supplied by the caller; _ownOverlay stays false, so dispose leaves that
	 * overlay running.
	 */
	public PerformanceOptimizatonPreferencePage(OverlayPreferenceStore store) {
		setTitle(Messages.GeneralPreferencePage_title);
		_overlayStore= store;
	}
	
	/**
	 * Creates, loads and starts an overlay over the plugin's store and marks it as owned so
	 * dispose stops it.
	 */
	public PerformanceOptimizatonPreferencePage() {
		_overlayStore= new OverlayPreferenceStore(SQLExplorerPlugin.getDefault()
				.getPreferenceStore(), fKeys);
		_overlayStore.load();		
		_overlayStore.start();
		_ownOverlay = true;
	}

	public void init(IWorkbench workbench) {
	}
	
	@Override
	protected Control createContents(Composite parent) {
		Composite root= new Composite(parent, SWT.NONE);
		GridLayout rootLayout= new GridLayout();
		rootLayout.numColumns= 1;
		rootLayout.marginHeight= 0;
		rootLayout.marginWidth= 0;
		root.setLayout(rootLayout);
		
		Group rowGroup= new Group(root, SWT.NONE);
		rowGroup.setText(Messages.PerformancePreferencePage_max_resultset_size_group);
		rowGroup.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		GridLayout rowGroupLayout= new GridLayout();
		rowGroupLayout.numColumns= 2;
		rowGroupLayout.marginHeight= 5;
		rowGroupLayout.marginWidth= 5;
		rowGroup.setLayout(rowGroupLayout);
		// The group is kept as the parent for the field editor's text control, which the listeners
		// and loader enable or disable later.
		rszGroupComposite= rowGroup;
		
		maxRowRadio = new Button(rszGroupComposite, SWT.RADIO);
		maxRowRadio
				.setText(Messages.GeneralPreferencePage_label_rows_fetched_SQL_Execution);
		GridData maxRowRadioData = new GridData();
		maxRowRadio.setLayoutData(maxRowRadioData);
		
		// Returning null from getLabelControl means no label widget is created, so the editor puts
		// only its text field in the column next to the radio button.
		fMaxSqlRowsEditor= new IntegerFieldEditor("maxSQLRows", "", rszGroupComposite) { //$NON-NLS-1$ //$NON-NLS-2$
			@Override
			public Label getLabelControl(Composite composite) {
				return null;
			}
			@Override
			protected boolean checkState() {
				boolean checkState = super.checkState();
				// The unqualified setValid call reaches the enclosing page, so the page becomes
				// invalid while the text is outside the range set below.
				setValid(checkState);
				return checkState;
			}
		};
		// Accepts values from 100 to 20000 inclusive; text outside that range, or text that is not
		// a number, fails checkState.
		fMaxSqlRowsEditor.setValidRange(100, 20000);
		fMaxSqlRowsEditor.setErrorMessage(Messages.GeneralPreferencePage_error_accepted_range_100_500);
		fMaxSqlRowsEditor.getTextControl(rszGroupComposite).setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		unlimitedRowRadio = new Button(rszGroupComposite, SWT.RADIO);
		unlimitedRowRadio
				.setText(Messages.GeneralPreferencePage_label_unlimited_rows_SQL_Execution);
		GridData unlimitedRowData = new GridData();
		// Spans both columns because nothing else shares this row.
		unlimitedRowData.horizontalSpan = 2;
		unlimitedRowRadio.setLayoutData(unlimitedRowData);

		// createWarningComposite returns its icon label, so this layout data, with its indent,
		// replaces the data on the icon.
		Label rowWarningLabel = createWarningComposite(rszGroupComposite, 
				Messages.GeneralPreferencePage_label_disabling_rows_fetched_limit);
		GridData warningData = new GridData(GridData.FILL_HORIZONTAL);
		warningData.horizontalIndent = INDENT;
		rowWarningLabel.setLayoutData(warningData);
		
		Group metadataGroup = new Group(root, SWT.NONE);
		metadataGroup.setText(Messages.PerformancePreferencePage_metadata_group);
		metadataGroup.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		GridLayout metadataGroupLayout = new GridLayout();
		metadataGroupLayout.numColumns = 2;
		metadataGroup.setLayout(metadataGroupLayout);
		metadataLoadGroupComposite = metadataGroup;

		fFastLoad = new Button(metadataLoadGroupComposite, SWT.CHECK);
		fFastLoad.setText(Messages.PerformancePreferencePage_check_load_all_database_metadata);
		GridData fastLoadData = new GridData(GridData.FILL_HORIZONTAL);
		fastLoadData.horizontalAlignment = GridData.HORIZONTAL_ALIGN_BEGINNING;
		fastLoadData.horizontalSpan = 2;
		fFastLoad.setLayoutData(fastLoadData);
		createWarningComposite(metadataLoadGroupComposite, 
				Messages.GeneralPreferencePage_label_use_only_with_fast_database_connection);
		
		// Only acts when this radio becomes selected. It then writes the key straight into the
		// overlay, clears the other radio and re-enables the text field.
		maxRowRadio.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent e) {
				// A default selection, such as Enter, is handled the same as a click.
				widgetSelected(e);
			}

			public void widgetSelected(SelectionEvent e) {
				if (maxRowRadio.getSelection()) {
					_overlayStore.setValue(
							"disableRowLimit", false); //$NON-NLS-1$
					unlimitedRowRadio.setSelection(false);
					fMaxSqlRowsEditor.getTextControl(rszGroupComposite)
							.setEnabled(true);
				}
			}
		});

		// Mirror of the handler above: it marks the limit as disabled and greys out the text
		// field, which keeps its last value.
		unlimitedRowRadio.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent e) {
				widgetSelected(e);
			}

			public void widgetSelected(SelectionEvent e) {
				if (unlimitedRowRadio.getSelection()) {
					_overlayStore.setValue(
							"disableRowLimit", true); //$NON-NLS-1$
					maxRowRadio.setSelection(false);
					fMaxSqlRowsEditor.getTextControl(rszGroupComposite)
							.setEnabled(false);
				}
			}
		});		

		fFastLoad.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent e) {
			}

			public void widgetSelected(SelectionEvent e) {
				// Written on every toggle, so the overlay always matches the checkbox.
				_overlayStore.setValue("fastLoadMetadata", fFastLoad.getSelection()); //$NON-NLS-1$
			}
		});

		initialize();
		
		return root;
	}

	private void initialize() {
		fMaxSqlRowsEditor.setPreferenceStore(_overlayStore);
		fMaxSqlRowsEditor.setPreferenceName("maxSQLRows"); //$NON-NLS-1$
		// Linking the editor to this page lets its validity changes and error message show on the
		// page.
		fMaxSqlRowsEditor.setPage(this);
		fMaxSqlRowsEditor.load();
		
		loadValuesFromStore();
	}

	private void loadValuesFromStore() {
		// Exactly one radio ends up selected, and the text field is enabled only when a limit
		// applies.
		boolean disableRowLimit= _overlayStore.getBoolean("disableRowLimit"); //$NON-NLS-1$
		maxRowRadio.setSelection(!disableRowLimit);
		fMaxSqlRowsEditor.getTextControl(rszGroupComposite).setEnabled(!disableRowLimit);
		unlimitedRowRadio.setSelection(disableRowLimit);
		// The checkbox value is set later on the UI thread's event loop, after createContents has
		// returned, not during this call.
		fFastLoad.getDisplay().asyncExec(new Runnable(){
			public void run() {
				fFastLoad.setSelection(_overlayStore.getBoolean("fastLoadMetadata")); //$NON-NLS-1$
			}
		});
	}
	
	@Override
	public void dispose() {
		setPreferenceStore(null);
		if (fMaxSqlRowsEditor != null) {
			fMaxSqlRowsEditor.setPreferenceStore(null);
			fMaxSqlRowsEditor.setPage(null);
		}
		// Stops the overlay only when this page created it.
		if (_ownOverlay)
			_overlayStore.stop();
		super.dispose();
	}

	@Override
	public boolean performOk() {
		// Null when createContents was never run. The editor's text goes into the overlay before
		// propagate is called.
		if (fMaxSqlRowsEditor != null)
			fMaxSqlRowsEditor.store();
		
		_overlayStore.propagate();
			
		return true;
	}

	/**
	 * @see org.eclipse.jface.preference.IPreferencePage#performDefaults()
	 */
	@Override
	protected void performDefaults() {		
		// The overlay is reset first so that loadValuesFromStore reads the defaults for the radios
		// and checkbox.
		_overlayStore.loadDefaults();
		
		if (fMaxSqlRowsEditor != null)
			fMaxSqlRowsEditor.loadDefault();
		
		loadValuesFromStore();

		super.performDefaults();
	}
	
	/**
	 * Builds a two-column strip of a warning icon and wrapped text that spans two columns of the
	 * parent, so the parent should use a two-column GridLayout.
	 */
	public static Label createWarningComposite(Composite parent, String text) {
		Composite warningComposite = new Composite(parent, SWT.NONE);
		GridLayout warningLayout = new GridLayout(2, false);
		warningLayout.marginHeight = 0;
		warningLayout.marginWidth = 0;
		GridData warningCompositeData = new GridData(GridData.FILL_HORIZONTAL);
		warningCompositeData.horizontalSpan = 2;
		warningComposite.setLayoutData(warningCompositeData);
		warningComposite.setLayout(warningLayout);

		Label iconLabel = new Label(warningComposite, SWT.NONE);
		iconLabel.setImage(PlatformUI.getWorkbench()
				.getSharedImages().getImage(ISharedImages.IMG_OBJS_WARN_TSK));
		iconLabel.setLayoutData(new GridData(GridData.VERTICAL_ALIGN_BEGINNING));

		Label textLabel = new Label(warningComposite, SWT.WRAP);
		textLabel.setText(text);
		GridData textData = new GridData(GridData.FILL_HORIZONTAL
				| GridData.VERTICAL_ALIGN_BEGINNING);
		// Without a width hint a wrapping label asks for its full one-line width; 350 pixels gives
		// the text a width to wrap at.
		textData.widthHint = 350;
		textLabel.setLayoutData(textData);
		// Returns the icon label, not the text label.
		return iconLabel;
	}
}
