/*
 * Edits an ISQLDriver in place. The user enters a name, URL, driver JARs and a class name, and on
 * OK the values are written into the driver, which is added to the DriverModel for action types 1
 * and 3. The class-name combo is filled by scanning the Java class path entries plus the driver
 * JARs with a MyURLClassLoader for java.sql.Driver implementations. validate() runs on each edit
 * and turns the OK button on or off. Widgets are built and loaded in createDialogArea before the
 * button bar exists, and a backup copied in the constructor puts the old values back if adding the
 * driver fails.
 */
package com.privavik.eclipse.sqlexplorer.preferences;

import com.privavik.eclipse.core.util.Util;
import com.privavik.eclipse.sqlexplorer.Messages;
import com.privavik.eclipse.sqlexplorer.core.SQLExplorerImages;
import com.privavik.eclipse.sqlexplorer.core.SQLExplorerPlugin;
import com.privavik.eclipse.sqlexplorer.utils.DriverModel;
import com.privavik.eclipse.sqlexplorer.utils.MyURLClassLoader;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import net.sourceforge.squirrel_sql.fw.persist.ValidationException;
import net.sourceforge.squirrel_sql.fw.sql.ISQLDriver;
import net.sourceforge.squirrel_sql.fw.sql.SQLDriver;

import org.eclipse.jdt.internal.ui.wizards.dialogfields.ComboDialogField;
import org.eclipse.jdt.internal.ui.wizards.dialogfields.DialogField;
import org.eclipse.jdt.internal.ui.wizards.dialogfields.IDialogFieldListener;
import org.eclipse.jdt.internal.ui.wizards.dialogfields.IListAdapter;
import org.eclipse.jdt.internal.ui.wizards.dialogfields.ListDialogField;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ListViewer;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Text;

/**
 * Dialog box to create new jdbc driver definition.
 * 
 * 
 */
public class CreateDriverDialog extends TitleAreaDialog {

	/**
	 * Preferred pixel width for the name and URL text fields only.
	 */
	private static final int SIZING_TEXT_FIELD_WIDTH = 250;
		
	private DriverModel _driverModel;
	/**
	 * The driver being edited; okPressed writes into this same object and getDriver returns it.
	 */
	private ISQLDriver _driver;
	
	private ListViewer _javaClassPathList;
	private Text _nameText;
	private Combo _driverClassNameCombo;
	private Text _exampleUrlText;
	/**
	 * Values 1, 2 and 3 select the new, edit and copy titles and messages; only 1 and 3 add the
	 * driver to the model.
	 */
	private int _actionType;
	/**
	 * True when the combo text equals one of its scanned items; set by validateKeyedInDriver and
	 * updateDriverList.
	 */
	private boolean driverClassFound; 
	/**
	 * False until the button bar exists, so the first validate only sets OK enablement without
	 * showing an error.
	 */
	private boolean showErrorMessage;
	/**
	 * Rebuilt on every scan in updateDriverList over the current class path and JAR URLs.
	 */
	private MyURLClassLoader myURLClassLoader;
	private ComboDialogField _driverTemplateDF;
	private ListDialogField driverListDF;
	/**
	 * Snapshot of an existing driver's class name, JARs, URL and name, used by restoreDriver.
	 */
	private ISQLDriver backup;
	
	public CreateDriverDialog(Shell parentShell, DriverModel driverModel,
			int actionType, ISQLDriver driver) {
		super(parentShell);

		_driverModel = driverModel;
		_driver = driver;
		_actionType = actionType;
		
		backup = new SQLDriver();
		// A new driver leaves the backup unset; each setter has its own try so one validation
		// failure does not skip the others.
		if (!isNew(driver)) {
			try {
				backup.setDriverClassName(driver.getDriverClassName());
			} catch (ValidationException e) {
				SQLExplorerPlugin.error(Messages.CreateDriverDialog_unexpected_validation_error, e);
			}
			backup.setJarFileNameWrappers(driver.getJarFileNameWrappers());
			try {
				backup.setUrl(driver.getUrl());
			} catch (ValidationException e) {
				SQLExplorerPlugin.error(Messages.CreateDriverDialog_unexpected_validation_error, e);
			}
			try {
				backup.setName(driver.getName());
			} catch (ValidationException e) {
				SQLExplorerPlugin.error(Messages.CreateDriverDialog_unexpected_validation_error, e);
			}
		}
	}

