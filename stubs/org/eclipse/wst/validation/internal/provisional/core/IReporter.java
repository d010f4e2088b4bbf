// Stand-in for the WTP validation API org.eclipse.wst.validation.internal.provisional.core.IReporter
// (not served by any registry): what a validator reports to.
package org.eclipse.wst.validation.internal.provisional.core;

public interface IReporter {

	boolean isCancelled();

	void addMessage(IValidator origin, IMessage message);

	/** Removes the messages the validator reported on the object (a project or a file). */
	void removeAllMessages(IValidator origin, Object object);
}
