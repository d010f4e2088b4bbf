package com.privavik.eclipse.sqlexplorer.actions;

import org.eclipse.jface.action.IAction;
import org.eclipse.ui.IViewActionDelegate;

/**
 * An action of the DB Browser that is both a menu action and a view action delegate fed with the
 * tree selection.
 */
public interface ISessionTreeAction extends IAction, IViewActionDelegate {

}
