/*
 * A selection-driven action that expands or collapses the detail of each selected table, labelled
 * hide or show for one table and generic otherwise.
 */
package com.privavik.eclipse.erdesigner.actions;

import com.privavik.eclipse.erdesigner.part.ERTableNodeEditPart;
import com.privavik.eclipse.sqlexplorer.Messages;

import java.util.List;

import org.eclipse.gef.ui.actions.SelectionAction;
import org.eclipse.ui.IWorkbenchPart;

public class ToggleTableDetailAction extends SelectionAction {

	public static final String TOGGLE_TABLE_DETAIL = Messages.ToggleTableDetailAction_text;

	public ToggleTableDetailAction(IWorkbenchPart part) {
		super(part);

		setId(TOGGLE_TABLE_DETAIL);
		setText(TOGGLE_TABLE_DETAIL);
	}

	protected boolean calculateEnabled() {
		List parts = getSelectedObjects();
		if(parts.size() == 0) {
			return false;
		}
		boolean cond = false;
		// Stops at the first table part found, so a mixed selection with any table enables the
		// action.
		for(int i = 0; i < parts.size();i++){
			if((parts.get(i)) instanceof ERTableNodeEditPart){
				cond=true;
				// With one table the text names the direction from its expanded state; larger
				// selections get the neutral text.
				if(parts.size()==1){
					ERTableNodeEditPart table = (ERTableNodeEditPart)parts.get(i);
					if (table.isExpanded()) {
						setText(Messages.ToggleTableDetailAction_hide_detail);
					} else
						setText(Messages.ToggleTableDetailAction_show_detail);
				}
				
				else {
					setText(TOGGLE_TABLE_DETAIL);
				}
				break;
			}
		}
		return cond;
	}

	public void run() {
		// Other objects are skipped and each table toggles alone, so expanded and collapsed tables
		// swap.
		for (Object editPart : getSelectedObjects()) {
			if (editPart instanceof ERTableNodeEditPart)
				((ERTableNodeEditPart) editPart).toggleDetail();
		}
	}
}
