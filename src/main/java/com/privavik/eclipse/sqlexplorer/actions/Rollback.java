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
public class Rollback extends Action implements ISessionTreeAction {

	private static final ImageDescriptor ROLLBACK_IMAGE = ImageDescriptor
			.createFromURL(SQLExplorerImages.getRollbackIcon());

	private static final String ROLLBACK_TEXT = Messages.Rollback_text;

	private SessionTreeNode _sessionNode;

	/**
	 * @see org.eclipse.ui.IViewActionDelegate#init(org.eclipse.ui.IViewPart)
	 */
	public void init(IViewPart view) {
	}

	/**
	 * @see org.eclipse.ui.IActionDelegate#run(org.eclipse.jface.action.IAction)
	 */
	public void run(IAction action) {
		run();
	}

	/**
	 * {@inheritDoc}
	 */
	public void run() {
		// No-op unless the last selection was a session in manual-commit mode.
		if (_sessionNode != null)
			_sessionNode.rollback();
	}

	/**
	 * @see org.eclipse.ui.IActionDelegate#selectionChanged(org.eclipse.jface.action.IAction,
	 *      org.eclipse.jface.viewers.ISelection)
	 */
	public void selectionChanged(IAction action, ISelection selection) {
		if (selection instanceof IStructuredSelection) {
			IStructuredSelection strucSelection = (IStructuredSelection) selection;
			Object pt = strucSelection.getFirstElement();
			// Only the first selected element is considered. A non-session selection disables the
			// action and clears the stored node.
			if (pt instanceof SessionTreeNode) {
				SessionTreeNode node = (SessionTreeNode) pt;
				// In auto-commit mode every statement is committed as it runs, so a
				// rollback is offered only for sessions with auto-commit off.
				if (!node.isAutoCommitMode()) {
					_sessionNode = node;
					action.setEnabled(true);
				}
				else {
					action.setEnabled(false);
					_sessionNode = null;
				}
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
		return ROLLBACK_TEXT;
	}

	/**
	 * {@inheritDoc}
	 */
	public String getToolTipText() {
		return ROLLBACK_TEXT;
	}

	/**
	 * {@inheritDoc}
	 */
	public ImageDescriptor getImageDescriptor() {
		return ROLLBACK_IMAGE;
	}

	/**
	 * {@inheritDoc}
	 */
	public ImageDescriptor getHoverImageDescriptor() {
		return ROLLBACK_IMAGE;
	}
}
