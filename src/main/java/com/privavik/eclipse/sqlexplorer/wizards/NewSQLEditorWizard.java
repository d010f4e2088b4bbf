/*
 * Wizard that shows a single NewSQLEditorPage and hands Finish to it. init must run before
 * addPages, because the page is built from the workbench and selection that init stores.
 */
package com.privavik.eclipse.sqlexplorer.wizards;

import com.privavik.eclipse.sqlexplorer.Messages;
import com.privavik.eclipse.sqlexplorer.core.SQLExplorerImages;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;

public class NewSQLEditorWizard extends Wizard implements INewWizard {
	
	public static final String ID = "com.privavik.eclipse.sqlexplorer.wizards.sqleditor";

	/**
	 * The wizard banner image is loaded from the plugin's new-SQL-file icon and set as the default
	 * page image in init.
	 */
	private static ImageDescriptor WIZBANNER_DESCRIPTOR = ImageDescriptor.createFromURL(SQLExplorerImages.getNewSQLFileWizardIcon());
	
	private NewSQLEditorPage page;
	private IStructuredSelection selection;
	private IWorkbench workbench;
	
	public NewSQLEditorWizard() {
		setWindowTitle(Messages.NewSQLEditorWizard_title);
	}
	
	public void addPages() {
		page = new NewSQLEditorPage(workbench, selection);
		addPage(page);
	}

	public void init(IWorkbench workbench, IStructuredSelection selection) {
		this.workbench = workbench;
		this.selection = selection;
		
		setDefaultPageImageDescriptor(WIZBANNER_DESCRIPTOR);
	}
		
	public boolean performFinish() {
		// Returns the page's result; returning false keeps the wizard open.
		return page.performFinish();
	}
}
