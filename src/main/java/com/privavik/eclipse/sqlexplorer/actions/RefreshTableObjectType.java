/*
 * Action that reloads the children of a table-type folder node and then refreshes that node in the
 * given tree viewer. The node and the viewer are both supplied at construction.
 */
package com.privavik.eclipse.sqlexplorer.actions;

import com.privavik.eclipse.sqlexplorer.Messages;
import com.privavik.eclipse.sqlexplorer.core.SQLExplorerImages;
import com.privavik.eclipse.sqlexplorer.model.TableObjectTypeNode;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.TreeViewer;

/**
 * Reads the tables of a table type folder again.
 */
public class RefreshTableObjectType extends Action {

	private static final ImageDescriptor REFRESH_IMAGE = ImageDescriptor
			.createFromURL(SQLExplorerImages.getRefreshIcon());

	private TableObjectTypeNode _node;

	private TreeViewer _viewer;

	public RefreshTableObjectType(TableObjectTypeNode node, TreeViewer viewer) {
		super(Messages.RefreshTableObjectType_text, REFRESH_IMAGE);
		_node = node;
		_viewer = viewer;
	}

	public void run() {
		// With no node the action does nothing. The viewer is refreshed only after the node has
		// reread its details.
		if (_node == null)
			return;
		_node.refreshDetails();
		_viewer.refresh(_node);
	}

}
