package com.privavik.eclipse.sqlexplorer.preferences;

import java.io.File;

import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;

/**
 * Shows a File by its path; a file that does not exist gets the error icon.
 */
public class FileLabelProvider extends LabelProvider {

	public Image getImage(Object element) {
		if (!((File) element).exists() && PlatformUI.isWorkbenchRunning())
			return PlatformUI.getWorkbench().getSharedImages().getImage(ISharedImages.IMG_OBJS_ERROR_TSK);
		return null;
	}

	public String getText(Object element) {
		return ((File) element).toString();
	}
}
