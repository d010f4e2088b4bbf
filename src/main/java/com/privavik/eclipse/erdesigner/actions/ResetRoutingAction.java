/*
 * Resets the routing of each selected relationship connection. Each one is first flagged in its
 * diagram's edgeMap, and a "Routing" structure change is fired. Its routing is then reset, the
 * edit part adds any bendpoints it needs, and the routing type is set to MANUAL_ROUTING. The
 * action is enabled when at least one relationship edit part is selected.
 */
package com.privavik.eclipse.erdesigner.actions;

import com.privavik.eclipse.erdesigner.model.ERRelationship;
import com.privavik.eclipse.erdesigner.part.ERRelationshipEditPart;
import com.privavik.eclipse.sqlexplorer.Messages;

import java.util.List;

import org.eclipse.gef.ui.actions.SelectionAction;
import org.eclipse.ui.IWorkbenchPart;

/**
 * Action to reset routing settings 
 * for the selected edit part (connection)
 * 
 */
public class ResetRoutingAction extends SelectionAction {

	/**
	 * The localized text doubles as the action id and label.
	 */
	public static final String RESET_ROUTING = Messages.ResetRoutingAction_text;

	public ResetRoutingAction(IWorkbenchPart part) {

		super(part);
		setId(RESET_ROUTING);
		setText(RESET_ROUTING);

	}

	@Override
	protected boolean calculateEnabled() {

		final List selObjects = getSelectedObjects();

		for (int i = 0; i < selObjects.size(); i++) {
			if (selObjects.get(i) instanceof ERRelationshipEditPart)
				return true;
		}

		return false;
	}
	
	public void run() {
		
		// Selected objects other than relationship edit parts are skipped.
		for (final Object selObj : getSelectedObjects()) {
			if (selObj instanceof ERRelationshipEditPart) {

				ERRelationshipEditPart relnPart = (ERRelationshipEditPart) selObj;

				ERRelationship relnNode = (ERRelationship) relnPart.getModel();
				
				// flag this edge in the diagram's edge map
				relnNode.getSource().getDiagram().edgeMap.setBool(relnNode.edge, true);
				
				// notify listeners of the routing change
				relnNode.getSource().getDiagram().fireStructureChange("Routing", null);

				// Order matters: routing is reset before the edit part adds bendpoints, and the
				// routing type is set to manual only afterwards.
				relnNode.resetRouting();
				relnPart.addBendpointsIfRequired();
				relnNode.setRoutingType(ERRelationship.MANUAL_ROUTING);

			}
		}
	}

}
