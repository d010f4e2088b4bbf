// Stand-in for the WTP validation API org.eclipse.wst.validation.internal.core.Message
// (not served by any registry): a message whose text is the id looked up in a resource bundle,
// with the members com.privavik.eclipse.sqlexplorer.core.EntityValidator calls.
package org.eclipse.wst.validation.internal.core;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.eclipse.wst.validation.internal.provisional.core.IMessage;

public class Message implements IMessage {

	private String bundleName;
	private int severity;
	private String id;
	private String[] params;
	private Object targetObject;
	private int lineNo;
	private int offset;
	private int length;

	public Message(String bundleName, int severity, String id, String[] params, Object targetObject) {
		this.bundleName = bundleName;
		this.severity = severity;
		this.id = id;
		this.params = params;
		this.targetObject = targetObject;
	}

	/**
	 * The id's text in the bundle, with the parameters filled in; the id itself when the bundle
	 * or the key is missing.
	 */
	public String getText(Locale locale, ClassLoader classLoader) {
		try {
			String text = ResourceBundle.getBundle(bundleName, locale, classLoader).getString(id);
			return params == null ? text : MessageFormat.format(text, params);
		} catch (MissingResourceException e) {
			return id;
		}
	}

	public int getSeverity() {
		return severity;
	}

	public Object getTargetObject() {
		return targetObject;
	}

	public int getLineNumber() {
		return lineNo;
	}

	public void setLineNo(int lineNo) {
		this.lineNo = lineNo;
	}

	public int getOffset() {
		return offset;
	}

	public void setOffset(int offset) {
		this.offset = offset;
	}

	public int getLength() {
		return length;
	}

	public void setLength(int length) {
		this.length = length;
	}
}
