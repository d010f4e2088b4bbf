/*
 * Keeps the open sessions in a list guarded by this node's lock. Readers get array copies, so
 * callers can iterate while sessions are added or removed.
 */
package com.privavik.eclipse.sqlexplorer.model;

import com.privavik.eclipse.sqlexplorer.Messages;

import java.util.ArrayList;
import java.util.List;

/**
 * The root above every open session.
 */
public class RootSessionTreeNode {

	private SessionTreeModel _model;

	private List _sessions = new ArrayList();

	RootSessionTreeNode(SessionTreeModel model) {
		_model = model;
	}

	SessionTreeModel getModel() {
		return _model;
	}

	public synchronized Object[] getChildren() {
		return _sessions.toArray();
	}

	public synchronized SessionTreeNode[] getSessionTreeNodes() {
		return (SessionTreeNode[]) _sessions.toArray(new SessionTreeNode[_sessions.size()]);
	}

	synchronized void add(SessionTreeNode node) {
		_sessions.add(node);
	}

	synchronized boolean contains(SessionTreeNode node) {
		return _sessions.contains(node);
	}

	/**
	 * Takes a closed session out of the tree.
	 */
	void remove(SessionTreeNode node) {
		// Only the list change is locked. modelChanged runs after the lock is released, and only
		// when the node was actually in the list.
		synchronized (this) {
			if (!_sessions.remove(node))
				return;
		}
		_model.modelChanged(node);
	}

	public void closeAllConnections() {
		// The loop runs over a copy, so it is not disturbed if closing a session changes the list.
		SessionTreeNode[] nodes = getSessionTreeNodes();
		for (int i = 0; i < nodes.length; i++)
			nodes[i].close();
	}

	public String toString() {
		// For example, a count of 0 gives the no-sessions text, 1 gives the singular text, and 3
		// gives the formatted count.
		int count = getChildren().length;
		if (count == 0)
			return Messages.RootSessionTreeNode_no_active_sessions;
		if (count == 1)
			return Messages.RootSessionTreeNode_1_active_session;
		return Messages.format(Messages.RootSessionTreeNode_active_sessions, count);
	}

}
