/*
 * Edits a working copy of a connection profile together with the JDBC driver it points to.
 * createControl builds the form, and loadData fills it from the copy. Every later edit goes
 * through validate. validate checks the driver JARs, the driver class, the URL and the profile
 * name, and only when all of them pass does updateProfile write the form back into the copy.
 * updateProfile reuses a configured driver with the same class name and JAR list, or creates,
 * names and saves a new one. The driver class combo is filled by scanning the JVM class path plus
 * the chosen JARs, and driverClassFound records whether the combo text is one of its items.
 */
package com.privavik.eclipse.sqlexplorer.wizards;

import com.privavik.eclipse.sqlexplorer.Messages;
import com.privavik.eclipse.sqlexplorer.core.SQLExplorerPlugin;
import com.privavik.eclipse.sqlexplorer.model.SQLExplorerUtil;
import com.privavik.eclipse.sqlexplorer.preferences.DriversPreferencePage;
import com.privavik.eclipse.sqlexplorer.utils.ConnectionProfileModel;
import com.privavik.eclipse.sqlexplorer.utils.DriverModel;
import com.privavik.eclipse.sqlexplorer.utils.IConnectionProfile;
import com.privavik.eclipse.sqlexplorer.utils.IdentifierFactory;
import com.privavik.eclipse.sqlexplorer.utils.MyURLClassLoader;
import com.privavik.eclipse.sqlexplorer.utils.SortedList;
import com.privavik.eclipse.sqlexplorer.utils.URLUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import net.sourceforge.squirrel_sql.fw.persist.ValidationException;
import net.sourceforge.squirrel_sql.fw.sql.ISQLDriver;
import net.sourceforge.squirrel_sql.fw.sql.SQLDriver;
import net.sourceforge.squirrel_sql.fw.xml.NewXMLObjectCache;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.jdt.internal.ui.dialogs.StatusInfo;
import org.eclipse.jdt.internal.ui.dialogs.StatusUtil;
import org.eclipse.jdt.internal.ui.wizards.dialogfields.DialogField;
import org.eclipse.jdt.internal.ui.wizards.dialogfields.IListAdapter;
import org.eclipse.jdt.internal.ui.wizards.dialogfields.ListDialogField;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;

public class DatabaseDriverWizardMainPage extends WizardPage {

  private static final int SIZING_TEXT_FIELD_WIDTH = 250;
  private final DriverModel _driverModel;
  private final IConnectionProfile _profile;
  private final IConnectionProfile _originalProfile;
  private final ConnectionProfileModel _profileModel;
  private Text _nameField;
  private Text _urlField;
  private Text _usernameField;
  private Text _passwordField;
  private Combo _driverTemplate;
  /**
   * Maps template names to template drivers; getDriverTemplates replaces it with a new map each
   * time it runs.
   */
  private static HashMap driverTemplateMap;
  private Button _activateButton;
  private Button _savePasswordButton;
  /**
   * Mirrors the visibility passed to setVisible; updateStatus writes to the status line only while
   * this is true.
   */
  private boolean _pageVisible;
  /**
   * Built once by getOKStatus from the page message current at that first call, then reused.
   */
  private StatusInfo okStatus;

  private Composite nameGroup;
  private Label openOnEclipseStartup;

  private Combo _driverClassNameCombo;


  private ListDialogField driverListDF;


  /**
   * True only when the class combo text equals one of its items; validate reports a missing driver
   * class while this is false, so validateKeyedInDriver or updateDriverList must set it before
   * validate reads it.
   */
  protected boolean driverClassFound;
  /**
   * Compared with DatabaseDriverWizard.NEW_PROFILE in updateDriverTemplate to choose which
   * template entry starts selected.
   */
  private int  type;
  
  /**
   * Edits go to _profile, a copy with a fresh identifier, so the passed profile is only read here;
   * it is kept in _originalProfile so the duplicate-name check can ignore the profile being
   * edited.
   */
  public DatabaseDriverWizardMainPage(IConnectionProfile profile, ConnectionProfileModel profileModel, int type) {
		super(Messages.DatabaseDriverWizardMainPage_New_Database_Connection_Driver);
		this.type = type;
		_profile = profileModel.createProfile(IdentifierFactory.getInstance().createIdentifier());
		try {
			_profile.assignFrom(profile);
		} catch (ValidationException e) {
			// validation errors of the given profile are ignored
		}
		_originalProfile = profile;
		_profileModel = profileModel;
		_driverModel = SQLExplorerPlugin.getDefault().getDriverModel();
	}

