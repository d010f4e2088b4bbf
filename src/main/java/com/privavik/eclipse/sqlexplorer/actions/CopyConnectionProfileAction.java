package com.privavik.eclipse.sqlexplorer.actions;

import com.privavik.eclipse.sqlexplorer.Messages;
import com.privavik.eclipse.sqlexplorer.core.SQLExplorerImages;
import com.privavik.eclipse.sqlexplorer.views.DatabaseView;
import com.privavik.eclipse.sqlexplorer.wizards.DatabaseDriverWizard;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.wizard.WizardDialog;

/**
 * An action which invokes the connection profile copy wizard with a certain
 * existing profile selected. The selection is stored in {@link #_selection}
 * by the
 * {@link #selectionChanged(org.eclipse.jface.action.IAction, org.eclipse.jface.viewers.ISelection)}
 * method. Upon execution the method {@link #basicRun()} is invoked, that will open
 * the wizard.
 */
public class CopyConnectionProfileAction extends AbstractConnectionProfileAction {

	public CopyConnectionProfileAction(DatabaseView view) {
		super(view, Messages.CopyConnectionProfileAction_text,
				ImageDescriptor
						.createFromURL(SQLExplorerImages
								.getCopyProfileWizardIcon()));
	}
	
	/**
	 * With no view, _view stays null until init() is called. basicRun() needs it for the site,
	 * workbench and shell.
	 */
	public CopyConnectionProfileAction() {
		this(null);
	}

	/**
	 * Opens the wizard modally over the view's shell. _selection may be null if no profile was
	 * selected.
	 */
	public void basicRun() {
		DatabaseDriverWizard wizard = new DatabaseDriverWizard(DatabaseDriverWizard.COPY_PROFILE);
		wizard.init(_view.getSite().getWorkbenchWindow().getWorkbench(),
				_selection);
		WizardDialog dialog = new WizardDialog(_view.getSite().getShell(),
				wizard);
		dialog.open();
	}

}
