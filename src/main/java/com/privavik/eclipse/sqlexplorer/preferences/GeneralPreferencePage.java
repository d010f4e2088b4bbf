/*
 * Builds a preference page whose controls all read and write one overlay store layered over the
 * plugin's preference store. Four field editors (reconnect radios, two row-count combos, a
 * username checkbox) are bound to the overlay in initialize, and only write to it when performOk
 * calls store, after which the overlay's propagate is called. The three plain checkboxes skip that
 * path and write to the overlay on every click. The no-argument constructor builds, loads and
 * starts its own overlay and dispose stops it; a supplied overlay is never started or stopped
 * here.
 */
package com.privavik.eclipse.sqlexplorer.preferences;

import com.privavik.eclipse.sqlexplorer.Messages;
import com.privavik.eclipse.sqlexplorer.core.SQLExplorerPlugin;

import org.eclipse.jface.preference.ComboFieldEditor;
import org.eclipse.jface.preference.BooleanFieldEditor;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.jface.preference.RadioGroupFieldEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.PreferencesUtil;

/**
 * General preference page for the plugin<br/>
 *
 */
public class GeneralPreferencePage extends PreferencePage implements IWorkbenchPreferencePage {

	public static final int INDENT = 20;

	// preference keys
	public final OverlayPreferenceStore.OverlayKey[] fKeys=new OverlayPreferenceStore.OverlayKey[]{
		new OverlayPreferenceStore.OverlayKey(OverlayPreferenceStore.INT, 
				"preRowCount"),
		new OverlayPreferenceStore.OverlayKey(OverlayPreferenceStore.INT, 
				"fetchRowLimit"),
		new OverlayPreferenceStore.OverlayKey(OverlayPreferenceStore.BOOLEAN, 
				"showUsernameinConnection"),
		new OverlayPreferenceStore.OverlayKey(OverlayPreferenceStore.BOOLEAN, 
				"disableRowLimit"),
		new OverlayPreferenceStore.OverlayKey(OverlayPreferenceStore.INT, 
				"maxSQLRows"),
		new OverlayPreferenceStore.OverlayKey(OverlayPreferenceStore.BOOLEAN, 
				"autocommit"),
		new OverlayPreferenceStore.OverlayKey(OverlayPreferenceStore.BOOLEAN, 
				"commitonclose"),
		new OverlayPreferenceStore.OverlayKey(OverlayPreferenceStore.BOOLEAN,
				"fastLoadMetadata"),
		new OverlayPreferenceStore.OverlayKey(OverlayPreferenceStore.BOOLEAN,
				"quotenames"),
		new OverlayPreferenceStore.OverlayKey(OverlayPreferenceStore.STRING,
				"reconnectBrokenConnection"),
	};

	/**
	 * Shared by every control and listener on the page. It is either supplied by the caller or
	 * built by the no-argument constructor.
	 */
	private final OverlayPreferenceStore _overlayStore;
	// true when this page built and started the overlay, so dispose stops it
	private boolean _ownOverlay;

	// row count editors
	private ComboFieldEditor fPreviewRowCountEditor;
	/**
	 * The three checkboxes below are plain SWT buttons, not field editors, so performOk and
	 * performDefaults handle them only through the overlay store and loadValuesFromStore.
	 */
	private Button fAutoCommitBox;
	private Button fCommitOnCloseBox;
	private Button fQuoteNamesBox;
	/**
	 * Parent of the username and both combo editors, which lay themselves out in its grid.
	 */
	private Composite rowLimitGroupComposite;
	// auto reconnect
	private RadioGroupFieldEditor fAutoReconnect;
	private ComboFieldEditor fResultsPageSizeEditor;
	private BooleanFieldEditor showUsernameInConnection;
	
	// auto reconnect radio labels and values
	private static final String[][] RADIO_VALUES = {
		{Messages.GeneralPreferencePage_radio_always_reconnect, "always"},
		{Messages.GeneralPreferencePage_radio_never_reconnect, "never"},
		{Messages.GeneralPreferencePage_radio_prompt, "prompt"}
	};

	/**
	 * Constructs an instance of this page using the given overlay store.
	 * @param store the overlaystore instance
	 */
	public GeneralPreferencePage(OverlayPreferenceStore store) {
		// Only this constructor sets the title, and it leaves _ownOverlay false, so dispose never
		// stops a store passed in here.
		setTitle(Messages.GeneralPreferencePage_title);
		_overlayStore = store;
	}

	/**
	 * Constructs an instance of this page
	 */
	public GeneralPreferencePage() {
		// fKeys is an instance initializer, so it is already filled when this body runs. The
		// overlay is loaded before start, and _ownOverlay marks it for stopping in dispose.
		_overlayStore = new OverlayPreferenceStore(SQLExplorerPlugin.getDefault()
				.getPreferenceStore(),fKeys);
		_overlayStore.load();
		_overlayStore.start();
		_ownOverlay = true;
	}

