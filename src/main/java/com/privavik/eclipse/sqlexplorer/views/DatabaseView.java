/*
 * Builds the DB Browser view: a tree viewer over the plug-in's profile model, with the detail
 * panel below it, plus a context menu, dragging of tables and double-click handling. The tree is
 * the site's selection provider, and its selection feeds the detail panel. Listeners on the
 * session tree model and on the profile model refresh the tree on the display's thread. They are
 * added at the end of createPartControl and removed in dispose, so the models stop calling a
 * closed view.
 */
package com.privavik.eclipse.sqlexplorer.views;

import com.privavik.eclipse.sqlexplorer.actions.NewConnection;
import com.privavik.eclipse.sqlexplorer.core.SQLExplorerPlugin;
import com.privavik.eclipse.sqlexplorer.model.SessionTreeModel;
import com.privavik.eclipse.sqlexplorer.model.SessionTreeNode;
import com.privavik.eclipse.sqlexplorer.model.TableNode;
import com.privavik.eclipse.sqlexplorer.utils.IConnectionProfile;
import com.privavik.eclipse.sqlexplorer.utils.IConnectionProfileListener;

import java.util.Arrays;
import java.util.Iterator;

import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DragSourceAdapter;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.part.ViewPart;

/**
 * The DB Browser: the connection profiles, their open sessions and the database tree under each,
 * with the detail panel of the selected element below.
 */
public class DatabaseView extends ViewPart {

	public static final String ID = "com.privavik.eclipse.sqlexplorer.views.DatabaseView"; //$NON-NLS-1$

	private TreeViewer _treeViewer;

	private DatabaseActionGroup _actionGroup;

	/**
	 * The refresh is queued with asyncExec so the tree is touched only on its display's thread.
	 * The control is checked again inside the runnable because the view can close before the
	 * runnable runs.
	 */
	private SessionTreeModel.ModelChangedListener _sessionListener = new SessionTreeModel.ModelChangedListener() {
		public void modelChanged(final SessionTreeNode node) {
			if (_treeViewer == null || _treeViewer.getControl().isDisposed())
				return;
			_treeViewer.getControl().getDisplay().asyncExec(new Runnable() {
				public void run() {
					if (_treeViewer.getControl().isDisposed())
						return;
					_treeViewer.refresh();
					// a session just opened shows its catalogs or schemas
					if (Arrays.asList(SQLExplorerPlugin.getDefault().getSessionTreeModel().getRoot().getSessionTreeNodes()).contains(node)) {
						// This runs only for a node still among the root's sessions, so a closed
						// session is not expanded. The profile is expanded first because the
						// session node sits under it.
						_treeViewer.setExpandedState(node.getProfile(), true);
						_treeViewer.setExpandedState(node, true);
					}
				}
			});
		}
	};

	/**
	 * Adding or removing a profile just refreshes the whole tree through refresh.
	 */
	private IConnectionProfileListener _profileListener = new IConnectionProfileListener() {
		public void profileAdded() {
			refresh();
		}

		public void profileRemoved() {
			refresh();
		}
	};

