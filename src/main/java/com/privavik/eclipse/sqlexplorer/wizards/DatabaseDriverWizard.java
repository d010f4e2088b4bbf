/*
 * Wizard that creates, edits or copies a database connection profile, chosen by the type given to
 * the constructor. addPages resolves the profile to work on from the selection passed to init and
 * from the type, then builds a main page and a schema page from it. Finishing either registers the
 * new or copied profile with the profile model, or copies the main page's values into the selected
 * profile and saves. Both finish and cancel first close the schema page's connection and then
 * delete drivers created while the wizard was open that no profile uses. init must run before
 * addPages for edit and copy to see the selection.
 */
package com.privavik.eclipse.sqlexplorer.wizards;

import com.privavik.eclipse.sqlexplorer.Messages;
import com.privavik.eclipse.sqlexplorer.actions.DeleteUnusedDriver;
import com.privavik.eclipse.sqlexplorer.core.SQLExplorerImages;
import com.privavik.eclipse.sqlexplorer.core.SQLExplorerPlugin;
import com.privavik.eclipse.sqlexplorer.model.SessionTreeNode;
import com.privavik.eclipse.sqlexplorer.utils.ConnectionProfileModel;
import com.privavik.eclipse.sqlexplorer.utils.IConnectionProfile;
import com.privavik.eclipse.sqlexplorer.utils.IdentifierFactory;

import java.util.Arrays;
import java.util.List;

import net.sourceforge.squirrel_sql.fw.persist.ValidationException;
import net.sourceforge.squirrel_sql.fw.util.DuplicateObjectException;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchWizard;

/**
 * The wizard for the Database Connection Profile.
 */
