package com.privavik.eclipse.sqlexplorer.views;

import com.privavik.eclipse.sqlexplorer.editors.SQLEditor;

import org.eclipse.jface.operation.IRunnableWithProgress;

/**
 * Runs the statements of an SQL editor. init is called on the UI thread, run may be forked; an SQL
 * error stops the run and is read afterwards through isSqlError and getException.
 */
public interface ISQLExecutionProgress extends IRunnableWithProgress {

	public void init(SQLEditor editor);

	public boolean isSqlError();

	public Exception getException();
}
