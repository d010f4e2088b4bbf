/*
 * Action that closes the connections under the session tree's root node, usable directly or as a
 * view delegate. selectionChanged ignores the selection it is given and fetches the root again
 * from the plugin's session tree model, enabling the action only when that root has at least one
 * child. run then asks the stored root to close all its connections. Text, tooltip and images come
 * from fixed constants, not from setters.
 */
package com.privavik.eclipse.sqlexplorer.actions;

import com.privavik.eclipse.sqlexplorer.Messages;
import com.privavik.eclipse.sqlexplorer.core.SQLExplorerImages;
import com.privavik.eclipse.sqlexplorer.core.SQLExplorerPlugin;
import com.privavik.eclipse.sqlexplorer.model.RootSessionTreeNode;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IViewActionDelegate;
import org.eclipse.ui.IViewPart;

/**
 * Closes all connections under a certain session tree root.
 * 
 * 
 */
public class CloseAllConnections extends Action implements IViewActionDelegate {

	private static final String CLOSE_ALL_TEXT = Messages.CloseAllConnections_text;

	private static final ImageDescriptor CLOSE_ALL_IMAGE = ImageDescriptor
			.createFromURL(SQLExplorerImages.getCloseAllConnectionsIcon());

	private RootSessionTreeNode _rootSessionNode;

	public CloseAllConnections(final RootSessionTreeNode rootSessionNode) {
		_rootSessionNode = rootSessionNode;
	}

	public CloseAllConnections() {

	}

	/**
	 * {@inheritDoc}
	 */
	public void init(IViewPart view) {
	}

	/**
	 * {@inheritDoc}
	 */
	public void run(IAction action) {
		run();
	}

	/**
	 * {@inheritDoc}
	 */
	public void selectionChanged(IAction action, ISelection selection) {
		// The root is looked up on every selection change, so a node passed to the constructor is
		// replaced as soon as the workbench reports a selection.
		_rootSessionNode = SQLExplorerPlugin.getDefault().getSessionTreeModel()
				.getRoot();
		// A null children array is treated like an empty one and leaves the action disabled.
		action.setEnabled((_rootSessionNode != null)
				&& (_rootSessionNode.getChildren() != null)
				&& (_rootSessionNode.getChildren().length > 0));
	}

	/**
	 * {@inheritDoc}
	 */
	public String getText() {
		return CLOSE_ALL_TEXT;
	}

	/**
	 * {@inheritDoc}
	 */
	public String getToolTipText() {
		return CLOSE_ALL_TEXT;
	}

	/**
	 * {@inheritDoc}
	 */
	public void run() {
		// With the no-argument constructor and no selection change yet, the root is null and run
		// does nothing.
		if (_rootSessionNode != null) {
			_rootSessionNode.closeAllConnections();
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public ImageDescriptor getImageDescriptor() {
		return CLOSE_ALL_IMAGE;
	}

	/**
	 * {@inheritDoc}
	 */
	public ImageDescriptor getHoverImageDescriptor() {
		return CLOSE_ALL_IMAGE;
	}
}
