package com.privavik.eclipse.sqlexplorer.model;

import com.privavik.eclipse.sqlexplorer.Messages;
import com.privavik.eclipse.sqlexplorer.core.SQLExplorerPlugin;
import com.privavik.eclipse.sqlexplorer.utils.IConnectionProfile;

import net.sourceforge.squirrel_sql.fw.sql.SQLConnection;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.preference.IPreferenceStore;

/**
 * One open connection of a profile in the DB Browser. Its database model holds the tree below it.
 */
public class SessionTreeNode implements ISession {

	private SQLConnection _connection;
	private IConnectionProfile _profile;
	private RootSessionTreeNode _root;
	private String _password;
	private DatabaseModel _model;
	private Dictionary _dictionary;

	/**
	 * Sets the connection's auto-commit from the "autocommit" preference and reads the catalogs or
	 * schemas. A cancelled monitor closes nothing and throws InterruptedException.
	 */
	SessionTreeNode(SQLConnection connection, IConnectionProfile profile, RootSessionTreeNode root, IProgressMonitor monitor, String password) throws InterruptedException {
		_connection = connection;
		_profile = profile;
		_root = root;
		_password = password;
		try {
			_connection.setAutoCommit(getPreferences().getBoolean("autocommit")); //$NON-NLS-1$
		} catch (Exception e) {
			SQLExplorerPlugin.error(Messages.SessionTreeNode_error_getting_alias, e);
		}
		rebuildModel(monitor);
	}

	/**
	 * Throws the current model away and reads the catalogs or schemas again, with the
	 * "fastLoadMetadata" preference the whole tree down to the columns.
	 */
	void rebuildModel(IProgressMonitor monitor) throws InterruptedException {
		if (monitor == null)
			monitor = new NullProgressMonitor();
		monitor.subTask(Messages.SessionTreeNode_taskname_reading_metadata);
		if (monitor.isCanceled())
			throw new InterruptedException(Messages.SessionTreeNode_operation_cancelled_by_user);
		_dictionary = new Dictionary();
		_model = new DatabaseModel(this);
		Object[] children = _model.getDatabaseNode().getChildren();
		if (getPreferences().getBoolean("fastLoadMetadata")) //$NON-NLS-1$
			loadAll(children, monitor);
		if (monitor.isCanceled())
			throw new InterruptedException(Messages.SessionTreeNode_operation_cancelled_by_user);
	}

	/**
	 * Loads the children of the elements and everything below them; stops when cancelled.
	 */
	private static void loadAll(Object[] elements, IProgressMonitor monitor) {
		for (int i = 0; i < elements.length && !monitor.isCanceled(); i++)
			loadAll(((IDatabaseModelElement) elements[i]).getChildren(), monitor);
	}

	private static IPreferenceStore getPreferences() {
		return SQLExplorerPlugin.getDefault().getPreferenceStore();
	}

	public SQLConnection getConnection() {
		return _connection;
	}

	void setConnection(SQLConnection connection) {
		_connection = connection;
	}

	String getPassword() {
		return _password;
	}

	public IConnectionProfile getProfile() {
		return _profile;
	}

	public DatabaseModel getDatabaseModel() {
		return _model;
	}

	public Dictionary getDictionary() {
		return _dictionary;
	}

	public RootSessionTreeNode getParent() {
		return _root;
	}

	public boolean isAutoCommitMode() {
		try {
			return _connection.getConnection().getAutoCommit();
		} catch (Exception e) {
			return true;
		}
	}

	public void commit() {
		try {
			_connection.commit();
		} catch (Exception e) {
			SQLExplorerPlugin.error(Messages.SessionTreeNode_error_commiting, e);
		}
	}

	public void rollback() {
		try {
			_connection.rollback();
		} catch (Exception e) {
			SQLExplorerPlugin.error(Messages.SessionTreeNode_error_rollbacking, e);
		}
	}

	/**
	 * With auto-commit off, first commits when the "commitonclose" preference is set and rolls
	 * back otherwise; then closes the connection and takes the session out of the tree.
	 */
	public void close() {
		try {
			if (!SQLExplorerUtil.isConnectionClosed(_connection) && !isAutoCommitMode()) {
				if (getPreferences().getBoolean("commitonclose")) //$NON-NLS-1$
					_connection.commit();
				else
					_connection.rollback();
			}
			_connection.close();
		} catch (Exception e) {
			SQLExplorerPlugin.error(Messages.SessionTreeNode_error_closing_database, e);
		}
		_root.remove(this);
	}

	public String toString() {
		if (getPreferences().getBoolean("showUsernameinConnection") && _profile.getUserName() != null) //$NON-NLS-1$
			return Messages.format(Messages.SessionTreeNode_connected_to, _profile.getName(), _profile.getUserName());
		return Messages.format(Messages.SessionTreeNode_connected_to_without_username, _profile.getName());
	}

}
