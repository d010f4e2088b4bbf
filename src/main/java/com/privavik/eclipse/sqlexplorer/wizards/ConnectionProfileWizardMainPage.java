/*
 * Edits a connection profile through a working copy: the constructor copies the given profile into
 * a newly created profile with a fresh identifier, createControl builds the form and loadData
 * fills it from that copy. Every field, checkbox or driver change runs validate, which checks the
 * form and, only when all checks pass, writes the fields back into the working copy through
 * updateProfile. The result drives setPageComplete and, while the page is visible, the status
 * line. The driver combo stores each driver object under the string of its combo position, which
 * is how every handler maps a selection back to a driver.
 */
package com.privavik.eclipse.sqlexplorer.wizards;

import com.privavik.eclipse.core.util.Util;
import com.privavik.eclipse.sqlexplorer.Messages;
import com.privavik.eclipse.sqlexplorer.core.SQLExplorerPlugin;
import com.privavik.eclipse.sqlexplorer.model.SQLExplorerUtil;
import com.privavik.eclipse.sqlexplorer.utils.ConnectionProfileModel;
import com.privavik.eclipse.sqlexplorer.utils.DriverModel;
import com.privavik.eclipse.sqlexplorer.utils.IConnectionProfile;
import com.privavik.eclipse.sqlexplorer.utils.IdentifierFactory;

import net.sourceforge.squirrel_sql.fw.persist.ValidationException;
import net.sourceforge.squirrel_sql.fw.sql.ISQLDriver;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.jdt.internal.ui.dialogs.StatusInfo;
import org.eclipse.jdt.internal.ui.dialogs.StatusUtil;
import org.eclipse.jdt.internal.ui.wizards.dialogfields.DialogField;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.PreferencesUtil;

/**
 * First page of the Profile wizard. This page allows you to enter a name for
 * the profile.
 */
public class ConnectionProfileWizardMainPage extends WizardPage
{

	/**
	 * Width hint in pixels shared by the text fields, the driver combo and the activate checkbox.
	 */
	private final static int SIZING_TEXT_FIELD_WIDTH = 250;

	private final DriverModel _driverModel;

	/**
	 * Working copy the page writes into and that getProfile returns; the profile passed to the
	 * constructor is not written to here.
	 */
	private final IConnectionProfile _profile;

	/**
	 * Profile handed in by the caller, passed with the entered name to the model's name-uniqueness
	 * check.
	 */
	private final IConnectionProfile _originalProfile;

	private final ConnectionProfileModel _profileModel;

	private Text _nameField;
	private Text _urlField;
	private Text _usernameField;
	private Text _passwordField;
	private Combo _driverCombo;
	private Button _activateButton;
	private Button _savePasswordButton;
	/**
	 * Set by setVisible; updateStatus pushes messages to the status line only while this is true.
	 */
	private boolean _pageVisible;
	/**
	 * Created on first use by getOKStatus and then reused, so its message is whatever getMessage
	 * returned at that first call.
	 */
	private StatusInfo okStatus;

	private Link link;
	private Composite nameGroup;

	/**
	 * Last driver state shown by the link; it starts false, so the first updateLink(true) call
	 * does set the link text.
	 */
	private boolean driverValid;

	private Label openOnEclipseStartup;

	/**
	 * Creates instance.
	 */
	public ConnectionProfileWizardMainPage( IConnectionProfile profile,
			ConnectionProfileModel model )
	{
		super( Messages.ConnectionProfileWizardMainPage_page_name );
		// The copy gets its own new identifier; assignFrom then copies the given profile's values,
		// and a ValidationException from it is swallowed so construction carries on.
		_profile = model.createProfile( IdentifierFactory.getInstance()
				.createIdentifier() );
		try
		{
			_profile.assignFrom( profile );
		}
		catch ( ValidationException e )
		{
		}
		_originalProfile = profile;
		_profileModel = model;
		_driverModel = SQLExplorerPlugin.getDefault().getDriverModel();
	}

