/*
 * Action bound to one catalog node and the viewer showing it. run makes the node reload its
 * content first and only then refreshes that node's subtree in the viewer, so the tree reads the
 * reloaded children.
 */
package com.privavik.eclipse.sqlexplorer.actions;

import com.privavik.eclipse.sqlexplorer.Messages;
import com.privavik.eclipse.sqlexplorer.core.SQLExplorerImages;
import com.privavik.eclipse.sqlexplorer.model.CatalogNode;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.TreeViewer;

/**
 * Reads the schemas or table type folders of a catalog again.
 */
public class RefreshCatalog extends Action {

	private static final ImageDescriptor REFRESH_IMAGE = ImageDescriptor
			.createFromURL(SQLExplorerImages.getRefreshIcon());

	private CatalogNode _node;

	private TreeViewer _viewer;

	public RefreshCatalog(CatalogNode node, TreeViewer viewer) {
		super(Messages.RefreshCatalog_text, REFRESH_IMAGE);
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
