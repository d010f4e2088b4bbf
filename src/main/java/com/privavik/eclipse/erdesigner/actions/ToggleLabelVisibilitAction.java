/*
 * A check-box action that flips whether relationship labels show on one diagram, tells the
 * diagram's connections the new state and marks the editor dirty.
 */
package com.privavik.eclipse.erdesigner.actions;

import com.privavik.eclipse.erdesigner.model.ERDiagram;
import com.privavik.eclipse.sqlexplorer.Messages;

import org.eclipse.jface.action.Action;

public class ToggleLabelVisibilitAction extends Action {
    public static final String ID = "com.privavik.eclipse.erdesigner.toggle_label_visiblity"; //$NON-NLS-1$
    public static final String LABEL = Messages.ToggleLabelVisibilitAction_label_relationship_labels;
    public static final String LABEL_VISIBLE_PROP = "labelsVisible"; //$NON-NLS-1$
    
    private ERDiagram diagram;
    
	public ToggleLabelVisibilitAction(ERDiagram diagram){
        super(LABEL, AS_CHECK_BOX);
        this.diagram = diagram;
        setToolTipText(LABEL);
        setId(ID);
        setActionDefinitionId(ID);
        setChecked(isChecked());
    }
    
    /**
     * Reads the diagram each time rather than a stored flag, so the check mark follows the
     * diagram's own state.
     */
    public boolean isChecked(){
        return diagram.labelsVisible();
    }
    
    public void run() {
        boolean wasVisible = diagram.labelsVisible();
        diagram.setLabelsVisible(!wasVisible);
        // The connections receive the new state, the inverse of wasVisible.
        diagram.broadcastToConnections("Labels Visible", new Boolean(!wasVisible)); //$NON-NLS-1$
        diagram.getEditor().makeDirty();
    }

}
