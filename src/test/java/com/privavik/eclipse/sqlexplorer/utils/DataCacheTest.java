/*
 * Tests DataCache, which keeps drivers and profiles and writes them to SQLDrivers.xml and
 * ConnectionProfiles.xml in a folder. The first test saves a driver and a profile, checks that the
 * password is not written in clear, then builds a second cache on the same folder and compares
 * every value read back. The second test writes a profile file directly with NewXMLBeanWriter,
 * without the encryption mark, and expects the password as written. The third test checks that
 * ConnectionProfileModel refuses a name that differs from a taken one only by case.
 */
package com.privavik.eclipse.sqlexplorer.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;

import net.sourceforge.squirrel_sql.fw.sql.ISQLDriver;
import net.sourceforge.squirrel_sql.fw.sql.SQLDriverManager;
import net.sourceforge.squirrel_sql.fw.util.DuplicateObjectException;
import net.sourceforge.squirrel_sql.fw.xml.NewXMLBeanWriter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DataCacheTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void driverAndProfileComeBackAfterSaveWithPasswordEncryptedOnDisk() throws Exception {
		File folder = tmp.getRoot();
		// A cache on an empty folder starts with no drivers and no profiles.
		DataCache cache = new DataCache(new SQLDriverManager(), folder);
		ISQLDriver driver = cache.createDriver(IdentifierFactory.getInstance().createIdentifier());
		driver.setName("Derby");
		driver.setDriverClassName("org.apache.derby.jdbc.EmbeddedDriver");
		driver.setUrl("jdbc:derby:<database>");
		driver.setJarFileNames(new String[] { "/a/derby.jar", "/a/derbyshared.jar" });
		cache.addDriver(driver);
		IConnectionProfile profile = cache.createProfile(IdentifierFactory.getInstance().createIdentifier());
		profile.setName("Dev");
		profile.setUrl("jdbc:derby:memory:dev");
		profile.setUserName("app");
		profile.setPassword("s3cret");
		profile.setDriverIdentifier(driver.getIdentifier());
		profile.setPromptForPassword(false);
		profile.setSchema(new String[] { "APP", "SYS" });
		cache.addProfile(profile);
		// save writes both files into the folder.
		cache.save();

		String onDisk = new String(Files.readAllBytes(new File(folder, "ConnectionProfiles.xml").toPath()), "UTF-8");
		// The profile file marks the password as encrypted and does not hold the clear text.
		assertTrue(onDisk.contains("passEncrypted=\"true\""));
		assertFalse(onDisk.contains("s3cret"));
		assertTrue(new File(folder, "SQLDrivers.xml").isFile());

		// A new cache on the same folder reads only what was saved to disk.
		DataCache reloaded = new DataCache(new SQLDriverManager(), folder);
		ISQLDriver d = reloaded.getDriver(driver.getIdentifier());
		assertEquals("Derby", d.getName());
		assertEquals("org.apache.derby.jdbc.EmbeddedDriver", d.getDriverClassName());
		assertArrayEquals(new String[] { "/a/derby.jar", "/a/derbyshared.jar" }, d.getJarFileNames());
		assertEquals(1, reloaded.profiles().size());
		IConnectionProfile p = (IConnectionProfile) reloaded.profiles().iterator().next();
		assertEquals("Dev", p.getName());
		// The password comes back decrypted, along with the schema list and the prompt flag.
		assertEquals("s3cret", p.getPassword());
		assertEquals(driver.getIdentifier(), p.getDriverIdentifier());
		assertFalse(p.isPromptForPassword());
		assertArrayEquals(new String[] { "APP", "SYS" }, p.getSchema());
	}

	@Test
	public void passwordOfFileNotMarkedEncryptedIsTakenAsWritten() throws Exception {
		ConnectionProfile profile = new ConnectionProfile(IdentifierFactory.getInstance().createIdentifier());
		profile.setName("Old");
		profile.setPassword("plain");
		NewXMLBeanWriter wtr = new NewXMLBeanWriter();
		wtr.addToRoot(profile);
		// This file carries no passEncrypted mark, so the cache must take the password as it
		// stands.
		wtr.save(new File(tmp.getRoot(), "ConnectionProfiles.xml").getPath());

		DataCache cache = new DataCache(new SQLDriverManager(), tmp.getRoot());
		assertEquals("plain", ((IConnectionProfile) cache.profiles().iterator().next()).getPassword());
	}

	@Test
	public void profileWithTakenNameIsRefused() throws Exception {
		ConnectionProfileModel model = new ConnectionProfileModel(new DataCache(new SQLDriverManager(), tmp.getRoot()));
		IConnectionProfile first = model.createProfile(IdentifierFactory.getInstance().createIdentifier());
		first.setName("Dev");
		model.addProfile(first);
		IConnectionProfile second = model.createProfile(IdentifierFactory.getInstance().createIdentifier());
		// Differs only by case from "Dev", which the model still counts as a taken name.
		second.setName("dev");
		try {
			model.addProfile(second);
			fail("duplicate name accepted");
		} catch (DuplicateObjectException e) {
			// The refused profile did not reach the cache, which still holds only the first one.
			assertEquals(1, model.getCache().profiles().size());
		}
	}
}
