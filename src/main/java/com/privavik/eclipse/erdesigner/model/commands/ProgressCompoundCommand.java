/*
 * Runs a group of child commands one after another in the UI thread under a modal progress dialog,
 * with one shared progress monitor. The task is begun with the given name and total work, and each
 * child receives that monitor before it executes so it can report its own share. A failure or
 * interruption during the run is logged with a message naming the task instead of being thrown.
 */
package com.privavik.eclipse.erdesigner.model.commands;

import com.privavik.eclipse.sqlexplorer.Messages;
import com.privavik.eclipse.sqlexplorer.core.SQLExplorerPlugin;

import java.lang.reflect.InvocationTargetException;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;

public class ProgressCompoundCommand extends CompoundCommand {
    private String taskName;
    private int totalWork;

    public ProgressCompoundCommand(String commandName, String taskName, int totalWork) {
		super(commandName);
		this.taskName = taskName;
		this.totalWork = totalWork;
	}
    
	public void execute() {
		try {
			PlatformUI.getWorkbench().getProgressService().runInUI(new ProgressMonitorDialog(null),
					new IRunnableWithProgress() {
						public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
							monitor.beginTask(taskName, totalWork);
							// Every child must implement IProgressCommand and extend Command, or
							// one of the casts fails.
							for(IProgressCommand cmd : (List<IProgressCommand>)getCommands()) {
								cmd.setMonitor(monitor);
								((Command) cmd).execute();
                                // allow update of progress monitor
                                while (Display.getCurrent().readAndDispatch());                                    
							}
						}
					}, null);
		} catch (InvocationTargetException e) {
			SQLExplorerPlugin.error(Messages.format(
					Messages.ProgressCompoundCommand_error, taskName), e);
		} catch (InterruptedException e) {
			SQLExplorerPlugin.error(Messages.format(
					Messages.ProgressCompoundCommand_error, taskName), e);
		}
	}
}
