package com.privavik.eclipse.sqlexplorer.wizards;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.IconAndMessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.internal.Workbench;
import org.eclipse.ui.internal.WorkbenchPlugin;

/**
 * Wizards and dialogs outside a running workbench (under xvfb-run): bare workbench objects (never
 * started) stand in for the workbench's shared images, and an Answer answers the message and
 * error dialogs that the code under test waits on.
 */
public class TestUi {

	public static void standInWorkbench(boolean on) throws Exception {
		Field f = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
		f.setAccessible(true);
		sun.misc.Unsafe unsafe = (sun.misc.Unsafe) f.get(null);
		setStatic(Workbench.class, "instance", on ? unsafe.allocateInstance(Workbench.class) : null);
		setStatic(WorkbenchPlugin.class, "inst", on ? unsafe.allocateInstance(WorkbenchPlugin.class) : null);
	}

	private static void setStatic(Class c, String name, Object value) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		f.set(null, value);
	}

	/**
	 * Answers every dialog opened until stopped, as its user would: presses the button of the
	 * given label, or closes the dialog (Escape) when the label is null. Keeps the texts of the
	 * dialogs answered.
	 */
	public static Answer answer(String button) {
		Answer answer = new Answer(button);
		Display.getDefault().timerExec(50, answer);
		return answer;
	}

	public static class Answer implements Runnable {

		private final String button;

		public final List texts = new ArrayList();

		private Answer(String button) {
			this.button = button;
		}

		public void stop() {
			Display.getDefault().timerExec(-1, this);
		}

		public void run() {
			Shell[] shells = Display.getDefault().getShells();
			for (int i = 0; i < shells.length; i++) {
				if (!(shells[i].getData() instanceof IconAndMessageDialog) || !shells[i].isVisible())
					continue;
				StringBuffer text = new StringBuffer();
				Button pressed = find(shells[i], text);
				texts.add(text.toString());
				if (pressed != null)
					pressed.notifyListeners(SWT.Selection, new Event());
				else
					shells[i].close();
			}
			Display.getDefault().timerExec(50, this);
		}

		private Button find(Control control, StringBuffer text) {
			if (control instanceof Label)
				text.append(((Label) control).getText()).append('\n');
			if (control instanceof Button && ((Button) control).getText().equals(button))
				return (Button) control;
			Button found = null;
			if (control instanceof Composite) {
				Control[] children = ((Composite) control).getChildren();
				for (int i = 0; i < children.length; i++) {
					Button b = find(children[i], text);
					if (found == null)
						found = b;
				}
			}
			return found;
		}
	}
}
