/*
 * Edits the shared DriverModel in place from a list viewer and a column of buttons, and settles
 * the edits in performOk or performCancel. createContents must run first, because it fetches the
 * model and builds the widgets that the button handlers, updateButtons and refresh rely on. New,
 * Edit and Copy each open CreateDriverDialog with their own action type. A dialog closed with OK
 * refreshes the list and selects its driver. Before a driver's first edit, editDriver stores a
 * snapshot in _backups; performCancel writes it back and performOk discards it. The template map
 * and name array are static, loaded once for all instances on first request.
 */
package com.privavik.eclipse.sqlexplorer.preferences;

import com.privavik.eclipse.sqlexplorer.Messages;
import com.privavik.eclipse.sqlexplorer.core.SQLExplorerPlugin;
import com.privavik.eclipse.sqlexplorer.utils.DriverModel;
import com.privavik.eclipse.sqlexplorer.utils.IdentifierFactory;
import com.privavik.eclipse.sqlexplorer.utils.SortedList;
import com.privavik.eclipse.sqlexplorer.utils.URLUtil;

import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.sourceforge.squirrel_sql.fw.sql.ISQLDriver;
import net.sourceforge.squirrel_sql.fw.sql.SQLDriver;
import net.sourceforge.squirrel_sql.fw.xml.NewXMLObjectCache;

import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.ListViewer;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

/**
 * Lists the configured JDBC drivers and creates, edits, copies or deletes them through
 * CreateDriverDialog. Changes reach the driver cache on OK and are undone on Cancel. A
 * StringBuffer given through applyData receives the name of the driver selected on OK.
 * Also holds the driver templates read from default_drivers.xml.
 */
public class DriversPreferencePage extends PreferencePage implements IWorkbenchPreferencePage {

	/**
	 * Both are filled together by loadDriverTemplates on first request and shared by every
	 * instance; both are null until then.
	 */
	private static Map driverTemplateMap;
	private static String[] driverTemplateArray;

	/**
	 * Null until createContents runs; while it is null, performOk and performCancel return at
	 * once, so a page that was never shown changes nothing.
	 */
	private DriverModel _driverModel;
	private ListViewer _driverList;
	private Button _editButton;
	private Button _copyButton;
	private Button _deleteButton;
	/**
	 * Owned by the caller of applyData; performOk overwrites its contents with the selected
	 * driver's name.
	 */
	private StringBuffer _chosenDriverName;
	// edited driver -> its settings before the first edit, put back on Cancel
	private Map _backups = new HashMap();

	public DriversPreferencePage() {
		// Only OK and Cancel remain, so edits are settled only in performOk and performCancel.
		noDefaultAndApplyButton();
	}

	public void init(IWorkbench workbench) {
	}

	public void applyData(Object data) {
		// Any other data, including null, is ignored, and an earlier buffer stays in place.
		if (data instanceof StringBuffer)
			_chosenDriverName = (StringBuffer) data;
	}

