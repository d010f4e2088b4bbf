package com.privavik.eclipse.sqlexplorer.actions;

import com.privavik.eclipse.sqlexplorer.Messages;
import com.privavik.eclipse.sqlexplorer.core.SQLExplorerImages;
import com.privavik.eclipse.sqlexplorer.model.IDatabaseModelElement;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.widgets.Display;

public class CopyName extends Action {

	IDatabaseModelElement node;
	ImageDescriptor image = ImageDescriptor.createFromURL(SQLExplorerImages
			.getCopyObjectNameWizardIcon());

	public CopyName(IDatabaseModelElement node) {
		super();
		this.node = node;
	}

	@Override
	public ImageDescriptor getImageDescriptor() {
		return image;
	}

	@Override
	public String getText() {
		return Messages.CopyName_text;
	}

	@Override
	public void run() {
		Clipboard cb = new Clipboard(Display.getCurrent());
		TextTransfer ts = TextTransfer.getInstance();

		// The element's toString() is placed on the clipboard as plain text. A new Clipboard is
		// created on the current display for each run and disposed once it holds the text.
		cb.setContents(new Object[] { node.toString() }, new Transfer[] { ts });
		cb.dispose();
	}

}
