/*
 * Deletes the first selected connection profile after the user confirms, then runs
 * DeleteUnusedDriver with no kept drivers so that configured drivers no profile uses any more are
 * removed as well.
 */
package com.privavik.eclipse.sqlexplorer.actions;

import com.privavik.eclipse.sqlexplorer.Messages;
import com.privavik.eclipse.sqlexplorer.core.SQLExplorerImages;
import com.privavik.eclipse.sqlexplorer.core.SQLExplorerPlugin;
import com.privavik.eclipse.sqlexplorer.utils.IConnectionProfile;
import com.privavik.eclipse.sqlexplorer.views.DatabaseView;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageDescriptor;

public class DeleteConnectionProfileAction extends AbstractConnectionProfileAction {

	public DeleteConnectionProfileAction(DatabaseView view) {
		super(view, Messages.DeleteConnectionProfileAction_text, ImageDescriptor
				.createFromURL(SQLExplorerImages.getDeleteProfileWizardIcon()));
	}

	public DeleteConnectionProfileAction() {
		this(null);
	}

	public void basicRun() {
		if (MessageDialog
				.openConfirm(
						null,
						Messages.DeleteConnectionProfileAction_confirmation_dialog_title,
						Messages.DeleteConnectionProfileAction_confirmation_dialog_message)) {

			// Only the first selected element is deleted; with an empty selection it is null and
			// nothing happens.
			IConnectionProfile profile = (IConnectionProfile) _selection
					.getFirstElement();

			if (profile != null) {
				SQLExplorerPlugin.getDefault().getProfileModel()
						.removeProfile(profile);
				new DeleteUnusedDriver().run();
			}
		}
	}

}
