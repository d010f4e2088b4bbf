package com.privavik.eclipse.sqlexplorer.utils;

import static org.junit.Assert.assertTrue;

import java.net.URL;
import java.sql.Driver;
import java.util.Arrays;

import org.junit.Test;

public class MyURLClassLoaderTest {

	@Test
	public void findsDriverClassesInJars() throws Exception {
		URL derbyJar = Class.forName("org.apache.derby.iapi.jdbc.AutoloadedDriver").getProtectionDomain().getCodeSource().getLocation();
		URL[] urls = new URL[] { derbyJar, null };
		Class[] found = new MyURLClassLoader(urls).getAssignableClasses(Driver.class, null);
		String names = Arrays.asList(found).toString();
		assertTrue(names, names.contains("org.apache.derby.iapi.jdbc.AutoloadedDriver"));
		for (int i = 0; i < found.length; i++) {
			assertTrue(found[i].getClassLoader() instanceof MyURLClassLoader);
		}
	}
}
