/*
 * Menu action that turns a connection profile into a live session in the tree. run checks the
 * driver, works out the password, builds a LoginProgress and lets SQLExplorerUtil.login run it in
 * either a plain or a DALI progress dialog, then registers the connection with the session tree
 * model. setDALIMode has to be called before run for the DALI dialog and its cancel notice to
 * apply.
 */
package com.privavik.eclipse.sqlexplorer.actions;

import com.privavik.eclipse.sqlexplorer.Messages;
import com.privavik.eclipse.sqlexplorer.core.SQLExplorerPlugin;
import com.privavik.eclipse.sqlexplorer.model.SQLExplorerUtil;
import com.privavik.eclipse.sqlexplorer.utils.ConnectionProfile;
import com.privavik.eclipse.sqlexplorer.utils.DriverModel;
import com.privavik.eclipse.sqlexplorer.utils.IConnectionProfile;
import com.privavik.eclipse.sqlexplorer.wizards.DALIConnectPMDialog;

import java.lang.reflect.InvocationTargetException;

import net.sourceforge.squirrel_sql.fw.sql.ISQLDriver;
import net.sourceforge.squirrel_sql.fw.sql.SQLDriverManager;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.dali.orm.PersistenceProject;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

/**
 * Opens a session on a profile: asks for the password when the profile has none or is set to
 * prompt, logs in under a progress dialog and adds the session to the tree. A failed login shows
 * an error and leaves no session.
 */
public class OpenPasswordConnectDialogAction extends Action {

	private Shell _shell;
	private IConnectionProfile _profile;
	private DriverModel _driverModel;
	private SQLDriverManager _driverManager;
	private boolean _daliMode;
	private IProject _project;

	public OpenPasswordConnectDialogAction(Shell shell, IConnectionProfile profile, DriverModel driverModel, IPreferenceStore store, SQLDriverManager driverManager) {
		_shell = shell;
		_profile = profile;
		_driverModel = driverModel;
		_driverManager = driverManager;
	}

	/**
	 * In DALI mode the login runs in a progress dialog that can also turn off the project's
	 * database analysis.
	 */
	public void setDALIMode(boolean daliMode, IProject project) {
		_daliMode = daliMode;
		_project = project;
	}

	public void run() {
		if (_profile == null)
			return;
		// The driver is looked up by the profile's identifier; an unusable driver ends the action
		// with an error dialog before any password prompt.
		ISQLDriver driver = _driverModel.getDriver(_profile.getDriverIdentifier());
		if (!SQLExplorerUtil.isDriverValid(driver)) {
			MessageDialog.openError(_shell, Messages.OpenPasswordConnectDialogAction_invalid_driver_dialog_title,
					Messages.OpenPasswordConnectDialogAction_invalid_driver_dialog_message);
			return;
		}
		// For a ConnectionProfile the cached password is used instead of getPassword.
		String password = _profile instanceof ConnectionProfile ? ((ConnectionProfile) _profile).getCachedPassword() : _profile.getPassword();
		// The user is asked when no password is known (null or empty), or whenever the profile is
		// set to prompt even if a cached one exists; a cancelled dialog ends the action without
		// logging in.
		if (password == null || password.length() == 0
				|| (_profile instanceof ConnectionProfile && ((ConnectionProfile) _profile).isPromptForPassword())) {
			password = askPassword();
			if (password == null)
				return;
			// The typed password is cached, so a later run of a profile that does not prompt can
			// skip the dialog.
			if (_profile instanceof ConnectionProfile)
				((ConnectionProfile) _profile).setCachedPassword(password);
		}
		LoginProgress login = new LoginProgress(_driverManager, driver, _profile, _profile.getUserName(), password);
		ProgressMonitorDialog dialog = _daliMode ? new DALIConnectPMDialog(_shell, _project) : new ProgressMonitorDialog(_shell);
		try {
			SQLExplorerUtil.login(login, driver, dialog);
			SQLExplorerPlugin.getDefault().getSessionTreeModel().createSessionTreeNode(login.getConnection(), _profile, null, password);
		} catch (InvocationTargetException e) {
			// The wrapper is unwrapped so the log and the dialog show the underlying error;
			// String.valueOf turns a null message into the text "null" instead of failing.
			Throwable cause = e.getCause() != null ? e.getCause() : e;
			SQLExplorerPlugin.error(Messages.OpenPasswordConnectDialogAction_error_login_database, cause);
			ErrorDialog.openError(_shell, Messages.OpenPasswordConnectDialogAction_error_dialog_title,
					Messages.OpenPasswordConnectDialogAction_error_dialog_message,
					new Status(IStatus.ERROR, SQLExplorerPlugin.PLUGIN_ID, IStatus.ERROR, String.valueOf(cause.getMessage()), cause));
		} catch (InterruptedException e) {
			// A cancelled login is otherwise silent; in DALI mode the user is told when the
			// project's database analysis ended up disabled.
			if (_daliMode && _project != null && !isAnalysisEnabled())
				MessageDialog.openInformation(_shell, _profile.getName(), Messages.OpenPasswordConnectDialogAction_message_md_analysis_disabled);
		} catch (Exception e) {
			SQLExplorerPlugin.error(Messages.OpenPasswordConnectDialogAction_error_login_database, e);
		}
	}

	private boolean isAnalysisEnabled() {
		try {
			// A missing nature or any failure while looking it up counts as analysis enabled, so
			// no notice is shown.
			PersistenceProject pp = (PersistenceProject) _project.getNature("org.eclipse.dali.core.persistenceNature"); //$NON-NLS-1$
			return pp == null || pp.isAnalysisEnabled();
		} catch (Exception e) {
			return true;
		}
	}

	/**
	 * The typed password, or null when the dialog was cancelled.
	 */
	private String askPassword() {
		InputDialog dlg = new InputDialog(_shell, Messages.OpenConnectionDialog_connection_title,
				Messages.OpenConnectionDialog_label_password, "", null) { //$NON-NLS-1$
			protected Control createDialogArea(Composite parent) {
				Control c = super.createDialogArea(parent);
				// The text field exists only once the dialog area is built, so the echo character
				// that masks the password is set here.
				getText().setEchoChar('*');
				return c;
			}
		};
		if (dlg.open() != Window.OK)
			return null;
		return dlg.getValue();
	}

}
