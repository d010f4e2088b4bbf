package com.privavik.eclipse.erdesigner;

import com.privavik.eclipse.erdesigner.actions.AutoLayoutAction;
import com.privavik.eclipse.erdesigner.actions.ExportImageAction;
import com.privavik.eclipse.erdesigner.actions.RefreshERDAction;
import com.privavik.eclipse.erdesigner.actions.RefreshTableAction;
import com.privavik.eclipse.erdesigner.actions.ResetRoutingAction;
import com.privavik.eclipse.erdesigner.actions.ShowTablesAction;
import com.privavik.eclipse.erdesigner.actions.ToggleLabelVisibilitAction;
import com.privavik.eclipse.erdesigner.actions.ToggleRoutingTypeAction;
import com.privavik.eclipse.erdesigner.actions.ToggleSnapToGridAction;
import com.privavik.eclipse.erdesigner.actions.ToggleTableDetailAction;
import com.privavik.eclipse.erdesigner.model.ERDiagram;
import com.privavik.eclipse.erdesigner.model.ERTableNode;
import com.privavik.eclipse.erdesigner.model.commands.TableDropTargetListener;
import com.privavik.eclipse.erdesigner.part.ERColumnEditPart;
import com.privavik.eclipse.erdesigner.part.ERDScrollingGraphicalViewer;
import com.privavik.eclipse.erdesigner.part.ERDTreePartFactory;
import com.privavik.eclipse.erdesigner.part.ERPartFactory;
import com.privavik.eclipse.sqlexplorer.Messages;
import com.privavik.eclipse.sqlexplorer.actions.CreateERD;
import com.privavik.eclipse.sqlexplorer.core.SQLExplorerPlugin;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.filesystem.EFS;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.LightweightSystem;
import org.eclipse.draw2d.Viewport;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.parts.ScrollableThumbnail;
import org.eclipse.gef.ContextMenuProvider;
import org.eclipse.gef.DefaultEditDomain;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.gef.LayerConstants;
import org.eclipse.gef.SnapToGrid;
import org.eclipse.gef.editparts.ScalableFreeformRootEditPart;
import org.eclipse.gef.editparts.ZoomManager;
import org.eclipse.gef.ui.actions.ActionRegistry;
import org.eclipse.gef.ui.actions.AlignmentAction;
import org.eclipse.gef.ui.actions.GEFActionConstants;
import org.eclipse.gef.ui.actions.MatchHeightAction;
import org.eclipse.gef.ui.actions.MatchWidthAction;
import org.eclipse.gef.ui.actions.ToggleGridAction;
import org.eclipse.gef.ui.actions.ZoomInAction;
import org.eclipse.gef.ui.actions.ZoomOutAction;
import org.eclipse.gef.ui.parts.ContentOutlinePage;
import org.eclipse.gef.ui.parts.GraphicalEditor;
import org.eclipse.gef.ui.parts.GraphicalViewerKeyHandler;
import org.eclipse.gef.ui.parts.TreeViewer;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceConverter;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.IURIEditorInput;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.dialogs.SaveAsDialog;
import org.eclipse.ui.ide.FileStoreEditorInput;
import org.eclipse.ui.part.FileEditorInput;
import org.eclipse.ui.part.Page;
import org.eclipse.ui.views.contentoutline.IContentOutlinePage;
import org.jdom.Document;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

import y.base.Edge;

/**
 * The ER diagram editor for *.mer files: tables and their relationships on a GEF canvas, with an
 * outline tree and an overview.
 */
public class ERDesignerEditor extends GraphicalEditor {

	/**
	 * An overview page of the diagram, shown by the overview view.
	 */
	public interface IContentOverviewPage extends IContentOutlinePage {
	}

	/**
	 * True until the diagram part has been activated.
	 */
	public boolean actionActivity = true;

	private ERDiagram diagram;

	private boolean dirty;

	/**
	 * 0: the grid layout keeps every placed table; any other value lays the diagram out
	 * automatically once.
	 */
	private int layoutMode;

	private boolean relayout;

	private ERDPartListener partListener;

	private ExportImageAction exportAction;

	private IPropertyChangeListener preferenceListener = new IPropertyChangeListener() {
		public void propertyChange(PropertyChangeEvent event) {
			applyPreferences(event.getProperty());
		}
	};

	public ERDesignerEditor() {
		setEditDomain(new DefaultEditDomain(this));
	}

