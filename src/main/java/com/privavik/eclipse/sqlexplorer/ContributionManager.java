package com.privavik.eclipse.sqlexplorer;

import com.privavik.eclipse.sqlexplorer.core.SQLExplorerImages;
import com.privavik.eclipse.sqlexplorer.model.CatalogNode;
import com.privavik.eclipse.sqlexplorer.model.ColumnNode;
import com.privavik.eclipse.sqlexplorer.model.DatabaseNode;
import com.privavik.eclipse.sqlexplorer.model.KeyColumnNode;
import com.privavik.eclipse.sqlexplorer.model.RootSessionTreeNode;
import com.privavik.eclipse.sqlexplorer.model.SchemaNode;
import com.privavik.eclipse.sqlexplorer.model.SessionTreeNode;
import com.privavik.eclipse.sqlexplorer.model.TableNode;
import com.privavik.eclipse.sqlexplorer.model.TableObjectTypeNode;
import com.privavik.eclipse.sqlexplorer.utils.IConnectionProfile;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.jface.resource.ImageDescriptor;

/**
 * Holds what the plug-in contributes to the DB Browser tree: the image of each kind of node.
 */
public class ContributionManager {

	private Map _imageDescriptors = new HashMap();

	/**
	 * Loads the node images, keyed by node class; table nodes and table type folders are keyed
	 * further by their type (TABLE, VIEW, SYNONYM).
	 */
	public void loadContributions() {
		put(IConnectionProfile.class, SQLExplorerImages.getProfileIcon());
		put(RootSessionTreeNode.class, SQLExplorerImages.getRootIcon());
		put(SessionTreeNode.class, SQLExplorerImages.getSessionIcon());
		put(DatabaseNode.class, SQLExplorerImages.getDatabaseNodeIcon());
		put(CatalogNode.class, SQLExplorerImages.getDatabaseIcon());
		put(SchemaNode.class, SQLExplorerImages.getSchema2Icon());
		put(TableObjectTypeNode.class, SQLExplorerImages.getClosureTableIcon());
		put(TableNode.class, SQLExplorerImages.getTableIcon());
		put(TableNode.class.getName() + ".VIEW", SQLExplorerImages.getViewIcon()); //$NON-NLS-1$
		put(TableNode.class.getName() + ".SYNONYM", SQLExplorerImages.getSynIcon()); //$NON-NLS-1$
		put(ColumnNode.class, SQLExplorerImages.getColumnIcon());
		put(KeyColumnNode.class, SQLExplorerImages.getPrimaryKeyColumnIcon());
	}

	private void put(Object key, URL url) {
		if (url != null)
			_imageDescriptors.put(key, ImageDescriptor.createFromURL(url));
	}

	/**
	 * The image of a tree element, or null when none is contributed for its kind.
	 */
	public ImageDescriptor getImageDescriptor(Object element) {
		if (element instanceof TableNode && ((TableNode) element).getTableInfo() != null) {
			Object d = _imageDescriptors.get(TableNode.class.getName() + "." + ((TableNode) element).getTableInfo().getType()); //$NON-NLS-1$
			if (d != null)
				return (ImageDescriptor) d;
		}
		if (element instanceof IConnectionProfile)
			return (ImageDescriptor) _imageDescriptors.get(IConnectionProfile.class);
		return element == null ? null : (ImageDescriptor) _imageDescriptors.get(element.getClass());
	}

}
