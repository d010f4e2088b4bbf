package com.privavik.eclipse.sqlexplorer.preferences;

import java.io.File;
import java.util.Vector;

/**
 * List of java.io.File entries shown in a file list box.
 */
public class DefaultFileListBoxModel extends Vector {
	private static final long serialVersionUID = 1L;

	public void addFile(File f) {
		addElement(f);
	}
}
