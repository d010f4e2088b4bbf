/*
 * Opens the driver wizard in new-profile mode inside a wizard dialog. When a DatabaseView was
 * given, it uses that view's workbench and shell. Otherwise it falls back to the platform
 * workbench and the active shell, so it can run with no view at all.
 */
package com.privavik.eclipse.sqlexplorer.actions;

import com.privavik.eclipse.core.util.PlatformUIUtil;
import com.privavik.eclipse.core.util.PlatformUtil;
import com.privavik.eclipse.sqlexplorer.Messages;
import com.privavik.eclipse.sqlexplorer.core.SQLExplorerImages;
import com.privavik.eclipse.sqlexplorer.views.DatabaseView;
import com.privavik.eclipse.sqlexplorer.wizards.DatabaseDriverWizard;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbench;

public class NewConnectionProfileAction extends
        AbstractConnectionProfileAction {

    public NewConnectionProfileAction(DatabaseView view) {
        super(view,
                Messages.NewConnectionProfileAction_text,
                ImageDescriptor.createFromURL(SQLExplorerImages
                        .getNewProfileWizardIcon()));
    }

    public NewConnectionProfileAction() {
        // With a null view, basicRun takes both fallbacks.
        this(null);
    }

    public void basicRun() {
        DatabaseDriverWizard wizard = new DatabaseDriverWizard(DatabaseDriverWizard.NEW_PROFILE);
        IWorkbench workbench;
        if ( _view != null ) {
            workbench = _view.getSite().getWorkbenchWindow().getWorkbench();
        } else {
            workbench = PlatformUtil.getWorkbench();
        }
        // The wizard is initialised with a null selection before the dialog is built around it.
        wizard.init(workbench, null);
        Shell parentShell;
        if ( _view != null ) {
            parentShell = _view.getSite().getShell();
        } else {
            parentShell = PlatformUIUtil.getActiveShell();
        }
        WizardDialog dlg = new WizardDialog(parentShell, wizard);
        dlg.open();
    }
    /**
     * Answers false, since basicRun creates the profile without using any selected element.
     */
    protected boolean requiresSelection() {
        return false;
    }
}