	public void init(IEditorSite site, IEditorInput input) throws PartInitException {
		ERDiagram d;
		if (input instanceof CreateERD.ERDiagramEditorInput)
			d = ((CreateERD.ERDiagramEditorInput) input).getDiagram();
		else if (input instanceof IFileEditorInput)
			d = new ERDiagram(((IFileEditorInput) input).getFile());
		else if (input instanceof IURIEditorInput)
			d = new ERDiagram(new File(((IURIEditorInput) input).getURI()));
		else
			throw new PartInitException(Messages.ERDesignerEditor_dialog_invalid_input_message);
		setDiagram(d);
		super.init(site, input);
		setPartName(input.getName());
		partListener = new ERDPartListener(this, site.getWorkbenchWindow().getPartService());
		// a new diagram has no file until CreateERD saves it
		if (input instanceof CreateERD.ERDiagramEditorInput)
			partListener.enableSanityChecking(false);
		PlatformUI.getWorkbench().addWindowListener(partListener);
		SQLExplorerPlugin.getDefault().getPreferenceStore().addPropertyChangeListener(preferenceListener);
	}

	void setDiagram(ERDiagram diagram) {
		this.diagram = diagram;
		diagram.setEditor(this);
	}

	public ERDiagram getDiagram() {
		return diagram;
	}

	public GraphicalViewer getGraphicalViewer() {
		return super.getGraphicalViewer();
	}

	protected void createGraphicalViewer(Composite parent) {
		GraphicalViewer viewer = new ERDScrollingGraphicalViewer();
		viewer.createControl(parent);
		setGraphicalViewer(viewer);
		configureGraphicalViewer();
		hookGraphicalViewer();
		initializeGraphicalViewer();
	}

	protected void configureGraphicalViewer() {
		super.configureGraphicalViewer();
		GraphicalViewer viewer = getGraphicalViewer();
		ScalableFreeformRootEditPart root = new ScalableFreeformRootEditPart();
		viewer.setRootEditPart(root);
		viewer.setEditPartFactory(new ERPartFactory());
		viewer.setProperty(ToggleSnapToGridAction.SNAPTOGRID, Boolean.valueOf(diagram.getSnapOn()));
		viewer.setProperty(SnapToGrid.PROPERTY_GRID_VISIBLE, Boolean.valueOf(diagram.getGridVisible()));
		viewer.setProperty(SnapToGrid.PROPERTY_GRID_ENABLED, Boolean.valueOf(diagram.getGridVisible()));
	}

	/**
	 * Hooks the viewer into the workbench: its selection, the actions that work on it, its keys
	 * and its context menu.
	 */
	protected void hookGraphicalViewer() {
		super.hookGraphicalViewer();
		GraphicalViewer viewer = getGraphicalViewer();
		ActionRegistry registry = getActionRegistry();
		ZoomManager zoom = ((ScalableFreeformRootEditPart) viewer.getRootEditPart()).getZoomManager();
		registry.registerAction(new ZoomInAction(zoom));
		registry.registerAction(new ZoomOutAction(zoom));
		registry.registerAction(new ToggleGridAction(viewer));
		registry.registerAction(new ToggleSnapToGridAction(viewer));
		viewer.setKeyHandler(new GraphicalViewerKeyHandler(viewer));
		ContextMenuProvider menu = new ERDContextMenuProvider(viewer);
		viewer.setContextMenu(menu);
		// without the editor input's contributions (Run As, Team...), which do not apply to a diagram
		((IEditorSite) getSite()).registerContextMenu(menu, viewer, false);
	}

	protected void initializeGraphicalViewer() {
		GraphicalViewer viewer = getGraphicalViewer();
		applyPreferences(null);
		viewer.setContents(diagram);
		viewer.addDropTargetListener(new TableDropTargetListener(viewer));
	}

	protected void createActions() {
		super.createActions();
		ActionRegistry registry = getActionRegistry();
		List selectionActions = getSelectionActions();
		IAction[] actions = new IAction[] {
				new ToggleTableDetailAction(this), new ResetRoutingAction(this),
				new ToggleRoutingTypeAction(this), new RefreshTableAction(this),
				new AlignmentAction(this, org.eclipse.draw2d.PositionConstants.LEFT),
				new AlignmentAction(this, org.eclipse.draw2d.PositionConstants.CENTER),
				new AlignmentAction(this, org.eclipse.draw2d.PositionConstants.RIGHT),
				new AlignmentAction(this, org.eclipse.draw2d.PositionConstants.TOP),
				new AlignmentAction(this, org.eclipse.draw2d.PositionConstants.MIDDLE),
				new AlignmentAction(this, org.eclipse.draw2d.PositionConstants.BOTTOM),
				new MatchWidthAction(this), new MatchHeightAction(this) };
		for (int i = 0; i < actions.length; i++) {
			registry.registerAction(actions[i]);
			selectionActions.add(actions[i].getId());
		}
		registry.registerAction(new RefreshERDAction(this));
		registry.registerAction(new AutoLayoutAction(this));
		registry.registerAction(new ShowTablesAction(this));
		registry.registerAction(new ToggleLabelVisibilitAction(diagram));
		// it has no id of its own, so it is kept outside the registry
		exportAction = new ExportImageAction(this);
	}

