/*
 * Builds and drives a group of connection settings: a profile combo, a catalog/schema combo with
 * an update button, an info note and, depending on the mode, a checkbox that turns the group on or
 * off, a link to create a new driver and a copy-driver-jar checkbox. The profile combo stores each
 * profile object under its name with Combo.setData, and later profile lookups go through that
 * mapping. The helper listens to its own fields, refreshes the schema list from the profile's live
 * session, and then forwards each change to the parent listener. doFillIntoGrid must run before
 * any other method, since the getters and handlers use the controls it creates, and
 * setInitialProfileSchema after it.
 */
package com.privavik.eclipse.sqlexplorer.wizards;

import com.privavik.eclipse.core.portability.wizard.ComboDialogField;
import com.privavik.eclipse.core.portability.wizard.DialogField;
import com.privavik.eclipse.core.portability.wizard.IDialogFieldListener;
import com.privavik.eclipse.core.portability.wizard.LayoutUtil;
import com.privavik.eclipse.core.portability.wizard.SelectionButtonDialogField;
import com.privavik.eclipse.core.portability.wizard.StringDialogField;
import com.privavik.eclipse.core.ui.util.PlatformSWTUtil;
import com.privavik.eclipse.core.ui.wizard.DialogFieldUtil;
import com.privavik.eclipse.core.util.Util;
import com.privavik.eclipse.sqlexplorer.Messages;
import com.privavik.eclipse.sqlexplorer.actions.OpenPasswordConnectDialogAction;
import com.privavik.eclipse.sqlexplorer.core.SQLExplorerPlugin;
import com.privavik.eclipse.sqlexplorer.model.AbstractSchemaCatalogNode;
import com.privavik.eclipse.sqlexplorer.model.ISession;
import com.privavik.eclipse.sqlexplorer.model.SQLExplorerUtil;
import com.privavik.eclipse.sqlexplorer.model.SessionTreeNode;
import com.privavik.eclipse.sqlexplorer.utils.DriverModel;
import com.privavik.eclipse.sqlexplorer.utils.IConnectionProfile;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.sourceforge.squirrel_sql.fw.id.IIdentifier;
import net.sourceforge.squirrel_sql.fw.sql.SQLDriverManager;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;

public class DriverSchemaDialogFieldHelper implements IDialogFieldListener {

	/**
	 * Modes choose the controls: PROP_PAGE_MODE has no enable checkbox, link or copy checkbox;
	 * JPA_CAPS_MODE has all three; EJB3_CAPS_MODE has the checkbox and link, plus a different
	 * group title and an extra icon note.
	 */
	public static final int JPA_CAPS_MODE = 0;
	public static final int EJB3_CAPS_MODE = 1;
	public static final int PROP_PAGE_MODE = 2;
	
	private ComboDialogField profileComboDF;

	private SelectionButtonDialogField updateListDF;

	private ComboDialogField schemaListDF;

	/**
	 * Profile name the caller started with; paired with orgSchemaName to re-offer that schema when
	 * this profile is selected again.
	 */
	private String connectionName;
	
	private Group composite;

	private StringDialogField noteDF;

	private String orgSchemaName;

	private IDialogFieldListener parentListener;

	private int mode;

	/**
	 * Created only in JPA_CAPS_MODE; null otherwise.
	 */
	private SelectionButtonDialogField copyDriverDF;
	
	/**
	 * Null in PROP_PAGE_MODE.
	 */
	private Link createDriverLink;

	/**
	 * Null in PROP_PAGE_MODE; when present, clearing it disables the group and makes validate
	 * pass.
	 */
	private SelectionButtonDialogField specifyDSDF;
	
	public DriverSchemaDialogFieldHelper(IDialogFieldListener parentListener, int mode) {
		this.parentListener = parentListener;
		this.mode = mode;
	}
	
