// Stand-in for the WTP validation API org.eclipse.wst.validation.internal.core.ValidationException
// (not served by any registry): only declared as thrown.
package org.eclipse.wst.validation.internal.core;

public class ValidationException extends Exception {
}