  /**
   * Lays out one four-column grid where each label takes one column and its field spans the other
   * three. The listeners on the name, URL, user and password fields are attached only after
   * loadData, so filling them from the profile does not trigger validate once per field; loadData
   * calls validate once at the end instead.
   */
  public void createControl(Composite parent) {
	Composite composite = new Composite(parent, SWT.NONE);
	GridLayout layout = new GridLayout();
	layout.marginHeight = convertVerticalDLUsToPixels(IDialogConstants.VERTICAL_MARGIN);
	layout.marginWidth = convertHorizontalDLUsToPixels(IDialogConstants.HORIZONTAL_MARGIN);
	layout.verticalSpacing = convertVerticalDLUsToPixels(IDialogConstants.VERTICAL_SPACING);
	layout.horizontalSpacing = convertHorizontalDLUsToPixels(IDialogConstants.HORIZONTAL_SPACING);
	composite.setLayout(layout);
	composite.setLayoutData(new GridData(GridData.FILL_BOTH));

	nameGroup = new Composite(composite, SWT.NONE);
	GridLayout nameLayout = new GridLayout(4, false);
	nameLayout.marginWidth = 10;
	nameGroup.setLayout(nameLayout);
	GridData nameGroupData = new GridData(GridData.FILL_HORIZONTAL);
	nameGroup.setLayoutData(nameGroupData);

	Label label = new Label(nameGroup, SWT.WRAP);
	label.setText(Messages.DatabaseDriverWizardMainPage_Driver_template);
	
	_driverTemplate = new Combo(nameGroup, SWT.BORDER | SWT.DROP_DOWN | SWT.READ_ONLY);
	GridData data = new GridData(GridData.FILL_HORIZONTAL);
	data.widthHint = SIZING_TEXT_FIELD_WIDTH;
	data.horizontalSpan = 3;
	_driverTemplate.setLayoutData(data);
	// Looks the chosen text up in the template map; an unknown name or the blank entry clears the
	// URL, otherwise the template URL replaces whatever was typed, with a null URL shown as empty.
	_driverTemplate.addModifyListener(new ModifyListener() {
	  public void modifyText(ModifyEvent e) {
		ISQLDriver driver = (ISQLDriver) DriversPreferencePage.getDriverTemplateMap().get(_driverTemplate.getText());
		if (driver == null) {
	      _urlField.setText("");  //$NON-NLS-1$
	    } else {
			String driverUrl;
			if (driver.getUrl() == null) {
				driverUrl = "";  //$NON-NLS-1$
			} else {
				driverUrl = driver.getUrl();
			}
			_urlField.setText(driverUrl); 	      
	    }
		validate();
	  }
	});
	_driverTemplate.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent e) {
			}

