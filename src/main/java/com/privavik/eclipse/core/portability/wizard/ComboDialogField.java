package com.privavik.eclipse.core.portability.wizard;

import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * A label and a combo. getText reads the combo once it exists, so text put on the control
 * directly is seen too.
 */
public class ComboDialogField extends DialogField {

	private Combo fComboControl;

	public ComboDialogField(int flags) {
		super(new org.eclipse.jdt.internal.ui.wizards.dialogfields.ComboDialogField(flags));
	}

	private org.eclipse.jdt.internal.ui.wizards.dialogfields.ComboDialogField field() {
		return (org.eclipse.jdt.internal.ui.wizards.dialogfields.ComboDialogField) fField;
	}

	public Control[] doFillIntoGrid(Composite parent, int nColumns) {
		Control[] controls = super.doFillIntoGrid(parent, nColumns);
		fComboControl = field().getComboControl(null);
		return controls;
	}

	/**
	 * parent may be null once the combo exists.
	 */
	public Combo getComboControl(Composite parent) {
		fComboControl = field().getComboControl(parent);
		return fComboControl;
	}

	public String getText() {
		if (fComboControl != null && !fComboControl.isDisposed())
			return fComboControl.getText();
		return field().getText();
	}

	public void setText(String text) {
		field().setText(text);
	}

	public void setItems(String[] items) {
		field().setItems(items);
	}

	public boolean selectItem(int index) {
		return field().selectItem(index);
	}
}
