package com.privavik.eclipse.sqlexplorer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Properties;
import java.util.ResourceBundle;

import org.junit.Test;

import com.privavik.eclipse.sqlexplorer.core.SQLExplorerPlugin;
import com.privavik.eclipse.sqlexplorer.core.TestPlugin;

public class MessagesTest {

	/**
	 * Every field of Messages has its own entry in messages.properties, and NLS gave the field that
	 * entry rather than its missing-message placeholder.
	 */
	@Test
	public void everyMessageHasAValue() throws Exception {
		Properties texts = new Properties();
		InputStream in = Messages.class.getResourceAsStream("messages.properties");
		assertTrue("messages.properties not found", in != null);
		texts.load(in);
		in.close();
		Field[] fields = Messages.class.getDeclaredFields();
		int count = 0;
		for (int i = 0; i < fields.length; i++) {
			int mod = fields[i].getModifiers();
			if (!Modifier.isPublic(mod) || !Modifier.isStatic(mod) || fields[i].getType() != String.class)
				continue;
			String key = fields[i].getName();
			assertTrue("no value for " + key, texts.containsKey(key));
			assertEquals(key, texts.getProperty(key), fields[i].get(null));
			count++;
		}
		assertEquals(972, count);
	}

	/**
	 * getBundleMessage looks a type name up with its spaces turned into underscores, and gives back
	 * an unknown name as it is. The bundle is the one SQLExplorerPlugin loads at start-up.
	 */
	@Test
	public void typeNameWithSpaceResolves() throws Exception {
		TestPlugin plugin = TestPlugin.start();
		try {
			ResourceBundle types = ResourceBundle.getBundle("com.privavik.eclipse.sqlexplorer.jdbctypes");
			assertEquals(types.getString("SYSTEM_TABLE"), SQLExplorerPlugin.getBundleMessage("SYSTEM TABLE"));
			assertEquals("TABLE", SQLExplorerPlugin.getBundleMessage("TABLE"));
			assertEquals("NO SUCH TYPE", SQLExplorerPlugin.getBundleMessage("NO SUCH TYPE"));
		} finally {
			plugin.stop();
		}
	}
}