	/*
	 * @see IWorkbenchPreferencePage#init(IWorkbench)
	 */
	public void init(IWorkbench workbench) {}

	/*
	 * @see PreferencePage#createContents(Composite)
	 */
	protected Control createContents(Composite parent) {
		// One column with zero margins stacks the groups and the link vertically, flush with the
		// page area.
		Composite composite = new Composite(parent, SWT.NONE);
		GridLayout compositeLayout = new GridLayout();
		compositeLayout.numColumns = 1;
		compositeLayout.marginHeight = 0;
		compositeLayout.marginWidth = 0;
		composite.setLayout(compositeLayout);
		

		//create misc properties group
		Group group = new Group(composite, SWT.NONE);
		group.setText(Messages.GeneralPreferencePage_misc_group);
		group.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		// Two columns: the reconnect composite spans both, so the autocommit and commit-on-close
		// boxes share the next row side by side.
		GridLayout layout = new GridLayout(2, false);
		layout.marginHeight = 5;
		layout.marginWidth = 5;
		group.setLayout(layout);

		//create auto-reconnect controls
		Composite reconnect = new Composite(group, SWT.NONE);
		reconnect.setLayout(new GridLayout());
		// The radio editor gets its own composite with its own GridLayout, keeping it apart from
		// the group's two-column grid.
		createAutoReconnectControls(reconnect);
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.horizontalSpan=2;
		reconnect.setLayoutData(gd);

		//create auto-commit control
		fAutoCommitBox = new Button(group, SWT.CHECK);
		fAutoCommitBox.setText(Messages.GeneralPreferencePage_check_autocommit);
		gd = new GridData();
		gd.horizontalAlignment = GridData.HORIZONTAL_ALIGN_BEGINNING;
		fAutoCommitBox.setLayoutData(gd);

		//create commit-on-close control
		fCommitOnCloseBox = new Button(group, SWT.CHECK);
		fCommitOnCloseBox.setText(Messages.GeneralPreferencePage_check_commit_on_close);
		gd = new GridData(GridData.FILL_HORIZONTAL);
		fCommitOnCloseBox.setLayoutData(gd);
		
		//ddl group
		group = new Group(composite, SWT.NONE);
		group.setText(Messages.GeneralPreferencePage_ddl_group);
		group.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		layout = new GridLayout(2, false);
		layout.marginHeight = 5;
		layout.marginWidth = 5;
		group.setLayout(layout);
		
		//quote names
		fQuoteNamesBox = new Button(group, SWT.CHECK);
		fQuoteNamesBox.setText(Messages.GeneralPreferencePage_check_quote_names);
		gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.horizontalAlignment = GridData.HORIZONTAL_ALIGN_BEGINNING;
		gd.horizontalSpan = 2;
		fQuoteNamesBox.setLayoutData(gd);

		//ui settings
		//create showUsernameInConnection control
		group = new Group(composite, SWT.NONE);
		group.setText(Messages.GeneralPreferencePage_ui_group);
		group.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		layout = new GridLayout();
		layout.numColumns = 2;
		layout.marginHeight = 5;
		layout.marginWidth = 5;
		group.setLayout(layout);

		//setup row limit group
		rowLimitGroupComposite = new Composite(group, SWT.NONE);
		gd = new GridData(GridData.FILL_HORIZONTAL);
		rowLimitGroupComposite.setLayoutData(gd);
		layout = new GridLayout();
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		rowLimitGroupComposite.setLayout(layout);	

		// Reports two controls, the same count the combo editors report, so all three editors in
		// rowLimitGroupComposite fit one shared column layout.
		showUsernameInConnection = new BooleanFieldEditor ("showUsernameinConnection", Messages.GeneralPreferencePage_Show_username_in_DB_Browser_connection, rowLimitGroupComposite) {
			@Override
			public int getNumberOfControls() {
				return 2;
			}
		};
		
		//create result paging size
		fResultsPageSizeEditor = new ComboFieldEditor(
				"fetchRowLimit",
				Messages.GeneralPreferencePage_label_results_view_page_size,
				getComboEntries(100,1000,100), rowLimitGroupComposite) {
			@Override
			public int getNumberOfControls() {
				return 2;
			}
		};


		//create preview row count editors
		fPreviewRowCountEditor = new ComboFieldEditor(
				"preRowCount",
				Messages.GeneralPreferencePage_label_rows_fetched_table_preview, getComboEntries(10,100,10),
				rowLimitGroupComposite) {
			@Override
			public int getNumberOfControls() {
				return 2;
			}
		};
		

		//register listeners
		
		fAutoCommitBox.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent e){}