			// Repeats the modify handling so a selection made in the read-only list also refreshes
			// the URL and status.
			public void widgetSelected(SelectionEvent e) {
				ISQLDriver driver = (ISQLDriver) DriversPreferencePage.getDriverTemplateMap().get(_driverTemplate.getText());
				if (driver == null) {
		             _urlField.setText("");  //$NON-NLS-1$
		           } else {
		     		String driverUrl;
		     		if (driver.getUrl() == null) {
		     			driverUrl = "";  //$NON-NLS-1$
		     		} else {
		     			driverUrl = driver.getUrl();
		     		}
		     		_urlField.setText(driverUrl); 	      
		           }
		        validate();
			}
		});

	
	Label label2 = new Label(nameGroup, SWT.WRAP);
	label2.setText(Messages.DatabaseDriverWizardMainPage_Driver_name);
	
	_nameField = new Text(nameGroup, SWT.BORDER);
	// set GridData for _nameField
	GridData data2 = new GridData(GridData.FILL_HORIZONTAL);
	data2.widthHint = SIZING_TEXT_FIELD_WIDTH;
	data2.horizontalSpan = 3;
	_nameField.setLayoutData(data2);

	Label label3 = new Label(nameGroup, SWT.WRAP);
	label3.setText(Messages.DatabaseDriverWizardMainPage_URL);
	
	_urlField = new Text(nameGroup, SWT.BORDER);
	
	// set GridData for the url field
	GridData data3 = new GridData(GridData.FILL_HORIZONTAL);
	data3.widthHint = SIZING_TEXT_FIELD_WIDTH;
	data3.horizontalSpan = 3;
	_urlField.setLayoutData(data3);

	Label label4 = new Label(nameGroup, SWT.WRAP);
	label4.setText(Messages.ConnectionProfileWizardMainPage_label_user_name);
	_usernameField = new Text(nameGroup, SWT.BORDER);
	// set GridData for the username field
	GridData data4 = new GridData(GridData.FILL_HORIZONTAL);
	data4.widthHint = SIZING_TEXT_FIELD_WIDTH;
	data4.horizontalSpan = 3;
	_usernameField.setLayoutData(data4);

	Label label5 = new Label(nameGroup, SWT.WRAP);
	label5.setText(Messages.ConnectionProfileWizardMainPage_label_password);
	_passwordField = new Text(nameGroup, SWT.BORDER);
	_passwordField.setEchoChar('*');
	// set GridData for the password field
	GridData data5 = new GridData(GridData.FILL_HORIZONTAL);
	data5.widthHint = SIZING_TEXT_FIELD_WIDTH;
	data5.horizontalSpan = 3;
	_passwordField.setLayoutData(data5);


	Label separator0 = new Label(nameGroup, SWT.HORIZONTAL | SWT.SEPARATOR);
	GridData sepGridData0 = new GridData(GridData.FILL_HORIZONTAL);
	sepGridData0.horizontalSpan = 4;
	separator0.setLayoutData(sepGridData0);

	Label jarLabel = new Label(nameGroup, SWT.NONE);
	jarLabel.setText(Messages.DatabaseDriverWizardMainPage_Driver_JARs);

	// Fills the three columns after the JAR label so the list panel starts on a fresh row.
	DialogField.createEmptySpace(nameGroup, 3);

    Composite drivers = createDriverListPanel(nameGroup);
	GridData gridData = new GridData(GridData.FILL_BOTH);
	gridData.horizontalSpan = 4;
	gridData.widthHint = 150;
	drivers.setLayoutData(gridData);

	Label label6 = new Label(nameGroup, SWT.WRAP);
	label6.setText(Messages.DatabaseDriverWizardMainPage_Driver_classname);
	
	_driverClassNameCombo = new Combo(nameGroup, SWT.BORDER | SWT.DROP_DOWN);
	// set GridData for the driver class name combo field
	GridData classNameComboGridData = new GridData(GridData.FILL_HORIZONTAL);
	classNameComboGridData.horizontalSpan = 3;
	_driverClassNameCombo.setLayoutData(classNameComboGridData);
	// The combo is editable, so typed text is rechecked against the scanned items before validate,
	// which depends on the updated flag.
	_driverClassNameCombo.addModifyListener(new ModifyListener(){
		public void modifyText(ModifyEvent e) {
			validateKeyedInDriver();
            validate();
		}
	});
	
	_driverClassNameCombo.addSelectionListener(new SelectionAdapter(){
		public void widgetSelected(SelectionEvent e) {
			validateKeyedInDriver();
			validate();
		}
	});


	Label separator = new Label(nameGroup, SWT.HORIZONTAL | SWT.SEPARATOR);
	GridData sepGridData = new GridData(GridData.FILL_HORIZONTAL);

	sepGridData.horizontalSpan = 4;
	separator.setLayoutData(sepGridData);

	Composite enableControl = new Composite(nameGroup, SWT.NONE);
	GridLayout enableControlLayout = new GridLayout(2, false);
	enableControlLayout.marginWidth = 0;
	enableControl.setLayout(enableControlLayout);
	GridData enableControlData = new GridData(GridData.FILL_HORIZONTAL);
	enableControlData.horizontalSpan = 4;
	enableControl.setLayoutData(enableControlData);

	_activateButton = new Button(enableControl, SWT.CHECK);
	GridData gd0 = new GridData();
	_activateButton.setLayoutData(gd0);
	_activateButton.addSelectionListener(new SelectionListener() {
	  public void widgetSelected(SelectionEvent e) {
		validate();
	  }
	  public void widgetDefaultSelected(SelectionEvent e) {
		widgetSelected(e);
	  }
	});

	openOnEclipseStartup = new Label(enableControl, SWT.WRAP);
	openOnEclipseStartup.setText(Messages.ConnectionProfileWizardMainPage_label_open_on_startup);
	GridData gd1 = new GridData();
	openOnEclipseStartup.setLayoutData(gd1);

	_savePasswordButton = new Button(enableControl, SWT.CHECK);
	GridData gd2 = new GridData();
	_savePasswordButton.setLayoutData(gd2);
	// Enables the startup checkbox and its label only while the password is saved; updateProfile
	// stores the startup flag only while that checkbox is enabled, so clearing this box also
	// clears it in the profile.
	_savePasswordButton.addSelectionListener(new SelectionListener() {
	  public void widgetSelected(SelectionEvent e) {
		boolean activate = _savePasswordButton.getSelection();
		updateActivate(activate);
		validate();
	  }
	  public void widgetDefaultSelected(SelectionEvent e) {
		widgetSelected(e);
	  }
	});
	
	Label savePasswordLabel = new Label(enableControl, SWT.WRAP);
	savePasswordLabel.setText(Messages.ConnectionProfileWizardMainPage_label_save_password);
	savePasswordLabel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

	

	// The warning composite spans two of the four grid columns.
	createPasswordWarning(nameGroup, Messages.ConnectionProfileWizardMainPage_label_warning);
	
	loadData();

	_usernameField.addModifyListener(new ModifyListener() {
	  public void modifyText(ModifyEvent e) {
		validate();
	  }
	});

	_nameField.addModifyListener(new ModifyListener() {
	  public void modifyText(ModifyEvent e) {
		validate();
	  }
	});
	
	_passwordField.addModifyListener(new ModifyListener() {
	  public void modifyText(ModifyEvent e) {
		validate();
	  }
	});

	_urlField.addModifyListener(new ModifyListener() {
	  public void modifyText(ModifyEvent e) {
		validate();
		}
	});

	setControl(composite);
  }

 /**
  * Linear search for an exact, case-sensitive match of the trimmed text. For example, items
  * ["org.h2.Driver"] with text " org.h2.Driver " gives a match. An empty item list ends with i
  * equal to 0, which is the length, so the flag becomes false.
  */
 private void validateKeyedInDriver() {
	String driverClassName = _driverClassNameCombo.getText().trim();
	String[] driverClassNames = _driverClassNameCombo.getItems();
	
	int i = 0;
	for (; i < driverClassNames.length && !driverClassNames[i].equals(driverClassName); i++);
	
	if (i == driverClassNames.length)
		this.driverClassFound = false;
	else
		this.driverClassFound = true;
}

