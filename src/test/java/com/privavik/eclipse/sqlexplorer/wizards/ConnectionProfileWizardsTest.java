package com.privavik.eclipse.sqlexplorer.wizards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.privavik.eclipse.core.portability.wizard.ComboDialogField;
import com.privavik.eclipse.sqlexplorer.actions.DeleteUnusedDriver;
import com.privavik.eclipse.sqlexplorer.core.TestPlugin;
import com.privavik.eclipse.sqlexplorer.model.SessionTreeNode;
import com.privavik.eclipse.sqlexplorer.utils.ConnectionProfile;
import com.privavik.eclipse.sqlexplorer.utils.DataCache;
import com.privavik.eclipse.sqlexplorer.utils.IConnectionProfile;
import com.privavik.eclipse.sqlexplorer.utils.IdentifierFactory;

import java.io.File;
import java.lang.reflect.Field;

import net.sourceforge.squirrel_sql.fw.sql.ISQLDriver;
import net.sourceforge.squirrel_sql.fw.sql.SQLDriver;
import net.sourceforge.squirrel_sql.fw.sql.SQLDriverManager;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Creating, editing, copying and deleting profiles through the wizards' own finish code (their
 * pages need a running workbench for their controls, so the page's working copy is filled as the
 * page fills it) and the import of another workspace's drivers and profiles. Runs under xvfb-run.
 */
public class ConnectionProfileWizardsTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private static IConnectionProfile pageProfile(DatabaseDriverWizard wizard) {
		return ((DatabaseDriverWizardMainPage) wizard.getPages()[0]).getProfile();
	}

	private static IConnectionProfile find(TestPlugin plugin, String name) {
		return plugin.getProfileModel().getDuplicateProfile(name, null);
	}

	@Test
	public void profileCreatedEditedCopiedAndDeletedThenUnusedDriverRemoved() throws Exception {
		File state = tmp.newFolder("state");
		TestPlugin plugin = TestPlugin.start(state);
		SQLDriver driver = plugin.addDerbyDriver();
		plugin.getDriverModel().commitChangesToCache();

		// New: the page's working copy holds what the user typed.
		DatabaseDriverWizard wizard = new DatabaseDriverWizard(DatabaseDriverWizard.NEW_PROFILE);
		wizard.addPages();
		IConnectionProfile typed = pageProfile(wizard);
		typed.setName("Dev");
		typed.setUrl("jdbc:derby:memory:dev;create=true");
		typed.setUserName("app");
		typed.setPassword("pw");
		typed.setDriverIdentifier(driver.getIdentifier());
		assertTrue(wizard.performFinish());
		IConnectionProfile dev = find(plugin, "Dev");
		assertNotNull(dev);
		SessionTreeNode session = plugin.openSession((ConnectionProfile) dev, "pw");
		assertFalse(session.getConnection().getConnection().isClosed());
		session.close();

		// Edit changes the selected profile itself and saves the profiles.
		wizard = new DatabaseDriverWizard(DatabaseDriverWizard.EDIT_PROFILE);
		wizard.init(null, new StructuredSelection(dev));
		wizard.addPages();
		assertEquals("jdbc:derby:memory:dev;create=true", pageProfile(wizard).getUrl());
		pageProfile(wizard).setUrl("jdbc:derby:memory:dev2;create=true");
		assertTrue(wizard.performFinish());
		assertEquals("jdbc:derby:memory:dev2;create=true", dev.getUrl());
		assertEquals("jdbc:derby:memory:dev2;create=true",
				((IConnectionProfile) new DataCache(new SQLDriverManager(), state).profiles().iterator().next()).getUrl());

		// Copy makes a second profile with its own identifier and the same settings.
		wizard = new DatabaseDriverWizard(DatabaseDriverWizard.COPY_PROFILE);
		wizard.init(null, new StructuredSelection(dev));
		wizard.addPages();
		pageProfile(wizard).setName("Dev copy");
		assertTrue(wizard.performFinish());
		IConnectionProfile copy = find(plugin, "Dev copy");
		assertNotSame(dev, copy);
		assertFalse(copy.getIdentifier().equals(dev.getIdentifier()));
		assertEquals(dev.getUrl(), copy.getUrl());
		assertEquals(driver.getIdentifier(), copy.getDriverIdentifier());

		// Delete, as DeleteConnectionProfileAction does once confirmed: the driver stays while a
		// profile uses it and goes with the last one.
		plugin.getProfileModel().removeProfile(dev);
		new DeleteUnusedDriver().run();
		assertNull(find(plugin, "Dev"));
		assertNotNull(plugin.getDriverModel().getDriver(driver.getIdentifier()));
		plugin.getProfileModel().removeProfile(copy);
		new DeleteUnusedDriver().run();
		assertEquals(0, plugin.getProfileModel().getElements().length);
		assertNull(plugin.getDriverModel().getDriver(driver.getIdentifier()));
		assertTrue(new DataCache(new SQLDriverManager(), state).drivers().isEmpty());
	}

	/**
	 * The page makes a driver for each valid state it passes through (as addDerbyDriver does):
	 * Cancel and Finish remove those no profile uses, never a driver there before the wizard.
	 */
	@Test
	public void driversTheWizardMadeAndNoProfileUsesAreRemoved() throws Exception {
		File state = tmp.newFolder("state");
		TestPlugin plugin = TestPlugin.start(state);
		SQLDriver before = plugin.addDerbyDriver();

		DatabaseDriverWizard wizard = new DatabaseDriverWizard(DatabaseDriverWizard.NEW_PROFILE);
		wizard.addPages();
		SQLDriver made = plugin.addDerbyDriver();
		pageProfile(wizard).setDriverIdentifier(made.getIdentifier());
		assertTrue(wizard.performCancel());
		assertNull(plugin.getDriverModel().getDriver(made.getIdentifier()));

		wizard = new DatabaseDriverWizard(DatabaseDriverWizard.NEW_PROFILE);
		wizard.addPages();
		made = plugin.addDerbyDriver();
		SQLDriver finished = plugin.addDerbyDriver();
		pageProfile(wizard).setName("Dev");
		pageProfile(wizard).setDriverIdentifier(finished.getIdentifier());
		assertTrue(wizard.performFinish());
		assertNull(plugin.getDriverModel().getDriver(made.getIdentifier()));
		assertEquals(2, plugin.getDriverModel().size());
		assertEquals(2, new DataCache(new SQLDriverManager(), state).drivers().size());
		assertNotNull(plugin.getDriverModel().getDriver(before.getIdentifier()));
		assertNotNull(plugin.getDriverModel().getDriver(finished.getIdentifier()));
	}

	@Test
	public void secondProfileOfSameNameRefused() throws Exception {
		TestPlugin plugin = TestPlugin.start(tmp.newFolder("state"));
		SQLDriver driver = plugin.addDerbyDriver();
		plugin.addDerbyProfile("Dev", driver, "app", "pw");

		DatabaseDriverWizard wizard = new DatabaseDriverWizard(DatabaseDriverWizard.NEW_PROFILE);
		wizard.addPages();
		IConnectionProfile typed = pageProfile(wizard);
		typed.setName("DEV");
		typed.setDriverIdentifier(driver.getIdentifier());
		// the page's rule, then Finish itself
		assertTrue(plugin.getProfileModel().containsProfileName("DEV", null));
		assertFalse(wizard.performFinish());
		assertEquals(1, plugin.getDataCache().profiles().size());
		assertEquals(1, plugin.getProfileModel().getElements().length);
	}

	@Test
	public void importReadsDriversAndProfilesSavedByAnotherWorkspace() throws Exception {
		// The other workspace's plug-in state, written by the plug-in's own cache.
		File other = tmp.newFolder("otherWorkspace");
		File otherState = new File(other, ImportDriverProfileWizardPage.METADATA_LOCATION);
		DataCache otherCache = new DataCache(new SQLDriverManager(), otherState);
		ISQLDriver driver = otherCache.createDriver(IdentifierFactory.getInstance().createIdentifier());
		driver.setName("Derby Embedded");
		driver.setDriverClassName(TestPlugin.DERBY_DRIVER);
		driver.setUrl("jdbc:derby:<database>");
		driver.setJarFileNames(new String[] { jarOf(TestPlugin.DERBY_DRIVER),
				jarOf("org.apache.derby.shared.common.error.StandardException") });
		otherCache.addDriver(driver);
		IConnectionProfile profile = otherCache.createProfile(IdentifierFactory.getInstance().createIdentifier());
		profile.setName("Imported");
		profile.setUrl("jdbc:derby:memory:imported;create=true");
		profile.setUserName("app");
		profile.setPassword("s3cret");
		profile.setDriverIdentifier(driver.getIdentifier());
		otherCache.addProfile(profile);
		otherCache.save();

		TestPlugin plugin = TestPlugin.start(tmp.newFolder("state"));
		ImportDriverProfileWizard wizard = new ImportDriverProfileWizard();
		wizard.addPages();
		// the workspace the user picks on the page
		Field field = ImportDriverProfileWizardPage.class.getDeclaredField("workspaceDF");
		field.setAccessible(true);
		ComboDialogField workspaceDF = new ComboDialogField(SWT.DROP_DOWN);
		workspaceDF.setText(other.getPath());
		field.set(wizard.getPages()[0], workspaceDF);
		assertTrue(wizard.performFinish());

		IConnectionProfile imported = find(plugin, "Imported");
		assertNotNull(imported);
		assertEquals("s3cret", imported.getPassword());
		ISQLDriver importedDriver = plugin.getDriverModel().getDriver(imported.getDriverIdentifier());
		assertEquals(TestPlugin.DERBY_DRIVER, importedDriver.getDriverClassName());
		SessionTreeNode session = plugin.openSession((ConnectionProfile) imported, imported.getPassword());
		assertFalse(session.getConnection().getConnection().isClosed());
		session.close();

		// Importing again asks before replacing "Imported": closing the question keeps it, and so
		// does Yes when the other workspace's driver cannot be imported (it lists no JARs).
		imported.setUrl("jdbc:derby:memory:kept;create=true");
		TestUi.Answer answer = TestUi.answer(null);
		assertTrue(wizard.performFinish());
		answer.stop();
		driver.setJarFileNames(new String[0]);
		otherCache.save();
		answer = TestUi.answer(IDialogConstants.YES_LABEL);
		assertTrue(wizard.performFinish());
		answer.stop();
		assertEquals("jdbc:derby:memory:kept;create=true", find(plugin, "Imported").getUrl());
	}

	private static String jarOf(String className) throws Exception {
		return new File(Class.forName(className).getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
	}
}