public class DatabaseDriverWizard extends Wizard
        implements
            IWorkbenchWizard {
    /** The wizard types */
	public static final int NEW_PROFILE = 1;
    public static final int EDIT_PROFILE = 2;
    public static final int COPY_PROFILE = 3;
	/**
	 * Loaded once per class and set as the default banner image of every page.
	 */
	private static ImageDescriptor WIZBANNER_DESCRIPTOR = ImageDescriptor
            .createFromURL(SQLExplorerImages
                    .getProfileWizardBannerIcon());

    /** The current selection */
    private IStructuredSelection _selection;
    /** The profile */
    private IConnectionProfile _profile;
    /** The profile wizard type. Can be NEW_PROFILE, EDIT_PROFILE or COPY_PROFILE */
    private final int _type;
    /** Will be used to check for duplicate. */
    private final ConnectionProfileModel _profileModel;
    /** The main page. */
    private DatabaseDriverWizardMainPage _mainPage;

    private ConnectionProfileWizardSchemaPage _schemaPage;
    /** The drivers there before the wizard opened; only the drivers the wizard made are removed. */
    private final List _drivers = Arrays.asList(SQLExplorerPlugin.getDefault().getDriverModel().getElements());

    /**
     * The type is not checked; any value other than the three constants gives the main page no
     * title and sends performFinish down the edit branch.
     */
    public DatabaseDriverWizard(int type) {
    	super();
        _type = type; 
        _profileModel = SQLExplorerPlugin.getDefault().getProfileModel();// Used for duplicate checking.
        setWindowTitle(Messages.DatabaseDriverWizard_Database_driver);
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.ui.IWorkbenchWizard#init(org.eclipse.ui.IWorkbench, org.eclipse.jface.viewers.IStructuredSelection)
     */
    public void init(IWorkbench workbench, IStructuredSelection selection) {
        // Kept only for addPages, which takes its first element as the profile to edit or copy;
        // stays null when init is never called, as when the wizard is opened directly in new mode.
        _selection = selection;
        setDefaultPageImageDescriptor(WIZBANNER_DESCRIPTOR);
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.jface.wizard.IWizard#addPages()
     */
    public void addPages() {
        if (_selection != null) {
            _profile = (IConnectionProfile) _selection
                    .getFirstElement();
        }
        // New mode discards any selected profile and starts from an empty one with a fresh
        // identifier.
        if (isNewProfile()) {
	        IdentifierFactory instance = IdentifierFactory.getInstance();
	        _profile = _profileModel.createProfile(instance.createIdentifier());
        }
        else if (isCopyProfile()){
	        IdentifierFactory instance = IdentifierFactory.getInstance();
	        // Copy mode leaves the selected profile untouched and works on a new one filled from
	        // it, so the copy has its own identifier.
	        IConnectionProfile profile = _profileModel.createProfile(instance.createIdentifier());
	        try {
                profile.assignFrom(_profile);
            } catch (ValidationException e) {
            }
	        _profile = profile;
        }
        // In edit mode _profile is still the selected profile itself.
        _mainPage = new DatabaseDriverWizardMainPage(_profile, _profileModel, _type);
        addPage(_mainPage);
        // Add schema page.
        _schemaPage = new ConnectionProfileWizardSchemaPage(_mainPage
                .getProfile());
        addPage(_schemaPage);
        if (isNewProfile()) {
            _mainPage.setTitle(Messages.DatabaseDriverWizard_New_Database_Connection_Driver);
            _mainPage.setMessage(Messages.DatabaseDriverWizard_Create_a_new_connection_driver);
        } else if (isEditProfile()) {
            _mainPage.setTitle(Messages.DatabaseDriverWizard_Edit_Database_Connection_Driver);
            _mainPage.setMessage(Messages.DatabaseDriverWizard_Edit_the_connection_driver);
        } else if (isCopyProfile()) {
            _mainPage.setTitle(Messages.DatabaseDriverWizard_Copy_Database_Connection_Driver);
            _mainPage.setMessage(Messages.DatabaseDriverWizard_Copy_the_connection_driver);
        }
        _schemaPage.setTitle(Messages.ConnectionProfileWizard_schema_title);
        _schemaPage.setMessage(Messages.ConnectionProfileWizard_schema_message);

    }

    private boolean isNewProfile() {
        if (_type == NEW_PROFILE)
            return true;
        else
            return false;
    }

    private boolean isEditProfile() {
        if (_type == EDIT_PROFILE)
            return true;
        else
            return false;
    }
    
    private boolean isCopyProfile() {
        if (_type == COPY_PROFILE)
            return true;
        else
            return false;
    }


    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.jface.wizard.IWizard#canFinish()
     */
    public boolean canFinish() {
        // Finish stays disabled until both pages report complete.
        if (_mainPage.isPageComplete() && _schemaPage.isPageComplete()) {
            return true;
        }
        return false;
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.jface.wizard.Wizard#performCancel()
     */
    public boolean performCancel() {
        // Closes any connection the schema page opened before the drivers are removed; returning
        // true lets the dialog close.
        _schemaPage.closeConnection();
        removeUnusedDriver();
        return true;
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.jface.wizard.IWizard#performFinish()
     */
    public boolean performFinish() {
        _schemaPage.closeConnection();
        if (isNewProfile() || isCopyProfile()) {
            try {
                // On DuplicateObjectException the wizard stays open and no drivers are removed.
                _profileModel.addProfile(_mainPage.getProfile());
                removeUnusedDriver();

                // Any session the model already holds for this profile is closed.
                Object[] activeSessions = SQLExplorerPlugin.getDefault()
                        .getSessionTreeModel().getActiveSessions(
                                _mainPage.getProfile());
                for (int i = 0; i < activeSessions.length; i++) {
                    ((SessionTreeNode) activeSessions[i]).close();
                }
                return true;
            } catch (DuplicateObjectException e) {
                SQLExplorerPlugin.error(Messages.ConnectionProfileWizard_error_profile_already_exists, e);
                return false;
            }
        } else {
            try {
            	// Do an update to the existing profile.
                _profile.assignFrom(_mainPage.getProfile());
                _profileModel.saveProfiles();
            } catch (ValidationException e) {
                SQLExplorerPlugin.error(Messages.ConnectionProfileWizard_error_saving_profile, e);
                // A save error keeps the wizard open.
                return false;
            }
            // Reached only after a successful save; a failed save leaves the created drivers in
            // place.
            removeUnusedDriver();
            return true;
        }
    }

    /**
     * Removes the drivers this wizard made that no profile uses; called once the finished
     * profile is registered, so its driver is kept.
     */
    public void removeUnusedDriver() {
        new DeleteUnusedDriver(_drivers).run();
    }
    
	public String getProfileName() {
		// Valid only after addPages has created the main page.
		return _mainPage.getProfile().getName();
	}

}