/**
 * Button index 0 adds JARs and index 1 removes them. Remove is registered as the managed remove
 * button, so the list deletes the selected entries itself. The override below returns false for it
 * so that customButtonPressed also runs, and it runs after super has already removed the entries,
 * so the rescan sees the shortened list.
 */
private Composite createDriverListPanel(Composite parent) {
	Composite result = new Composite(parent, SWT.NONE);
	GridLayout layout = new GridLayout(2, false);
	result.setLayout(layout);
	// Kept final so the adapter can reach the shell for the file dialog.
	final Composite composite = parent;

	driverListDF = new ListDialogField(new IListAdapter() {
	  public void customButtonPressed(ListDialogField field, int index) {
		if (index == 0) {
		  // Multi-select dialog limited to jar and zip files; open returns null on cancel, and
		  // then nothing changes.
		  FileDialog dialog = new FileDialog(composite.getShell(), SWT.OPEN | SWT.MULTI);
		  dialog.setFilterExtensions(new String[] { "*.jar;*.zip" });  //$NON-NLS-1$
		  String selected = dialog.open();
		  if (selected != null) {
			String[] fileNames = dialog.getFileNames();
			String filterPath = dialog.getFilterPath();
			List addedJars = new ArrayList(fileNames.length);
			for (int i = 0; i < fileNames.length; i++) {
			  // getFileNames gives bare names, so each one is joined to the dialog's directory to
			  // form the full path.
			  String path = filterPath + File.separator + fileNames[i];
			  File f = new File(path);
			  driverListDF.addElement(f);
			  addedJars.add(f);
			}
			// Rescans driver classes over the new list and revalidates before the new entries are
			// selected.
			BusyIndicator.showWhile(null, new Runnable() {
			  public void run() {
				updateDriverList();
				validate();
			  }
			});

			// select the newly added entries
			StructuredSelection selection = new StructuredSelection(addedJars);
			driverListDF.selectElements(selection);
		  }
		}
		else if (index == 1) {
		  updateDriverList();
		  validate();
		}

	  }
	  public void selectionChanged(ListDialogField field) {}
	  public void doubleClicked(ListDialogField field) {}
	}, new String[] { Messages.DatabaseDriverWizardMainPage_Add_JARs, Messages.DatabaseDriverWizardMainPage_Remove}, new FileLabelProvider()) {
	  protected boolean managedButtonPressed(int index) {
		boolean result = super.managedButtonPressed(index);
		if (index == 1) {
		  // let the remove button also reach customButtonPressed
		  return false;
		}
		return result;
	  }
	};
	GridData gd = new GridData(GridData.FILL_BOTH);
	driverListDF.getListControl(result).setLayoutData(gd);

	gd = new GridData(GridData.FILL_VERTICAL);
	driverListDF.getButtonBox(result).setLayoutData(gd);
	driverListDF.setRemoveButtonIndex(1);
	
	return result;
}
/**
 * Vector of File holding each entry of java.class.path, split on the platform path separator;
 * entries are not checked for existence, and load clears the vector before filling it.
 */
