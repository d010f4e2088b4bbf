/*
 * Action that closes the session shown by the selected node in the session tree. selectionChanged
 * stores the first element of a structured selection and enables the action when that element is a
 * SessionTreeNode; otherwise it clears the node and disables the action. run, whether reached
 * through the delegate path or called directly, closes the stored node if there is one. Labels and
 * icons are returned from constants.
 */
package com.privavik.eclipse.sqlexplorer.actions;

import com.privavik.eclipse.sqlexplorer.Messages;
import com.privavik.eclipse.sqlexplorer.core.SQLExplorerImages;
import com.privavik.eclipse.sqlexplorer.model.SessionTreeNode;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IViewPart;

/**
 * @see org.eclipse.ui.IViewActionDelegate
 * 
 * 
 */
public class CloseConnection extends Action implements ISessionTreeAction {

	private static final String CLOSE_TEXT = Messages.CloseConnection_text;

	private static final ImageDescriptor CLOSE_IMAGE = ImageDescriptor
			.createFromURL(SQLExplorerImages.getCloseConnectionIcon());

	private SessionTreeNode _sessionNode;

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
	public void run() {
		if (_sessionNode != null)
			_sessionNode.close();
	}

	/**
	 * {@inheritDoc}
	 */
	public void selectionChanged(IAction action, ISelection selection) {
		// A selection that is not structured leaves the previous node and enabled state unchanged.
		if (selection instanceof IStructuredSelection) {
			IStructuredSelection strucSelection = (IStructuredSelection) selection;
			Object pt = strucSelection.getFirstElement();
			// Only the first element counts, so with several nodes selected the others are
			// ignored. An empty selection yields null, which fails instanceof and disables the
			// action.
			if (pt instanceof SessionTreeNode) {
				_sessionNode = (SessionTreeNode) pt;
				action.setEnabled(true);
			} else {
				action.setEnabled(false);
				_sessionNode = null;
			}
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public String getText() {
		return CLOSE_TEXT;
	}

	/**
	 * {@inheritDoc}
	 */
	public String getToolTipText() {
		return CLOSE_TEXT;
	}

	/**
	 * {@inheritDoc}
	 */
	public ImageDescriptor getImageDescriptor() {
		return CLOSE_IMAGE;
	}

	/**
	 * {@inheritDoc}
	 */
	public ImageDescriptor getHoverImageDescriptor() {
		return CLOSE_IMAGE;
	}
}
