// Stand-in for the WTP validation API org.eclipse.wst.validation.internal.operations.IWorkbenchContext
// (not served by any registry): a validation context on a workspace project.
package org.eclipse.wst.validation.internal.operations;

import org.eclipse.core.resources.IProject;
import org.eclipse.wst.validation.internal.provisional.core.IValidationContext;

public interface IWorkbenchContext extends IValidationContext {

	IProject getProject();
}
