/*
 * Fills the list once, at construction, from the java.class.path system property; if that property
 * is unset, the list stays empty.
 */
package com.privavik.eclipse.sqlexplorer.preferences;

import java.io.File;
import java.util.StringTokenizer;

/**
 * The entries of the JVM class path, one File each.
 */
public class ClassPathListModel extends DefaultFileListBoxModel {
	private static final long serialVersionUID = 1L;

	public ClassPathListModel() {
		super();
		String classPath = System.getProperty("java.class.path"); //$NON-NLS-1$
		if (classPath != null) {
			// StringTokenizer drops empty entries: with ':' as the separator, 'a::b' gives two
			// files, not three.
			StringTokenizer tokenizer = new StringTokenizer(classPath, File.pathSeparator);
			while (tokenizer.hasMoreTokens()) {
				addFile(new File(tokenizer.nextToken()));
			}
		}
	}
}
