/*
 * Action that reloads one table node's details and then refreshes that node in the database view's
 * tree viewer. The view and the node are fixed when the action is built.
 */
package com.privavik.eclipse.sqlexplorer.actions;

import com.privavik.eclipse.sqlexplorer.Messages;
import com.privavik.eclipse.sqlexplorer.core.SQLExplorerImages;
import com.privavik.eclipse.sqlexplorer.model.TableNode;
import com.privavik.eclipse.sqlexplorer.views.DatabaseView;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;

/**
 * Reads the table info and columns of a table again.
 */
public class RefreshTable extends Action {

	private static final ImageDescriptor REFRESH_IMAGE = ImageDescriptor
			.createFromURL(SQLExplorerImages.getRefreshIcon());

	private DatabaseView _view;

	private TableNode _node;

	public RefreshTable(DatabaseView view, TableNode node) {
		super(Messages.RefreshTable_text, REFRESH_IMAGE);
		_view = view;
		_node = node;
	}

	public void run() {
		// The node is reloaded before the viewer refresh so the tree redraws from the new details.
		_node.refreshDetails();
		_view.getTreeViewer().refresh(_node);
	}

}
