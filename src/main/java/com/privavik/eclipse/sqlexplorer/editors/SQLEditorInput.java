/*
 * Gives the editor framework an input held in memory. getStorage returns a new Storage on each
 * call, and that Storage reads from the outer input's _name. The session is set separately through
 * setSession and is null until then. Because exists is false and getPersistable returns null, the
 * input is not kept in the recent-files list and is not restored on restart.
 */
package com.privavik.eclipse.sqlexplorer.editors;

import com.privavik.eclipse.sqlexplorer.core.SQLExplorerImages;
import com.privavik.eclipse.sqlexplorer.model.ISession;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import org.eclipse.core.resources.IStorage;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.PlatformObject;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IPersistableElement;
import org.eclipse.ui.IStorageEditorInput;

/**
 * Input of an SQL editor that is not backed by a file: it starts empty and carries the session the
 * editor runs its statements on.
 */
public class SQLEditorInput extends PlatformObject implements IStorageEditorInput {

	private String _name;
	private ISession _session;

	public SQLEditorInput(String name) {
		_name = name;
	}

	public void setSession(ISession session) {
		// There is no check here, so getSession returns null until this has been called.
		_session = session;
	}

	public ISession getSession() {
		return _session;
	}

	public IStorage getStorage() {
		// Each call returns a new Storage, but all of them read the same empty contents and the
		// current _name.
		return new Storage();
	}

	public boolean exists() {
		return false;
	}

	public ImageDescriptor getImageDescriptor() {
		return ImageDescriptor.createFromURL(SQLExplorerImages.getSqlIcon());
	}

	public String getName() {
		return _name;
	}

	public IPersistableElement getPersistable() {
		return null;
	}

	public String getToolTipText() {
		return _name;
	}

	private class Storage extends PlatformObject implements IStorage {

		public InputStream getContents() {
			// The contents are zero bytes, so every editor opened on this input starts with an
			// empty document.
			return new ByteArrayInputStream(new byte[0]);
		}

		public IPath getFullPath() {
			// There is no path because the storage is not a workspace resource.
			return null;
		}

		public String getName() {
			return _name;
		}

		public boolean isReadOnly() {
			// Returning false lets the editor accept typing.
			return false;
		}
	}
}
