package com.privavik.dali.example;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.ui.PlatformUI;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleException;

/**
 * Starts the IDE workbench and, once it runs, DaliHosts, which does the hosts' part for the
 * plug-in's Dali adapter and entity validator. The optional argument names the profile to connect
 * (the first one otherwise). This class uses nothing of the plug-in, whose start needs the workbench.
 */
public class DaliHostExample implements IApplication {

	public Object start(IApplicationContext context) throws Exception {
		final String[] args = (String[]) context.getArguments().get(IApplicationContext.APPLICATION_ARGS);
		new Thread("Dali host example") { //$NON-NLS-1$
			public void run() {
				try {
					while (!PlatformUI.isWorkbenchRunning())
						Thread.sleep(500);
					// the plug-in's start reads JFace fonts, so it is started on the UI thread
					// before the hosts' classes load
					PlatformUI.getWorkbench().getDisplay().syncExec(new Runnable() {
						public void run() {
							try {
								Platform.getBundle("com.privavik.eclipse.sqlexplorer").start(Bundle.START_TRANSIENT); //$NON-NLS-1$
							} catch (BundleException e) {
								e.printStackTrace();
							}
						}
					});
					DaliHosts.run(args != null && args.length > 0 ? args[0] : null);
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
		}.start();
		// the IDE workbench application, looked up in the registry
		IConfigurationElement run = Platform.getExtensionRegistry().getExtension("org.eclipse.core.runtime.applications", //$NON-NLS-1$
				"org.eclipse.ui.ide.workbench").getConfigurationElements()[0].getChildren("run")[0]; //$NON-NLS-1$ //$NON-NLS-2$
		return ((IApplication) run.createExecutableExtension("class")).start(context); //$NON-NLS-1$
	}

	public void stop() {
	}
}
