/*
 * Tests the driver templates that DriversPreferencePage offers and the Copy path of the page
 * through CreateDriverDialog. The copy test starts a TestPlugin with its state in a temporary
 * folder, adds a Derby driver and opens the dialog without blocking, then drives its widgets found
 * by reflection. The get and call helpers reach private fields and methods; call covers a method
 * with no arguments or with one int. The class path is cleared while the dialog runs, so the
 * classes it lists can only come from the driver's JARs.
 */
package com.privavik.eclipse.sqlexplorer.preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.privavik.eclipse.sqlexplorer.core.TestPlugin;
import com.privavik.eclipse.sqlexplorer.utils.DriverModel;
import com.privavik.eclipse.sqlexplorer.utils.IdentifierFactory;
import com.privavik.eclipse.sqlexplorer.wizards.TestUi;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;

import net.sourceforge.squirrel_sql.fw.sql.ISQLDriver;
import net.sourceforge.squirrel_sql.fw.sql.SQLDriver;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Text;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DriversPreferencePageTest {

	/**
	 * Gives each test a new folder, so saved drivers from one test do not reach another.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void templatesAreTheDriversOfDefaultDriversXml() {
		String[] names = DriversPreferencePage.getDriverTemplateArray();
		assertTrue(Arrays.asList(names).contains("Apache Derby Embedded"));
		// Each template name has exactly one entry in the map, and the names are sorted without
		// regard to case.
		assertEquals(names.length, DriversPreferencePage.getDriverTemplateMap().size());
		for (int i = 1; i < names.length; i++)
			assertTrue(names[i - 1].compareToIgnoreCase(names[i]) <= 0);
		ISQLDriver derby = (ISQLDriver) DriversPreferencePage.getDriverTemplateMap().get("Apache Derby Embedded");
		// The template's URL ends with ";create=true" and its class is Derby's EmbeddedDriver.
		assertEquals("jdbc:derby:<database>;create=true", derby.getUrl());
		assertEquals("org.apache.derby.jdbc.EmbeddedDriver", derby.getDriverClassName());
	}

	/**
	 * The page's Copy: the dialog finds the driver class in the copied JARs, refuses the name
	 * already used and a class that cannot be made, and adds the renamed copy to the driver model.
	 */
	@Test
	public void copiedDriverNeedsANewNameAndIsAdded() throws Exception {
		TestPlugin plugin = TestPlugin.start(tmp.newFolder("state"));
		DriverModel model = plugin.getDriverModel();
		SQLDriver derby = plugin.addDerbyDriver();
		// Committed so the copy's name clashes with a driver the model already holds.
		model.commitChangesToCache();
		ISQLDriver copy = model.createDriver(IdentifierFactory.getInstance().createIdentifier());
		copy.setName(derby.getName());
		copy.setDriverClassName(derby.getDriverClassName());
		copy.setUrl(derby.getUrl());
		copy.setJarFileNames(derby.getJarFileNames());

		// only the driver's JARs are scanned, not the test's whole class path
		String classPath = System.getProperty("java.class.path");
		// Restored in finally, since other tests need the real class path.
		System.setProperty("java.class.path", "");
		try {
			CreateDriverDialog dialog = new CreateDriverDialog(null, model, 3, copy);
			// Without blocking, open returns at once and the test can drive the dialog's widgets.
			dialog.setBlockOnOpen(false);
			dialog.open();
			Combo classes = (Combo) get(dialog, "_driverClassNameCombo");
			assertTrue(Arrays.asList(classes.getItems()).contains(TestPlugin.DERBY_DRIVER));
			assertEquals(TestPlugin.DERBY_DRIVER, classes.getText());
			Button ok = (Button) call(Dialog.class, dialog, "getButton", IDialogConstants.OK_ID);
			// The OK button stays disabled while the name is the one the Derby driver already
			// uses.
			assertFalse(ok.isEnabled());

			Text name = (Text) get(dialog, "_nameText");
			name.setText("Derby copy");
			// Setting the text alone raises no key event, so a KeyUp is sent to run the dialog's
			// name check.
			name.notifyListeners(SWT.KeyUp, new Event());
			assertTrue(ok.isEnabled());
			// a driver class of the JARs that cannot be made: the error is shown and the copy
			// stays out of the model
			classes.setText("org.apache.derby.iapi.jdbc.InternalDriver");
			TestUi.Answer answer = TestUi.answer(null);
			call(CreateDriverDialog.class, dialog, "okPressed", null);
			answer.stop();
			// Exactly one message is expected to come up for the class that cannot be made, and
			// the copy must stay out of the model.
			assertEquals(1, answer.texts.size());
			assertFalse(Arrays.asList(model.getElements()).contains(copy));
			classes.setText(TestPlugin.DERBY_DRIVER);
			// With a class that can be made, OK adds the renamed copy to the model.
			call(CreateDriverDialog.class, dialog, "okPressed", null);
		} finally {
			System.setProperty("java.class.path", classPath);
		}
		assertEquals("Derby copy", copy.getName());
		assertTrue(Arrays.asList(model.getElements()).contains(copy));
		model.commitChangesToCache();
		// After the commit the cache returns the same object under the copy's identifier.
		assertEquals(copy, plugin.getDataCache().getDriver(copy.getIdentifier()));
	}

	/**
	 * Looks only among the fields declared by the object's own class, not those it inherits.
	 */
	private static Object get(Object o, String name) throws Exception {
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	/**
	 * A null argument selects the method with no parameters; any other argument selects the method
	 * with one int parameter, such as getButton.
	 */
	private static Object call(Class c, Object o, String name, Object arg) throws Exception {
		Method m = arg == null ? c.getDeclaredMethod(name) : c.getDeclaredMethod(name, int.class);
		m.setAccessible(true);
		return arg == null ? m.invoke(o) : m.invoke(o, arg);
	}
}
