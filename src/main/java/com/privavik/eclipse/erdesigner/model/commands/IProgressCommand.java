package com.privavik.eclipse.erdesigner.model.commands;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * A command that reports its progress to a monitor shared with the other commands it runs with.
 */
public interface IProgressCommand {

	void setMonitor(IProgressMonitor monitor);
}
