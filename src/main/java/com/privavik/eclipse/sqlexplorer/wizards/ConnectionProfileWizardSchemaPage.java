/*
 * A wizard page that chooses which database schemas a connection profile shows: all of them, the
 * default one only, or an explicit list. Three radio buttons pick the policy, and the list with
 * its Add and Remove buttons is enabled only for the explicit choice. Add logs in with the
 * profile's driver and credentials, reads catalogs or schemas from the database metadata, and
 * merges the user's picks into the list. Each handled change calls validate, which writes the
 * policy and the list straight back into the profile through updateProfile. One login is kept in a
 * connection field across Add clicks until an error or closeConnection clears it.
 */
package com.privavik.eclipse.sqlexplorer.wizards;

import com.privavik.eclipse.core.util.Util;
import com.privavik.eclipse.sqlexplorer.Messages;
import com.privavik.eclipse.sqlexplorer.actions.LoginProgress;
import com.privavik.eclipse.sqlexplorer.core.SQLExplorerPlugin;
import com.privavik.eclipse.sqlexplorer.edittable.TableEditUtil;
import com.privavik.eclipse.sqlexplorer.model.SQLExplorerUtil;
import com.privavik.eclipse.sqlexplorer.utils.DriverModel;
import com.privavik.eclipse.sqlexplorer.utils.IConnectionProfile;

import java.lang.reflect.InvocationTargetException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Set;
import java.util.TreeSet;

import net.sourceforge.squirrel_sql.fw.sql.ISQLDriver;
import net.sourceforge.squirrel_sql.fw.sql.SQLConnection;
import net.sourceforge.squirrel_sql.fw.sql.SQLDatabaseMetaData;
import net.sourceforge.squirrel_sql.fw.sql.SQLDriverManager;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.jdt.internal.ui.dialogs.StatusUtil;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.List;
import org.eclipse.ui.dialogs.ListSelectionDialog;

public class ConnectionProfileWizardSchemaPage extends WizardPage {
	/**
	 * Size hint for text field width
	 */
	private static final int SIZING_TEXT_FIELD_WIDTH = 250;

	/**
	 * The profile being edited. updateProfile writes into it directly, so the wizard reads its
	 * result from this object and not from the page.
	 */
	private final IConnectionProfile _profile;
	/**
	 * The driver model and driver manager are taken from the plugin at construction and used only
	 * by the login in the Add handler.
	 */
	private final DriverModel _driverModel;
	private final SQLDriverManager _driverManager;

	private Button _displayAllButton;
	private Button _displayDefaultButton;
	private Button _displaySelectedButton;
	private List _schemaSelection;
	private Button _addButton;
	private Button _removeButton;
	/**
	 * Set by setVisible. updateStatus pushes the status to the status line only while the page is
	 * showing.
	 */
	private boolean _pageVisible;
	/**
	 * Opened by the first Add click and reused by later clicks. Closed and reset to null after a
	 * login or metadata error, or by closeConnection.
	 */
	private SQLConnection _connection;

	public ConnectionProfileWizardSchemaPage(
			IConnectionProfile profile) {
		super(Messages.ConnectionProfileWizardSchemaPage_page_name);
		_profile = profile;
		_driverModel = SQLExplorerPlugin.getDefault().getDriverModel();
		_driverManager = SQLExplorerPlugin.getDefault().getSQLDriverManager();
	}

