/*
 * Labels each tree element with its string form and an image that the contribution manager picks
 * for it. Images are made once per descriptor, cached, and freed together when the provider is
 * disposed.
 */
package com.privavik.eclipse.sqlexplorer.views;

import com.privavik.eclipse.sqlexplorer.ContributionManager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

/**
 * Labels of the database tree: the element's text and the image the contributions give its kind.
 */
public class DatabaseLabelProvider extends LabelProvider {

	private ContributionManager _contributions;

	/**
	 * Maps each descriptor to the image made from it; the provider owns these images and disposes
	 * them.
	 */
	private Map _images = new HashMap();

	public DatabaseLabelProvider(ContributionManager contributions) {
		_contributions = contributions;
	}

	public String getText(Object element) {
		return String.valueOf(element);
	}

	public Image getImage(Object element) {
		if (_contributions == null)
			return null;
		ImageDescriptor descriptor = _contributions.getImageDescriptor(element);
		if (descriptor == null)
			return null;
		Image image = (Image) _images.get(descriptor);
		if (image == null) {
			// With false, a descriptor that cannot be read gives null instead of a default image,
			// so nothing is cached and the next call tries again.
			image = descriptor.createImage(false);
			if (image != null)
				_images.put(descriptor, image);
		}
		return image;
	}

	public void dispose() {
		for (Iterator i = _images.values().iterator(); i.hasNext();)
			((Image) i.next()).dispose();
		_images.clear();
		super.dispose();
	}

}