	/**
	 * Reads the ER designer preferences into the diagram's colours, fonts, line width and grid.
	 * 
	 * @param key the preference that changed, or null for all of them
	 */
	private void applyPreferences(String key) {
		GraphicalViewer viewer = getGraphicalViewer();
		if (viewer == null || viewer.getControl() == null)
			return;
		IPreferenceStore store = SQLExplorerPlugin.getDefault().getPreferenceStore();
		Display display = viewer.getControl().getDisplay();
		if (key == null || key.equals(ERDConstants.TITLE_COLOR_PREF))
			ERDConstants.TITLE_COLOR = new Color(display, PreferenceConverter.getColor(store, ERDConstants.TITLE_COLOR_PREF));
		if (key == null || key.equals(ERDConstants.DETAIL_COLOR_PREF))
			ERDConstants.DETAIL_COLOR = new Color(display, PreferenceConverter.getColor(store, ERDConstants.DETAIL_COLOR_PREF));
		if (key == null || key.equals(ERDConstants.CONNECTION_COLOR_PREF))
			ERDConstants.CONNECTION_COLOR = new Color(display, PreferenceConverter.getColor(store, ERDConstants.CONNECTION_COLOR_PREF));
		if (key == null || key.equals(ERDConstants.GRID_COLOR_PREF))
			ERDConstants.GRID_COLOR = new Color(display, PreferenceConverter.getColor(store, ERDConstants.GRID_COLOR_PREF));
		if (key == null || key.equals(ERDConstants.TITLE_FONT_PREF))
			ERDConstants.TITLE_FONT = new Font(display, PreferenceConverter.getFontDataArray(store, ERDConstants.TITLE_FONT_PREF));
		if (key == null || key.equals(ERDConstants.CONNECTION_FONT_PREF))
			ERDConstants.CONNECTION_FONT = new Font(display, PreferenceConverter.getFontDataArray(store, ERDConstants.CONNECTION_FONT_PREF));
		if (key == null || key.equals(ERDConstants.CONNECTION_WIDTH_PREF))
			ERDConstants.CONNECTION_WIDTH = store.getInt(ERDConstants.CONNECTION_WIDTH_PREF);
		if (key == null || key.equals(ERDConstants.GRID_SPACING_PREF)) {
			int spacing = store.getInt(ERDConstants.GRID_SPACING_PREF);
			if (spacing <= 0)
				spacing = ERDConstants.GRID_SPACING_DEFAULT;
			viewer.setProperty(SnapToGrid.PROPERTY_GRID_SPACING, new Dimension(spacing, spacing));
		}
		if (key == null || key.equals(ERDConstants.DETAIL_FONT_PREF)) {
			ERDConstants.DETAIL_FONT = new Font(display, PreferenceConverter.getFontDataArray(store, ERDConstants.DETAIL_FONT_PREF));
			ERColumnEditPart.fontsUpdated = false;
			if (key == null)
				ERColumnEditPart.updateFonts(ERDConstants.DETAIL_FONT);
			else
				for (Iterator i = diagram.getChildren().iterator(); i.hasNext();)
					((ERTableNode) i.next()).getDetail().fontChanged(ERDConstants.DETAIL_FONT);
		}
		if (viewer.getRootEditPart() instanceof ScalableFreeformRootEditPart) {
			IFigure grid = ((ScalableFreeformRootEditPart) viewer.getRootEditPart()).getLayer(LayerConstants.GRID_LAYER);
			if (grid != null)
				grid.setForegroundColor(ERDConstants.GRID_COLOR);
		}
		if (key != null)
			for (Iterator i = new ArrayList(viewer.getEditPartRegistry().values()).iterator(); i.hasNext();) {
				EditPart part = (EditPart) i.next();
				// the diagram's refresh would give every line the connection layer's router
				if (part.getParent() != null && part != viewer.getContents())
					part.refresh();
			}
	}