	/**
	 * Creates control.
	 */
	public void createControl( Composite parent )
	{
		final Composite container = new Composite( parent, SWT.NULL );
		GridLayout gridLayout = new GridLayout();
		// Margins and spacing come from dialog units, so they scale with the dialog font.
		gridLayout.marginHeight = convertVerticalDLUsToPixels( IDialogConstants.VERTICAL_MARGIN );
		gridLayout.marginWidth = convertHorizontalDLUsToPixels( IDialogConstants.HORIZONTAL_MARGIN );
		gridLayout.verticalSpacing = convertVerticalDLUsToPixels( IDialogConstants.VERTICAL_SPACING );
		gridLayout.horizontalSpacing = convertHorizontalDLUsToPixels( IDialogConstants.HORIZONTAL_SPACING );
		container.setLayout( gridLayout );
		container.setLayoutData( new GridData( GridData.FILL_BOTH ) );

		// Two-column grid of label and control pairs; the order in which widgets are created below
		// decides which cell each one lands in.
		nameGroup = new Composite( container, SWT.NULL );
		GridLayout layout = new GridLayout();
		layout.numColumns = 2;
		layout.marginWidth = 10;
		nameGroup.setLayout( layout );
		GridData data = new GridData( GridData.FILL_HORIZONTAL );
		nameGroup.setLayoutData( data );

		Label nameLabel = new Label( nameGroup, SWT.WRAP );
		nameLabel.setText( Messages.ConnectionProfileWizardMainPage_label_profile_name );
		_nameField = new Text( nameGroup, SWT.BORDER );
		data = new GridData( GridData.FILL_HORIZONTAL );
		data.widthHint = SIZING_TEXT_FIELD_WIDTH;
		_nameField.setLayoutData( data );

		Label driverLabel = new Label( nameGroup, SWT.WRAP );
		driverLabel.setText( Messages.ConnectionProfileWizardMainPage_label_driver );
		// Read-only, so the combo's text can only be one of the listed drivers.
		_driverCombo = new Combo( nameGroup, SWT.DROP_DOWN | SWT.BORDER
				| SWT.READ_ONLY );
		data = new GridData( GridData.FILL_HORIZONTAL );
		data.widthHint = SIZING_TEXT_FIELD_WIDTH;
		_driverCombo.setLayoutData( data );
		_driverCombo.addModifyListener( new ModifyListener()
		{
			public void modifyText( ModifyEvent e )
			{
				// A selection index of -1 or an index with no stored driver is skipped; otherwise
				// the URL field is replaced with the driver's default URL.
				int selectedItemIndex = _driverCombo.getSelectionIndex();
				if ( selectedItemIndex >= 0 )
				{
					ISQLDriver driver = (ISQLDriver) _driverCombo
							.getData( Integer.toString( selectedItemIndex ) );
					if ( driver != null )
					{
						_urlField.setText( driver.getUrl() );
						validate();
					}
				}
			}
		} );
		_driverCombo.addSelectionListener( new SelectionListener()
		{
			public void widgetDefaultSelected( SelectionEvent e )
			{
			}

			public void widgetSelected( SelectionEvent e )
			{
				// Same as the modify handler but without the checks, so it relies on a selection
				// with a stored driver.
				int selectedItemIndex = _driverCombo.getSelectionIndex();
				ISQLDriver driver = (ISQLDriver) _driverCombo
						.getData( Integer.toString( selectedItemIndex ) );
				_urlField.setText( driver.getUrl() );
				validate();
			}
		} );

		// Fills the left cell so the link sits under the driver combo.
		DialogField.createEmptySpace( nameGroup );

		link = new Link( nameGroup, SWT.NULL );
		updateLink( true );
		link.addSelectionListener( new SelectionAdapter()
		{

			public void widgetSelected( SelectionEvent evt )
			{
				// Passed to the preference dialog as its page data; after OK, non-empty content is
				// taken as the name of the driver to select.
				StringBuffer driverName = new StringBuffer();
				if ( PreferencesUtil
						.createPreferenceDialogOn(
								getShell(),
								"com.privavik.eclipse.sqlexplorer.preferences.DriversPreferencePage", //$NON-NLS-1$
								new String[]
								{   Messages.ConnectionProfileWizardMainPage_Drivers
								}, driverName ).open() == Dialog.OK )
				{
					// Selection and URL are read before the combo is rebuilt, because
					// updateDriverCombo calls removeAll and loses both.
					String selected = _driverCombo.getText();
					String urlText = _urlField.getText();
					String name = driverName.toString();
					if ( !Util.isNullOrEmpty( name ) )
					{
						updateDriverCombo( false );
						findAndSelectDriver( name );
					}
					else
					{
						// No new driver name: rebuild without a default, reselect the previous
						// driver by its text and put back the typed URL in case reselection
						// replaced it with the driver's default.
						updateDriverCombo( false );
						findAndSelectDriver( selected );
						if ( urlText != null )
						{
							_urlField.setText( urlText );
						}
					}
					validate();
				}
			}
		} );

		Label databaseLabel = new Label( nameGroup, SWT.WRAP );
		databaseLabel.setText( Messages.ConnectionProfileWizardMainPage_label_url );
		_urlField = new Text( nameGroup, SWT.BORDER );
		data = new GridData( GridData.FILL_HORIZONTAL );
		data.widthHint = SIZING_TEXT_FIELD_WIDTH;
		_urlField.setLayoutData( data );

		Label usernameLabel = new Label( nameGroup, SWT.WRAP );
		usernameLabel.setText( Messages.ConnectionProfileWizardMainPage_label_user_name );
		_usernameField = new Text( nameGroup, SWT.BORDER );
		data = new GridData( GridData.FILL_HORIZONTAL );
		data.widthHint = SIZING_TEXT_FIELD_WIDTH;
		_usernameField.setLayoutData( data );

		Label passwordLabel = new Label( nameGroup, SWT.WRAP );
		passwordLabel.setText( Messages.ConnectionProfileWizardMainPage_label_password );
		_passwordField = new Text( nameGroup, SWT.BORDER );
		// Masks the typed password on screen; getText still returns the real characters.
		_passwordField.setEchoChar( '*' );
		data = new GridData( GridData.FILL_HORIZONTAL );
		data.widthHint = SIZING_TEXT_FIELD_WIDTH;
		_passwordField.setLayoutData( data );

		Label savePasswordLabel = new Label( nameGroup, SWT.WRAP );
		savePasswordLabel
				.setText( Messages.ConnectionProfileWizardMainPage_label_save_password );
		data = new GridData( GridData.VERTICAL_ALIGN_BEGINNING );
		savePasswordLabel.setLayoutData( data );

		_savePasswordButton = new Button( nameGroup, SWT.CHECK );
		data = new GridData( GridData.VERTICAL_ALIGN_BEGINNING );
		_savePasswordButton.setLayoutData( data );
		_savePasswordButton.addSelectionListener( new SelectionListener()
		{
			public void widgetSelected( SelectionEvent e )
			{
				// The "open on startup" option is usable only while the password is saved;
				// updateProfile also requires the checkbox to be enabled.
				boolean savePassword = _savePasswordButton.getSelection();
				updateActivate( savePassword );
				validate();
			}

			public void widgetDefaultSelected( SelectionEvent e )
			{
				widgetSelected( e );
			}
		} );

		openOnEclipseStartup = new Label( nameGroup, SWT.WRAP );
		openOnEclipseStartup
				.setText( Messages.ConnectionProfileWizardMainPage_label_open_on_startup );
		_activateButton = new Button( nameGroup, SWT.CHECK );
		data = new GridData( GridData.FILL_HORIZONTAL );
		data.widthHint = SIZING_TEXT_FIELD_WIDTH;
		_activateButton.setLayoutData( data );
		_activateButton.addSelectionListener( new SelectionListener()
		{
			public void widgetSelected( SelectionEvent e )
			{
				validate();
			}

			public void widgetDefaultSelected( SelectionEvent e )
			{
				widgetSelected( e );
			}
		} );

		// The warning row spans both columns of the name group.
		createPasswordWarning( nameGroup,
				Messages.ConnectionProfileWizardMainPage_label_warning );

		// Runs before the modify listeners on the text fields are added, so filling them does not
		// validate field by field; loadData ends with one validate call.
		loadData();
		_usernameField.addModifyListener( new ModifyListener()
		{
			public void modifyText( ModifyEvent e )
			{
				validate();
			}
		} );
		_nameField.addModifyListener( new ModifyListener()
		{
			public void modifyText( ModifyEvent e )
			{
				validate();
			}
		} );
		_passwordField.addModifyListener( new ModifyListener()
		{
			public void modifyText( ModifyEvent e )
			{
				validate();
			}
		} );
		_urlField.addModifyListener( new ModifyListener()
		{
			public void modifyText( ModifyEvent e )
			{
				validate();
			}
		} );

		setControl( container );
	}

