package com.privavik.eclipse.core.ui.wizard;

import com.privavik.eclipse.core.portability.wizard.DialogField;
import com.privavik.eclipse.core.portability.wizard.IDialogFieldListener;
import com.privavik.eclipse.core.portability.wizard.StatusUtil;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.wizard.WizardPage;

/**
 * Base of the wizard pages built of dialog fields. The listener getAdapter returns hands the
 * fields' changes on to the dialogField hooks; updateStatus shows a status and lets the page
 * complete unless it is an error.
 */
public abstract class NewCoreWizardPage extends WizardPage {

	public static final IStatus OK_STATUS = org.eclipse.jdt.internal.ui.dialogs.StatusInfo.OK_STATUS;

	private IDialogFieldListener fAdapter;

	public NewCoreWizardPage(String pageName) {
		super(pageName);
	}

	public IDialogFieldListener getAdapter() {
		if (fAdapter == null) {
			fAdapter = new IDialogFieldListener() {
				public void dialogFieldChanged(DialogField field) {
					NewCoreWizardPage.this.dialogFieldChanged(field);
				}
			};
		}
		return fAdapter;
	}

	protected abstract void dialogFieldControlPressed(DialogField field);

	protected abstract void dialogFieldCustomButtonPressed(DialogField field, int index);

	protected abstract void dialogFieldChanged(DialogField field);

	protected abstract void dialogFieldListSelectionChanged(DialogField field);

	protected abstract void dialogFieldDoubleClicked(DialogField field);

	protected void updateStatus(IStatus status) {
		updateStatus(status, false);
	}

	/**
	 * initial is true while the page is built: an error then only keeps the page from
	 * completing, its message is not shown before the user has entered anything.
	 */
	protected void updateStatus(IStatus status, boolean initial) {
		setPageComplete(!status.matches(IStatus.ERROR));
		if (initial && status.matches(IStatus.ERROR))
			return;
		StatusUtil.applyToStatusLine(this, status);
	}
}