    public void doFillIntoGrid(Composite parent) {
		composite = new Group(parent, SWT.NONE);
		composite.setText(mode != EJB3_CAPS_MODE ? Messages.PersistencePropertiesPage_group_connection_details : Messages.DriverSchemaDialogFieldHelper_group_design_time_details);
		// Three columns: label, control, and a third cell for the link, button or filler.
		composite.setLayout(new GridLayout(3, false));
    	GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		composite.setLayoutData(gd);
    	
		if (mode != PROP_PAGE_MODE) {
			specifyDSDF = new SelectionButtonDialogField(SWT.CHECK);
			specifyDSDF.setLabelText(Messages.DriverSchemaDialogFieldHelper_checkbox_not_specify_jpa_details);
	        specifyDSDF.doFillIntoGrid(composite, 3);
	        // Starts checked, so the group starts enabled and is validated.
	        specifyDSDF.setSelection(true);
	        specifyDSDF.setDialogFieldListener(this);
		}
		
    	profileComboDF = new ComboDialogField(SWT.DROP_DOWN | SWT.READ_ONLY);
    	profileComboDF.setLabelText(Messages.PersistencePropertiesPage_label_driver);
        // Label and combo take two columns; the row's third cell is the link or, in property page
        // mode, the empty space added below.
        profileComboDF.doFillIntoGrid(composite, 2);
        GridData gd2 = new GridData();
        gd2.horizontalIndent = 10;
        profileComboDF.getLabelControl(composite).setLayoutData(gd2);
        Combo profileCombo = updateProfileCombo();
		profileComboDF.setDialogFieldListener(this);
		LayoutUtil.setHorizontalGrabbing(profileCombo);

		if (mode != PROP_PAGE_MODE) {
			createDriverLink = new Link(composite, SWT.NONE);
			createDriverLink.setText(Messages.DriverSchemaDialogFieldHelper_link_create_new_driver);
			createDriverLink.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					createNewDriver();
				}
			});
			if (mode == JPA_CAPS_MODE) {
				// The empty first cell places the checkbox under the combo column.
				DialogField.createEmptySpace(composite);
				copyDriverDF = new SelectionButtonDialogField(SWT.CHECK);
				copyDriverDF.setLabelText(Messages.DriverSchemaDialogFieldHelper_checkbox_copy_driver_jar);
				copyDriverDF.doFillIntoGrid(composite, 2);
				copyDriverDF.setSelection(true);
			}
		}
		else {
			DialogField.createEmptySpace(composite);
		}
		
    	schemaListDF = new ComboDialogField(SWT.DROP_DOWN | SWT.READ_ONLY);
    	schemaListDF.setLabelText(Messages.PersistencePropertiesPage_label_catalog_schema);
    	// Spans two columns, so the update button fills the row's third cell.
    	schemaListDF.doFillIntoGrid(composite, 2);
    	schemaListDF.setDialogFieldListener(this);
    	GridData gd3 = new GridData();
    	gd3.horizontalIndent = 10;
    	schemaListDF.getLabelControl(composite).setLayoutData(gd3);
    	
    	updateListDF = new SelectionButtonDialogField(SWT.PUSH);
    	updateListDF.setLabelText(Messages.PersistencePropertiesPage_button_update_list);
    	updateListDF.doFillIntoGrid(composite, 1);
    	updateListDF.setDialogFieldListener(this);
    	
    	DialogFieldUtil.createSeparator(composite, 3, 1);
    	Composite noteComposite = new Composite(composite, SWT.NONE);
    	GridLayout layout = new GridLayout(2, false);
    	layout.marginHeight = 0;
    	layout.marginWidth = 0;
    	noteComposite.setLayout(layout);
    	GridData gd_note = new GridData(GridData.FILL_HORIZONTAL);
    	gd_note.horizontalSpan = 3;
		noteComposite.setLayoutData(gd_note );
    	
    	Label label = new Label(noteComposite, SWT.NONE);
        Image info_image = PlatformUI.getWorkbench().getSharedImages().getImage(ISharedImages.IMG_OBJS_INFO_TSK);
        label.setImage(info_image);
        GridData gridData1 = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
        label.setLayoutData(gridData1);

        // Only the label control is created, so the note is plain text beside the info icon.
        noteDF = new StringDialogField();
        noteDF.setLabelText(Messages.PersistencePropertiesPage_label_driver_must_be_connected);
		GridData gd_note2 = new GridData(GridData.FILL_HORIZONTAL);
        noteDF.getLabelControl(noteComposite).setLayoutData(gd_note2);
        
        if (mode == EJB3_CAPS_MODE) {
        	PlatformSWTUtil.getIconComposite(composite, 3, 400, 20, ISharedImages.IMG_OBJS_INFO_TSK, Messages.DriverSchemaDialogFieldHelper_label_design_time_settings);
        }
    }

	/**
	 * Rebuilds the item list from the profile model and maps each name to its profile;
	 * getComboControl(null) relies on the combo already created by doFillIntoGrid. Two profiles
	 * both named "dev" both appear as items, but "dev" maps to the later one.
	 */
	public Combo updateProfileCombo() {
		Combo profileCombo = profileComboDF.getComboControl(null);
    	Object[] elements = SQLExplorerPlugin.getDefault().getProfileModel().getElements();
    	String[] items = new String[elements.length];
    	for (int i = 0; i < elements.length; i++) {
			items[i] = ((IConnectionProfile)elements[i]).getName();
			profileCombo.setData(items[i], elements[i]);
		}
    	profileComboDF.setItems(items);
		return profileCombo;
	}
	  
    protected void createNewDriver() {
    	DatabaseDriverWizard wizard = new DatabaseDriverWizard(DatabaseDriverWizard.NEW_PROFILE);
    	WizardDialog dialog = new WizardDialog(null, wizard);
    	// On OK the list is reloaded so setProfile can find the new name and select it; on cancel
    	// nothing changes.
    	if (dialog.open() == WizardDialog.OK) {
    		updateProfileCombo();
    		setProfile(wizard.getProfileName());
    	}
    	
	}

	public Group getComposite() {
		return composite;
	}
	
	public String getProfileName() {
		return profileComboDF.getText();
	}
	
	public String getSchemaName() {
		return schemaListDF.getText();
	}
	
	public ComboDialogField getProfileDF() {
		return profileComboDF;
	}

	public ComboDialogField getSchemaDF() {
		return schemaListDF;
	}

	public SelectionButtonDialogField getUpdateDF() {
		return updateListDF;
	}

	public StringDialogField getNoteDF() {
		return noteDF;
	}

	/**
	 * Only for JPA_CAPS_MODE, the only mode that creates this checkbox.
	 */
	public boolean copyDrivers() {
		return copyDriverDF.isSelected();
	}
	
	/**
	 * Not for PROP_PAGE_MODE, which has no such checkbox.
	 */
	public boolean specifyConnectionDetails() {
		return specifyDSDF.isSelected();
	}
	
	public void enableControls(boolean enabled) {
		profileComboDF.setEnabled(enabled);
		schemaListDF.setEnabled(enabled);
		noteDF.setEnabled(enabled);
		if (mode != PROP_PAGE_MODE) {
			createDriverLink.setEnabled(enabled);
			if (mode == JPA_CAPS_MODE)
				copyDriverDF.setEnabled(enabled);
		}
		// Enabling the group does not force the update button on; it also needs the combo text to
		// resolve to a profile.
		if (!enabled) {
			updateListDF.setEnabled(false);
		}
		else {
			updateUpdateEnablement();
		}
	}
	
	public void dialogFieldChanged(DialogField field) {
		// With a live session the schema list comes from the database; otherwise the initial
		// profile gets its initial schema as the single item and any other profile gets an empty
		// list. With the initial pair ("dev", "APP") and no session, picking "dev" gives [APP]
		// with APP selected, and picking "test" gives no items.
		if (field == profileComboDF) {
			String profileName = profileComboDF.getText(); 
			IConnectionProfile profile = updateUpdateEnablement();
			if (isProfileConnected(profile)) {
				updateSchemaList(profileName);
			}
			else {
				// not connected: offer the initial schema for the initial profile
				if (profileName.equals(connectionName)) {
					schemaListDF.setItems(new String[] {orgSchemaName});
					schemaListDF.selectItem(0);
				}
				else {
					schemaListDF.setItems(new String[0]);
				}
			}
		}
		else if (field == updateListDF) {
			IConnectionProfile profile = getProfile(profileComboDF.getText()); 
			connectAndUpdateSchemaList(profile);
		}
		else if (field == specifyDSDF) {
			enableControls(specifyConnectionDetails());
		}

		// Forwarded last, after the schema list and enablement are updated, so the parent sees the
		// new state.
		parentListener.dialogFieldChanged(field);
	}
	
	/**
	 * Enables the update button only when the combo text maps to a profile, and returns that
	 * profile or null.
	 */
	public IConnectionProfile updateUpdateEnablement() {
		IConnectionProfile profile = getProfile(profileComboDF.getText());
		if (profile != null) {
			updateListDF.setEnabled(true);
		}
		else {
			updateListDF.setEnabled(false);
		}
		return profile;
	}

	/**
	 * Null for empty text or for a name with no stored profile.
	 */
	private IConnectionProfile getProfile(String profileName) {
		if (Util.isNullOrEmpty(profileName)) {
			return null;
		}
		Combo profileCombo = profileComboDF.getComboControl(null);
		return (IConnectionProfile) profileCombo.getData(profileName);
	}
	
	/**
	 * Same lookup without the empty-text check.
	 */
	public IConnectionProfile getProfile() {
		return (IConnectionProfile) profileComboDF.getComboControl(null).getData(profileComboDF.getText());
	}
	
	/**
	 * Resolves the profile's driver identifier through the plugin's driver model.
	 */
	public String getDriverClassName(IConnectionProfile profile) {
		IIdentifier driverIdentifier = profile.getDriverIdentifier();
		return SQLExplorerPlugin.getDefault().getDriverModel().getDriver(driverIdentifier).getDriverClassName();
	}
	
	private boolean isProfileConnected(IConnectionProfile profile) {
		if (profile == null) {
			return false;
		}
		boolean isActive = SQLExplorerPlugin.getDefault().getSessionTreeModel().hasActiveSession(profile);
		if (isActive) {
			return true;
		}
		return false;
	}
	
	/**
	 * When not connected, runs the password connect dialog action, which can end without a
	 * session; when connected, reconnects the first active session, logging rather than throwing
	 * any error. The list is reloaded only if a session exists afterwards.
	 */
	private void connectAndUpdateSchemaList(IConnectionProfile profile) {
		DriverModel driverModel = SQLExplorerPlugin.getDefault().getDriverModel();
		IPreferenceStore preferenceStore = SQLExplorerPlugin.getDefault().getPreferenceStore();
		SQLDriverManager sqlDriverManager = SQLExplorerPlugin.getDefault().getSQLDriverManager();
		if (!isProfileConnected(profile)) {
			OpenPasswordConnectDialogAction action = new OpenPasswordConnectDialogAction(
                    null, profile, driverModel, preferenceStore,
                    sqlDriverManager);
            action.run();
		}
		else {
			Object[] activeSessions = SQLExplorerPlugin.getDefault().getSessionTreeModel().getActiveSessions(profile);
			try {
				SQLExplorerUtil.reconnect((ISession)activeSessions[0], true);
			} catch (Exception e) {
				SQLExplorerPlugin.error("Could not update catalog/schema list", e);
			}
		}
		if (isProfileConnected(profile)) {
			updateSchemaList(profile.getName());
		}
	}

	private void updateSchemaList(String profileName) {
		// Cleared first, so if no session node matches, the list stays empty.
		schemaListDF.setItems(new String[0]);
		
		SessionTreeNode[] sessionTreeNodes = SQLExplorerPlugin.getDefault().getSessionTreeModel().getRoot()
				.getSessionTreeNodes();
		SessionTreeNode activeSessionTreeNode = null;
		// The first node whose profile name matches is used.
		for (int i = 0; i < sessionTreeNodes.length; i++) {
			if (profileName.equals(sessionTreeNodes[i].getProfile().getName())) {
				activeSessionTreeNode = sessionTreeNodes[i];
				break;
			}
		}
		if (activeSessionTreeNode == null)
			return;
		
		List catalogs = activeSessionTreeNode.getDatabaseModel().getCatalogs();
		// Databases that report no catalogs fall back to their schemas, so the combo holds
		// whichever level exists.
		if (catalogs == null || catalogs.size() == 0) {
			catalogs = activeSessionTreeNode.getDatabaseModel().getSchemas();
		}
		List schemaNames = new ArrayList();
		Iterator catalogIterator = catalogs.iterator();
		AbstractSchemaCatalogNode node = null;
		while(catalogIterator.hasNext()) {
			node = (AbstractSchemaCatalogNode)catalogIterator.next();
			schemaNames.add(node.getName());
		}
		schemaListDF.setItems((String[]) schemaNames.toArray(new String[schemaNames.size()]));
		// Restores the initial schema only for the initial profile and only while it is still
		// listed: ("dev", "APP") with [SYS, APP] shows APP, while with [SYS] no schema is chosen
		// here.
		if (profileName.equals(connectionName) && schemaNames.contains(orgSchemaName)) {
			schemaListDF.setText(orgSchemaName);
		}
	}

	public void setInitialProfileSchema(String connectionName, String schemaName) {
		this.connectionName = connectionName;
		this.orgSchemaName = schemaName;
		// we always assume the profile/driver has been created
		setProfile(connectionName);
	}
	
	/**
	 * A name with no stored profile is ignored, leaving the current selection.
	 */
	public void setProfile(String profileName) {
		if (getProfile(profileName) != null) {
			profileComboDF.setText(profileName);
		}
	}

	/**
	 * @param aDialogFieldListener
	 */
	public void setParentDialogFieldListener(IDialogFieldListener aDialogFieldListener) {
		this.parentListener = aDialogFieldListener;
	}
	
	/**
	 * Returns null when valid or when the enable checkbox exists and is cleared; otherwise returns
	 * the message for the first empty field, profile before schema.
	 */
	public String validate() {
		if (specifyDSDF != null && !specifyDSDF.isSelected()) {
			return null;
		}
		if (Util.isNullOrEmpty(profileComboDF.getText())) {
			return Messages.PersistencePropertiesPage_error_please_select_driver;
		}
		if (Util.isNullOrEmpty(schemaListDF.getText())) {
			return Messages.PersistencePropertiesPage_error_select_catalog_schema;
		}
		return null;
	}
	
}
