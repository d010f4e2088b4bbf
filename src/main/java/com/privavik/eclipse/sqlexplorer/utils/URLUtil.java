package com.privavik.eclipse.sqlexplorer.utils;

import com.privavik.eclipse.sqlexplorer.core.SQLExplorerPlugin;

import java.net.URL;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Path;
import org.osgi.framework.Bundle;

/**
 * Finds files shipped in the plug-in.
 */
public class URLUtil {

	/**
	 * The URL of a file given relative to the plug-in's root, or null if there is none. Outside a
	 * running platform the file is looked up on the class path, whose root holds the same files.
	 */
	public static URL getResourceURL(String relativePath) {
		SQLExplorerPlugin plugin = SQLExplorerPlugin.getDefault();
		Bundle bundle = plugin == null ? null : plugin.getBundle();
		if (bundle != null) {
			URL url = FileLocator.find(bundle, new Path(relativePath), null);
			if (url != null)
				return url;
		}
		return URLUtil.class.getClassLoader().getResource(relativePath);
	}
}
