// Stand-in for the WTP SSE class org.eclipse.wst.sse.ui.internal.reconcile.validator.ValidationHelper
// (not served by any registry): says whether a file is to be validated.
package org.eclipse.wst.sse.ui.internal.reconcile.validator;

import org.eclipse.core.resources.IFile;

public class ValidationHelper {

	private static ValidationHelper instance = new ValidationHelper();

	public static ValidationHelper getInstance() {
		return instance;
	}

	/** Only files that exist and are open in the workspace, and not derived (built) ones. */
	public boolean shouldValidate(IFile file) {
		return file.isAccessible() && !file.isDerived();
	}
}