	/**
	 * Populates the UI with data.
	 */
	private void loadData()
	{
		// Rebuilds the combo and selects its first entry, so a driver is chosen even if the
		// profile's driver is not found.
		updateDriverCombo( true );

		if ( _profile != null )
		{
			_nameField.setText( _profile.getName() );
			_usernameField.setText( _profile.getUserName() );
			_passwordField.setText( _profile.getPassword() );
			_activateButton.setSelection( _profile.getActivate() );
			// The profile stores "prompt for password", the checkbox shows the opposite.
			boolean savePassword = !_profile.isPromptForPassword();
			_savePasswordButton.setSelection( savePassword );
			updateActivate( savePassword );

			// The driver is looked up by the profile's identifier and selected by name; the
			// profile's URL is set after that, so it wins over any default URL the combo listener
			// puts in.
			ISQLDriver driver = _driverModel.getDriver( _profile
					.getDriverIdentifier() );
			if ( driver != null )
			{
				String url = _profile.getUrl();
				_driverCombo.setText( driver.getName() );
				_urlField.setText( url );
			}
			else
			{
				// Unknown driver: fall back to the first entry when there is one, leaving the URL
				// as the combo handlers set it.
				if ( _driverCombo.getItemCount() > 0 )
				{
					_driverCombo.select( 0 );
				}
			}
		}
		validate();
	}

