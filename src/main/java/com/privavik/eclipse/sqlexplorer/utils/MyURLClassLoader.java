package com.privavik.eclipse.sqlexplorer.utils;

import com.privavik.eclipse.sqlexplorer.Messages;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Loads classes from a list of JAR files and folders. Its parent is the JVM's platform loader,
 * so a JDBC driver comes from the given files and not from the plug-in's class path.
 */
public class MyURLClassLoader extends URLClassLoader {

	/**
	 * Null entries of the array are skipped.
	 */
	public MyURLClassLoader(URL[] urls) {
		super(withoutNulls(urls), ClassLoader.getSystemClassLoader().getParent());
	}

	private static URL[] withoutNulls(URL[] urls) {
		List list = new ArrayList();
		for (int i = 0; i < urls.length; i++) {
			if (urls[i] != null)
				list.add(urls[i]);
		}
		return (URL[]) list.toArray(new URL[list.size()]);
	}

	/**
	 * The public, concrete classes in this loader's files that can be assigned to the given type.
	 * Classes that fail to load are passed over.
	 * 
	 * @param monitor may be null; cancelling it throws InterruptedException
	 */
	public Class[] getAssignableClasses(Class type, IProgressMonitor monitor) throws IOException, InterruptedException {
		URL[] urls = getURLs();
		List found = new ArrayList();
		if (monitor != null)
			monitor.beginTask(Messages.MyURLClassLoader_task_name_searching_for_dialect_classes, urls.length);
		for (int i = 0; i < urls.length; i++) {
			if (monitor != null && monitor.isCanceled())
				throw new InterruptedException();
			if (!"file".equals(urls[i].getProtocol())) //$NON-NLS-1$
				continue;
			File file;
			try {
				file = new File(urls[i].toURI());
			} catch (Exception e) {
				file = new File(urls[i].getPath());
			}
			List names = new ArrayList();
			if (file.isDirectory()) {
				listClasses(file, "", names); //$NON-NLS-1$
			} else if (file.isFile()) {
				ZipFile zip = new ZipFile(file);
				try {
					for (Enumeration en = zip.entries(); en.hasMoreElements();) {
						String name = ((ZipEntry) en.nextElement()).getName();
						if (name.endsWith(".class") && !name.startsWith("META-INF/")) //$NON-NLS-1$ //$NON-NLS-2$
							names.add(name.substring(0, name.length() - 6).replace('/', '.'));
					}
				} finally {
					zip.close();
				}
			}
			for (int j = 0; j < names.size(); j++) {
				try {
					Class cls = Class.forName((String) names.get(j), false, this);
					int mod = cls.getModifiers();
					if (type.isAssignableFrom(cls) && cls != type && Modifier.isPublic(mod) && !Modifier.isAbstract(mod)
							&& !cls.isInterface() && !found.contains(cls))
						found.add(cls);
				} catch (Throwable t) {
					// a class whose dependencies are missing is not a candidate
				}
			}
			if (monitor != null)
				monitor.worked(1);
		}
		if (monitor != null)
			monitor.done();
		return (Class[]) found.toArray(new Class[found.size()]);
	}

	private static void listClasses(File dir, String prefix, List names) {
		File[] files = dir.listFiles();
		if (files == null)
			return;
		for (int i = 0; i < files.length; i++) {
			String name = files[i].getName();
			if (files[i].isDirectory())
				listClasses(files[i], prefix + name + ".", names); //$NON-NLS-1$
			else if (name.endsWith(".class")) //$NON-NLS-1$
				names.add(prefix + name.substring(0, name.length() - 6));
		}
	}
}
