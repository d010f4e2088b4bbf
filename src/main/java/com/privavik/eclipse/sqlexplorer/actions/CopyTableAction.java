/*
 * Copies the full contents of an SWT table to the system clipboard as delimited text. The
 * constructor creates one clipboard on the table's display and ties its disposal to the table's
 * disposal. run reads the column separator and the header option from the plugin preferences,
 * builds the text under a busy cursor and puts it on the clipboard. Errors are reported through
 * the plugin's error handler instead of being thrown.
 */
package com.privavik.eclipse.sqlexplorer.actions;

import com.privavik.eclipse.sqlexplorer.Messages;
import com.privavik.eclipse.sqlexplorer.core.SQLExplorerImages;
import com.privavik.eclipse.sqlexplorer.core.SQLExplorerPlugin;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

public class CopyTableAction extends Action {

	Clipboard cb;
	private ImageDescriptor img = ImageDescriptor.createFromURL(SQLExplorerImages.getExportToClipBoardIcon());
	Table tb;

	public CopyTableAction(Table tb) {
		super();
		this.tb = tb;
		// The clipboard is bound to the table's display, reused for every run and disposed with
		// the table.
		cb = new Clipboard(tb.getDisplay());
		tb.addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent e) {
				cb.dispose();
			}
		});
	}

	public ImageDescriptor getImageDescriptor() {
		return img;
	}

	public String getText() {
		return Messages.CopyTableAction_text;
	}

	public void run() {
		try {
			final IPreferenceStore store = SQLExplorerPlugin.getDefault().getPreferenceStore();
			BusyIndicator.showWhile(tb.getDisplay(), new Runnable() {

				public void run() {
					try {

						// Each cell, headers included, is followed by the separator. For example,
						// a row with cells a and b and separator "," becomes "a,b," followed by
						// the line separator.
						String colSep = store.getString("clip_export_separator");
						boolean showHeader = store.getBoolean("clip_export_columns");

						StringBuffer sb = new StringBuffer();
						// Every row ends with the platform line separator.
						String ls = System.getProperty("line.separator");
						TableColumn[] columns = tb.getColumns();
						if (showHeader) {

							for (int i = 0; i < columns.length; i++) {
								sb.append(columns[i].getText());
								sb.append(colSep);
							}
							sb.append(ls);
						}

						// All items are read, not only the visible or selected ones.
						int itemCount = tb.getItemCount();
						TableItem item;
						for (int i = 0; i < itemCount; i++) {
							item = tb.getItem(i);
							// Cells are read by column index up to the column count, so a table
							// with no columns produces only empty lines, one per item.
							for (int j = 0; j < columns.length; j++) {
								sb.append(item.getText(j));
								sb.append(colSep);
							}
							sb.append(ls);
						}

						TextTransfer ts = TextTransfer.getInstance();
						cb.setContents(new Object[] { sb.toString() }, new Transfer[] { ts });
					} catch (Exception e) {
						SQLExplorerPlugin.error(Messages.CopyTableAction_error_exporting_clipboard, e);
					}

				}
			});
		} catch (Exception e) {
			SQLExplorerPlugin.error(Messages.CopyTableAction_error_exporting_clipboard, e);
		}
	}

}