	private void updateActivate( boolean enabled )
	{
		_activateButton.setEnabled( enabled );
		openOnEclipseStartup.setEnabled( enabled );
	}

	/**
	 * Used for validation of the dialog data.
	 */
	protected void validate()
	{
		// Checks run in a fixed order and the first failing one sets the error; e.g. a name of "
		// " trims to empty and reports the missing name even though the URL is fine.
		IStatus status = getOKStatus();
		if ( _driverCombo.getSelectionIndex() < 0 )
		{
			status = new StatusInfo( IStatus.ERROR,
					Messages.ConnectionProfileWizardMainPage_error_no_driver_chosen );
		}
		else if ( !isDriverValid() )
		{
			status = new StatusInfo( IStatus.ERROR,
					Messages.ConnectionProfileWizardMainPage_error_invalid_driver );
		}
		else if ( _urlField.getText().trim().length() == 0 )
		{
			status = new StatusInfo(
					IStatus.ERROR,
					Messages.ConnectionProfileWizardMainPage_error_no_jdbc_url_specified );
		}
		else if ( _nameField.getText().trim().length() == 0 )
		{
			status = new StatusInfo(
					IStatus.ERROR,
					Messages.ConnectionProfileWizardMainPage_error_no_profile_name_specified );
		}
		else if ( _profileModel.containsProfileName( _nameField.getText()
				.trim(), _originalProfile ) )
		{
			status = new StatusInfo(
					IStatus.ERROR,
					Messages.ConnectionProfileWizardMainPage_error_name_already_exists );
		}
		else
		{
			// The working copy is updated only here, so it holds the values from the last time the
			// whole form was valid.
			updateProfile();
		}

		updateStatus( status );
	}

	/**
	 * Return true if the selected driver is ready for use, false otherwise.
	 */
	private boolean isDriverValid()
	{

		// Reads the driver stored under the selected position; with no selection the key is "-1",
		// nothing is stored there and the result is false.
		ISQLDriver selectedDriver = (ISQLDriver) _driverCombo
				.getData( Integer
						.toString( _driverCombo.getSelectionIndex() ) );

		boolean validDriver = selectedDriver != null ? SQLExplorerUtil
				.isDriverValid( selectedDriver ) : false;
		// Side effect: keeps the link text in step with every validation.
		updateLink( validDriver );

		return validDriver;
	}

	private void updateLink( boolean validDriver )
	{
		// Returns when nothing changed, which avoids a relayout on every keystroke.
		if ( driverValid == validDriver )
			return;

		driverValid = validDriver;
		if ( driverValid )
		{
			link.setText( Messages.ConnectionProfileWizardMainPage_link_configure_driver );
			// The two link texts differ in length, so the group is laid out again after each
			// change.
			nameGroup.layout();
		}
		else
		{
			link.setText( Messages.ConnectionProfileWizardMainPage_link_repair_driver );
			nameGroup.layout();
		}
	}

	protected void updateStatus( IStatus status )
	{
		// Any ERROR status keeps the wizard from finishing; OK or lower-severity statuses allow
		// it.
		setPageComplete( !status.matches( IStatus.ERROR ) );
		if ( _pageVisible )
			StatusUtil.applyToStatusLine( this, status );
	}

	public void setVisible( boolean visible )
	{
		super.setVisible( visible );
		// Stored after the superclass call so later validations know whether to write to the
		// status line.
		_pageVisible = visible;
	}

