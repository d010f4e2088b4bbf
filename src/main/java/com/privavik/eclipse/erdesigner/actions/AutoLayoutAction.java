package com.privavik.eclipse.erdesigner.actions;

import com.privavik.eclipse.erdesigner.ERDesignerEditor;
import com.privavik.eclipse.sqlexplorer.Messages;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.MessageDialog;

/**
 * Lays the whole diagram out automatically and reroutes its relationships: it switches the
 * editor's layout mode away from the grid and lets the diagram figure lay out again.
 */
public class AutoLayoutAction extends Action {

	public static final String ORGANIC_LAYOUT = Messages.AutoLayoutAction_action_Auto_Layout;

	private ERDesignerEditor editor;

	public AutoLayoutAction(ERDesignerEditor editor) {
		super(ORGANIC_LAYOUT);
		this.editor = editor;
		setId(ORGANIC_LAYOUT);
	}

	public void run() {
		if (!MessageDialog.openConfirm(null, Messages.AutoLayoutAction_dialog_warning_title,
				Messages.AutoLayoutAction_dialog_warning_message))
			return;
		editor.autoLayout();
	}
}