	/*
	 * Implements method from IDialogPage
	 */
	public void createControl(Composite parent) {
		Composite topLevel = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.marginHeight = convertVerticalDLUsToPixels(IDialogConstants.VERTICAL_MARGIN);
		layout.marginWidth = convertHorizontalDLUsToPixels(IDialogConstants.HORIZONTAL_MARGIN);
		layout.verticalSpacing = convertVerticalDLUsToPixels(IDialogConstants.VERTICAL_SPACING);
		layout.horizontalSpacing = convertHorizontalDLUsToPixels(IDialogConstants.HORIZONTAL_SPACING);
		topLevel.setLayout(layout);
		topLevel.setLayoutData(new GridData(GridData.FILL_BOTH));

		Composite plainComposite = new Composite(topLevel, SWT.NONE);
		GridLayout plainLayout = new GridLayout();
		plainLayout.numColumns = 2;
		plainLayout.marginWidth = 10;
		plainComposite.setLayout(plainLayout);
		plainComposite.setLayoutData(new GridData(GridData.FILL_BOTH));

		_displayAllButton = new Button(plainComposite, SWT.RADIO);
		_displayAllButton
				.setText(Messages.ConnectionProfileWizardSchemaPage_radio_display_all_schema);
		GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
		// The All button spans both grid columns. The Default button spans one, and the Selected
		// button spans two and cannot fit beside it, so each radio sits on its own row above the
		// list and its button column.
		gridData.horizontalSpan = 2;
		_displayAllButton.setLayoutData(gridData);
		_displayAllButton.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				// SWT also fires a selection event on the radio that is being deselected, so this
				// check makes only the newly selected button change enablement and save the
				// profile.
				if (_displayAllButton.getSelection()) {
					setSchemaSelectionEnabled(false);
					validate();
				}
			}