	/**
	 * Created once when the class loads and shared by every dialog instance.
	 */
	private static final Image WIZBANNER_IMAGE = ImageDescriptor.createFromURL(
			SQLExplorerImages.getNewDriverWizardIcon()).createImage();	
		
	@Override
	protected void setShellStyle(int newShellStyle) {
		// Adds SWT.RESIZE to whatever style the caller asks for, so the dialog can always be
		// resized.
		super.setShellStyle(newShellStyle | SWT.RESIZE);
	}


	/* Sets the dialog title */
	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		// Any other action type leaves the shell title unset.
		if( _actionType == 1 )
			shell.setText(Messages.CreateDriverDialog_title_new_driver);
		else if( _actionType == 2 )
			shell.setText(Messages.CreateDriverDialog_title_edit_driver);
		else if( _actionType == 3 )
			shell.setText(Messages.CreateDriverDialog_title_copy_driver);
	}

	protected Control createContents(Composite parent) {
		// super.createContents builds the title area, dialog area and buttons first, so the title
		// and message are set afterwards.
		Control contents = super.createContents(parent);
		if( _actionType == 1 ) {
			setTitle(Messages.CreateDriverDialog_title_new_driver);
			setMessage(Messages.CreateDriverDialog_desc_new_driver);
		}
		else if( _actionType == 2 ) {
			setTitle(Messages.CreateDriverDialog_title_edit_driver);
			setMessage(Messages.CreateDriverDialog_desc_edit_driver);
		}
		else if( _actionType == 3 ) {
			setTitle(Messages.CreateDriverDialog_title_copy_driver);
			setMessage(Messages.CreateDriverDialog_desc_copy_driver);
		}
		
		setTitleImage(WIZBANNER_IMAGE );
		
		return contents;
	}
	
	/* Check whether the information given is valid and then close the dialog */
	protected void okPressed() {
		String name = _nameText.getText().trim();
		String driverClassName = _driverClassNameCombo.getText();
		driverClassName = (driverClassName != null) ? driverClassName.trim() : ""; //$NON-NLS-1$
		String url = _exampleUrlText.getText().trim();

		// Checked in order name, class name, URL; the first empty one shows an error and leaves
		// the dialog open.
		if (name.equals("")) { //$NON-NLS-1$
			MessageDialog.openError(getShell(), Messages.CreateDriverDialog_dialog_error_title,
						Messages.CreateDriverDialog_error_name_is_empty);
			return;
		}
		else if (driverClassName.equals("")) { //$NON-NLS-1$
			MessageDialog.openError(getShell(), Messages.CreateDriverDialog_dialog_error_title,
						Messages.CreateDriverDialog_error_driver_class_name_is_empty);
			return;
		}
		else if (url.equals("")) { //$NON-NLS-1$
			MessageDialog.openError(getShell(), Messages.CreateDriverDialog_dialog_error_title,
						Messages.CreateDriverDialog_error_url_is_empty);
			return;
		}

		// The setters change _driver directly, so by the time addDriver can fail the driver
		// already holds the new values.
		try {
			_driver.setName(name);
			_driver.setDriverClassName(driverClassName);
			_driver.setUrl(url);
			_driver.setJarFileNames(getDriverFileNames());

			// Edit skips this because the edited driver is already in the model.
			if( _actionType == 1 || _actionType == 3 )
				_driverModel.addDriver(_driver);
		} catch (ValidationException e) {
			SQLExplorerPlugin.error(Messages.CreateDriverDialog_error_validation_exception, e); 
			MessageDialog.openError(getShell(), Messages.CreateDriverDialog_dialog_error_title,
						Messages.CreateDriverDialog_error_validation_exception);
		} catch (Exception e) {
			SQLExplorerPlugin.error(Messages.CreateDriverDialog_error_exception_adding_driver, e);
			String errorMessage = e.getMessage();
			if (Util.isNullOrEmpty(errorMessage)) errorMessage = Messages.CreateDriverDialog_error_cannot_initialize_driver;
			MessageDialog.openError(getShell(), Messages.CreateDriverDialog_dialog_error_title,
					errorMessage);
			
			// The driver is taken out and its backup values put back; isNew then looks at those
			// restored values, so an existing driver keeps the dialog open through the return
			// below, while otherwise execution reaches close().
			_driverModel.removeDriver(_driver);
			restoreDriver(_driver);
			if (!isNew(_driver)) {
				try {
					// only the edited driver was in the model before; a copy that failed stays out
					if (_actionType == 2)
						_driverModel.addDriver(_driver);
				} catch (Exception e1) {
					SQLExplorerPlugin.error(Messages.CreateDriverDialog_error_unexpected, e1);
				}
				return;
			}
		}

 		close();
	}
	
	/**
	 * New means class name, name and URL are all null or empty; any one set makes it not new.
	 */
	private boolean isNew(ISQLDriver driver) {
		if (Util.isNullOrEmpty(driver.getDriverClassName()) &&
				Util.isNullOrEmpty(driver.getName()) &&
				Util.isNullOrEmpty(driver.getUrl()))
			return true;
		
		return false;
	}

	/**
	 * Reverse of the constructor's copy, with each setter again in its own try.
	 */
	private void restoreDriver(ISQLDriver driver) {
		try {
			driver.setDriverClassName(backup.getDriverClassName());
		} catch (ValidationException e) {
			SQLExplorerPlugin.error(Messages.CreateDriverDialog_error_unexpected_validation_error, e);
		}
		driver.setJarFileNameWrappers(backup.getJarFileNameWrappers());
		try {
			driver.setUrl(backup.getUrl());
		} catch (ValidationException e) {
			SQLExplorerPlugin.error(Messages.CreateDriverDialog_error_unexpected_validation_error, e);
		}
		try {
			driver.setName(backup.getName());
		} catch (ValidationException e) {
			SQLExplorerPlugin.error(Messages.CreateDriverDialog_error_unexpected_validation_error, e);
		}
	}

	/**
	 * Messages are tried in priority order and only the first failing one is kept; for example
	 * missing JAR files plus a blank name report only the libraries error. OK is enabled only when
	 * no message was set.
	 */
	private void validate() {
		String message= null;
		
		if (!validateDriverJARs()) {
			message = Messages.CreateDriverDialog_error_libraries_do_not_exist; 
		}
		else if (!driverClassFound) {
			message = Messages.CreateDriverDialog_error_driver_class_not_found; 
		}
		else if (Util.isNullOrEmpty(_nameText.getText().trim())) {
			message = Messages.CreateDriverDialog_error_driver_name_is_blank; 
		}
		else if (Util.isNullOrEmpty(_exampleUrlText.getText().trim())) {
			message = Messages.CreateDriverDialog_error_example_URL_is_blank; 
		}
		else if (_driverModel.containsDriverName(_nameText.getText().trim(),
				_driver)) {
			message= Messages.CreateDriverDialog_error_driver_name_already_exists; 
		}
		
		// The message is shown only once showErrorMessage is on, but OK enablement is updated
		// either way.
		if (showErrorMessage)
			setErrorMessage(message);
		setDialogComplete(message == null);
	}

	/**
	 * Linear exact-match search of the trimmed text against the combo items; for items {"a.B"},
	 * typed " a.B " matches and "a.b" does not.
	 */
	private void validateKeyedInDriver() {
		String driverClassName= _driverClassNameCombo.getText().trim();
		String[] list = _driverClassNameCombo.getItems();
		
		int c = 0;
		while ((c < list.length) && !list[c].equals(driverClassName))
			++ c;

		if (c == list.length)
			driverClassFound= false;
		else
			driverClassFound= true;
	}

	/**
	 * Every listed file must exist on disk; an empty list passes.
	 */
	private boolean validateDriverJARs() {
		Iterator i = driverListDF.getElements().iterator();
		while (i.hasNext()) {
			File file = (File)i.next();
			if (!file.exists())
				return false;
		}

		return true;
	}

	protected void setDialogComplete(boolean isComplete) {
		// getButton returns null while listeners fire during createDialogArea and loadData, before
		// the button bar exists.
		Button ok = getButton(IDialogConstants.OK_ID);
		if (ok != null)
			ok.setEnabled(isComplete);
	}
	
	protected void createButtonsForButtonBar(Composite parent) {
		// The OK button is created here, so this first validate can set its initial state; later
		// calls also show errors.
		super.createButtonsForButtonBar(parent);
		validate();
		showErrorMessage = true;
	}

	protected Control createDialogArea(final Composite parent) {
		final Composite composite = (Composite) super.createDialogArea(parent);

		Composite inner = new Composite(composite, SWT.NONE);
		{
			GridData data = new GridData(GridData.FILL_BOTH);
			inner.setLayoutData(data);
		}
		{
			GridLayout layout = new GridLayout(2, false);
			inner.setLayout(layout);
		}

		// Read-only template choice; picking one copies only its name and URL into the fields, not
		// its class name or JARs.
		this._driverTemplateDF = new ComboDialogField(SWT.SINGLE | SWT.READ_ONLY);
		_driverTemplateDF.setLabelText(Messages.CreateDriverDialog_label_driver_template);
		_driverTemplateDF.doFillIntoGrid(inner, 2);
		String[] items = DriversPreferencePage.getDriverTemplateArray();
		if( items != null ) {
			this._driverTemplateDF.setItems(items);
		}
		_driverTemplateDF.setDialogFieldListener(new IDialogFieldListener(){
			public void dialogFieldChanged(DialogField field) {
				// Looked up by the displayed text; with no match both fields are cleared.
				ISQLDriver driver = (ISQLDriver)DriversPreferencePage.getDriverTemplateMap().get(_driverTemplateDF.getText());
				if( driver == null ) {
					_nameText.setText(""); //$NON-NLS-1$
					_exampleUrlText.setText(""); //$NON-NLS-1$
				} else {
					String nameValue = null;
					if( driver.getName() == null)
						nameValue = ""; //$NON-NLS-1$
					else
						nameValue = driver.getName();
						
					_nameText.setText(nameValue);
				
					String exampleUrlValue = null;
					if( driver.getUrl() == null)
						exampleUrlValue = ""; //$NON-NLS-1$
					else
						exampleUrlValue = driver.getUrl();
							
					_exampleUrlText.setText(exampleUrlValue);
				}
			}});
		
		Label label = new Label(inner, SWT.WRAP);
		label.setText(Messages.CreateDriverDialog_label_driver_name);

		_nameText = new Text(inner, SWT.BORDER);
		GridData data = new GridData(GridData.FILL_HORIZONTAL);
		data.widthHint = SIZING_TEXT_FIELD_WIDTH;
		_nameText.setLayoutData(data);
		// Validated on key press and release; text set by the template or loadData fires no key
		// event and is picked up by the next validate from another field.
		_nameText.addKeyListener(new KeyListener() {
      public void keyPressed(KeyEvent e) {
        validate();
      }
      public void keyReleased(KeyEvent e) {
        validate();
      }
		});
		
		label= new Label(inner, SWT.WRAP);
		label.setText(Messages.CreateDriverDialog_label_connection_URL);

		_exampleUrlText = new Text(inner, SWT.BORDER);
		data= new GridData(GridData.FILL_HORIZONTAL);
		data.widthHint= SIZING_TEXT_FIELD_WIDTH;
		_exampleUrlText.setLayoutData(data);
		_exampleUrlText.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				validate();
			}
		});

		final TabFolder tabFolder = new TabFolder(inner, SWT.NONE);
		data = new GridData(GridData.FILL_BOTH);
		// The fixed heightHint of 170 below replaces this character-based value.
		data.heightHint = convertHeightInCharsToPixels(8);
		data.horizontalSpan = 2;
		data.widthHint = 350;
		data.heightHint = 170;
		tabFolder.setLayoutData(data);
		TabItem tabItem1 = new TabItem(tabFolder, SWT.NONE);
		tabItem1.setText(Messages.CreateDriverDialog_tab_driver_JARs);
		TabItem tabItem2 = new TabItem(tabFolder, SWT.NONE);
		tabItem2.setText(Messages.CreateDriverDialog_tab_java_classpath);

		createDriverListPanel(tabFolder, tabItem1);
		
		createJavaClassPathPanel(tabFolder, tabItem2);

		label = new Label(inner, SWT.WRAP);
		label.setText(Messages.CreateDriverDialog_label_driver_classname);

		// Editable drop-down so a class name can be typed; both typing and picking recheck the
		// match and revalidate.
		_driverClassNameCombo = new Combo(inner, SWT.BORDER | SWT.DROP_DOWN);
		_driverClassNameCombo.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		_driverClassNameCombo.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				validateKeyedInDriver();
				validate();
			}
		});
		_driverClassNameCombo.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				validateKeyedInDriver();
				validate();
			}
		});

		// loadData below needs driverListDF, the class path list and the combo, so it must come
		// after all of them are created.
		inner.layout();

		// Load contents
		loadData();
		
		return inner;
	}

	private void loadData() {
		_nameText.setText( _driver.getName() );
		_exampleUrlText.setText( _driver.getUrl() );
		// Stored JAR names become File elements, then updateDriverList rescans and puts the first
		// found class into the combo.
		String[] files = _driver.getJarFileNames();
		if( !Util.isNullOrEmpty(files) ) {
			List list = new ArrayList();
			for( int i = 0; i < files.length; i++ ) {
				list.add( new File( files[i] ) );
			}
			this.driverListDF.setElements(list);
		} else
			this.driverListDF.setElements(Collections.EMPTY_LIST);
		this.updateDriverList();
		// Set after the scan so the stored class name replaces the first scanned item, then
		// checked against the scanned list.
		if( _driver.getDriverClassName() != null ) {
			_driverClassNameCombo.setText( _driver.getDriverClassName() );
			this.validateKeyedInDriver();
		}
	}

	/**
	 * Second tab: a read-only list of ClassPathListModel entries, which also feed the driver scan.
	 */
	private void createJavaClassPathPanel(TabFolder tabFolder, TabItem tabItem2) {
		Composite javaClassPathComp = new Composite(tabFolder, SWT.NONE);
		tabItem2.setControl(javaClassPathComp);

		GridLayout layout = new GridLayout();
		layout.numColumns = 1; // not 2 columns
		javaClassPathComp.setLayout(layout);
		javaClassPathComp.setLayoutData(new GridData(GridData.FILL_BOTH));

		_javaClassPathList = new ListViewer(javaClassPathComp, SWT.H_SCROLL
				| SWT.V_SCROLL | SWT.BORDER);
		GridData gd = new GridData();
		gd.grabExcessVerticalSpace = true;
		// The list fills its cell both ways.
		gd.horizontalAlignment = SWT.FILL;
		gd.verticalAlignment = SWT.FILL;
		gd.grabExcessHorizontalSpace = true;
		_javaClassPathList.getControl().setLayoutData(gd);

		_javaClassPathList.setContentProvider( new FileContentProvider() );
		_javaClassPathList.setLabelProvider( new FileLabelProvider() );
		

		final ClassPathListModel model = new ClassPathListModel();
		_javaClassPathList.setInput(model);

		// Preselects the first class path entry when there is one.
		if (model.size() > 0) {
			final Object root = model.toArray()[0];
			final StructuredSelection selection = new StructuredSelection(root);
			_javaClassPathList.setSelection(selection);
		}
		
	}
	
	/**
	 * Button indices 0 to 3 are add, remove, up and down, matching the label array and the index
	 * setters at the end.
	 */
	private void createDriverListPanel(final TabFolder tabFolder, TabItem tabItem1) {
		/* Driver JARs panel */
		final Composite driverListComp = new Composite(tabFolder, SWT.NULL);
		tabItem1.setControl(driverListComp);

		GridLayout gl = new GridLayout(2, false);
		driverListComp.setLayout(gl);

		this.driverListDF = new ListDialogField(
				new IListAdapter() {
					public void customButtonPressed(ListDialogField list, int index) {
						// add JAR fileName
						if (index == 0) {
							// Multi-select open dialog limited to .jar and .zip files.
							final FileDialog dialog = new FileDialog(tabFolder.getShell(), SWT.OPEN | SWT.MULTI);
							dialog.setFilterExtensions(new String[] { "*.jar;*.zip" }); //$NON-NLS-1$

							if((dialog.open()) != null) {
								final String[] files = dialog.getFileNames();
								final String path = dialog.getFilterPath();

								List newFiles = new ArrayList( files.length );
								for (int i = 0; i < files.length; i++) {
									// Full path from the chosen folder plus each name; folder
									// "/lib" with "a.jar" and "b.jar" gives "/lib/a.jar" and
									// "/lib/b.jar".
									final String file = path + File.separator + files[i];

									File file1 = new File(file);
									driverListDF.addElement(file1);
									newFiles.add( file1 );
								}

								// Rescan and revalidate with the new JARs, then select just the
								// files added.
								BusyIndicator.showWhile(null, new Runnable() {
									public void run() {
										updateDriverList();
										validate();
									}
								});
								
								final StructuredSelection selection = new StructuredSelection( newFiles );
								driverListDF.selectElements(selection);
							}
						} // End of create JAR button pressed
						else if (index == 1) {
							// Reached because managedButtonPressed reports remove as unmanaged;
							// the entry is already gone, so the rescan sees the shorter list.
							updateDriverList();
							validate();
						}
					}
					public void selectionChanged(ListDialogField list) {
					}
					public void doubleClicked(ListDialogField list) {
					}
				},
				new String[] { Messages.CreateDriverDialog_button_add_JARs,
							   Messages.CreateDriverDialog_button_remove,
							   Messages.CreateDriverDialog_button_up,
							   Messages.CreateDriverDialog_button_down },
				new FileLabelProvider()) {

			// report remove as unmanaged so the adapter refreshes the driver classes afterwards
			protected boolean managedButtonPressed(int index) {
				// super still performs the managed action, including the removal, before index 1
				// is reported as unhandled.
				boolean flag = super.managedButtonPressed(index);
				// remove was pressed
				if (index == 1) {
					return false;
				}
				return flag;
			}

		};

		GridData data = new GridData(GridData.FILL_BOTH);
		Control c = driverListDF.getListControl(driverListComp);
		c.setLayoutData(data);

		data = new GridData(GridData.FILL_VERTICAL);
		c = driverListDF.getButtonBox(driverListComp);
		c.setLayoutData(data);
		
		// These indices must match the order of the button labels above.
		this.driverListDF.setRemoveButtonIndex(1);
		this.driverListDF.setUpButtonIndex(2);
		this.driverListDF.setDownButtonIndex(3);
	}

	private void updateDriverList() {
		// fill the class name combo with the JDBC drivers found on the class path and in the driver JARs
		BusyIndicator.showWhile(null, new Runnable() {
			public void run() {
				_driverClassNameCombo.removeAll();
				final List files = driverListDF.getElements();
				DefaultFileListBoxModel model = (DefaultFileListBoxModel) _javaClassPathList.getInput();
				// One slot per class path entry and per JAR; for 2 entries and 3 JARs that is 5
				// slots, filled front to back.
				URL[] urls = new URL[files.size() + model.size()];
				int index = 0;
				// Class path entries fill the front of the array and driver JARs follow from the
				// returned index.
				index = fillURLFromInput( model, urls, index );
				index = fillURLFromInput( files, urls, index );
				
				// Empty only when both lists are empty; then no scan runs and driverClassFound
				// ends false.
				if( urls.length != 0 ) {
					try {
						myURLClassLoader = new MyURLClassLoader( urls );
						// Each class found assignable to java.sql.Driver is added to the combo by
						// its fully qualified name.
						Class[] drivers = myURLClassLoader.getAssignableClasses(
							java.sql.Driver.class,
							null);
						for( int i = 0; i < drivers.length; ++i )
							_driverClassNameCombo.add( drivers[i].getName() );
					} catch (MalformedURLException e) {
					} catch (IOException e) {
						SQLExplorerPlugin.error(Messages.CreateDriverDialog_error_driver_class_not_found, e);
					} catch (InterruptedException e) {
					}
				}
				// The first found class is put in the combo, so its text matches an item and
				// driverClassFound can be set without a search.
				if( _driverClassNameCombo.getItemCount() > 0 ) {
					_driverClassNameCombo.setText(_driverClassNameCombo.getItem(0));
					driverClassFound = true;
				} else
					driverClassFound = false;
			}});
	}

	/**
	 * Writes each File's URL from index onward, skipping any that fail to convert, and returns the
	 * next free index; starting at 2 with three files, one failing, it returns 4. A null list
	 * returns index unchanged.
	 */
	private int fillURLFromInput(List files, URL[] urls, int index) {
		if( files != null ) {
			for( int i = 0; i < files.size(); ++i ) {
				File file = (File)files.get(i);
				try {
					urls[index] = file.toURL();
					index++;
				} catch (MalformedURLException e) {
				}
			}
		}
		return index;
	}

	public String getDriverName() {
		return _driver.getName();
	}

	/**
	 * After OK this holds the values entered in the dialog.
	 */
	public ISQLDriver getDriver() {
		return _driver;
	}

	/**
	 * Absolute paths in list order, which okPressed stores as the driver's JAR file names.
	 */
	private String[] getDriverFileNames() {
		List files = this.driverListDF.getElements();
		String[] retValue = new String[files.size()];
		for( int i = 0, n = retValue.length; i < n; ++i ) {
			retValue[i] = ((File)files.get(i)).getAbsolutePath();
		}
		return retValue;
	}
}
