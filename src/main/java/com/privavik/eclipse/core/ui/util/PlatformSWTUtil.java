package com.privavik.eclipse.core.ui.util;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.PlatformUI;

public class PlatformSWTUtil {

	/**
	 * A row spanning span columns: the workbench's shared image of the given key, then the text
	 * wrapped in width by height pixels.
	 */
	public static Composite getIconComposite(Composite parent, int span, int width, int height, String sharedImageKey, String text) {
		Composite composite = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout(2, false);
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		composite.setLayout(layout);
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.horizontalSpan = span;
		composite.setLayoutData(gd);

		Label icon = new Label(composite, SWT.NONE);
		icon.setImage(PlatformUI.getWorkbench().getSharedImages().getImage(sharedImageKey));
		icon.setLayoutData(new GridData(GridData.VERTICAL_ALIGN_BEGINNING));

		Label label = new Label(composite, SWT.WRAP);
		label.setText(text);
		GridData gdText = new GridData(GridData.FILL_HORIZONTAL);
		gdText.widthHint = width;
		gdText.heightHint = height;
		label.setLayoutData(gdText);
		return composite;
	}
}
