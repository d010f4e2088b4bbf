/*
 * Runs one wizard for three modes, creating, editing or copying a connection profile, selected by
 * the type given to the constructor. init stores the workbench selection, and addPages turns it
 * into the working profile: a fresh one for new, a fresh one filled from the selected profile for
 * copy, or the selected one itself for edit. addPages then builds a main page and a schema page
 * around that profile. On finish, new and copied profiles are added to the plugin's profile model,
 * while edits are copied back into the selected profile and the model is saved. canFinish,
 * performCancel, performFinish and getProfileName all use the pages built in addPages, so they
 * need it to have run first.
 */
package com.privavik.eclipse.sqlexplorer.wizards;

import com.privavik.eclipse.sqlexplorer.Messages;
import com.privavik.eclipse.sqlexplorer.core.SQLExplorerImages;
import com.privavik.eclipse.sqlexplorer.core.SQLExplorerPlugin;
import com.privavik.eclipse.sqlexplorer.utils.ConnectionProfileModel;
import com.privavik.eclipse.sqlexplorer.utils.IConnectionProfile;
import com.privavik.eclipse.sqlexplorer.utils.IdentifierFactory;

import net.sourceforge.squirrel_sql.fw.persist.ValidationException;
import net.sourceforge.squirrel_sql.fw.util.DuplicateObjectException;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchWizard;

public class ConnectionProfileWizard extends Wizard implements IWorkbenchWizard {
    public static final int NEW_PROFILE = 1;
    public static final int EDIT_PROFILE = 2;
    public static final int COPY_PROFILE = 3;

    /**
     * Static, so it is created once when the class loads and is shared by every wizard instance.
     */
    private static ImageDescriptor WIZBANNER_DESCRIPTOR = ImageDescriptor.createFromURL(SQLExplorerImages
            .getProfileWizardBannerIcon());

    private IStructuredSelection _selection;
    private IConnectionProfile _profile;
    /**
     * A value other than the three constants sets no main-page title or message and, at finish,
     * takes the edit path.
     */
    private final int _type;

    /**
     * New and copied profiles are added through this model, and edits are persisted by calling its
     * saveProfiles.
     */
    private final ConnectionProfileModel _profileModel;
    private ConnectionProfileWizardMainPage _mainPage;
    private ConnectionProfileWizardSchemaPage _schemaPage;

    /**
     * Creates a new wizard instance.
     * 
     * @param type
     *            one of NEW_PROFILE, EDIT_PROFILE, COPY_PROFILE
     */
    public ConnectionProfileWizard(int type) {
        _type = type;
        _profileModel = SQLExplorerPlugin.getDefault().getProfileModel();
        setWindowTitle(Messages.ConnectionProfileWizard_title);
    }

    /**
     * @see org.eclipse.ui.IWorkbenchWizard#init(org.eclipse.ui.IWorkbench,
     *      org.eclipse.jface.viewers.IStructuredSelection)
     */
    public void init(IWorkbench workbench, IStructuredSelection selection) {
        _selection = selection;
        setDefaultPageImageDescriptor(WIZBANNER_DESCRIPTOR);
    }

    /**
     * @see org.eclipse.jface.wizard.IWizard#addPages()
     */
    public void addPages() {
        // The first selected element must be an IConnectionProfile; in edit mode it is the profile
        // that gets changed, and with no selection _profile stays null here.
        if (_selection != null)
            _profile = (IConnectionProfile) _selection.getFirstElement();

        if (isNewProfile()) { // Create a new profile from scratch
            IdentifierFactory factory = IdentifierFactory.getInstance();
            // Any selected profile is replaced by a new one with a fresh identifier.
            _profile = _profileModel.createProfile(factory.createIdentifier());

        } else if (isCopyProfile()) { // Create a new profile and copy data
                                      // from existing profile
            IdentifierFactory factory = IdentifierFactory.getInstance();
            IConnectionProfile newProfile = _profileModel.createProfile(factory.createIdentifier());
            try {
                // If the copy throws a ValidationException, the new profile is still used in
                // whatever state it was left.
                newProfile.assignFrom(_profile);
            } catch (ValidationException ex) {
                // Copy failures are ignored
            }
            // From here on the selected original is no longer referenced, so this class never
            // changes it in copy mode.
            _profile = newProfile;
        }

        // First wizard page for editing connection profile basic data
        _mainPage = new ConnectionProfileWizardMainPage(_profile, _profileModel);
        addPage(_mainPage);

        // Second wizard page for the schema settings
        _schemaPage = new ConnectionProfileWizardSchemaPage(_mainPage.getProfile());
        // The schema page is created after the main page because it is handed the profile that the
        // main page returns.
        addPage(_schemaPage);

        if (isNewProfile()) { // New connection profile
            _mainPage.setTitle(Messages.ConnectionProfileWizard_new_profile_title);
            _mainPage.setMessage(Messages.ConnectionProfileWizard_new_profile_message);

        } else if (isEditProfile()) { // Edit existing connection profile
            _mainPage.setTitle(Messages.ConnectionProfileWizard_edit_profile_title);
            _mainPage.setMessage(Messages.ConnectionProfileWizard_edit_profile_message);

        } else if (isCopyProfile()) { // Copy data from existing connection
                                      // profile into new one
            _mainPage.setTitle(Messages.ConnectionProfileWizard_copy_profile_title);
            _mainPage.setMessage(Messages.ConnectionProfileWizard_copy_profile_message);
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

    public boolean canFinish() {
        if (_mainPage.isPageComplete() && _schemaPage.isPageComplete())
            return true;
        else
            return false;
    }

    public boolean performCancel() {
        // The schema page's connection is closed before returning true, which lets the wizard
        // close.
        _schemaPage.closeConnection(); // Make sure any connection opened by
                                       // the schema page is closed
        return true;
    }

    public boolean performFinish() {
        _schemaPage.closeConnection(); // Make sure any connection opened by
                                       // the schema page is closed

        if (isNewProfile() || isCopyProfile()) { // New profile
            try {
                _profileModel.addProfile(_mainPage.getProfile());

            } catch (DuplicateObjectException ex) {
                // A duplicate is reported and false is returned, so the wizard stays open for
                // correction.
                SQLExplorerPlugin.error(Messages.ConnectionProfileWizard_error_profile_already_exists, ex);
                return false;
            }
        } else { // Changed profile
            try {
                // The edits are copied into the selected profile object instead of replacing it;
                // profiles are saved only if that copy succeeds.
                _profile.assignFrom(_mainPage.getProfile());
                _profileModel.saveProfiles();

            } catch (ValidationException ex) {
                // A validation failure is reported and keeps the wizard open.
                SQLExplorerPlugin.error(Messages.ConnectionProfileWizard_error_saving_profile, ex);
                return false;
            }
        }
        return true;
    }

    /**
     * @return current connection profile name
     */
    public String getProfileName() {
        // The name comes from the main page's profile rather than _profile, so it needs addPages
        // to have run.
        return _mainPage.getProfile().getName();
    }
}
