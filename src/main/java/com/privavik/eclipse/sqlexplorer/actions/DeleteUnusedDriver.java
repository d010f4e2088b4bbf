/*
 * Removes drivers from the driver model that no connection profile refers to, then commits, saves
 * and refreshes the model. A driver is removed only when it is unused, not in the kept list,
 * configured, and not named JDBC ODBC Bridge. A list of drivers to keep can be passed in. Usage is
 * matched by comparing each profile's driver identifier with the driver's identifier.
 */
package com.privavik.eclipse.sqlexplorer.actions;

import com.privavik.eclipse.sqlexplorer.core.SQLExplorerPlugin;
import com.privavik.eclipse.sqlexplorer.model.SQLExplorerUtil;
import com.privavik.eclipse.sqlexplorer.utils.ConnectionProfile;
import com.privavik.eclipse.sqlexplorer.utils.DriverModel;

import java.util.Collections;
import java.util.List;

import net.sourceforge.squirrel_sql.fw.sql.ISQLDriver;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.action.Action;

public class DeleteUnusedDriver extends Action {
	/**
	 * Empty by default, so the no-argument constructor keeps no extra drivers.
	 */
	private List _keptDrivers = Collections.EMPTY_LIST;

	public DeleteUnusedDriver() {
	}

	/**
	 * The given drivers are kept even when no profile uses them.
	 */
	public DeleteUnusedDriver(List keptDrivers) {
		_keptDrivers = keptDrivers;
	}

	public void run() {
		DriverModel driverModel = SQLExplorerPlugin.getDefault().getDriverModel();
		Object[] obs = driverModel.getElements();
		for (int i = 0; i < obs.length; i++) {
			if (obs[i] instanceof ISQLDriver) {
				ISQLDriver sqlDriver = (ISQLDriver) obs[i];
				if (!isDriverUsed(sqlDriver) && !_keptDrivers.contains(sqlDriver)) {
					// Drivers that are not configured are left in place even when unused.
					if (SQLExplorerUtil.isDriverConfigured(sqlDriver) &&
					// remove driver if it is configured
							// except JDBC ODBC Bridge
							!sqlDriver.getName().equals("JDBC ODBC Bridge")) { //$NON-NLS-1$
						String message = "remove driver " + sqlDriver.getName(); //$NON-NLS-1$
						Status status = new Status(IStatus.INFO,"com.privavik.eclipse.sqlexplorer", //$NON-NLS-1$
								0,message ,null);
						SQLExplorerPlugin.getDefault().getLog().log(status);

						driverModel.removeDriver(sqlDriver);
					}
				}
			}
		}
		// save drivers
		try {
			// A failed commit only prints its stack trace; the drivers are still saved and the
			// model refreshed.
			driverModel.commitChangesToCache();	
		}
		catch ( Exception e ) {
			e.printStackTrace();
		}
		driverModel.saveDrivers();
		driverModel.update();
	}
	
	/**
	 * Only ConnectionProfile entries count; a driver is used if any of them names its identifier.
	 */
	private boolean isDriverUsed(ISQLDriver driver) {
		Object[] profiles = SQLExplorerPlugin.getDefault().getProfileModel()
				.getElements();
		for (int i = 0; i < profiles.length; i++) {
			if ((profiles[i] instanceof ConnectionProfile)
					&& ((ConnectionProfile) profiles[i]).getDriverIdentifier()
							.equals(driver.getIdentifier()))
				return true;
		}
		return false;
	}
}
