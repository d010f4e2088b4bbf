package com.privavik.eclipse.core.ui.util;

import org.eclipse.jdt.internal.ui.wizards.dialogfields.TextBoxDialogField;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * A label over a multi-line text. nColumns of doFillIntoGrid is one more than the columns of the
 * grid: the label takes a row of its own and the text the row below, each spanning nColumns - 1.
 */
public class MultilineTextDialogField extends TextBoxDialogField {

	public Control[] doFillIntoGrid(Composite parent, int nColumns) {
		assertEnoughColumns(nColumns);

		Label label = getLabelControl(parent);
		label.setLayoutData(gridDataForLabel(nColumns - 1));
		Text text = getTextControl(parent);
		GridData gd = gridDataForText(nColumns - 1);
		gd.verticalAlignment = GridData.FILL;
		text.setLayoutData(gd);

		return new Control[] { label, text };
	}
}