class ClassPathListModel extends DefaultFileListBoxModel {
	private static final long serialVersionUID = 1L;
	
	public ClassPathListModel() {
		super();
		load();
	}
	private void load() {
		removeAllElements();
		String classPath = System.getProperty("java.class.path"); //$NON-NLS-1$
		StringTokenizer tokenizer = new StringTokenizer(classPath, File.pathSeparator);
		while (tokenizer.hasMoreTokens()) {
			File file = new File(tokenizer.nextToken());
			addFile(file);
		}
	}
}
/**
 * Labels each list entry with its full path and marks a file that does not exist with the error
 * icon, which is the same test validateDriverJARs applies.
 */
class FileLabelProvider implements ILabelProvider {
	
	public Image getImage(Object element) {
		if (!((File)element).exists()) {
			return PlatformUI.getWorkbench().getSharedImages().getImage(ISharedImages.IMG_OBJS_ERROR_TSK);
		} else {
			return null;
		}
	}

	public String getText(Object element) {
		return ((File) element).toString();
	}
	
	public void addListener(ILabelProviderListener listener) {
	}

	public void dispose() {
	}

	/**
	 * Returning true makes the viewer relabel an entry on any property change.
	 */
	public boolean isLabelProperty(Object element, String property) {
		return true;
	}

	public void removeListener(ILabelProviderListener listener) {
	}
}
/**
 * Rebuilds the class combo from scratch. The URL array is sized for every class path entry plus
 * every chosen JAR, and class path entries are written first, so they come before the JARs when
 * the loader searches. After the scan, the first class found is selected and marked found; an
 * empty result marks the class as not found.
 */
private void updateDriverList() {
	BusyIndicator.showWhile(null, new Runnable() {
		private MyURLClassLoader myURLClassLoader;

		public void run() {
			_driverClassNameCombo.removeAll();

			List newJars = driverListDF.getElements();
			ClassPathListModel classPathModel = new ClassPathListModel();
			URL[] urls = new URL[newJars.size() + classPathModel.size()];
			int position = fillURLFromInput(classPathModel, urls, 0);
			position = fillURLFromInput(newJars, urls, position);
	
			// Zero length happens only when both the class path and the JAR list are empty, and
			// then no scan is made.
			if (urls.length != 0) {
				try {
					myURLClassLoader = new MyURLClassLoader(urls);
					// The scan lists every class on the URLs that is assignable to java.sql.Driver.
					Class[] driverClasses = myURLClassLoader.getAssignableClasses(java.sql.Driver.class, null);
					for (int i = 0; i < driverClasses.length; i++) {
						_driverClassNameCombo.add(driverClasses[i].getName());
					}

				} catch (MalformedURLException mue) {

				} catch (IOException ioe) {
					// An I/O failure is reported, and the combo keeps whatever names were added
					// before it.
					SQLExplorerPlugin.error(Messages.DatabaseDriverWizardMainPage_Driver_class_not_found, ioe);
				} catch (InterruptedException e) {
				}				

			}
	
			if (_driverClassNameCombo.getItemCount() > 0) {
				_driverClassNameCombo.setText(_driverClassNameCombo.getItem(0));
				driverClassFound = true;
			} else {
				driverClassFound = false;
			}
		}

	});
}

/**
 * Converts each File to a URL starting at position and returns the next free slot, so calls can be
 * chained. For example, 3 class path entries give 3, and 2 more JARs write slots 3 and 4 and
 * return 5. A null list returns position unchanged, and an entry that fails to convert takes no
 * slot.
 */
