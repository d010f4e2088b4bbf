package com.privavik.eclipse.sqlexplorer.wizards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.privavik.eclipse.core.portability.wizard.DialogField;
import com.privavik.eclipse.core.portability.wizard.IDialogFieldListener;
import com.privavik.eclipse.sqlexplorer.core.TestPlugin;
import com.privavik.eclipse.sqlexplorer.utils.ConnectionProfile;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.sourceforge.squirrel_sql.fw.sql.SQLDriver;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The helper as a property page of another plug-in uses it: the profile combo lists the profiles,
 * Update list reads the catalogs or schemas of the connected profile, the initial schema is
 * selected again and the page's listener hears every change. Its info icon comes from the
 * workbench's shared images, so bare workbench objects (never started) stand in for them.
 */
public class DriverSchemaDialogFieldHelperTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void updateListShowsTheSchemasOfTheChosenProfile() throws Exception {
		TestUi.standInWorkbench(true);
		TestPlugin plugin = TestPlugin.start(tmp.newFolder("state"));
		SQLDriver driver = plugin.addDerbyDriver();
		plugin.getDriverModel().commitChangesToCache();
		ConnectionProfile profile = plugin.addDerbyProfile("helperdb", driver, "app", "pw");
		plugin.openSession(profile, "pw");

		final List changed = new ArrayList();
		DriverSchemaDialogFieldHelper helper = new DriverSchemaDialogFieldHelper(new IDialogFieldListener() {
			public void dialogFieldChanged(DialogField field) {
				changed.add(field);
			}
		}, DriverSchemaDialogFieldHelper.PROP_PAGE_MODE);
		Shell shell = new Shell(Display.getDefault());
		helper.doFillIntoGrid(shell);
		assertEquals(Arrays.asList(new String[] { "helperdb" }),
				Arrays.asList(helper.getProfileDF().getComboControl(null).getItems()));

		helper.setInitialProfileSchema("helperdb", "APP");
		assertEquals("helperdb", helper.getProfileName());
		assertEquals(profile, helper.getProfile());
		assertEquals(TestPlugin.DERBY_DRIVER, helper.getDriverClassName(profile));

		helper.dialogFieldChanged(helper.getUpdateDF());
		List schemas = Arrays.asList(helper.getSchemaDF().getComboControl(null).getItems());
		assertTrue(schemas.contains("APP"));
		assertTrue(schemas.contains("SYS"));
		assertEquals("APP", helper.getSchemaName());
		assertNull(helper.validate());
		assertTrue(changed.contains(helper.getUpdateDF()));
		shell.dispose();
		plugin.stop();
	}

	@After
	public void tearDown() throws Exception {
		TestUi.standInWorkbench(false);
	}
}
