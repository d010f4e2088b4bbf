/*
 * Tells the JFace tree viewer which children each node has, going from the profile model to
 * connection profiles, then to their active sessions, then into the database model. A session node
 * does not show its database model's direct children. It shows their children instead, merged into
 * one flat list. Other model elements return their own children, and a TableNode array returns
 * itself. hasChildren only computes real children for connection profiles. No parents are
 * reported, so the viewer cannot walk up the tree from a node.
 */
package com.privavik.eclipse.sqlexplorer.views;

import com.privavik.eclipse.sqlexplorer.core.SQLExplorerPlugin;
import com.privavik.eclipse.sqlexplorer.model.ColumnNode;
import com.privavik.eclipse.sqlexplorer.model.IDatabaseModelElement;
import com.privavik.eclipse.sqlexplorer.model.SessionTreeNode;
import com.privavik.eclipse.sqlexplorer.model.TableNode;
import com.privavik.eclipse.sqlexplorer.utils.ConnectionProfileModel;
import com.privavik.eclipse.sqlexplorer.utils.IConnectionProfile;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * Implementation of ITreeContentProvider for database tree
 *
 */
public class DatabaseContentProvider implements ITreeContentProvider {
    /**
     * Empty array
     */
    private final static Object[] EMPTY_ARRAY = new Object[0];
    
    public Object[] getElements(Object inputElement) {
        // The top-level elements follow the same rules as children, so the viewer's input is
        // handled by the same code as every other node.
        return getChildren(inputElement);
    }

    /* (non-Javadoc)
     * @see org.eclipse.jface.viewers.IContentProvider#dispose()
     */
    public void dispose() {
    }

    /* (non-Javadoc)
     * @see org.eclipse.jface.viewers.IContentProvider#inputChanged(org.eclipse.jface.viewers.Viewer, java.lang.Object, java.lang.Object)
     */
    public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
    }

    /* (non-Javadoc)
     * @see org.eclipse.jface.viewers.ITreeContentProvider#getChildren(java.lang.Object)
     */
    public Object[] getChildren(Object parentElement) {
        if (parentElement instanceof ConnectionProfileModel) {
            return ((ConnectionProfileModel) parentElement).getElements();
        }
        if (parentElement instanceof IConnectionProfile) {
            // A profile's children are its active sessions in the plugin's session model. A
            // profile with no open connection has no children.
            return (SQLExplorerPlugin.getDefault().getSessionTreeModel()).getActiveSessions((IConnectionProfile) parentElement);
        }
        if (parentElement instanceof SessionTreeNode) {
            // The database model's direct children are skipped. For example, if the model has two
            // children with three and two children each, the session shows those five
            // grandchildren in order.
            Object[] child = ((SessionTreeNode) parentElement).getDatabaseModel().getChildren();

            List<Object> retval = new ArrayList<Object>();
            for (int i = 0; i < child.length; i++) {
                retval.addAll(Arrays.asList(((IDatabaseModelElement) child[i]).getChildren()));
            }
            return retval.toArray(new Object[0]);
        }
        if (parentElement instanceof IDatabaseModelElement) {
            return ((IDatabaseModelElement) parentElement).getChildren();
        }
        // A TableNode array is returned as it is, so each table in it becomes a child node.
        if (parentElement instanceof TableNode[]) {
            return ((Object[]) parentElement);
        }
        
        // Any other type has no children. This includes null and types not handled above.
        return EMPTY_ARRAY;
    }

    /* (non-Javadoc)
     * @see org.eclipse.jface.viewers.ITreeContentProvider#getParent(java.lang.Object)
     */
    public Object getParent(Object element) {
        return null;
    }

    /* (non-Javadoc)
     * @see org.eclipse.jface.viewers.ITreeContentProvider#hasChildren(java.lang.Object)
     */
    public boolean hasChildren(Object element) {
        // Profiles are checked by counting their sessions, so the expand arrow shows only while a
        // connection is open.
        if (element instanceof IConnectionProfile) {
            Object child[] = getChildren(element);
            if (child.length > 0) {
                return true;
            } else {
                return false;
            }
        } else if (element instanceof ColumnNode) {
            return false;
        } else {
            // Every other node except columns claims to have children without loading them. An
            // empty node shows an expand arrow that opens to nothing.
            return true;
        }
    }
}
