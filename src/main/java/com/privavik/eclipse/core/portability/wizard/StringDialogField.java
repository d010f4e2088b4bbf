package com.privavik.eclipse.core.portability.wizard;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

/**
 * A label and a one-line text.
 */
public class StringDialogField extends DialogField {

	public StringDialogField() {
		super(new org.eclipse.jdt.internal.ui.wizards.dialogfields.StringDialogField());
	}

	private org.eclipse.jdt.internal.ui.wizards.dialogfields.StringDialogField field() {
		return (org.eclipse.jdt.internal.ui.wizards.dialogfields.StringDialogField) fField;
	}

	public Text getTextControl(Composite parent) {
		return field().getTextControl(parent);
	}

	public String getText() {
		return field().getText();
	}

	public void setText(String text) {
		field().setText(text);
	}
}