			public void widgetDefaultSelected(SelectionEvent e) {
				widgetSelected(e);
			}
		});

		_displayDefaultButton = new Button(plainComposite, SWT.RADIO);
		_displayDefaultButton
				.setText(Messages.ConnectionProfileWizardSchemaPage_radio_default_schema_only);
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.horizontalSpan = 1;
		_displayDefaultButton.setLayoutData(gridData);
		_displayDefaultButton.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				if (_displayDefaultButton.getSelection()) {
					setSchemaSelectionEnabled(false);
					validate();
				}
			}

			public void widgetDefaultSelected(SelectionEvent e) {
				widgetSelected(e);
			}
		});

		_displaySelectedButton = new Button(plainComposite, SWT.RADIO);
		_displaySelectedButton
				.setText(Messages.ConnectionProfileWizardSchemaPage_radio_display_selected_schemas);
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.horizontalSpan = 2;
		_displaySelectedButton.setLayoutData(gridData);
		_displaySelectedButton.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				if (_displaySelectedButton.getSelection()) {
					setSchemaSelectionEnabled(true);
					validate();
				}
			}

			public void widgetDefaultSelected(SelectionEvent e) {
				widgetSelected(e);
			}
		});

		// MULTI lets Remove drop several selected schemas in one click.
		_schemaSelection = new List(plainComposite, SWT.MULTI | SWT.H_SCROLL
				| SWT.V_SCROLL | SWT.BORDER);
		gridData = new GridData(GridData.FILL_BOTH);
		gridData.horizontalSpan = 1;
		_schemaSelection.setLayoutData(gridData);
		_schemaSelection.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				// Selecting rows does not change the items, but validate still runs and saves the
				// profile again.
				validate();
			}

			public void widgetDefaultSelected(SelectionEvent e) {
				widgetSelected(e);
			}
		});

		Composite buttonsComposite = new Composite(plainComposite, SWT.NONE);
		buttonsComposite.setLayout(new GridLayout(1, true));
		buttonsComposite.setLayoutData(new GridData(
				GridData.HORIZONTAL_ALIGN_FILL | GridData.GRAB_HORIZONTAL
						| GridData.VERTICAL_ALIGN_BEGINNING));
		_addButton = new Button(buttonsComposite, SWT.NONE);
		_addButton.setText(Messages.ConnectionProfileWizardSchemaPage_button_add);
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		_addButton.setLayoutData(gridData);
		_addButton.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				// Confirmation is asked only while no connection is open. Once a login has
				// succeeded, later Add clicks go straight to the metadata dialog.
				if (_connection == null
						&& MessageDialog
								.openConfirm(
										getShell(),
										Messages.ConnectionProfileWizardSchemaPage_dialog_open_database_title,
										Messages.ConnectionProfileWizardSchemaPage_dialog_open_database_message)) {
					final ISQLDriver driver = _driverModel
							.getDriver(_profile.getDriverIdentifier());
					try {
						String user = _profile.getUserName();
						String pass = _profile.getPassword();
						// With password prompting on, the typed value replaces the stored
						// password. Cancelling the prompt returns with no connection, so
						// _connection stays null.
						if (_profile.isPromptForPassword()) {
							InputDialog dlg = new InputDialog(
									getShell(),
									Messages.ConnectionProfileWizardSchemaPage_dialog_password_title,
									Messages.ConnectionProfileWizardSchemaPage_dialog_password_message,
									"", null) { //$NON-NLS-1$
								// After the base class builds the text field, the echo character
								// is set to '*' so the typed password is masked.
								protected Control createDialogArea(
										Composite parent) {
									Control v = super.createDialogArea(parent);
									getText().setEchoChar('*');
									return v;
								}
							};
							if (dlg.open() != Window.OK)
								return;
							pass = dlg.getValue();
						}
						LoginProgress loginProgress = new LoginProgress(
								_driverManager, driver, _profile, user, pass);
						// Failures inside the login come back as InvocationTargetException, and
						// its cause is shown to the user. Cancelling the progress dialog comes
						// back as InterruptedException, which returns without any message.
						SQLExplorerUtil.login(loginProgress, driver,
								new ProgressMonitorDialog(getShell()));
						_connection = loginProgress.getConnection();
						_connection.setAutoCommit(false);
					} catch (InvocationTargetException e2) {
						openErrorAlert(
								Messages.ConnectionProfileWizardSchemaPage_error_login_to_database,
								e2.getCause());
						return;
					} catch (InterruptedException e1) {
						_connection = null;
						return;
					} catch (Exception e2) {
						openErrorAlert(
								Messages.ConnectionProfileWizardSchemaPage_error_login_to_database,
								e2);
						return;
					}
				}

				// the user declined to open a connection
				if (_connection == null)
					return;

				try {
					SQLDatabaseMetaData metaData = _connection.getSQLMetaData();
					String[] catalogs = null;
					// Databases that support catalogs offer their catalog names. Otherwise the
					// schema names are passed through TableEditUtil.addSchemas with the quotenames
					// preference, and its result fills the dialog.
					if (metaData.supportsCatalogs()) {
						catalogs = metaData.getCatalogs();
					} else {
						String[] schemas = metaData
								.getSchemas();
						boolean quoteNames = SQLExplorerPlugin.getDefault()
								.getPreferenceStore().getBoolean(
										"quotenames"); //$NON-NLS-1$
						catalogs = TableEditUtil.addSchemas(_connection
								.getConnection(), schemas, null, quoteNames);
					}
					ListSelectionDialog dlg = new ListSelectionDialog(
							getShell(),
							catalogs,
							new ArrayContentProvider(),
							new LabelProvider(),
							Messages.ConnectionProfileWizardSchemaPage_dialog_select_schema_message);
					if (dlg.open() == Window.OK) {
						Object[] result = dlg.getResult();
						// The TreeSet removes duplicates and sorts the names. For example,
						// existing items [b, a] plus picked [a, c] become [a, b, c].
						Set set = new TreeSet(Arrays.asList(_schemaSelection.getItems()));
						set.addAll(Arrays.asList(result));
						java.util.List newList = new ArrayList(set);
						_schemaSelection.setItems((String[]) newList.toArray(new String[0]));
					}
				} catch (SQLException e1) {
					String message = Messages.ConnectionProfileWizardSchemaPage_error_unable_to_retrieve_database_metadata;
					openErrorAlert(message, e1);
					SQLExplorerPlugin.error(message, e1);
				}
				// This runs after success, cancel or a metadata error, so the profile is re-saved
				// in every case that reaches here.
				validate();
			}

			public void widgetDefaultSelected(SelectionEvent e) {
				widgetSelected(e);
			}

			// Shared error path. It closes the connection and clears the reference so the next Add
			// starts a fresh login.
			private void openErrorAlert(String message, Throwable t) {
				closeConnection();
				SQLExplorerPlugin.error(message, t);
				String mySQLMessage = SQLExplorerPlugin.getMySQLMessage(t);
				MessageDialog
						.openError(
								getShell(),
								Messages.ConnectionProfileWizardSchemaPage_dialog_error_title,
								Messages
										.format(
												Messages.ConnectionProfileWizardSchemaPage_dialog_error_message,
												message, mySQLMessage));
			}
		});
		_removeButton = new Button(buttonsComposite, SWT.NONE);
		_removeButton
				.setText(Messages.ConnectionProfileWizardSchemaPage_button_remove);
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		_removeButton.setLayoutData(gridData);
		_removeButton.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				int[] selection = _schemaSelection.getSelectionIndices();
				_schemaSelection.remove(selection);
				validate();
			}

			public void widgetDefaultSelected(SelectionEvent e) {
				widgetSelected(e);
			}
		});
		// loadData sets the selection and enablement of the widgets, so it must run after all of
		// them are created.
		loadData();
		setControl(topLevel);
	}

	private void setSchemaSelectionEnabled(boolean enabled) {
		_schemaSelection.setEnabled(enabled);
		_addButton.setEnabled(enabled);
		_removeButton.setEnabled(enabled);
	}

	/**
	 * Display-all takes precedence over display-default. Only the explicit case loads the saved
	 * schema names. In the other cases the list stays empty, and the validate call at the end
	 * saves that empty list into the profile.
	 */
	private void loadData() {
		if (_profile != null) {
			if (_profile.isDisplayAllSchema()) {
				_displayAllButton.setSelection(true);
				_displayDefaultButton.setSelection(false);
				_displaySelectedButton.setSelection(false);
				setSchemaSelectionEnabled(false);
			} else if (_profile.isDisplayDefaultSchema()) {
				_displayAllButton.setSelection(false);
				_displayDefaultButton.setSelection(true);
				_displaySelectedButton.setSelection(false);
				setSchemaSelectionEnabled(false);
			} else {
				_displayAllButton.setSelection(false);
				_displayDefaultButton.setSelection(false);
				_displaySelectedButton.setSelection(true);
				setSchemaSelectionEnabled(true);
				_schemaSelection.setItems(_profile.getSchema());
			}
		}
		validate();
	}

	/**
	 * The status here is fixed at OK, so the page is marked complete. The lasting effect of this
	 * call is updateProfile.
	 */
	protected void validate() {
		IStatus status = Util.getOKStatus();
		updateProfile();
		updateStatus(status);
	}

	protected void updateStatus(IStatus status) {
		// The page counts as complete unless the status has ERROR severity.
		setPageComplete(!status.matches(IStatus.ERROR));
		if (_pageVisible)
			StatusUtil.applyToStatusLine(this, status);
	}

	public void setVisible(boolean visible) {
		super.setVisible(visible);
		_pageVisible = visible;
	}

	public void updateProfile() {
		// The policy codes are 0 for all, 1 for default only and 2 for selected. If no radio is
		// selected the value stays 0. The schema list is saved whatever the policy is.
		int policy = 0;
		if (_displayAllButton.getSelection())
			policy = 0;
		else if (_displayDefaultButton.getSelection())
			policy = 1;
		else if (_displaySelectedButton.getSelection())
			policy = 2;
		_profile.setSchemaDisplayPolicy(policy);
		String[] list = _schemaSelection.getItems();
		_profile.setSchema(list);
	}

	/**
	 * Errors from close are ignored, and the field is nulled anyway, so the next Add click starts
	 * a fresh login with a new confirmation.
	 */
	protected void closeConnection() {
		if (_connection != null) {
			try {
				_connection.close();
			} catch (Exception e) {
			}
			_connection = null;
		}
	}
}