private int fillURLFromInput(List newJars, URL[] urls, int position) {
	if (newJars != null) {
		for (int i = 0; i < newJars.size(); i++) {
			File file = (File) newJars.get(i);
			try {
				urls[position] = file.toURL();
				position++;
			} catch (MalformedURLException e) {
			}
		}
	}
	return position;
}

  /**
   * Fills the template combo before the fields. Save password is the inverse of the profile's
   * prompt flag. When the profile's driver is known, its URL and JAR list are loaded, and the
   * class combo holds just that driver's class name with no scan.
   */
  private void loadData() {
	updateDriverTemplate(true);
	if (_profile != null) {
	  _nameField.setText(_profile.getName());
	  _usernameField.setText(_profile.getUserName());
	  _passwordField.setText(_profile.getPassword());
	  _activateButton.setSelection(_profile.getActivate());
	  boolean promptForPassword = _profile.isPromptForPassword();
	  boolean savePassword = !promptForPassword;
	  _savePasswordButton.setSelection(savePassword);
	  updateActivate(savePassword);
	  ISQLDriver driver = _driverModel.getDriver(_profile.getDriverIdentifier());
	  if (driver != null) {
		String url = _profile.getUrl();
		_urlField.setText(url);
		driverListDF.removeAllElements();
		for (int i = 0; i < driver.getJarFileNames().length; i++) {
			driverListDF.addElement(new File(driver.getJarFileNames()[i]));
		}
		_driverClassNameCombo.removeAll();
		_driverClassNameCombo.add(driver.getDriverClassName());
		_driverClassNameCombo.select(0);
		
		
	  }else {
	    if (_driverTemplate.getItemCount() > 0) {
		  _driverTemplate.select(0);
	    }
	  }
	}
	validate();
  }

 
  private void updateActivate(boolean selection) {
	_activateButton.setEnabled(selection);
	openOnEclipseStartup.setEnabled(selection);
  }

  /**
   * Checks run in a fixed order and the first failure sets the error: driver JARs and class, then
   * a non-blank URL, then a non-blank name, then a name not used by another profile. Only when all
   * pass does updateProfile copy the form into the profile.
   */
  protected void validate() {
	IStatus status = getOKStatus();



	// Check if driver JAR & entry exist
	String msg = isDriverValid();
	if (msg != null) {
	  status = new StatusInfo(IStatus.ERROR, msg);
	}
	
	else if (_urlField.getText().trim().length() == 0) {
	  status = new StatusInfo(IStatus.ERROR, Messages.DatabaseDriverWizardMainPage_No_JDBC_url_specified);
	}
	else if (_nameField.getText().trim().length() == 0) {
	  status = new StatusInfo(IStatus.ERROR, Messages.DatabaseDriverWizardMainPage_No_profile_name_specified);
	}
	else if (_profileModel.containsProfileName(_nameField.getText().trim(), _originalProfile)) {
	  status = new StatusInfo(IStatus.ERROR, Messages.DatabaseDriverWizardMainPage_A_profile_with_that_name_already_exists);
	}
	else {
	  updateProfile();
	}
	updateStatus(status);
  }

/**
 * Returns null when the driver is usable, otherwise the message; missing JARs are reported before
 * a missing class.
 */
private String isDriverValid() {
	String msg = null;
	if (!validateDriverJARs()) {
		msg = Messages.DatabaseDriverWizardMainPage_One_or_more_libraries_specified_below_do_not_exist;
	} else if (!driverClassFound) {
		msg = Messages.DatabaseDriverWizardMainPage_Driver_class_not_found;
	}
	return msg;
}
/**
 * An empty JAR list counts as valid.
 */
private boolean validateDriverJARs() {
	for (Iterator iter = driverListDF.getElements().iterator(); iter.hasNext();) {
		File f = (File) iter.next();
		if (!f.exists())
			return false;
	}
	return true;
}

/**
 * Returns the first configured driver whose class name matches exactly and whose JAR list is equal
 * element by element in the same order. For example, ["a.jar","b.jar"] does not match
 * ["b.jar","a.jar"]. Returns null when no driver qualifies.
 */