	protected Control createContents(Composite parent) {
		_driverModel = SQLExplorerPlugin.getDefault().getDriverModel();

		Composite composite = new Composite(parent, SWT.NONE);
		// Two columns: the driver list on the left and the buttons on the right; the label above
		// spans both.
		GridLayout layout = new GridLayout(2, false);
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		composite.setLayout(layout);

		Label label = new Label(composite, SWT.WRAP);
		label.setText(Messages.DriverContainerGroup_label_configure_drivers);
		GridData data = new GridData(GridData.FILL_HORIZONTAL);
		data.horizontalSpan = 2;
		label.setLayoutData(data);

		_driverList = new ListViewer(composite, SWT.SINGLE | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER);
		data = new GridData(GridData.FILL_BOTH);
		data.heightHint = 250;
		data.widthHint = 300;
		_driverList.getControl().setLayoutData(data);
		_driverList.setContentProvider(new ArrayContentProvider());
		_driverList.setLabelProvider(new LabelProvider() {
			public String getText(Object element) {
				return ((ISQLDriver) element).getName();
			}
		});
		_driverList.setInput(_driverModel.getElements());
		_driverList.addSelectionChangedListener(new ISelectionChangedListener() {
			public void selectionChanged(SelectionChangedEvent event) {
				updateButtons();
			}
		});
		_driverList.addDoubleClickListener(new IDoubleClickListener() {
			public void doubleClick(DoubleClickEvent event) {
				// A double-click goes through editDriver, so it takes the same first-edit snapshot
				// as the Edit button.
				editDriver();
			}
		});

		Composite buttons = new Composite(composite, SWT.NONE);
		GridLayout buttonLayout = new GridLayout(1, true);
		buttonLayout.marginHeight = 0;
		buttons.setLayout(buttonLayout);
		buttons.setLayoutData(new GridData(GridData.VERTICAL_ALIGN_BEGINNING));

		Button newButton = createButton(buttons, Messages.DriverContainerGroup_button_new, Messages.DriverContainerGroup_new_driver_tooltip);
		newButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				newDriver();
			}
		});
		_editButton = createButton(buttons, Messages.DriverContainerGroup_button_edit, Messages.DriverContainerGroup_edit_tooltip);
		_editButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				editDriver();
			}
		});
		_copyButton = createButton(buttons, Messages.DriverContainerGroup_button_copy, Messages.DriverContainerGroup_copy_tooltip);
		_copyButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				copyDriver();
			}
		});
		_deleteButton = createButton(buttons, Messages.DriverContainerGroup_button_delete, Messages.DriverContainerGroup_delete_tooltip);
		_deleteButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				ISQLDriver driver = getSelectedDriver();
				if (driver != null) {
					// The driver leaves the model at once, without confirmation; refresh(null)
					// re-reads the list without selecting anything.
					_driverModel.removeDriver(driver);
					refresh(null);
				}
			}
		});
		// Nothing is selected yet, so Edit, Copy and Delete start disabled.
		updateButtons();
		return composite;
	}

	private Button createButton(Composite parent, String text, String tooltip) {
		Button button = new Button(parent, SWT.PUSH);
		button.setText(text);
		button.setToolTipText(tooltip);
		button.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		return button;
	}

	private ISQLDriver getSelectedDriver() {
		// Null when nothing is selected; SWT.SINGLE allows at most one selected element.
		return (ISQLDriver) ((IStructuredSelection) _driverList.getSelection()).getFirstElement();
	}

	private void updateButtons() {
		boolean selected = getSelectedDriver() != null;
		_editButton.setEnabled(selected);
		_copyButton.setEnabled(selected);
		_deleteButton.setEnabled(selected);
	}

	private void refresh(ISQLDriver select) {
		// setInput re-reads getElements, so drivers that the dialog or Delete added or removed
		// show up.
		_driverList.setInput(_driverModel.getElements());
		if (select != null)
			_driverList.setSelection(new StructuredSelection(select), true);
		updateButtons();
	}

	private void openDialog(int actionType, ISQLDriver driver) {
		CreateDriverDialog dialog = new CreateDriverDialog(getShell(), _driverModel, actionType, driver);
		// On OK the driver is selected and scrolled into view; on Cancel the list is not
		// refreshed.
		if (dialog.open() == Window.OK)
			refresh(driver);
	}

	private void newDriver() {
		openDialog(1, _driverModel.createDriver(IdentifierFactory.getInstance().createIdentifier()));
	}

	private void editDriver() {
		ISQLDriver driver = getSelectedDriver();
		if (driver == null)
			return;
		// Only the first edit since the page opened is snapshotted. If name A becomes B and then C
		// in a second edit, Cancel restores A, not B.
		if (!_backups.containsKey(driver)) {
			// The backup is a bare SQLDriver outside the model, used only to hold the four copied
			// settings.
			ISQLDriver backup = new SQLDriver();
			copySettings(driver, backup);
			_backups.put(driver, backup);
		}
		openDialog(2, driver);
	}

	private void copyDriver() {
		ISQLDriver source = getSelectedDriver();
		if (source == null)
			return;
		// The copy gets its own identifier, so it is a separate driver from its source.
		ISQLDriver copy = _driverModel.createDriver(IdentifierFactory.getInstance().createIdentifier());
		// If any setting fails to copy, the error is already logged and no dialog opens.
		if (copySettings(source, copy)) {
			try {
				// The name is the prefix message, a space and the source name; a failure here is
				// logged, but the dialog still opens with the copied name.
				copy.setName(Messages.DriverContainerGroup_copyof + " " + source.getName()); //$NON-NLS-1$
			} catch (Exception e) {
				SQLExplorerPlugin.error(Messages.DriverContainerGroup_error_validating_source_driver, e);
			}
			openDialog(3, copy);
		}
	}

	/**
	 * Copies name, class, URL and JARs; false (and logged) if the target refuses one.
	 */
	private static boolean copySettings(ISQLDriver from, ISQLDriver to) {
		// The setters run in order and stop at the first failure, so a false result can leave the
		// target partly filled, e.g. the name set but not the URL.
		try {
			to.setName(from.getName());
			to.setDriverClassName(from.getDriverClassName());
			to.setUrl(from.getUrl());
			to.setJarFileNames(from.getJarFileNames());
			return true;
		} catch (Exception e) {
			SQLExplorerPlugin.error(Messages.DriverContainerGroup_error_validating_source_driver, e);
			return false;
		}
	}

	public boolean performOk() {
		if (_driverModel == null)
			return true;
		try {
			// A failed commit is only logged: saving and updating still run, and the page closes
			// because performOk returns true.
			_driverModel.commitChangesToCache();
		} catch (Exception e) {
			SQLExplorerPlugin.error(Messages.CreateDriverDialog_error_exception_adding_driver, e);
		}
		_driverModel.saveDrivers();
		_driverModel.update();
		// The edits are kept, so their snapshots are dropped.
		_backups.clear();
		// The widgets may already be disposed when OK arrives; then no driver counts as selected
		// and the buffer is left untouched.
		ISQLDriver selected = _driverList.getControl().isDisposed() ? null : getSelectedDriver();
		if (_chosenDriverName != null && selected != null) {
			// setLength(0) followed by append replaces the whole buffer rather than adding to it.
			_chosenDriverName.setLength(0);
			_chosenDriverName.append(selected.getName());
		}
		return true;
	}

	public boolean performCancel() {
		if (_driverModel == null)
			return true;
		// Each edited driver gets its four settings back from its snapshot; a failure is logged
		// and the loop goes on to the next driver.
		for (Iterator iter = _backups.entrySet().iterator(); iter.hasNext();) {
			Map.Entry entry = (Map.Entry) iter.next();
			try {
				ISQLDriver backup = (ISQLDriver) entry.getValue();
				ISQLDriver driver = (ISQLDriver) entry.getKey();
				driver.setName(backup.getName());
				driver.setDriverClassName(backup.getDriverClassName());
				driver.setUrl(backup.getUrl());
				driver.setJarFileNames(backup.getJarFileNames());
			} catch (Exception e) {
				SQLExplorerPlugin.error(Messages.DriversPreferencePage_error_restoring_driver_settings, e);
			}
		}
		// Cleared so that the same snapshots are not applied a second time.
		_backups.clear();
		// drivers added or removed here never reached the cache: rebuild the list from it
		_driverModel.clearChangeLists();
		_driverModel.update();
		return true;
	}

	/**
	 * Names of the driver templates of default_drivers.xml, sorted by name.
	 */
	public static String[] getDriverTemplateArray() {
		// The first call loads the templates; later calls return the same shared array.
		if (driverTemplateArray == null)
			loadDriverTemplates();
		return driverTemplateArray;
	}

	/**
	 * Template name -> ISQLDriver of default_drivers.xml.
	 */
	public static Map getDriverTemplateMap() {
		if (driverTemplateMap == null)
			loadDriverTemplates();
		return driverTemplateMap;
	}

	/**
	 * synchronized runs one load at a time, and the fields are set only at the end of a load.
	 */
	private static synchronized void loadDriverTemplates() {
		Map map = new HashMap();
		List names = new ArrayList();
		try {
			// The file is found through URLUtil.getResourceURL; the reader decodes it with the
			// platform default charset.
			Reader reader = new InputStreamReader(URLUtil.getResourceURL("default_drivers.xml").openStream()); //$NON-NLS-1$
			try {
				NewXMLObjectCache cache = new NewXMLObjectCache();
				cache.load(reader, null, true);
				// DriverModel.iSQLDriverComparator fixes the order of the name array.
				SortedList drivers = new SortedList(DriverModel.iSQLDriverComparator);
				for (Iterator iter = cache.getAllForClass(SQLDriver.class); iter.hasNext();)
					drivers.add(iter.next());
				for (int i = 0; i < drivers.size(); i++) {
					ISQLDriver driver = (ISQLDriver) drivers.get(i);
					// Two templates with the same name, X, give X twice in the array but one map
					// entry, holding the later one.
					map.put(driver.getName(), driver);
					names.add(driver.getName());
				}
			} finally {
				// Closes the reader whether loading succeeded or threw.
				reader.close();
			}
		} catch (Exception e) {
			SQLExplorerPlugin.error(Messages.DriversPreferencePage_error_loading_default_driver_file, e);
		}
		// Set even after a failure, as an empty map and array, so a failed load is not retried.
		driverTemplateMap = map;
		driverTemplateArray = (String[]) names.toArray(new String[names.size()]);
	}
}
