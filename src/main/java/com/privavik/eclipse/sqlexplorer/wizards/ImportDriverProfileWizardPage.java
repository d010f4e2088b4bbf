/*
 * Lets the user choose an Eclipse workspace directory, either from a combo prefilled with the
 * IDE's recent workspaces or through a Browse directory dialog, and checks that it contains the
 * SQL Explorer metadata folder. Each change to the combo reruns validate, and updateStatus turns
 * the result into the page-complete flag and status-line message that the wizard's canFinish
 * reads. getMetadataLocation then gives the wizard the folder its XML files are loaded from.
 */
package com.privavik.eclipse.sqlexplorer.wizards;

import com.privavik.eclipse.core.portability.wizard.ComboDialogField;
import com.privavik.eclipse.core.portability.wizard.DialogField;
import com.privavik.eclipse.core.portability.wizard.IDialogFieldListener;
import com.privavik.eclipse.core.portability.wizard.SelectionButtonDialogField;
import com.privavik.eclipse.core.portability.wizard.StatusUtil;
import com.privavik.eclipse.core.ui.wizard.NewCoreWizardPage;
import com.privavik.eclipse.core.util.StatusInfo;
import com.privavik.eclipse.core.util.Util;
import com.privavik.eclipse.sqlexplorer.Messages;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.preferences.ConfigurationScope;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.ui.preferences.ScopedPreferenceStore;

/**
 * Wizard import page for importing driver and profile information
 */
public class ImportDriverProfileWizardPage extends WizardPage {
	/**
	 * Appended to the workspace path both by validate and by getMetadataLocation, so the folder
	 * checked is the folder imported from.
	 */
	public static final String METADATA_LOCATION = "/.metadata/.plugins/com.privavik.eclipse.sqlexplorer"; //$NON-NLS-1$
	
	private static final String PAGE_NAME = "ImportDriverProfileWizardPage"; //$NON-NLS-1$
	public static final String PAGE_TITLE = Messages.ImportDriverProfileWizardPage_title_import_drivers_profiles;

	private ComboDialogField workspaceDF;
	private SelectionButtonDialogField browseDF;	

	protected ImportDriverProfileWizardPage() {
        super(PAGE_NAME); 
        setTitle(PAGE_TITLE);
        setDescription(Messages.ImportDriverProfileWizardPage_description_import_drivers_profiles);
	}

	public void createControl(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		GridData gridData = new GridData(GridData.FILL_BOTH
				| GridData.VERTICAL_ALIGN_FILL);
		composite.setLayout(new GridLayout(3, false));
		composite.setLayoutData(gridData);
		// A drop-down combo, so a path can be typed as well as picked from the recent list.
		workspaceDF = new ComboDialogField(SWT.DROP_DOWN);
		workspaceDF.setLabelText(Messages.ImportDriverProfileWizardPage_label_workspace);
		workspaceDF.doFillIntoGrid(composite, 3);
		workspaceDF.setDialogFieldListener(new IDialogFieldListener() {
			public void dialogFieldChanged(DialogField field) {
				updateStatus(validate());				
			}
		});
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		workspaceDF.getComboControl(composite).setLayoutData(gd);
		
		browseDF = new SelectionButtonDialogField(SWT.PUSH);
		browseDF.setLabelText(Messages.ImportDriverProfileWizardPage_button_browse);
		browseDF.doFillIntoGrid(composite, 1);
		browseDF.setDialogFieldListener(new IDialogFieldListener() {
			public void dialogFieldChanged(DialogField field) {
				selectWorkspace();
			}
		});
		
		// The page starts incomplete; only a validation run from the combo listener can enable
		// Finish.
		setPageComplete(false);
		// Runs after the combo is created, filling it with recent workspaces and preselecting the
		// first.
		updateRecentWorkspaces();
		setControl(composite);
	}

	private void updateStatus(IStatus status) {
		// Any status other than an error, including a warning, completes the page.
		setPageComplete(!status.matches( IStatus.ERROR ));
		StatusUtil.applyToStatusLine(this, status);
	}

