/*
 * Loads both XML files into one NewXMLObjectCache at construction, and looks drivers and profiles
 * up there by class. Adding and removing work in memory only; nothing reaches disk until
 * saveDrivers, saveProfiles or save is called. Passwords are kept plain in memory. The constructor
 * decrypts them after loading, and saveProfiles encrypts them only in the copies it writes, both
 * through StringEncrypter with the DES scheme.
 */
package com.privavik.eclipse.sqlexplorer.utils;

import com.privavik.eclipse.sqlexplorer.Messages;
import com.privavik.eclipse.sqlexplorer.core.SQLExplorerPlugin;

import java.io.File;
import java.net.MalformedURLException;
import java.security.GeneralSecurityException;
import java.security.spec.KeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.Iterator;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.DESedeKeySpec;

import net.sourceforge.squirrel_sql.fw.id.IIdentifier;
import net.sourceforge.squirrel_sql.fw.sql.ISQLDriver;
import net.sourceforge.squirrel_sql.fw.sql.SQLDriver;
import net.sourceforge.squirrel_sql.fw.sql.SQLDriverManager;
import net.sourceforge.squirrel_sql.fw.util.DuplicateObjectException;
import net.sourceforge.squirrel_sql.fw.xml.NewXMLBeanWriter;
import net.sourceforge.squirrel_sql.fw.xml.NewXMLObjectCache;

/**
 * The drivers and connection profiles, kept in a folder as SQLDrivers.xml and
 * ConnectionProfiles.xml. Profile passwords are written encrypted and the file is marked so;
 * on loading they are decrypted when the file says they are encrypted.
 */
public class DataCache {

	private static final String DRIVERS_FILE = "SQLDrivers.xml"; //$NON-NLS-1$

	private static final String PROFILES_FILE = "ConnectionProfiles.xml"; //$NON-NLS-1$

	/**
	 * The only scheme used here; StringEncrypter also accepts DESede.
	 */
	private static final String ENCRYPTION_SCHEME = "DES"; //$NON-NLS-1$

	private SQLDriverManager _driverMgr;

	private File _folder;

	/**
	 * A single cache for both files; drivers and profiles are told apart by class, as drivers()
	 * and profiles() do.
	 */
	private NewXMLObjectCache _cache = new NewXMLObjectCache();

	/**
	 * Keeps the data in the plug-in's state location.
	 */
	public DataCache(SQLDriverManager driverMgr) {
		this(driverMgr, SQLExplorerPlugin.getDefault().getStateLocation().toFile());
	}

	/**
	 * Keeps the data in the given folder and loads what was saved there.
	 */
	public DataCache(SQLDriverManager driverMgr, File folder) {
		_driverMgr = driverMgr;
		_folder = folder;
		// Drivers load before profiles; a missing file is skipped, so a first run starts empty.
		load(DRIVERS_FILE);
		load(PROFILES_FILE);
		// The encrypted flag comes from the loaded XML, so profiles that were written unencrypted
		// are kept as read.
		if (_cache.isEncrypted()) {
			for (Iterator it = _cache.getAllForClass(ConnectionProfile.class); it.hasNext();) {
				ConnectionProfile profile = (ConnectionProfile) it.next();
				try {
					// Empty passwords are skipped, because decrypt rejects empty text.
					if (profile.getPassword().length() > 0)
						profile.setPassword(new StringEncrypter(ENCRYPTION_SCHEME).decrypt(profile.getPassword()));
				} catch (Exception e) {
					// Any failure, such as text that is not valid Base64 or bad padding, clears
					// this profile's password and is logged; the other profiles are still
					// decrypted.
					profile.setPassword(null);
					SQLExplorerPlugin.error(Messages.DataCache_error_reading_password, e);
				}
			}
		}
	}

	private void load(String fileName) {
		File file = new File(_folder, fileName);
		if (file.isFile()) {
			try {
				_cache.load(file.getPath(), DataCache.class.getClassLoader());
			} catch (Exception e) {
				// A file that fails to parse is logged, and loading goes on with whatever the
				// cache already holds.
				SQLExplorerPlugin.error("Error loading " + file, e); //$NON-NLS-1$
			}
		}
	}

	public Collection drivers() {
		return all(SQLDriver.class);
	}

	public Collection profiles() {
		return all(ConnectionProfile.class);
	}

	private Collection all(Class cls) {
		// A new list on each call: adding to it or removing from it does not change the cache.
		Collection c = new ArrayList();
		for (Iterator it = _cache.getAllForClass(cls); it.hasNext();) {
			c.add(it.next());
		}
		return c;
	}

	public ISQLDriver getDriver(IIdentifier id) {
		return (ISQLDriver) _cache.get(SQLDriver.class, id);
	}

	public ISQLDriver createDriver(IIdentifier id) {
		return new SQLDriver(id);
	}

	/**
	 * Loads the driver's JDBC class from its JAR files.
	 */
	public void registerDriver(ISQLDriver driver) throws MalformedURLException, IllegalAccessException, InstantiationException, ClassNotFoundException {
		_driverMgr.registerSQLDriver(driver);
	}

	public void addDriver(ISQLDriver driver) throws DuplicateObjectException {
		_cache.add(driver);
	}

