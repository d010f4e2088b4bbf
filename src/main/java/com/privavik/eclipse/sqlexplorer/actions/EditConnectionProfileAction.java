/*
 * Opens the connection profile wizard in edit mode for the current selection. When the dialog
 * closes, the database view's tree is refreshed.
 */
package com.privavik.eclipse.sqlexplorer.actions;

import com.privavik.eclipse.sqlexplorer.Messages;
import com.privavik.eclipse.sqlexplorer.core.SQLExplorerImages;
import com.privavik.eclipse.sqlexplorer.views.DatabaseView;
import com.privavik.eclipse.sqlexplorer.wizards.DatabaseDriverWizard;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.wizard.WizardDialog;

public class EditConnectionProfileAction extends
        AbstractConnectionProfileAction {

    public EditConnectionProfileAction(DatabaseView view) {
        super(view, Messages.EditConnectionProfileAction_text, ImageDescriptor.createFromURL(SQLExplorerImages.getEditProfileWizardIcon()));
    }

    /**
     * Passes a null view. basicRun dereferences _view, so a non-null view is needed by the time it
     * runs.
     */
    public EditConnectionProfileAction() {
        this(null);
    }

    public void basicRun() {
        DatabaseDriverWizard wizard = new DatabaseDriverWizard(DatabaseDriverWizard.EDIT_PROFILE);
        wizard.init(_view.getSite().getWorkbenchWindow().getWorkbench(), _selection);
        WizardDialog dialog = new WizardDialog(_view.getSite().getShell(),
                wizard);
        // WizardDialog blocks until closed, so the refresh follows both Finish and Cancel.
        dialog.open();

        _view.getTreeViewer().refresh();
    }
}