			public void widgetSelected(SelectionEvent e) 
			{
				// Written to the overlay right away, not on OK. While autocommit is checked,
				// commit-on-close is disabled; the same rule is applied again in
				// loadValuesFromStore so the state holds after loading and after defaults.
				_overlayStore.setValue("autocommit",
						fAutoCommitBox.getSelection());
				if (fAutoCommitBox.getSelection()) {
					fCommitOnCloseBox.setEnabled(false);
				} else {
					fCommitOnCloseBox.setEnabled(true);
				}

			}
		});

		fCommitOnCloseBox.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent e) {}

			public void widgetSelected(SelectionEvent e) {
				// Stored immediately, even while the box is only enabled because autocommit is
				// off.
				_overlayStore.setValue("commitonclose",
						fCommitOnCloseBox.getSelection());
			}
		});
		
		fQuoteNamesBox.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent e) {}

			public void widgetSelected(SelectionEvent e) {
				_overlayStore.setValue("quotenames",
						fQuoteNamesBox.getSelection());
			}
		});
		
		Link link = new Link(composite, SWT.NONE);
		link.setText(Messages.GeneralPreferencePage_GeneralPreferencePage_sqleditor_preferences);
		link.addSelectionListener(new SelectionAdapter() {	
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Opens a second preference dialog over this page's shell, showing only the page
				// with that id; no filter list and no data are passed.
				PreferenceDialog dialog = PreferencesUtil.createPreferenceDialogOn(getShell(), 
						"com.privavik.eclipse.sqlexplorer.preferences.SQLPreferencePage", 
						null, null);
				dialog.open();
			}
		});

		// Must run after every editor and checkbox above exists, because it binds and loads all of
		// them.
		initialize();
		return composite;
	}


	/**
	 * Creates the auto reconnect controls.
	 * @param parent
	 */
	private void createAutoReconnectControls(Composite parent) {
		// Three columns puts the three radio buttons in one row; the last argument false draws
		// them without a surrounding group box. Stored values are "always", "never" or "prompt".
		fAutoReconnect = new RadioGroupFieldEditor(
				"reconnectBrokenConnection",
				Messages.GeneralPreferencePage_label_auto_reconnect,
				3, RADIO_VALUES,
				parent, false);
	}

	/**
	 * For each field editor, sets the overlay as its store, sets its key again, and attaches the
	 * page so the editor reports to it; then load fills the control from the overlay.
	 */
	private void initialize() {

		//init preview row count
		fPreviewRowCountEditor.setPreferenceStore(_overlayStore);
		fPreviewRowCountEditor.setPreferenceName("preRowCount");
		fPreviewRowCountEditor.setPage(this);
		fPreviewRowCountEditor.load();
		//init results page size
		fResultsPageSizeEditor.setPreferenceStore(_overlayStore);
		fResultsPageSizeEditor.setPreferenceName("fetchRowLimit");
		fResultsPageSizeEditor.setPage(this);
		fResultsPageSizeEditor.load();
		//init showUsernameInConnection
		showUsernameInConnection.setPreferenceStore(_overlayStore);
		showUsernameInConnection.setPreferenceName("showUsernameinConnection");
		showUsernameInConnection.setPage(this);
		showUsernameInConnection.load();

		//init auto-reconnect control
		fAutoReconnect.setPreferenceStore(_overlayStore);
		fAutoReconnect.setPreferenceName("reconnectBrokenConnection");
		fAutoReconnect.setPage(this);
		fAutoReconnect.load();

		loadValuesFromStore();
	}

	/**
	 * Read values from the preference store and set the checkbox state
	 * asynchronously on the display thread.
	 */
	private void loadValuesFromStore()
	{
		// The checkbox state is set later on the UI thread, not inside this call. Autocommit is
		// read before its selection decides whether commit-on-close is enabled.
		fAutoCommitBox.getDisplay().asyncExec(new Runnable()
		{
			public void run()
			{

				fCommitOnCloseBox.setSelection(_overlayStore.getBoolean("commitonclose"));
				fAutoCommitBox.setSelection(_overlayStore.getBoolean("autocommit"));
				fQuoteNamesBox.setSelection(_overlayStore.getBoolean("quotenames"));

				if (fAutoCommitBox.getSelection()) {
					fCommitOnCloseBox.setEnabled(false);
				} else {
					fCommitOnCloseBox.setEnabled(true);
				}
			}                    
		});
	}

	/* 
	 * @see org.eclipse.jface.preference.IPreferencePage#dispose()
	 */
	public void dispose() {
		// Clears the page's own store first, then detaches each editor that was created; the null
		// checks cover a page whose contents were never built.
		setPreferenceStore(null);
		if(fPreviewRowCountEditor!=null) {
			fPreviewRowCountEditor.setPreferenceStore(null);
			fPreviewRowCountEditor.setPage(null);
		}
		if(showUsernameInConnection!=null) {
			showUsernameInConnection.setPreferenceStore(null);
			showUsernameInConnection.setPage(null);
		}
		if(fResultsPageSizeEditor!=null) {
			fResultsPageSizeEditor.setPreferenceStore(null);
			fResultsPageSizeEditor.setPage(null);
		}
		if(fAutoReconnect!=null) {
			fAutoReconnect.setPreferenceStore(null);
			fAutoReconnect.setPage(null);
		}
		// Only an overlay this page loaded and started is stopped; a supplied one is left to its
		// owner.
		if(_ownOverlay)
			_overlayStore.stop();

		super.dispose();
	}

	/*
	 * @see org.eclipse.jface.preference.PreferencePage#performOk()
	 */
	public boolean performOk() {
		// Editors exist only after createContents, so a page that was never shown only calls
		// propagate. Checkbox values are already in the overlay, so storing the editors first puts
		// all values there before propagate.
		if(fPreviewRowCountEditor!=null) fPreviewRowCountEditor.store();
		if(showUsernameInConnection!=null) showUsernameInConnection.store();
		if(fResultsPageSizeEditor!=null) fResultsPageSizeEditor.store();
		if(fAutoReconnect!=null) fAutoReconnect.store();
		_overlayStore.propagate();

		return true;
	}

	/**
	 * @see org.eclipse.jface.preference.PreferencePage#performDefaults()
	 */
	protected void performDefaults() {
		// Defaults are loaded into the overlay first, so the checkbox refresh in
		// loadValuesFromStore reads the default values; each editor then resets its own control.
		_overlayStore.loadDefaults();
		if(fPreviewRowCountEditor!=null) fPreviewRowCountEditor.loadDefault();
		if(showUsernameInConnection!=null) showUsernameInConnection.loadDefault();
		if(fResultsPageSizeEditor!=null) fResultsPageSizeEditor.loadDefault();
		if(fAutoReconnect!=null) fAutoReconnect.loadDefault();
		loadValuesFromStore();
		super.performDefaults();
	}

	/* 
	 * Builds label/value combo entries from start to end in steps of increment
	 */
	private String[][] getComboEntries(int start,int end,int increment) {
		// Entry count is the number of steps that fit, plus the start value. With (100,1000,100)
		// it is 900/100+1 = 10. Integer division drops a partial step: (10,95,10) gives 85/10+1 =
		// 9 entries, 10 to 90, leaving out 95. An increment of zero throws ArithmeticException.
		int size=(end-start)/increment+1;
		int value=start;
		String[][] combos=new String[size][2];
		for(int i=0;i<size;i++,value+=increment) {
			combos[i]=new String[2];
			// Label and value are the same decimal string, so the stored preference is the number
			// shown.
			combos[i][0]=combos[i][1]=Integer.toString(value);
		}
		return combos;
	}

	/**
	 * Creates a warning composite widget
	 * @param parent the parent composite
	 * @param messageText the text of the warning message
	 * @return returns the warning icon Label
	 */
	public static Label createWarningComposite(Composite parent, String messageText) {
		// The returned control sits in a two-column GridLayout inside a new composite, which spans
		// two columns of the parent. Since the composite's layout data is GridData, the parent
		// should use a GridLayout.
		Composite msgComp = new Composite(parent, SWT.NONE);

		GridLayout gl = new GridLayout(2, false);
		gl.marginHeight = 0;
		gl.marginWidth = 0;
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.horizontalSpan = 2;
		msgComp.setLayoutData(gd);
		msgComp.setLayout(gl);

		Label imageLabel = new Label(msgComp, SWT.NONE);
		// Uses the workbench's shared warning image, so the label does not own the image.
		imageLabel.setImage(PlatformUI.getWorkbench().getSharedImages().getImage(ISharedImages.IMG_OBJS_WARN_TSK));
		gd = new GridData(GridData.VERTICAL_ALIGN_BEGINNING);
		imageLabel.setLayoutData(gd);

		Label messageLabel = new Label(msgComp, SWT.WRAP);
		messageLabel.setText(messageText);
		gd = new GridData(GridData.FILL_HORIZONTAL | GridData.VERTICAL_ALIGN_BEGINNING);
		// The wrapping label needs a width hint so its text wraps near 350 pixels instead of
		// growing the composite to one long line.
		gd.widthHint = 350;
		messageLabel.setLayoutData(gd);

		// Only the icon label is returned, not the message label or the composite.
		return imageLabel;
	}

	
}
