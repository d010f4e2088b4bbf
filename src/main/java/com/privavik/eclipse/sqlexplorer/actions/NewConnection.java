/*
 * Opens a connection for a connection profile by running OpenPasswordConnectDialogAction. It
 * passes that action the profile together with the plugin's driver model, preference store and SQL
 * driver manager. It works as a plain JFace action built with a fixed profile and label. It also
 * works as a view action delegate: init records the DatabaseView, and selectionChanged takes the
 * profile from the selection and enables or disables the proxy action. run uses whichever profile
 * was set last, by the constructor or by a selection.
 */
package com.privavik.eclipse.sqlexplorer.actions;

import com.privavik.eclipse.sqlexplorer.core.SQLExplorerImages;
import com.privavik.eclipse.sqlexplorer.core.SQLExplorerPlugin;
import com.privavik.eclipse.sqlexplorer.utils.DriverModel;
import com.privavik.eclipse.sqlexplorer.utils.IConnectionProfile;
import com.privavik.eclipse.sqlexplorer.views.DatabaseView;

import net.sourceforge.squirrel_sql.fw.sql.SQLDriverManager;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IViewActionDelegate;
import org.eclipse.ui.IViewPart;

public class NewConnection
        extends Action
        implements IViewActionDelegate {
    private static final ImageDescriptor OPEN_IMAGE = ImageDescriptor
            .createFromURL(SQLExplorerImages.getSessionIcon());
    /**
     * Replaced on each structured selection; null when the first selected element is not a
     * profile.
     */
    private IConnectionProfile _profile;
    /**
     * Set only by init, so it stays null for instances built with the profile constructor.
     */
    private DatabaseView _view;

    /**
     * Create action for the given profile
     */
    public NewConnection(IConnectionProfile profile, String text) {
        super();
        _profile = profile;
        setText(text);
        setToolTipText(text);
    }

    /**
     * No-argument form for use as a delegate; the profile and view arrive later through
     * selectionChanged and init.
     */
    public NewConnection() {
    }

    /**
     * @see org.eclipse.jface.action.Action
     */

    public void run() {
        DriverModel driverModel = SQLExplorerPlugin.getDefault()
                .getDriverModel();
        IPreferenceStore store = SQLExplorerPlugin.getDefault()
                .getPreferenceStore();
        SQLDriverManager manager = SQLExplorerPlugin.getDefault()
                .getSQLDriverManager();
        // The parent shell comes from _view once init has run; without a view the dialogs open
        // over the active shell.
        new OpenPasswordConnectDialogAction(_view == null ? null : _view.getSite().getShell(),
                _profile,
                driverModel,
                store,
                manager).run();
    }

    public void init(IViewPart view) {
        // The cast assumes the delegate is only contributed to a DatabaseView.
        _view = (DatabaseView) view;
    }

    /**
     * Delegate entry point; the proxy action is ignored and this action's own run does the work.
     */
    public void run(IAction action) {
        run();
    }

    public void selectionChanged(IAction action,
                                 ISelection selection) {
        // A non-structured selection leaves the profile and enabled state unchanged. An empty
        // structured one has no first element, so it disables the action and clears the profile.
        if (selection instanceof IStructuredSelection) {
            IStructuredSelection ss = (IStructuredSelection) selection;
            if (ss.getFirstElement() instanceof IConnectionProfile) {
                _profile = (IConnectionProfile) ss.getFirstElement();
                // The enabled state is set on the proxy action passed in, not on this object.
                action.setEnabled(true);
            } else {
                action.setEnabled(false);
                _profile = null;
            }
        }
    }

    /**
     * Gets the image for the action
     *
     * @return the <code>ImageDescriptor</code> for the "new" action
     */
    public ImageDescriptor getImageDescriptor() {
        return OPEN_IMAGE;
    }

    /**
     * @see org.eclipse.jface.action.IAction#getHoverImageDescriptor()
     */
    public ImageDescriptor getHoverImageDescriptor() {
        return OPEN_IMAGE;
    }
}
