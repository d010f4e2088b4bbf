package com.privavik.eclipse.sqlexplorer.model;

import com.privavik.eclipse.sqlexplorer.Messages;
import com.privavik.eclipse.sqlexplorer.actions.LoginProgress;
import com.privavik.eclipse.sqlexplorer.core.SQLExplorerPlugin;
import com.privavik.eclipse.sqlexplorer.utils.IConnectionProfile;

import java.io.File;
import java.lang.reflect.InvocationTargetException;

import net.sourceforge.squirrel_sql.fw.sql.ISQLDriver;
import net.sourceforge.squirrel_sql.fw.sql.SQLConnection;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.swt.widgets.Display;

/**
 * Connection helpers of the session tree: drivers ready for use, log in, lost connections.
 */
public class SQLExplorerUtil {

	public static final String RECONNECT_MESSAGE = Messages.SQLExplorerUtil_reconnect_message;

	/**
	 * A driver is configured when it names its JDBC class and at least one JAR file.
	 */
	public static boolean isDriverConfigured(ISQLDriver driver) {
		if (driver == null || driver.getDriverClassName() == null || driver.getDriverClassName().trim().length() == 0)
			return false;
		String[] jars = driver.getJarFileNames();
		return jars != null && jars.length > 0;
	}

	/**
	 * A driver is valid when it is configured and every JAR file it lists exists.
	 */
	public static boolean isDriverValid(ISQLDriver driver) {
		if (!isDriverConfigured(driver))
			return false;
		String[] jars = driver.getJarFileNames();
		for (int i = 0; i < jars.length; i++) {
			if (jars[i] == null || !new File(jars[i]).exists())
				return false;
		}
		return true;
	}

	/**
	 * Runs the login in the dialog, forked and cancellable. A driver that is not valid fails the
	 * login before any connection is tried.
	 */
	public static void login(LoginProgress login, ISQLDriver driver, ProgressMonitorDialog dialog) throws InvocationTargetException, InterruptedException {
		if (!isDriverValid(driver))
			throw new InvocationTargetException(new IllegalStateException(Messages.OpenPasswordConnectDialogAction_invalid_driver_dialog_message));
		dialog.run(true, true, login);
	}

	public static boolean isConnectionClosed(SQLConnection connection) {
		try {
			return connection == null || connection.getConnection() == null || connection.getConnection().isClosed();
		} catch (Exception e) {
			return true;
		}
	}

	public static boolean tryToReconnect(ISession session) {
		if (!(session instanceof SessionTreeNode))
			return false;
		return tryToReconnect((SessionTreeNode) session, RECONNECT_MESSAGE);
	}

	/**
	 * Reconnects a session whose connection was lost, as the "reconnectBrokenConnection" preference
	 * says: "always", "never", or "prompt" (asks with the message).
	 */
	public static boolean tryToReconnect(SessionTreeNode session, final String message) {
		String policy = SQLExplorerPlugin.getDefault().getPreferenceStore().getString("reconnectBrokenConnection"); //$NON-NLS-1$
		if ("never".equals(policy)) //$NON-NLS-1$
			return false;
		if (!"always".equals(policy)) { //$NON-NLS-1$
			final boolean[] answer = new boolean[1];
			Display.getDefault().syncExec(new Runnable() {
				public void run() {
					answer[0] = MessageDialog.openQuestion(null, Messages.SQLExplorerUtil_lost_connection_dialog_name, message);
				}
			});
			if (!answer[0])
				return false;
		}
		try {
			reconnect(session, false);
			return true;
		} catch (Exception e) {
			SQLExplorerPlugin.error(Messages.SQLExplorerUtil_error_reconnect_to_database, e);
			final String reason = e.getMessage();
			Display.getDefault().syncExec(new Runnable() {
				public void run() {
					MessageDialog.openError(null, Messages.SQLExplorerUtil_error_dialog_name,
							Messages.format(Messages.SQLExplorerUtil_error_cannot_restore_connection, reason));
				}
			});
			return false;
		}
	}

	/**
	 * Opens a new connection for the session with its profile's user and the session's password,
	 * keeping the auto-commit mode (the preference's when the old one is closed), then closes the old one. With rebuild the catalogs and schemas
	 * are read again.
	 */
	public static void reconnect(ISession session, boolean rebuild) throws Exception {
		SessionTreeNode node = (SessionTreeNode) session;
		IConnectionProfile profile = node.getProfile();
		SQLExplorerPlugin plugin = SQLExplorerPlugin.getDefault();
		ISQLDriver driver = plugin.getDriverModel().getDriver(profile.getDriverIdentifier());
		boolean autoCommit = isConnectionClosed(node.getConnection())
				? plugin.getPreferenceStore().getBoolean("autocommit") : node.isAutoCommitMode(); //$NON-NLS-1$
		SQLConnection conn = plugin.getSQLDriverManager().getConnection(driver, profile, profile.getUserName(), node.getPassword());
		conn.setAutoCommit(autoCommit);
		SQLConnection old = node.getConnection();
		node.setConnection(conn);
		try {
			old.close();
		} catch (Exception e) {
			// the old connection is gone already
		}
		if (rebuild) {
			node.rebuildModel(null);
			node.getParent().getModel().modelChanged(node);
		}
	}

}
