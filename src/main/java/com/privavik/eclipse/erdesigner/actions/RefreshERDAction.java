/*
 * Action that reloads the whole diagram of the ERDesignerEditor it was created for. It stays
 * enabled whatever the selection. Its id is the localized label text, and init fills in tooltip,
 * text and icon.
 */
package com.privavik.eclipse.erdesigner.actions;

import com.privavik.eclipse.core.vU;
import com.privavik.eclipse.erdesigner.ERDesignerEditor;
import com.privavik.eclipse.sqlexplorer.Messages;
import com.privavik.eclipse.sqlexplorer.core.SQLExplorerImages;

import org.eclipse.gef.ui.actions.SelectionAction;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IWorkbenchPart;

public class RefreshERDAction extends SelectionAction {

	public static final String REFRESH_ERD = Messages.RefreshERDAction_action_Refresh_diagram;

	private ERDesignerEditor editor;

	public RefreshERDAction(IWorkbenchPart part) {

		super(part);
		editor = (ERDesignerEditor) part;
		// The id is the localized message text, so anything that looks up this action must use the
		// same REFRESH_ERD value.
		setId(REFRESH_ERD);
	}

	@Override
	protected boolean calculateEnabled() {
		return true;
	}

	public void run() {

		// Nothing is reloaded when vU.A__111164asdfae2342fa(true) returns false.
		if(!vU.A__111164asdfae2342fa(true))
			return;
		
		editor.getDiagram().reloadDiagram();
	}

	/**
	 * Called from the base action constructor, so text and icon are set before the constructor
	 * body runs.
	 */
	protected void init() {
		super.init();

		setToolTipText(Messages.RefreshERDAction_tooltip);
		setText(Messages.RefreshERDAction_text);
		setImageDescriptor(ImageDescriptor.createFromURL(SQLExplorerImages
				.getRefreshIcon()));
	}

}
