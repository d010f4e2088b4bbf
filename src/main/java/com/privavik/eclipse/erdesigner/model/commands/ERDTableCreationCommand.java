/*
 * Puts a TableNode on the diagram. If a table of that name is already there, it is refreshed
 * through ERDRefreshTableCommand; otherwise a new ERTableNode is added at the drop location and
 * its relationships are built. When no monitor was set, execute runs the work in a progress
 * dialog. Undo and redo act through whichever nested command the run left behind.
 */
package com.privavik.eclipse.erdesigner.model.commands;

import com.privavik.eclipse.erdesigner.model.ERDiagram;
import com.privavik.eclipse.erdesigner.model.ERTableNode;
import com.privavik.eclipse.sqlexplorer.Messages;
import com.privavik.eclipse.sqlexplorer.core.SQLExplorerPlugin;
import com.privavik.eclipse.sqlexplorer.model.TableNode;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.commands.Command;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.progress.IProgressService;

/**
 * A command class used to create/refresh the corresponding table figure in an
 * ER diagram for the given <code>TableNode</code> object.
 * 
 */
public class ERDTableCreationCommand extends Command implements
		IProgressCommand {

	private TableNode tableNode;

	private ERDiagram diagram;

	private ERDRefreshTableCommand refreshCommand;

	private ERDTableDeletionCommand deleteCommand;

	private ERTableNode newTable;

	private Point dropLocation;

	private IProgressMonitor monitor;

	public ERDTableCreationCommand(TableNode tableNode, ERDiagram diagram,
			Point dropLocation) {
		this.tableNode = tableNode;
		this.diagram = diagram;
		this.dropLocation = dropLocation;
		setLabel(Messages.ERDTableCreationCommand_label);
	}

	public void execute() {
		// Without a monitor from setMonitor, the work runs in a ProgressMonitorDialog through the
		// workbench progress service; a failure is only reported, and the command keeps whatever
		// state it had reached.
		if (monitor == null) {
			IProgressService service = PlatformUI.getWorkbench()
					.getProgressService();
			try {
				service.runInUI(new ProgressMonitorDialog(null),
						new IRunnableWithProgress() {
							public void run(IProgressMonitor aMonitor)
									throws InvocationTargetException,
									InterruptedException {
								aMonitor.beginTask(Messages.ERDTableCreationCommand_taskname_updating_table, IProgressMonitor.UNKNOWN);
								// Kept in the field so that basicExecuite and the nested refresh
								// command report to the dialog's monitor.
								monitor = aMonitor;
								basicExecuite();
								aMonitor.done();
							}
						}, null);
			} catch (InvocationTargetException e) {
				SQLExplorerPlugin.error(Messages.ERDTableCreationCommand_error_updating_tables, e);
			} catch (InterruptedException e) {
				SQLExplorerPlugin.error(Messages.ERDTableCreationCommand_error_updating_tables, e);
			}
		} else {
			basicExecuite();
		}
	}

	private void basicExecuite() {
		// The table is looked up by its TableNode's toString, which is the same string ERTableNode
		// takes as its name.
		this.newTable = this.diagram.getTableNode(this.tableNode.toString());

		if (this.newTable != null) {
			refreshCommand = new ERDRefreshTableCommand(diagram, this.newTable);
			refreshCommand.setMonitor(this.monitor);
			refreshCommand.execute();
		} else {
			monitor.subTask(Messages.format(Messages.ERDTableCreationCommand_taskname_creating_table, this.tableNode.toString()));
			// A null map means no saved drawing state is applied, so the table starts expanded and
			// has no location until the drop point is set below.
			this.newTable = new ERTableNode(this.tableNode, null, this.diagram);
			this.diagram.addChild(this.newTable);
			// The deletion command is only prepared here, as soon as the table is in the diagram.
			// Undo executes it and redo undoes it.
			this.deleteCommand = new ERDTableDeletionCommand(this.newTable);

			if (this.dropLocation != null) {
				newTable.setConstraints(dropLocation, new Dimension(-1, -1));
			}

			// Passing null for both the map and the list builds every relationship fresh and keeps
			// no list of them.
			ERDRefreshTableCommand.addRelationships(null, null, this.diagram,
					this.newTable);
			monitor.worked(1);
		}
	}

	public void undo() {
		// A non-null refreshCommand means the table already existed when the command ran; with
		// neither command the run failed before it added a table.
		if (this.refreshCommand != null) {
			this.refreshCommand.undo();
		} else if (this.deleteCommand != null) {
			this.deleteCommand.execute();
		}
	}

	public void redo() {
		if (this.refreshCommand != null) {
			this.refreshCommand.redo();
		} else if (this.deleteCommand != null) {
			this.deleteCommand.undo();
		}
	}

	public void setMonitor(IProgressMonitor monitor) {
		this.monitor = monitor;
	}

}
