// Stand-in for the WTP validation API org.eclipse.wst.validation.internal.provisional.core.IMessage
// (not served by any registry): a message a validator reports, as
// com.privavik.eclipse.sqlexplorer.core.EntityValidator uses it and a reporter reads it.
package org.eclipse.wst.validation.internal.provisional.core;

import java.util.Locale;

public interface IMessage {

	int HIGH_SEVERITY = 1;

	String getText(Locale locale, ClassLoader classLoader);

	int getSeverity();

	Object getTargetObject();

	int getLineNumber();

	int getOffset();

	int getLength();
}