	/**
	 * Copy all the data into the Profile holder.
	 */
	public void updateProfile()
	{
		try
		{
			// Expects a selected entry with a stored driver, which validate has checked before
			// calling this.
			int selectedItemIndex = _driverCombo.getSelectionIndex();
			ISQLDriver driver = (ISQLDriver) _driverCombo.getData( Integer
					.toString( selectedItemIndex ) );
			_profile.setDriverIdentifier( driver.getIdentifier() );
			// Name, URL and user name are trimmed; the password is stored exactly as typed, or as
			// null when it is not saved.
			_profile.setName( _nameField.getText().trim() );
			_profile.setUrl( _urlField.getText().trim() );
			_profile.setUserName( _usernameField.getText().trim() );
			boolean savePassword = _savePasswordButton.getSelection();
			if ( savePassword )
			{
				_profile.setPassword( _passwordField.getText() );
			}
			else
			{
				_profile.setPassword( null );
			}
			// An activate checkbox left ticked while disabled (password not saved) is stored as
			// false.
			_profile.setActivate( _activateButton.getSelection()
					&& _activateButton.isEnabled() );
			_profile.setPromptForPassword( !savePassword );
		}
		catch ( ValidationException e )
		{
			// A setter rejecting a value is reported through the plugin's error log; fields set
			// before the failing one stay updated.
			SQLExplorerPlugin
					.error(
							Messages.ConnectionProfileWizardMainPage_error_invalid_data_set_on_connection_profile,
							e );
		}
	}

	/**
	 * Clears and refills the combo; index counts only configured drivers, so each key is the combo
	 * position and not the model position, e.g. model drivers A (not configured), B, C give B the
	 * key "0" and C the key "1".
	 */
	private void updateDriverCombo( boolean selectDefault )
	{
		_driverCombo.removeAll();
		int numDrivers = _driverModel.size();
		int index = 0;
		for ( int i = 0; i < numDrivers; i++ )
		{
			ISQLDriver driver = _driverModel.getElement( i );
			if ( SQLExplorerUtil.isDriverConfigured( driver ) )
			{
				_driverCombo.add( driver.toString() );
				_driverCombo.setData( Integer.toString( index++ ), driver );
			}

		}

		// With selectDefault false nothing is selected afterwards, and validate reports no driver
		// until something is selected.
		if ( selectDefault )
		{
			if ( _driverCombo.getItemCount() > 0 )
			{
				_driverCombo.select( 0 );
			}
		}
	}

	private void findAndSelectDriver( String driverName )
	{
		// Null or empty names leave the selection unchanged.
		if ( Util.isNullOrEmpty( driverName ) )
			return;

		String[] items = _driverCombo.getItems();
		for ( int i = 0; i < items.length; i++ )
		{
			// Exact, case-sensitive match on the item text; the first matching item is selected
			// and a name with no match changes nothing.
			if ( driverName.equals( items[ i ] ) )
			{
				_driverCombo.select( i );
				break;
			}
		}
	}

	/**
	 * Returns the profile holder that was modifed in the page.
	 */
	public IConnectionProfile getProfile()
	{
		return _profile;
	}

	public IStatus getOKStatus()
	{
		if ( okStatus == null )
			okStatus = new StatusInfo( IStatus.OK, getMessage() );
		return okStatus;
	}

	/**
	 * Static, so other pages can add the same warning row to their own two-column composite.
	 */
	public static void createPasswordWarning( Composite parent,
			String warningMessage )
	{
		Composite composite = new Composite( parent, SWT.NONE );
		GridLayout layout = new GridLayout( 2, false );
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		GridData data = new GridData( GridData.FILL_HORIZONTAL );
		data.horizontalSpan = 2;
		composite.setLayoutData( data );
		composite.setLayout( layout );

		// Two spacer calls put vertical space between the last form row and the warning.
		DialogField.createEmptySpace( composite, 2 );

		DialogField.createEmptySpace( composite, 2 );
		Label warningImage = new Label( composite, SWT.NONE );
		warningImage.setImage( PlatformUI.getWorkbench().getSharedImages()
				.getImage( ISharedImages.IMG_OBJS_WARN_TSK ) );
		warningImage.setLayoutData( new GridData( GridData.VERTICAL_ALIGN_BEGINNING ) );

		Label warning = new Label( composite, SWT.WRAP );
		warning.setText( warningMessage );
		GridData gd = new GridData( GridData.FILL_HORIZONTAL
				| GridData.VERTICAL_ALIGN_BEGINNING );
		// The width hint lets the wrapped warning break into lines instead of widening the dialog.
		gd.widthHint = 350;
		warning.setLayoutData( gd );
	}
}
