// Stand-in for the WTP validation API org.eclipse.wst.validation.internal.provisional.core.IValidator
// (not served by any registry).
package org.eclipse.wst.validation.internal.provisional.core;

import org.eclipse.wst.validation.internal.core.ValidationException;

public interface IValidator {

	void cleanup(IReporter reporter);

	void validate(IValidationContext context, IReporter reporter) throws ValidationException;
}
