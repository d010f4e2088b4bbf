/*
 * Action bound to one schema node and its viewer. run reloads the node before refreshing just that
 * node's subtree, and this order lets the viewer pick up the fresh table type folders.
 */
package com.privavik.eclipse.sqlexplorer.actions;

import com.privavik.eclipse.sqlexplorer.Messages;
import com.privavik.eclipse.sqlexplorer.core.SQLExplorerImages;
import com.privavik.eclipse.sqlexplorer.model.SchemaNode;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.TreeViewer;

/**
 * Reads the table type folders of a schema again.
 */
public class RefreshSchema extends Action {

	private static final ImageDescriptor REFRESH_IMAGE = ImageDescriptor
			.createFromURL(SQLExplorerImages.getRefreshIcon());

	private SchemaNode _node;

	private TreeViewer _viewer;

	public RefreshSchema(SchemaNode node, TreeViewer viewer) {
		super(Messages.RefreshSchema_text, REFRESH_IMAGE);
		_node = node;
		_viewer = viewer;
	}

	public void run() {
		if (_node == null)
			return;
		_node.refresh();
		_viewer.refresh(_node);
	}

}