	/**
	 * Checks in two steps: "/ws" must exist, then
	 * "/ws/.metadata/.plugins/com.privavik.eclipse.sqlexplorer"; a missing workspace and a missing
	 * metadata folder give different error messages.
	 */
	private IStatus validate() {
		File newWorkspace = new File(workspaceDF.getText());
		if (newWorkspace != null && newWorkspace.exists()) {
			String metadataPath = newWorkspace.getPath() + METADATA_LOCATION;
			newWorkspace = new File(metadataPath);
			if (newWorkspace != null && newWorkspace.exists()) {
				return NewCoreWizardPage.OK_STATUS;				
			}			
			return new StatusInfo(IStatus.ERROR, Messages.ImportDriverProfileWizardPage_error_location_invalid);						
		}
		return new StatusInfo(IStatus.ERROR, Messages.ImportDriverProfileWizardPage_error_workspace_non_existent);						
	}
	
	private void selectWorkspace() {
		DirectoryDialog dialog = new DirectoryDialog(getShell());
		dialog.setText(Messages.ImportDriverProfileWizardPage_dialog_title_select_workspace);
		dialog.setMessage(Messages.ImportDriverProfileWizardPage_dialog_message_select_workspace);
		// The dialog opens at the nearest existing folder of whatever is currently typed.
		dialog.setFilterPath(getInitialBrowsePath());

		String newWorkspace = dialog.open();
		// Null means the dialog was cancelled, and the combo text is left as it was.
		if (newWorkspace != null) {
			workspaceDF.setText(newWorkspace);
		}
	}

	private void updateRecentWorkspaces() {
		// Reads the recent workspace list that the Eclipse IDE keeps in the configuration-scope
		// preferences of "org.eclipse.ui.ide".
		IPreferenceStore store = new ScopedPreferenceStore(new ConfigurationScope(), 
                "org.eclipse.ui.ide"); //$NON-NLS-1$
		String mruString = store
				.getString("RECENT_WORKSPACES"); //$NON-NLS-1$
		// At least 5 entries are read, even when the stored maximum is lower or missing; a missing
		// int preference reads as 0.
		int maxRecent = Math.max(store
				.getInt("MAX_RECENT_WORKSPACES"), 5); //$NON-NLS-1$
		List recentWorkspaces = decodeStoredWorkspacePaths(maxRecent, mruString);
		
		
		// With no stored list, the combo stays empty and nothing is selected.
		if (recentWorkspaces != null) {
			workspaceDF.setItems((String[])recentWorkspaces.toArray(new String[recentWorkspaces.size()]));
			workspaceDF.selectItem(0);
		}		
	}

	/**
	 * Returns null for null or empty input, otherwise at most maxRecent paths split on commas and
	 * newlines; e.g. "/a,/b\n/c" with maxRecent 2 gives "/a" and "/b".
	 */
	private static List decodeStoredWorkspacePaths( int maxRecent, String mruString )
	{
		if (Util.isNullOrEmpty( mruString ))
		{
			return null;
		}
		
		List recentWorkspaces = new ArrayList();
		
		StringTokenizer strTok = new StringTokenizer( mruString, ",\n" ); //$NON-NLS-1$
		for( int i = 0; ( i < maxRecent ) && strTok.hasMoreTokens(); i++ )
		{
			recentWorkspaces.add( strTok.nextToken() );
		}
		return recentWorkspaces;
	}

	/**
	 * Walks up from the typed path to its nearest existing ancestor, e.g. "/ws/missing/sub" gives
	 * "/ws" when that exists; if no ancestor exists, as with empty text, the process working
	 * directory is used.
	 */
	private String getInitialBrowsePath() {
		File sel = new File(workspaceDF.getText());
		
		while (sel != null && !sel.exists()) {
			sel = sel.getParentFile();
		}
		
		if (sel != null) {
			return sel.getAbsolutePath();
		} else {
			return System.getProperty("user.dir");
		}
	}
	
	/**
	 * Built from the combo text the same way validate builds its path, so after a successful
	 * validation it names an existing folder.
	 */
	public String getMetadataLocation() {
	    return workspaceDF.getText() + METADATA_LOCATION;
	}
}