	/**
	 * Lays every table out anew and reroutes every relationship.
	 */
	public void autoLayout() {
		IFigure figure = ((GraphicalEditPart) getGraphicalViewer().getContents()).getFigure();
		setLayoutMode(1);
		figure.revalidate();
		figure.getUpdateManager().performValidation();
		Edge[] edges = diagram.graph.getEdgeArray();
		for (int i = 0; i < edges.length; i++)
			diagram.edgeMap.setBool(edges[i], true);
		diagram.fireStructureChange(ERDiagram.ROUTING, null);
		figure.getUpdateManager().performValidation();
		// the moves on the stack no longer fit the new places
		flushStack();
		makeDirty();
	}

	public Object getAdapter(Class type) {
		if (type == IContentOverviewPage.class)
			return new OverviewPage();
		if (type == IContentOutlinePage.class)
			return new OutlinePage();
		if (type == ZoomManager.class && getGraphicalViewer() != null)
			return ((ScalableFreeformRootEditPart) getGraphicalViewer().getRootEditPart()).getZoomManager();
		return super.getAdapter(type);
	}

	public boolean isDirty() {
		return dirty || super.isDirty();
	}

	/**
	 * GEF 3.2 only updates the stack actions; the workbench also learns of the dirty state.
	 */
	public void commandStackChanged(EventObject event) {
		super.commandStackChanged(event);
		firePropertyChange(PROP_DIRTY);
	}

	public void makeDirty() {
		dirty = true;
		firePropertyChange(PROP_DIRTY);
	}

	public void flushStack() {
		getCommandStack().flush();
	}

	public int getLayoutMode() {
		return layoutMode;
	}

	public void setLayoutMode(int mode) {
		layoutMode = mode;
	}

	public boolean getRelayout() {
		return relayout;
	}

	public void setRelayout(boolean relayout) {
		this.relayout = relayout;
	}

	public void enableSanityChecking(boolean enabled) {
		if (partListener != null)
			partListener.enableSanityChecking(enabled);
	}

	public void closeEditor(boolean save) {
		getSite().getPage().closeEditor(this, save);
	}

	/**
	 * The diagram as the text of a .mer file.
	 */
	String toXMLString() {
		GraphicalViewer viewer = getGraphicalViewer();
		if (viewer != null)
			diagram.setGridSnap(Boolean.TRUE.equals(viewer.getProperty(SnapToGrid.PROPERTY_GRID_VISIBLE)),
					Boolean.TRUE.equals(viewer.getProperty(ToggleSnapToGridAction.SNAPTOGRID)));
		return new XMLOutputter(Format.getPrettyFormat()).outputString(new Document(diagram.toXML()));
	}

	public void doSave(IProgressMonitor monitor) {
		try {
			byte[] bytes = toXMLString().getBytes("UTF-8"); //$NON-NLS-1$
			IEditorInput input = getEditorInput();
			if (input instanceof IFileEditorInput) {
				IFile file = ((IFileEditorInput) input).getFile();
				if (file.exists())
					file.setContents(new ByteArrayInputStream(bytes), true, true, monitor);
				else
					file.create(new ByteArrayInputStream(bytes), true, monitor);
			} else {
				OutputStream out = new FileOutputStream(new File(((IURIEditorInput) input).getURI()));
				try {
					out.write(bytes);
				} finally {
					out.close();
				}
			}
			dirty = false;
			getCommandStack().markSaveLocation();
			firePropertyChange(PROP_DIRTY);
		} catch (Exception e) {
			SQLExplorerPlugin.error(Messages.ERDesignerEditor_error_saving_mer, e);
			MessageDialog.openError(getSite().getShell(), Messages.ERDesignerEditor_title_save_as,
					Messages.ERDesignerEditor_error_saving_mer);
		}
	}

	public boolean isSaveAsAllowed() {
		return true;
	}

	/**
	 * A workspace diagram is saved as a workspace file, any other one as a file on disk.
	 */
	public void doSaveAs() {
		IEditorInput input;
		if (getEditorInput() instanceof IFileEditorInput) {
			SaveAsDialog dialog = new SaveAsDialog(getSite().getShell());
			dialog.setOriginalFile(((IFileEditorInput) getEditorInput()).getFile());
			dialog.open();
			IPath path = dialog.getResult();
			if (path == null)
				return;
			if (!"mer".equalsIgnoreCase(path.getFileExtension())) //$NON-NLS-1$
				path = path.addFileExtension("mer"); //$NON-NLS-1$
			input = new FileEditorInput(ResourcesPlugin.getWorkspace().getRoot().getFile(path));
		} else {
			FileDialog dialog = new FileDialog(getSite().getShell(), SWT.SAVE);
			dialog.setText(Messages.ERDesignerEditor_title_save_as);
			dialog.setFilterExtensions(new String[] { "*.mer" }); //$NON-NLS-1$
			String name = dialog.open();
			if (name == null)
				return;
			if (!name.toLowerCase().endsWith(".mer")) //$NON-NLS-1$
				name += ".mer"; //$NON-NLS-1$
			input = new FileStoreEditorInput(EFS.getLocalFileSystem().getStore(new Path(name)));
		}
		setInput(input);
		setPartName(input.getName());
		doSave(null);
	}

