/*
 * Base class for connection-profile actions in the database view, usable both as a plain JFace
 * action and as a workbench view delegate. The view comes from the constructor or from init, and
 * selectionChanged keeps the structured selection only while its first element is an
 * IConnectionProfile. run(IAction) calls preRunValidate and then basicRun, which by default falls
 * back to the plain Action run, so subclasses override basicRun to work with _view and _selection.
 */
package com.privavik.eclipse.sqlexplorer.actions;

import com.privavik.eclipse.core.ui.action.LicenseValidatingAction;
import com.privavik.eclipse.sqlexplorer.utils.IConnectionProfile;
import com.privavik.eclipse.sqlexplorer.views.DatabaseView;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IViewActionDelegate;
import org.eclipse.ui.IViewPart;

/**
 * An abstract based class used to simplify implementing action for working with database connection profiles. Concrete subclasses may override
 * {@link #basicRun()} to perform their work.
 */
public abstract class AbstractConnectionProfileAction extends LicenseValidatingAction implements IViewActionDelegate, ISessionTreeAction
{
    protected DatabaseView _view;
    protected IStructuredSelection _selection;

    public AbstractConnectionProfileAction(DatabaseView view, String text, ImageDescriptor img)
    {
        super(text, img);
        this._view = view;
        setToolTipText(text);
        setHoverImageDescriptor(img);
    }

    public void init(IViewPart view)
    {
        _view = (DatabaseView) view;
    }

    /**
     * Validation comes first, so basicRun only starts once preRunValidate has returned.
     */
    public void run(IAction action)
    {
        preRunValidate();
        basicRun();
    }

    public void basicRun()
    {
        run();
    }

    public void selectionChanged(IAction action, ISelection selection)
    {
        // When requiresSelection returns false, or the selection is not structured, neither
        // _selection nor the enabled state is touched and both keep their previous values.
        if (requiresSelection() && selection instanceof IStructuredSelection) {
            IStructuredSelection strucSelection = (IStructuredSelection) selection;
            Object pt = strucSelection.getFirstElement();
            if (pt instanceof IConnectionProfile) {
                _selection = strucSelection;
                action.setEnabled(true);
            } else {
                action.setEnabled(false);
                _selection = null;
            }
        }
    }

    protected boolean requiresSelection()
    {
        return true;
    }
}