	public void createPartControl(Composite parent) {
		SQLExplorerPlugin plugin = SQLExplorerPlugin.getDefault();
		SashForm sash = new SashForm(parent, SWT.VERTICAL);
		// MULTI lets several tables be selected and dragged together.
		_treeViewer = new TreeViewer(sash, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL);
		_treeViewer.setContentProvider(new DatabaseContentProvider());
		_treeViewer.setLabelProvider(new DatabaseLabelProvider(plugin.getExtensionManager()));
		_treeViewer.setInput(plugin.getProfileModel());
		getSite().setSelectionProvider(_treeViewer);

		// the detail panel below the tree shows the first selected element
		final DetailManager details = new DetailManager(sash);
		// The tree takes three fifths of the height and the detail panel two fifths.
		sash.setWeights(new int[] { 3, 2 });
		_treeViewer.addSelectionChangedListener(new ISelectionChangedListener() {
			public void selectionChanged(SelectionChangedEvent event) {
				details.setSelection(((IStructuredSelection) event.getSelection()).getFirstElement());
			}
		});

		_actionGroup = new DatabaseActionGroup(this);
		MenuManager menuManager = new MenuManager("#PopupMenu"); //$NON-NLS-1$
		// The menu is emptied each time it opens and refilled by the action group, so its entries
		// follow the current selection.
		menuManager.setRemoveAllWhenShown(true);
		menuManager.addMenuListener(new IMenuListener() {
			public void menuAboutToShow(IMenuManager manager) {
				_actionGroup.fillContextMenu(manager);
			}
		});
		_treeViewer.getControl().setMenu(menuManager.createContextMenu(_treeViewer.getControl()));
		// Registering the menu with the site lets other plug-ins contribute entries to it.
		getSite().registerContextMenu(menuManager, _treeViewer);

		// tables are dragged to the ER diagram
		_treeViewer.addDragSupport(DND.DROP_COPY | DND.DROP_MOVE, new Transfer[] { TableNodeTransfer.getInstance() }, new DragSourceAdapter() {
			public void dragStart(DragSourceEvent event) {
				IStructuredSelection selection = (IStructuredSelection) _treeViewer.getSelection();
				// A drag starts only for a non-empty selection whose elements are all TableNodes;
				// a single other element cancels it.
				event.doit = !selection.isEmpty();
				for (Iterator i = selection.iterator(); i.hasNext();) {
					if (!(i.next() instanceof TableNode))
						event.doit = false;
				}
			}

			public void dragSetData(DragSourceEvent event) {
				// The dragged data is the selected elements as an array, which dragStart has
				// already checked are all tables.
				event.data = ((IStructuredSelection) _treeViewer.getSelection()).toArray();
			}
		});

		// a double click opens a profile without a session, or opens and closes a node
		_treeViewer.addDoubleClickListener(new IDoubleClickListener() {
			public void doubleClick(DoubleClickEvent event) {
				Object element = ((IStructuredSelection) event.getSelection()).getFirstElement();
				// A profile that already has an active session falls through and is opened or
				// closed like any other node.
				if (element instanceof IConnectionProfile
						&& !SQLExplorerPlugin.getDefault().getSessionTreeModel().hasActiveSession((IConnectionProfile) element)) {
					NewConnection open = new NewConnection((IConnectionProfile) element, null);
					// init gives the action this view as its part before it runs.
					open.init(DatabaseView.this);
					open.run();
				} else if (element != null) {
					_treeViewer.setExpandedState(element, !_treeViewer.getExpandedState(element));
				}
			}
		});

		plugin.getSessionTreeModel().addListener(_sessionListener);
		plugin.getProfileModel().addListener(_profileListener);
	}

	/**
	 * Uses the same queued, disposal-checked refresh as the session listener, here for profile
	 * changes.
	 */
	private void refresh() {
		if (_treeViewer == null || _treeViewer.getControl().isDisposed())
			return;
		_treeViewer.getControl().getDisplay().asyncExec(new Runnable() {
			public void run() {
				if (!_treeViewer.getControl().isDisposed())
					_treeViewer.refresh();
			}
		});
	}

	public TreeViewer getTreeViewer() {
		return _treeViewer;
	}

	public void setFocus() {
		_treeViewer.getControl().setFocus();
	}

	/**
	 * Both listeners are removed first so the models no longer call into a disposed view. The
	 * action group is null if createPartControl never ran.
	 */
	public void dispose() {
		SQLExplorerPlugin.getDefault().getSessionTreeModel().removeListener(_sessionListener);
		SQLExplorerPlugin.getDefault().getProfileModel().removeListener(_profileListener);
		if (_actionGroup != null)
			_actionGroup.dispose();
		super.dispose();
	}

}
