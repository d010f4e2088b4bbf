/*
 * Preference page with no settings of its own that shows a single link. Clicking it opens the
 * database view in the active workbench page and then closes the preferences shell.
 */
package com.privavik.eclipse.sqlexplorer.preferences;

import com.privavik.eclipse.sqlexplorer.Messages;
import com.privavik.eclipse.sqlexplorer.core.SQLExplorerPlugin;
import com.privavik.eclipse.sqlexplorer.views.DatabaseView;

import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Link;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

public class DatabaseDriversPreferencePage extends PreferencePage
		implements IWorkbenchPreferencePage {

	public DatabaseDriversPreferencePage() {		
		// Hides Restore Defaults and Apply, since the page stores nothing.
		noDefaultAndApplyButton();
	}
	
	@Override
	protected Control createContents(Composite parent) {
		Composite contents = new Composite(parent, SWT.NONE);
	    GridLayout layout = new GridLayout();
	    layout.numColumns = 1;
	    layout.marginHeight = 0;
	    layout.marginWidth = 0;
	    contents.setLayout(layout);
	    Link link = new Link( contents, SWT.NONE );
	    link.setText(Messages.DatabaseDriversPreferencePage_Drivers_may_be_configured_in_the_DB_Browser_view);
	    link.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e) {
				// Uses the active page of the active workbench window; if the view cannot be
				// opened, the error is logged.
				IWorkbenchPage activePage = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
				try {
					activePage.showView(DatabaseView.ID);
				} catch (PartInitException e1) {
					SQLExplorerPlugin.error(Messages.DatabaseDriversPreferencePage_Cannot_open_DB_Explorer_View, e1);
				}
				// Runs whether or not the view opened.
				getShell().close();
			}});
		return contents;
	}
	
	public void init(IWorkbench workbench) {
	}
	
}