	public void dispose() {
		SQLExplorerPlugin.getDefault().getPreferenceStore().removePropertyChangeListener(preferenceListener);
		if (partListener != null) {
			PlatformUI.getWorkbench().removeWindowListener(partListener);
			partListener.dispose();
		}
		super.dispose();
	}

	/**
	 * Context menu of the diagram.
	 */
	private class ERDContextMenuProvider extends ContextMenuProvider {

		ERDContextMenuProvider(EditPartViewer viewer) {
			super(viewer);
		}

		public void buildContextMenu(IMenuManager menu) {
			GEFActionConstants.addStandardActionGroups(menu);
			ActionRegistry registry = getActionRegistry();
			menu.appendToGroup(GEFActionConstants.GROUP_UNDO, registry.getAction(ActionFactory.UNDO.getId()));
			menu.appendToGroup(GEFActionConstants.GROUP_UNDO, registry.getAction(ActionFactory.REDO.getId()));
			menu.appendToGroup(GEFActionConstants.GROUP_EDIT, registry.getAction(ActionFactory.DELETE.getId()));
			menu.appendToGroup(GEFActionConstants.GROUP_EDIT, registry.getAction(ToggleTableDetailAction.TOGGLE_TABLE_DETAIL));
			menu.appendToGroup(GEFActionConstants.GROUP_EDIT, registry.getAction(RefreshTableAction.REFRESH_TABLE));
			menu.appendToGroup(GEFActionConstants.GROUP_EDIT, registry.getAction(ResetRoutingAction.RESET_ROUTING));
			menu.appendToGroup(GEFActionConstants.GROUP_EDIT, registry.getAction(ToggleRoutingTypeAction.TOGGLE_ROUTING));
			menu.appendToGroup(GEFActionConstants.GROUP_VIEW, registry.getAction(ShowTablesAction.SELECT_TABLES));
			menu.appendToGroup(GEFActionConstants.GROUP_VIEW, registry.getAction(AutoLayoutAction.ORGANIC_LAYOUT));
			menu.appendToGroup(GEFActionConstants.GROUP_VIEW, registry.getAction(RefreshERDAction.REFRESH_ERD));
			menu.appendToGroup(GEFActionConstants.GROUP_SAVE, exportAction);
		}
	}

	/**
	 * The outline tree: tables and their columns, selected along with the diagram.
	 */
	private class OutlinePage extends ContentOutlinePage {

		OutlinePage() {
			super(new TreeViewer());
		}

		public void createControl(Composite parent) {
			// the page's control is the one its own createControl keeps
			super.createControl(parent);
			EditPartViewer viewer = getViewer();
			viewer.setEditDomain(getEditDomain());
			viewer.setEditPartFactory(new ERDTreePartFactory());
			getSelectionSynchronizer().addViewer(viewer);
			viewer.setContents(diagram);
		}

		public void dispose() {
			getSelectionSynchronizer().removeViewer(getViewer());
			super.dispose();
		}
	}

	/**
	 * A thumbnail of the whole diagram; dragging its frame scrolls the diagram.
	 */
	private class OverviewPage extends Page implements IContentOverviewPage {

		private Canvas canvas;

		private ScrollableThumbnail thumbnail;

		public void createControl(Composite parent) {
			canvas = new Canvas(parent, SWT.NONE);
			LightweightSystem lws = new LightweightSystem(canvas);
			ScalableFreeformRootEditPart root = (ScalableFreeformRootEditPart) getGraphicalViewer().getRootEditPart();
			thumbnail = new ScrollableThumbnail((Viewport) root.getFigure());
			thumbnail.setSource(root.getLayer(LayerConstants.PRINTABLE_LAYERS));
			lws.setContents(thumbnail);
		}

		public Control getControl() {
			return canvas;
		}

		public void setFocus() {
			canvas.setFocus();
		}

		/**
		 * The thumbnail selects nothing.
		 */
		public ISelection getSelection() {
			return StructuredSelection.EMPTY;
		}

		public void setSelection(ISelection selection) {
		}

		public void addSelectionChangedListener(ISelectionChangedListener listener) {
		}

		public void removeSelectionChangedListener(ISelectionChangedListener listener) {
		}

		public void dispose() {
			if (thumbnail != null)
				thumbnail.deactivate();
			super.dispose();
		}
	}
}