public static ISQLDriver getReusableDriver(DriverModel model, String className, String[] jarFileNames) {
	ISQLDriver result = null;
	for (int i = 0, size = model.size(); i < size; i++) {
	  ISQLDriver driver = model.getElement(i);
	  boolean driverConfigured = SQLExplorerUtil.isDriverConfigured(driver); 

	  if (driverConfigured && driver.getDriverClassName().equals(className)) {
		String[] jars = driver.getJarFileNames();
		if (jars.length == jarFileNames.length) {
		  int j = 0;
		  for (; j < jars.length; j++) {
			if (!jarFileNames[j].equals(jars[j]))
		      break;
		  }
		  if (j == jars.length) {
		    result = driver;
		    break;
		  }
		}
	  }
	}
	return result;
}

  /**
   * Any status that matches ERROR leaves the page incomplete; the status line is updated only
   * while the page is shown.
   */
  protected void updateStatus(IStatus status) {
	setPageComplete(!status.matches(IStatus.ERROR));
	if (_pageVisible) {
	  StatusUtil.applyToStatusLine(this, status);
	}
  }

  public void setVisible(boolean visible) {
	super.setVisible(visible);
	_pageVisible = visible;
  }
  

  /**
   * Runs on every successful validate. With no reusable driver, it creates one from the combo
   * class, the absolute JAR paths, the untrimmed URL and a unique name, adds it to the model, then
   * commits, saves and updates the plugin's driver model. The profile gets trimmed name, URL and
   * user, and a password only when saving is chosen. Errors are reported rather than thrown, so
   * validate still reaches updateStatus.
   */
  public void updateProfile() {
	try {
		ISQLDriver reusableDriver = getReusableDriver(_driverModel, _driverClassNameCombo.getText(), getJarFileNames());

		if (reusableDriver == null) {
		  IdentifierFactory factory = IdentifierFactory.getInstance();
		  reusableDriver = _driverModel.createDriver(factory.createIdentifier());
		  reusableDriver.setDriverClassName(_driverClassNameCombo.getText());
			reusableDriver.setJarFileNames(getJarFileNames());
		  reusableDriver.setUrl(_urlField.getText());
		  reusableDriver.setName(getNewDriverName());
		  _driverModel.addDriver(reusableDriver);
		  DriverModel driverModel = SQLExplorerPlugin.getDefault().getDriverModel();
		  driverModel.commitChangesToCache();
		  driverModel.saveDrivers();
		  driverModel.update();

		}
		_profile.setDriverIdentifier(reusableDriver.getIdentifier());
		_profile.setName(_nameField.getText().trim());
		_profile.setUrl(_urlField.getText().trim());
		_profile.setUserName(_usernameField.getText().trim());
	
		boolean savePassword = _savePasswordButton.getSelection();
		if (savePassword) {
		  _profile.setPassword(_passwordField.getText());
		}
		else {
		  // A cleared password goes together with the prompt flag set below, so the password is
		  // asked for at connect time instead.
		  _profile.setPassword(null);
		}
		_profile.setActivate(_activateButton.getSelection() && _activateButton.isEnabled());
		_profile.setPromptForPassword(!savePassword);
	} catch (Exception e) {
	  SQLExplorerPlugin.error(Messages.DatabaseDriverWizardMainPage_Invalid_data_set_on_connection_profile, e);
	}
  }

/**
 * Absolute paths in list order; these are the strings getReusableDriver compares, and an empty
 * list yields an empty array.
 */
private String[] getJarFileNames() {
	List files = driverListDF.getElements();	
	if (files.size() == 0)
		return new String[0];

	String[] jarFileNames = new String[files.size()];

	File f;
	int i = 0;
	for(Iterator iter = files.iterator(); iter.hasNext(); ) {
		f = (File) iter.next();
		String jarFileName = f.getAbsolutePath();
		jarFileNames[i++] = jarFileName;
	}
	
	return jarFileNames;
}

  /**
   * Starts from the template name, or a fixed fallback when it is blank, and appends counter
   * digits cumulatively until the name is free. For example, if "H2" and "H20" exist, the result
   * is "H201".
   */
  private String getNewDriverName() {
	String name = _driverTemplate.getText();
	if (name == null || name.trim().length() <= 0)
	  name = "MyEclipseDriverName";  //$NON-NLS-1$
	int index = 0;
	while (driverNameExists(name)) {
	  name += Integer.toString(index++);
	}
        
	return name;
  }

  /**
   * Exact, case-sensitive comparison against every driver in the model.
   */
  private boolean driverNameExists(String name) {
	int size = _driverModel.size();
	for (int i = 0; i < size; i++) {
	  ISQLDriver driver = _driverModel.getElement(i);
	  if (driver.getName().equals(name))
	    return true;
	}
	return false;
  }

  /**
   * The blank entry is always added after the templates. NEW_PROFILE selects the first entry; with no
   * templates, that is the blank one. Any other type selects the blank entry.
   */
  private void updateDriverTemplate(boolean selectDefault) {
	_driverTemplate.removeAll();
	String[] templateArray = DriversPreferencePage.getDriverTemplateArray();
	_driverTemplate.setItems(templateArray);

	_driverTemplate.add("");  //$NON-NLS-1$

	if (type == DatabaseDriverWizard.NEW_PROFILE) {
	  _driverTemplate.select(0);
	}
	else {
		_driverTemplate.select(_driverTemplate.indexOf(""));	 //$NON-NLS-1$
	}
  }



