/*
 * A selection-driven action that switches one relationship between manual and Manhattan routing.
 * calculateEnabled sets the check mark to show whether the selected relationship routes manually,
 * and run flips the routing type and the check mark together.
 */
package com.privavik.eclipse.erdesigner.actions;

import com.privavik.eclipse.erdesigner.model.ERRelationship;
import com.privavik.eclipse.erdesigner.part.ERRelationshipEditPart;
import com.privavik.eclipse.sqlexplorer.Messages;

import java.util.List;

import org.eclipse.gef.ui.actions.SelectionAction;
import org.eclipse.ui.IWorkbenchPart;

public class ToggleRoutingTypeAction extends SelectionAction {

	public static final String TOGGLE_ROUTING = Messages.ToggleRoutingTypeAction_text;

	public ToggleRoutingTypeAction(IWorkbenchPart part) {
		super(part);

		setId(TOGGLE_ROUTING);
		setText(TOGGLE_ROUTING);
	}

	protected boolean calculateEnabled() {
		List parts = getSelectedObjects();
		// Enabled only for exactly one selected relationship part; none, several, or any other
		// kind disables it.
		if (parts.size() == 1 && parts.get(0) instanceof ERRelationshipEditPart) {
			ERRelationshipEditPart toggler = (ERRelationshipEditPart) parts
					.get(0);
			if (((ERRelationship) toggler.getModel()).getRoutingType() == ERRelationship.MANUAL_ROUTING)
				setChecked(true);
			else
				setChecked(false);
			return true;
		}
		return false;
	}

	public void run() {
		List editParts = getSelectedObjects();
		// Relies on calculateEnabled having accepted the selection, so the first object is a
		// relationship part.
		ERRelationshipEditPart toggler = (ERRelationshipEditPart) editParts.get(0);
		ERRelationship rel = (ERRelationship)toggler.getModel();
		if (rel.getRoutingType() == ERRelationship.MANUAL_ROUTING) {
			rel.setRoutingType(ERRelationship.MANHATTAN_ROUTING);
			setChecked(false);
		} else {
			rel.setRoutingType(ERRelationship.MANUAL_ROUTING);
			setChecked(true);
		}
	}
}
