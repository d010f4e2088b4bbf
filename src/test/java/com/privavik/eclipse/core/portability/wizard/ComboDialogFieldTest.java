package com.privavik.eclipse.core.portability.wizard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

/**
 * getText follows items put on the SWT combo directly, and the listener hears the field itself
 * (run under xvfb-run).
 */
public class ComboDialogFieldTest {

	@Test
	public void textFollowsTheComboAndChangesReachTheListener() {
		Shell shell = new Shell(Display.getDefault());
		try {
			shell.setLayout(new GridLayout(2, false));
			final List heard = new ArrayList();
			ComboDialogField field = new ComboDialogField(SWT.DROP_DOWN | SWT.READ_ONLY);
			field.setDialogFieldListener(new IDialogFieldListener() {
				public void dialogFieldChanged(DialogField f) {
					heard.add(f);
				}
			});
			field.doFillIntoGrid(shell, 2);
			Combo combo = field.getComboControl(null);
			combo.add("latin1");
			combo.add("utf8");
			combo.select(1);
			assertEquals("utf8", field.getText());

			heard.clear();
			field.setItems(new String[] { "a", "b" });
			field.selectItem(0);
			assertEquals("a", field.getText());
			assertSame(field, heard.get(heard.size() - 1));
		} finally {
			shell.dispose();
		}
	}
}
