/*
 * Exports the diagram's printable layers to a JPEG file the user picks. run asks for a path and
 * appends ".jpg" when the name ends in neither filter extension. It then paints the layer figure
 * onto an offscreen SWT image the size of the figure and writes it with ImageLoader. Failures
 * close the graphics resources, show an error dialog and are logged through SQLExplorerPlugin.
 */
package com.privavik.eclipse.erdesigner.actions;

import com.privavik.eclipse.core.util.Util;
import com.privavik.eclipse.core.vU;
import com.privavik.eclipse.erdesigner.ERDesignerEditor;
import com.privavik.eclipse.sqlexplorer.Messages;
import com.privavik.eclipse.sqlexplorer.core.SQLExplorerImages;
import com.privavik.eclipse.sqlexplorer.core.SQLExplorerPlugin;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.SWTGraphics;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.gef.LayerConstants;
import org.eclipse.gef.editparts.LayerManager;
import org.eclipse.gef.ui.actions.SelectionAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.graphics.ImageLoader;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchPart;

public class ExportImageAction extends SelectionAction {

	private ERDesignerEditor editorPart;

	public ExportImageAction(IWorkbenchPart part) {
		super(part);
		// The part must be an ERDesignerEditor; any other part fails this cast.
		editorPart = (ERDesignerEditor) part;
		setImageDescriptor(ImageDescriptor.createFromURL(SQLExplorerImages
				.getExportIcon()));
		setText(Messages.ExportImageAction_text);
	}

	/**
	 * Enabled regardless of the selection, because the export covers the whole diagram.
	 */
	protected boolean calculateEnabled() {
		return true;
	}

	public void run() {
		// Nothing happens when vU.A__111164asdfae2342fa(true) returns false.
		if(!vU.A__111164asdfae2342fa(true))
			return;
		
		
		final Shell shell = Display.getCurrent().getActiveShell();

		FileDialog dialog = new FileDialog(shell, SWT.SAVE);
		dialog.setFilterExtensions(new String[] { "*.jpg", "*.jpeg" }); //$NON-NLS-1$ //$NON-NLS-2$

		String result = dialog.open();
		// A cancelled dialog gives null, which ends the action here.
		if (Util.isNullOrEmpty(result))
			return;

		result = result.trim();
		String tempResult = result.toLowerCase();
		String[] extensions = dialog.getFilterExtensions();

		String selectedExtension = null;

		// substring(1) drops the "*", so each filter is compared as ".jpg" or ".jpeg" against the
		// lower-cased path; "Diagram.JPEG" matches and keeps its name, while "diagram.png" becomes
		// "diagram.png.jpg" with its original case kept.
		for (int i = 0; i < extensions.length; i++) {
			if (tempResult.endsWith(extensions[i].substring(1))) {

				selectedExtension = extensions[i].substring(1);
				break;
			}
		}

		if (Util.isNullOrEmpty(selectedExtension))
			result = result + ".jpg"; //$NON-NLS-1$

		org.eclipse.swt.graphics.Image img = null;
		org.eclipse.swt.graphics.GC gc = null;
		try {
			GraphicalViewer viewer = editorPart.getGraphicalViewer();
			LayerManager manager = (LayerManager) viewer
					.getEditPartRegistry().get(LayerManager.ID);

			IFigure figure = manager
					.getLayer(LayerConstants.PRINTABLE_LAYERS);

			Dimension dim = figure.getSize();
			Display d = viewer.getControl().getDisplay();
			// An SWTException while allocating the image gets its own message and returns without
			// a log entry.
			try {
				img = new org.eclipse.swt.graphics.Image(d, dim.width,
						dim.height);
			} catch (SWTException e) {
				MessageDialog
						.openError(
								null,
								Messages.ExportImageAction_dialog_error_exporting_image_title,
								Messages.ExportImageAction_dialog_error_exporting_image_message);
				return;
			}

			gc = new org.eclipse.swt.graphics.GC(
					img);

			Graphics graphics = new SWTGraphics(gc);

			Rectangle rectangle = figure.getBounds();

			// Only negative origins are shifted: bounds starting at x = -50 are drawn from 0,
			// while a positive origin is left as it is.
			graphics.translate(
					rectangle.x < 0 ? -rectangle.x : 0,
							rectangle.y < 0 ? -rectangle.y : 0);
			figure.paint(graphics);
			// The graphics and GC are released before the pixels are read back with getImageData.
			graphics.dispose();
			gc.dispose();
			ImageLoader imageLoader = new ImageLoader();

			imageLoader.logicalScreenWidth = dim.width;
			imageLoader.logicalScreenHeight = dim.height;

			imageLoader.data = new org.eclipse.swt.graphics.ImageData[] { img
					.getImageData() };

			imageLoader.save(result, SWT.IMAGE_JPEG);
			img.dispose();
			
		} catch (Throwable t) {
			if (gc != null)
				gc.dispose();
			if (img != null)
				img.dispose();
			String reason = t.getMessage();

			// The reason sentence is added only when the throwable has a non-empty message;
			// otherwise the formatted message gets an empty string.
			reason = Util.isNullOrEmpty(reason) ? "" : //$NON-NLS-1$
					Messages.format(Messages.ExportImageAction_dialog_error_reason, reason);

			MessageDialog
					.openError(
							null,
							Messages.ExportImageAction_dialog_error_exporting_image_title,
							Messages.format(Messages.ExportImageAction_dialog_error_exporting_image, reason));

			SQLExplorerPlugin
					.error(Messages.ExportImageAction_error_saving_image, t);

		}
	}

}
