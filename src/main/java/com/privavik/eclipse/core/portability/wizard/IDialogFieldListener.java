package com.privavik.eclipse.core.portability.wizard;

/**
 * Told when the value of a dialog field changes (text typed, item selected, button pressed).
 */
public interface IDialogFieldListener {

	void dialogFieldChanged(DialogField field);
}
