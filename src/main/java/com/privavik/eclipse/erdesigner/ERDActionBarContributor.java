/*
 * Supplies the diagram editor's menu and toolbar entries as retarget actions. The workbench links
 * each retarget action to whatever handler the active editor registers under the same id.
 * buildActions registers every action once. contributeToToolBar and contributeToMenu then fetch
 * them by id with getAction, so each id they use must already be registered in buildActions. The
 * View menu is inserted after Edit, and a table-selection entry goes into the Navigate menu's
 * "open.ext" group.
 */
package com.privavik.eclipse.erdesigner;

import com.privavik.eclipse.erdesigner.actions.AutoLayoutAction;
import com.privavik.eclipse.erdesigner.actions.RefreshERDAction;
import com.privavik.eclipse.erdesigner.actions.ShowTablesAction;
import com.privavik.eclipse.erdesigner.actions.ToggleLabelVisibilitAction;
import com.privavik.eclipse.erdesigner.actions.ToggleSnapToGridAction;
import com.privavik.eclipse.sqlexplorer.Messages;
import com.privavik.eclipse.sqlexplorer.core.SQLExplorerImages;

import org.eclipse.draw2d.PositionConstants;
import org.eclipse.gef.internal.GEFMessages;
import org.eclipse.gef.ui.actions.ActionBarContributor;
import org.eclipse.gef.ui.actions.AlignmentRetargetAction;
import org.eclipse.gef.ui.actions.GEFActionConstants;
import org.eclipse.gef.ui.actions.MatchHeightRetargetAction;
import org.eclipse.gef.ui.actions.MatchWidthRetargetAction;
import org.eclipse.gef.ui.actions.RedoRetargetAction;
import org.eclipse.gef.ui.actions.UndoRetargetAction;
import org.eclipse.gef.ui.actions.ZoomComboContributionItem;
import org.eclipse.gef.ui.actions.ZoomInRetargetAction;
import org.eclipse.gef.ui.actions.ZoomOutRetargetAction;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.actions.LabelRetargetAction;
import org.eclipse.ui.actions.RetargetAction;

public class ERDActionBarContributor extends ActionBarContributor {
    
	
	/**
	 * @see ActionBarContributor#buildActions()
	 */
	protected void buildActions() {

		addRetargetAction(new UndoRetargetAction());
		addRetargetAction(new RedoRetargetAction());
		
		// The six alignment actions share one class and differ only by the PositionConstants
		// value, which also gives each the ALIGN_* id that contributeToToolBar asks for.
		addRetargetAction(new AlignmentRetargetAction(PositionConstants.LEFT));
		addRetargetAction(new AlignmentRetargetAction(PositionConstants.CENTER));
		addRetargetAction(new AlignmentRetargetAction(PositionConstants.RIGHT));
		addRetargetAction(new AlignmentRetargetAction(PositionConstants.TOP));
		addRetargetAction(new AlignmentRetargetAction(PositionConstants.MIDDLE));
		addRetargetAction(new AlignmentRetargetAction(PositionConstants.BOTTOM));

		addRetargetAction(new ZoomInRetargetAction());
		addRetargetAction(new ZoomOutRetargetAction());

		addRetargetAction(new MatchWidthRetargetAction());
		addRetargetAction(new MatchHeightRetargetAction());

		// Check-box style lets the grid toggle show a checked state in the View menu; its label
		// comes from GEF's own message bundle.
		addRetargetAction(new RetargetAction(
			GEFActionConstants.TOGGLE_GRID_VISIBILITY, 
            GEFMessages.ToggleGrid_Label, IAction.AS_CHECK_BOX));

        // This id literal is repeated in contributeToMenu, and both copies must match character
        // for character or getAction finds nothing for the menu entry.
        addRetargetAction(new RetargetAction("com.privavik.eclipse.erdesigner.snap_to_grid", 
            ToggleSnapToGridAction.SNAPTOGRID, IAction.AS_CHECK_BOX));

        addRetargetAction(new RetargetAction("com.privavik.eclipse.erdesigner.toggle_label_visiblity", 
            ToggleLabelVisibilitAction.LABEL, IAction.AS_CHECK_BOX));

        // For organic layout, refresh and table selection the id constant doubles as the label, so
        // the constant's text is what the user sees in the menu.
        addRetargetAction(new RetargetAction(
            AutoLayoutAction.ORGANIC_LAYOUT, AutoLayoutAction.ORGANIC_LAYOUT, IAction.AS_UNSPECIFIED));
                
		addRetargetAction(new RetargetAction(
		        RefreshERDAction.REFRESH_ERD, RefreshERDAction.REFRESH_ERD, IAction.AS_UNSPECIFIED));

		addRetargetAction(new RetargetAction(
		        ShowTablesAction.SELECT_TABLES, ShowTablesAction.SELECT_TABLES, IAction.AS_UNSPECIFIED));
        
	}
    
