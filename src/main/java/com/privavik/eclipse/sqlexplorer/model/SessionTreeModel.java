package com.privavik.eclipse.sqlexplorer.model;

import com.privavik.eclipse.sqlexplorer.utils.IConnectionProfile;

import java.util.ArrayList;
import java.util.List;

import net.sourceforge.squirrel_sql.fw.sql.SQLConnection;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.ListenerList;

/**
 * Holds the open sessions of the DB Browser under one root and tells listeners when one opens or
 * closes.
 */
public class SessionTreeModel {

	/**
	 * Told when a session was added to or removed from the model.
	 */
	public interface ModelChangedListener {
		public void modelChanged(SessionTreeNode node);
	}

	private RootSessionTreeNode _root = new RootSessionTreeNode(this);

	private ListenerList _listeners = new ListenerList();

	public RootSessionTreeNode getRoot() {
		return _root;
	}

	/**
	 * Opens a session on the connection: reads the top of its metadata and adds it to the root.
	 */
	public SessionTreeNode createSessionTreeNode(SQLConnection conn, IConnectionProfile profile, IProgressMonitor monitor, String password) throws InterruptedException {
		SessionTreeNode node = new SessionTreeNode(conn, profile, _root, monitor, password);
		_root.add(node);
		modelChanged(node);
		return node;
	}

	public boolean hasActiveSession(IConnectionProfile profile) {
		return getActiveSessions(profile).length > 0;
	}

	public Object[] getActiveSessions(IConnectionProfile profile) {
		List list = new ArrayList();
		SessionTreeNode[] nodes = _root.getSessionTreeNodes();
		for (int i = 0; i < nodes.length; i++) {
			if (nodes[i].getProfile() == profile || (profile != null && profile.equals(nodes[i].getProfile())))
				list.add(nodes[i]);
		}
		return list.toArray();
	}

	/**
	 * The open session above the element, or null when its session is closed.
	 */
	public SessionTreeNode getActiveSession(IDatabaseModelElement element) {
		Object node = element;
		while (node instanceof IDatabaseModelElement)
			node = ((IDatabaseModelElement) node).getParent();
		if (node instanceof SessionTreeNode && _root.contains((SessionTreeNode) node))
			return (SessionTreeNode) node;
		return null;
	}

	public void addListener(ModelChangedListener listener) {
		_listeners.add(listener);
	}

	public void removeListener(ModelChangedListener listener) {
		_listeners.remove(listener);
	}

	void modelChanged(SessionTreeNode node) {
		Object[] list = _listeners.getListeners();
		for (int i = 0; i < list.length; i++)
			((ModelChangedListener) list[i]).modelChanged(node);
	}

}
