package com.privavik.eclipse.core.portability.wizard;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

/**
 * A check box, radio or push button. A push button reports a change each time it is pressed.
 */
public class SelectionButtonDialogField extends DialogField {

	public SelectionButtonDialogField(int buttonStyle) {
		super(new org.eclipse.jdt.internal.ui.wizards.dialogfields.SelectionButtonDialogField(buttonStyle));
	}

	private org.eclipse.jdt.internal.ui.wizards.dialogfields.SelectionButtonDialogField field() {
		return (org.eclipse.jdt.internal.ui.wizards.dialogfields.SelectionButtonDialogField) fField;
	}

	public Button getSelectionButton(Composite group) {
		return field().getSelectionButton(group);
	}

	public boolean isSelected() {
		return field().isSelected();
	}

	public void setSelection(boolean selected) {
		field().setSelection(selected);
	}
}
