// Stand-in for the WTP validation API
// org.eclipse.wst.validation.internal.provisional.core.IValidationContext (not served by any
// registry): what a validator is asked to check.
package org.eclipse.wst.validation.internal.provisional.core;

public interface IValidationContext {

	/** The files of an incremental run, or none for a full run. */
	String[] getURIs();
}
