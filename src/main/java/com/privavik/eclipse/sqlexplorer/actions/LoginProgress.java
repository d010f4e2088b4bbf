/*
 * Runnable for a progress dialog that opens one database connection through the driver manager and
 * keeps it for getConnection once run returns. The task has unknown length, and the monitor is
 * marked done before the cancel check. Callers should read getConnection only after run completes
 * normally, because a cancelled run resets it to null.
 */
package com.privavik.eclipse.sqlexplorer.actions;

import com.privavik.eclipse.sqlexplorer.Messages;
import com.privavik.eclipse.sqlexplorer.utils.IConnectionProfile;

import java.lang.reflect.InvocationTargetException;

import net.sourceforge.squirrel_sql.fw.sql.ISQLDriver;
import net.sourceforge.squirrel_sql.fw.sql.SQLConnection;
import net.sourceforge.squirrel_sql.fw.sql.SQLDriverManager;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;

/**
 * Opens a connection for a profile. A failed login comes out as InvocationTargetException; a
 * login cancelled meanwhile closes the new connection and throws InterruptedException.
 */
public class LoginProgress implements IRunnableWithProgress {

	private SQLDriverManager _driverManager;
	private ISQLDriver _driver;
	private IConnectionProfile _profile;
	private String _user;
	private String _password;
	private SQLConnection _connection;

	public LoginProgress(SQLDriverManager driverManager, ISQLDriver driver, IConnectionProfile profile, String user, String password) {
		_driverManager = driverManager;
		_driver = driver;
		_profile = profile;
		_user = user;
		_password = password;
	}

	public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
		monitor.beginTask(Messages.format(Messages.LoginProgress_task_name, _profile.getName()), IProgressMonitor.UNKNOWN);
		try {
			_connection = _driverManager.getConnection(_driver, _profile, _user, _password);
		} catch (Throwable e) {
			throw new InvocationTargetException(e);
		} finally {
			monitor.done();
		}
		// Cancellation is noticed only once getConnection has returned, so the connection that was
		// just opened is closed and dropped before the interruption is signalled.
		if (monitor.isCanceled()) {
			try {
				_connection.close();
			} catch (Exception e) {
				// the login was cancelled anyway
			}
			_connection = null;
			throw new InterruptedException();
		}
	}

	public SQLConnection getConnection() {
		return _connection;
	}

}