	/**
	 * A label retarget action for table selection that carries its own icon and tooltip and
	 * reports itself enabled.
	 */
	private class ShowTablesRetargetAction extends LabelRetargetAction {

		public ShowTablesRetargetAction()
		{
			super(ShowTablesAction.SELECT_TABLES, Messages.ERDActionBarContributor_action_select_tables_title);
			setImageDescriptor(ImageDescriptor.createFromURL(SQLExplorerImages.getShowTablesIcon()));
			setToolTipText(Messages.ERDActionBarContributor_action_select_tables_tooltip);
		}
		
		/**
		 * Answers true in every case, so the entry does not grey out when no handler is attached.
		 */
		public boolean isEnabled()
		{
			return true;
		}
	}
	
	/**
	 * @see ActionBarContributor#contributeToToolBar(IToolBarManager)
	 */
	public void contributeToToolBar(IToolBarManager manager) {
		manager.add(getAction(ActionFactory.UNDO.getId()));
		manager.add(getAction(ActionFactory.REDO.getId()));
		// The zoom combo is tied to the page rather than to an action id, so it does not go
		// through getAction like the other items.
		manager.add(new ZoomComboContributionItem(getPage()));

		manager.add(new Separator());

		// Left, center and right form one group and top, middle and bottom another, split by
		// separators.
		manager.add(getAction(GEFActionConstants.ALIGN_LEFT));
		manager.add(getAction(GEFActionConstants.ALIGN_CENTER));
		manager.add(getAction(GEFActionConstants.ALIGN_RIGHT));
		manager.add(new Separator());
		manager.add(getAction(GEFActionConstants.ALIGN_TOP));
		manager.add(getAction(GEFActionConstants.ALIGN_MIDDLE));
		manager.add(getAction(GEFActionConstants.ALIGN_BOTTOM));

		manager.add(new Separator());

		manager.add(getAction(GEFActionConstants.MATCH_WIDTH));
		manager.add(getAction(GEFActionConstants.MATCH_HEIGHT));
	}

	/**
	 * @see ActionBarContributor#declareGlobalActionKeys()
	 */
	protected void declareGlobalActionKeys() {
		// Declaring these ids lets the workbench's select all, print and delete commands reach the
		// handlers the active editor registers under them.
		addGlobalActionKey(ActionFactory.SELECT_ALL.getId());
		addGlobalActionKey(ActionFactory.PRINT.getId());
		addGlobalActionKey(ActionFactory.DELETE.getId());
	}
    
	public void contributeToMenu(IMenuManager manager) {
	    super.contributeToMenu(manager);
	    
        // The new View menu gathers the zoom, grid and label toggles, match size, layout and
        // refresh, with separators between the groups.
        MenuManager viewMenu = new MenuManager (Messages.ERDActionBarContributor_menu_view);
        
		viewMenu.add(getAction(GEFActionConstants.ZOOM_IN));
		viewMenu.add(getAction(GEFActionConstants.ZOOM_OUT));
        viewMenu.add(getAction(GEFActionConstants.TOGGLE_GRID_VISIBILITY));
        viewMenu.add(getAction("com.privavik.eclipse.erdesigner.snap_to_grid"));
        viewMenu.add(getAction("com.privavik.eclipse.erdesigner.toggle_label_visiblity"));
        viewMenu.add(new Separator());
		viewMenu.add(getAction(GEFActionConstants.MATCH_WIDTH));
		viewMenu.add(getAction(GEFActionConstants.MATCH_HEIGHT));
        viewMenu.add(new Separator());
        viewMenu.add(getAction(AutoLayoutAction.ORGANIC_LAYOUT));
        viewMenu.add(new Separator());
        viewMenu.add(getAction(RefreshERDAction.REFRESH_ERD));
        
        
        // This requires an Edit menu with the M_EDIT id to already be in the menu bar.
        manager.insertAfter(GEFActionConstants.M_EDIT, viewMenu);
        
        //
        //  add the select tables action to the 'Navigate' menu
        //
        manager.findMenuUsingPath("navigate").appendToGroup("open.ext", getAction(ShowTablesAction.SELECT_TABLES)); //$NON-NLS-1$ //$NON-NLS-2$

        
	}
}
