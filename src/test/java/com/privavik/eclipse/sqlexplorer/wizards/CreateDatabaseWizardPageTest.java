/*
 * Opens CreateDatabaseWizard in a WizardDialog on a Derby session and types into the page's name
 * field to watch completeness and the error message follow. dialog.create builds the pages without
 * opening the dialog, so the page's controls exist. firstText takes the first Text among the page
 * control's direct children as the name field.
 */
package com.privavik.eclipse.sqlexplorer.wizards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.privavik.eclipse.sqlexplorer.Messages;
import com.privavik.eclipse.sqlexplorer.core.TestPlugin;
import com.privavik.eclipse.sqlexplorer.model.SessionTreeNode;

import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.Test;

/**
 * The create-database page (a NewCoreWizardPage) on a Derby session: the required name blocks
 * Finish while empty and shows its error once cleared (run under xvfb-run).
 */
public class CreateDatabaseWizardPageTest {

	@Test
	public void emptyNameBlocksFinishUntilFilled() throws Exception {
		TestPlugin plugin = TestPlugin.start();
		Shell shell = new Shell(Display.getDefault());
		try {
			SessionTreeNode session = plugin.openSession(plugin.addDerbyProfile("createdb", plugin.addDerbyDriver(), "app", ""), "");
			CreateDatabaseWizard wizard = new CreateDatabaseWizard(session);
			WizardDialog dialog = new WizardDialog(shell, wizard);
			dialog.create();
			CreateDatabaseWizardPage page = (CreateDatabaseWizardPage) wizard.getPage(CreateDatabaseWizardPage.PAGE_NAME);
			Text name = firstText((Composite) page.getControl());

			// An empty name leaves the page incomplete from the start, and with it the wizard
			// cannot finish.
			assertFalse(page.isPageComplete());
			assertFalse(wizard.canFinish());

			name.setText("shop");
			assertTrue(wizard.canFinish());
			assertNull(page.getErrorMessage());

			// A single space counts as no name, so the text is trimmed before the check, and this
			// time the required-name error is shown.
			name.setText(" ");
			assertFalse(wizard.canFinish());
			assertEquals(Messages.CreateDatabaseWizardPage_The_Database_name_is_required, page.getErrorMessage());

			// Filling the name again both completes the page and clears the error.
			name.setText("shop");
			assertTrue(page.isPageComplete());
			assertNull(page.getErrorMessage());
		} finally {
			shell.dispose();
			plugin.stop();
		}
	}

	private static Text firstText(Composite composite) {
		Control[] children = composite.getChildren();
		for (int i = 0; i < children.length; i++) {
			if (children[i] instanceof Text)
				return (Text) children[i];
		}
		// Only direct children are searched; a Text nested in an inner composite is not found, and
		// the test then fails at setText.
		return null;
	}
}
