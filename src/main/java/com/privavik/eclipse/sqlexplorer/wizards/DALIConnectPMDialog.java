/*
 * Progress dialog shown while connecting to a project that carries the DALI persistence nature.
 * Its button bar holds the normal cancel button plus a second button that switches off the
 * project's persistence analysis. A warning icon and a wrapped message are placed under the
 * buttons. The project is fixed at construction and read only when that second button is pressed.
 */
package com.privavik.eclipse.sqlexplorer.wizards;

import com.privavik.eclipse.sqlexplorer.Messages;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.dali.orm.PersistenceProject;
import org.eclipse.jdt.internal.ui.wizards.dialogfields.DialogField;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;

public class DALIConnectPMDialog extends ProgressMonitorDialog {

	private Button disableButton;
	
	/**
	 * May be null; the disable button then does nothing beyond the dialog's own cancel handling.
	 */
	private IProject project;
	
	public DALIConnectPMDialog(Shell parent, IProject project) {
		super(parent);
		this.project = project;
	}

    /*
     * Add: Disable analyze button that will turn off analysis in JPA Project
     * @see org.eclipse.jface.dialogs.Dialog#createButtonsForButtonBar(org.eclipse.swt.widgets.Composite)
     */
    protected void createButtonsForButtonBar(Composite parent) {
    	// The cancel button is created first, so it sits before the disable button.
    	createCancelButton(parent);
    	createDisableButton(parent);
    }

	private void createDisableButton(Composite parent) {
        // Registered under the cancel id, so a press also goes through the dialog's cancel
        // handling; the listener below adds only the analysis switch-off.
        disableButton = createButton(parent, IDialogConstants.CANCEL_ID,
        		Messages.DALIConnectPMDialog_button_disable_metadata, false);
        disableButton.addSelectionListener(new SelectionAdapter() {
        	public void widgetSelected(SelectionEvent e) {
        		if (project != null) {
        			PersistenceProject pp = getPersistenceProject(project);
        			if (pp != null) {
        				pp.enableAnalysis(false);
        			}
        		}
        	}
        });
	}

	private PersistenceProject getPersistenceProject(IProject project) {
		try {
			// A CoreException, which the platform raises for a missing or closed project, yields
			// null, so the button skips the switch-off.
			return (PersistenceProject) project.getNature("org.eclipse.dali.core.persistenceNature"); //$NON-NLS-1$
		}
		catch (CoreException e) {
			return null;
		}
	}

    /*
     * Add: Message on cancel
     * @see org.eclipse.jface.dialogs.Dialog#createDialogAndButtonArea(org.eclipse.swt.widgets.Composite)
     */
    protected void createDialogAndButtonArea(Composite parent) {
    	super.createDialogAndButtonArea(parent); //create the button area first
    	
    	// Two columns hold the icon and the message, and the composite spans two columns of the
    	// parent grid.
    	Composite composite = new Composite(parent, SWT.NONE);
    	GridLayout layout = new GridLayout(2, false);
    	layout.marginHeight = 0;
    	layout.marginWidth = 0;
    	GridData gd = new GridData(GridData.FILL_HORIZONTAL);
    	gd.horizontalSpan = 2;
    	composite.setLayoutData(gd);
    	composite.setLayout(layout);
    	
    	DialogField.createEmptySpace(composite,2);
    	DialogField.createEmptySpace(composite,2);
    	
        Label label = new Label(composite, SWT.NONE);
        Image image = PlatformUI.getWorkbench().getSharedImages().getImage(ISharedImages.IMG_OBJS_WARN_TSK);
        label.setImage(image);
        GridData gridData = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
        label.setLayoutData(gridData);

        Label message = new Label(composite, SWT.WRAP);
        message.setText(Messages.DALIConnectPMDialog_label_cancel_warning);
        gd = new GridData(GridData.FILL_HORIZONTAL | GridData.HORIZONTAL_ALIGN_BEGINNING);
        // The width hint keeps the wrapping label near 350 pixels, so long text wraps instead of
        // widening the dialog.
        gd.widthHint = 350;
        message.setLayoutData(gd);
    }

}