	public void removeDriver(ISQLDriver driver) {
		_cache.remove(driver.getClass(), driver.getIdentifier());
	}

	public IConnectionProfile createProfile(IIdentifier id) {
		return new ConnectionProfile(id);
	}

	/**
	 * Refuses a profile whose identifier or name (ignoring case) is already taken.
	 */
	public void addProfile(IConnectionProfile profile) throws DuplicateObjectException {
		// Names are compared ignoring case, so 'Prod' is refused when 'prod' exists.
		for (Iterator it = profiles().iterator(); it.hasNext();) {
			if (((IConnectionProfile) it.next()).getName().equalsIgnoreCase(profile.getName())) {
				throw new DuplicateObjectException(profile.getName());
			}
		}
		_cache.add(profile);
	}

	public void removeProfile(IConnectionProfile profile) {
		_cache.remove(profile.getClass(), profile.getIdentifier());
	}

	public void saveDrivers() {
		try {
			// Creates the folder on the first save; errors are logged, not thrown.
			_folder.mkdirs();
			_cache.saveAllForClass(new File(_folder, DRIVERS_FILE).getPath(), SQLDriver.class);
		} catch (Exception e) {
			SQLExplorerPlugin.error("Error saving " + DRIVERS_FILE, e); //$NON-NLS-1$
		}
	}

	/**
	 * Writes copies of the profiles that hold the encrypted passwords.
	 */
	public void saveProfiles() {
		try {
			StringEncrypter encrypter = new StringEncrypter(ENCRYPTION_SCHEME);
			NewXMLBeanWriter wtr = new NewXMLBeanWriter();
			wtr.setPassEncrypted(true);
			for (Iterator it = _cache.getAllForClass(ConnectionProfile.class); it.hasNext();) {
				ConnectionProfile profile = (ConnectionProfile) it.next();
				// The copy keeps the same identifier and alone gets the encrypted password, so the
				// profile in memory keeps the plain one.
				ConnectionProfile copy = new ConnectionProfile(profile.getIdentifier());
				copy.assignFrom(profile);
				// An empty password is written unchanged, because encrypt rejects empty text.
				if (profile.getPassword().length() > 0)
					copy.setPassword(encrypter.encrypt(profile.getPassword()));
				wtr.addToRoot(copy);
			}
			_folder.mkdirs();
			// The writer was set with setPassEncrypted, which marks the file; the constructor
			// checks that mark through isEncrypted on the next load.
			wtr.save(new File(_folder, PROFILES_FILE).getPath());
		} catch (Exception e) {
			SQLExplorerPlugin.error("Error saving " + PROFILES_FILE, e); //$NON-NLS-1$
		}
	}

	public void save() {
		// Each save logs its own failure, so a failed driver save does not stop the profile save.
		saveDrivers();
		saveProfiles();
	}

	/**
	 * Encrypts strings with a fixed key, as Base64 text; the scheme is DES or DESede.
	 */
	public static class StringEncrypter {

		private static final String KEY = "dorlaria-connection-profile-passwords"; //$NON-NLS-1$

		private String _scheme;

		private SecretKey _key;

		public StringEncrypter(String scheme) throws GeneralSecurityException {
			KeySpec spec;
			// getBytes uses the platform default charset. DESKeySpec reads the first 8 bytes and
			// DESedeKeySpec the first 24; a shorter array throws InvalidKeyException.
			byte[] key = KEY.getBytes();
			// The match is exact and case-sensitive, so "des" ends in IllegalArgumentException.
			if ("DES".equals(scheme)) //$NON-NLS-1$
				spec = new DESKeySpec(key);
			else if ("DESede".equals(scheme)) //$NON-NLS-1$
				spec = new DESedeKeySpec(key);
			else
				throw new IllegalArgumentException(Messages.DataCache_encryption_scheme_not_supported + scheme);
			_scheme = scheme;
			// The key is built once per StringEncrypter, while each encrypt or decrypt call makes
			// its own Cipher.
			_key = SecretKeyFactory.getInstance(scheme).generateSecret(spec);
		}

		public String encrypt(String text) throws GeneralSecurityException {
			// Null or empty text is refused, which is why callers test the length first.
			if (text == null || text.length() == 0)
				throw new IllegalArgumentException(Messages.DataCache_encrypted_string_null_or_empty);
			Cipher cipher = Cipher.getInstance(_scheme);
			cipher.init(Cipher.ENCRYPT_MODE, _key);
			// The UTF-8 bytes are encrypted, and the cipher output is Base64-encoded so it can be
			// stored as XML text.
			return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(java.nio.charset.StandardCharsets.UTF_8)));
		}

		public String decrypt(String text) throws GeneralSecurityException {
			if (text == null || text.length() == 0)
				throw new IllegalArgumentException(Messages.DataCache_unencryption_string_null_or_empty);
			Cipher cipher = Cipher.getInstance(_scheme);
			cipher.init(Cipher.DECRYPT_MODE, _key);
			// Reverses encrypt: Base64 decode, decrypt, then UTF-8 decode. Invalid Base64 throws
			// IllegalArgumentException rather than GeneralSecurityException.
			return new String(cipher.doFinal(Base64.getDecoder().decode(text)), java.nio.charset.StandardCharsets.UTF_8);
		}
	}
}
