package com.privavik.eclipse.core.ui.wizard;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.wizard.Wizard;

/**
 * Base of the wizards whose pages extend NewCoreWizardPage.
 */
public abstract class NewCoreWizard extends Wizard {

	/**
	 * The work of the finished pages.
	 */
	protected abstract void finishPage(IProgressMonitor monitor) throws InterruptedException, CoreException;
}
