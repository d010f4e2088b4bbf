package com.privavik.eclipse.erdesigner;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

public class ERDesignerPlugin extends AbstractUIPlugin {

	private static ERDesignerPlugin plugin;
	private ResourceBundle resourceBundle;
	
	/**
	 * The constructor.
	 */
	public ERDesignerPlugin() {
		super();
		// The shared instance is set in the constructor, so getDefault returns null until the
		// plugin object has been created.
		plugin = this;
		try {
			resourceBundle = ResourceBundle.getBundle("com.privavik.eclipse.erdesigner.ErdesignerPluginResources"); //$NON-NLS-1$
		} catch (MissingResourceException x) {
			// A missing bundle is tolerated; getResourceString then returns each key unchanged.
			resourceBundle = null;
		}
	}

	/**
	 * This method is called upon plug-in activation
	 */
	public void start(BundleContext context) throws Exception
	{
		super.start(context);
	}

	/**
	 * This method is called when the plug-in is stopped
	 */
	public void stop(BundleContext context) throws Exception 
	{
		super.stop(context);
	}

	
	/**
	 * Returns the shared instance.
	 */
	public static ERDesignerPlugin getDefault() {
		return plugin;
	}

	/**
	 * Returns the string from the plugin's resource bundle,
	 * or 'key' if not found.
	 */
	public static String getResourceString(String key) {
	    // Requires the plugin instance to exist. A key that is missing from the bundle also falls
	    // back to the key itself.
	    ResourceBundle bundle = ERDesignerPlugin.getDefault().getResourceBundle();
		try {
			return (bundle!=null)?bundle.getString(key):key;
		} catch (MissingResourceException e) {
			return key;
		}
	}

	/**
	 * Returns the plugin's resource bundle,
	 */
	public ResourceBundle getResourceBundle() {
		return resourceBundle;
	}
}