/**
 * Reads default_drivers.xml from the resources, loads every SQLDriver object in it, sorts them
 * with the model's driver comparator, and records each name in both the map and the returned array
 * in that sorted order. Any failure, including a missing resource, is reported and yields an empty
 * array. The reader is closed in the finally block even when parsing fails.
 */
private static String[] getDriverTemplates() {
	driverTemplateMap = new HashMap();
	
	URL url = URLUtil.getResourceURL("default_drivers.xml");
	try {


		InputStreamReader isr = new InputStreamReader(url.openStream());
		try {
			
			List driverTemplates = new ArrayList();

			NewXMLObjectCache xmlObjectCache = new NewXMLObjectCache();
			xmlObjectCache.load(isr, null, false);
			SortedList drivers = new SortedList(DriverModel.iSQLDriverComparator);
			
			for (Iterator c = xmlObjectCache.getAllForClass(SQLDriver.class); c.hasNext();)
				drivers.add(c.next());
			for (int i = 0; i < drivers.size(); i++) {
				ISQLDriver d = (ISQLDriver) drivers.get(i);
			  driverTemplateMap.put(d.getName(), d);
			  driverTemplates.add(d.getName());
			}
			String[] templateArray = (String[]) driverTemplates.toArray(new String[driverTemplates.size()]);
			return templateArray;
		}
		finally {
			isr.close();
		}
	}
	catch (Exception e) {
	  SQLExplorerPlugin.error(Messages.DriversPreferencePage_error_loading_default_driver_file, e);
	}
	return new String[0];
  }

  /**
   * Vector of File with typed accessors; getFileNames returns absolute paths in element order.
   */
  class DefaultFileListBoxModel extends Vector {
	private static final long serialVersionUID = 1L;
	public void addFile(File f) {
		addElement(f);
	}
	public File getFile(int index) {
		return (File) get(index);
	}
	public String[] getFileNames() {
		String[] fileNames = new String[size()];
		for (int i = 0, cnt = fileNames.length; i < cnt; i++) {
			File file = getFile(i);
			fileNames[i] = file.getAbsolutePath();
		}
		return fileNames;
	}
	public void insertFileAt(File f, int index) {
		insertElementAt(f, index);
	}
	public File removeFile(int index) {
		return (File) remove(index);
	}

}

/**
 * Expects a Vector as input and returns its elements as an array.
 */
class FileContentProvider implements IStructuredContentProvider {

	public Object[] getElements(Object inputElement) {
		return ((Vector)inputElement).toArray();
	}

	public void dispose() {
	}

	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
	}

}

/**
 * Returns the working copy, which holds the form values from the last validate that passed every
 * check.
 */
public IConnectionProfile getProfile() {
	return _profile;
}

  public IStatus getOKStatus() {
	if (okStatus == null) {
	  okStatus = new StatusInfo(IStatus.OK, this.getMessage());
	}
	return okStatus;
  }
  
  /**
   * Adds a warning icon and wrapping text in a row spanning two columns of the parent grid; the
   * icon is top-aligned, and the width hint makes long text wrap instead of widening the page.
   */
  public static void createPasswordWarning(Composite parent, String text) {
	Composite composite = new Composite(parent, SWT.NONE);
	GridLayout layout = new GridLayout(2, false);
	layout.marginHeight = 0;
	layout.marginWidth = 0;
	GridData warningData = new GridData(GridData.FILL_HORIZONTAL);
	warningData.horizontalSpan = 2;
	composite.setLayoutData(warningData);
	composite.setLayout(layout);
	Label warningImage = new Label(composite, SWT.NONE);
	warningImage.setImage(PlatformUI.getWorkbench().getSharedImages().getImage(ISharedImages.IMG_OBJS_WARN_TSK));
	warningImage.setLayoutData(new GridData(GridData.VERTICAL_ALIGN_BEGINNING));
	Label passwordWarning = new Label(composite, SWT.WRAP);
	passwordWarning.setText(text);
	GridData textData = new GridData(GridData.FILL_HORIZONTAL | GridData.VERTICAL_ALIGN_BEGINNING);
	textData.widthHint = 350;
	passwordWarning.setLayoutData(textData);
  }
  
}
