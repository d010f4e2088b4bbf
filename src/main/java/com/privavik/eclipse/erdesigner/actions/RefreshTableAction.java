/*
 * Refreshes the metadata of the tables selected in the ER diagram. calculateEnabled counts the
 * selected table edit parts into nTables, which run and RefreshTableJob use as the progress total,
 * so the count is the one from the last enablement check. run first asks the diagram to
 * refreshTableObjectTypeNode and shows an error if that fails. Otherwise it collects one
 * ERDRefreshTableCommand per selected table in a progress dialog, then runs them as a single
 * command on the UI thread and marks the editor dirty. RefreshTableJob instead calls
 * refreshMetadata on each node directly, without a command.
 */
package com.privavik.eclipse.erdesigner.actions;

import com.privavik.eclipse.core.vU;
import com.privavik.eclipse.erdesigner.ERDesignerEditor;
import com.privavik.eclipse.erdesigner.model.ERTableNode;
import com.privavik.eclipse.erdesigner.model.commands.ERDRefreshTableCommand;
import com.privavik.eclipse.erdesigner.part.ERTableNodeEditPart;
import com.privavik.eclipse.sqlexplorer.Messages;
import com.privavik.eclipse.sqlexplorer.core.SQLExplorerImages;
import com.privavik.eclipse.sqlexplorer.core.SQLExplorerPlugin;

import java.lang.reflect.InvocationTargetException;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.gef.ui.actions.SelectionAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.progress.IProgressService;

public class RefreshTableAction extends SelectionAction {

	public static final String REFRESH_TABLE = Messages.RefreshTableAction_text;

	private ERDesignerEditor editor;
	
	/**
	 * Written by calculateEnabled and read as the total work for the progress monitors.
	 */
	int nTables;

	private class RefreshTableJob extends Job {

		public RefreshTableJob(String name) {
			super(name);
			// A user job shows its progress to the user rather than running silently.
			setUser(true);
		}

		@Override
		protected IStatus run(IProgressMonitor monitor) {

			ERTableNode lNode = null;

			monitor
					.beginTask(
							Messages.RefreshTableAction_taskname_refreshing_tables, nTables);

			// Cancelling returns at once; tables already refreshed stay refreshed.
			for (Iterator it = getSelectedObjects().iterator(); it.hasNext();) {

				if (monitor.isCanceled())
					return Status.CANCEL_STATUS;

				Object selObj = it.next();

				if (selObj instanceof ERTableNodeEditPart) {

					ERTableNodeEditPart tableNodePart = (ERTableNodeEditPart) selObj;
					final ERTableNode node = (ERTableNode) tableNodePart
							.getModel();

					lNode = node;

					monitor
							.subTask(Messages.format(Messages.RefreshTableAction_taskname_refreshing_table, node
									.getName()));

					setDescription(Messages.format(Messages.RefreshTableAction_taskname_refreshing_table, node
							.getName()));

					node.refreshMetadata();

					monitor.worked(1);
				}
			}

			// lNode is the last table processed and is used only to reach the editor; when no
			// table was selected the editor is not marked dirty.
			if (lNode != null) {
				final ERTableNode finalNode = lNode;
				// syncExec moves the dirty marking onto the UI thread, because a Job runs on a
				// worker thread.
				Display.getDefault().syncExec(new Runnable() {
					public void run() {

						finalNode.getDiagram().getEditor().makeDirty();

					}
				});
			}

			return Status.OK_STATUS;
		}

	}

	public RefreshTableAction(IWorkbenchPart part) {

		super(part);
		editor = (ERDesignerEditor) part;
		setId(REFRESH_TABLE);
	}

	@Override
	protected boolean calculateEnabled() {
		final List selObjects = getSelectedObjects();
		nTables = 0;
		for (int i = 0; i < selObjects.size(); i++) {
			if (selObjects.get(i) instanceof ERTableNodeEditPart)
				nTables++;
		}

		// Example: a selection of two tables and one relationship gives nTables = 2 and enables
		// the action.
		if (nTables > 0)
			return true;
		else
			return false;
	}

	public void run() {
		
		if(!vU.A__111164asdfae2342fa(true))
			return;
		
		// When this returns false, no table is refreshed and only the error dialog is shown.
		if (!editor.getDiagram().refreshTableObjectTypeNode()) {

			MessageDialog
					.openError(
							null,
							Messages.RefreshTableAction_dialog_error_refreshing_table_title,
							Messages.RefreshTableAction_dialog_error_refreshing_table_message);

		} else {

			IProgressService progressService = PlatformUI.getWorkbench()
					.getProgressService();
			try {
				// runInUI runs the runnable on the UI thread with a progress dialog; the null rule
				// means no scheduling rule is taken.
				progressService.runInUI(new ProgressMonitorDialog(null),
						new IRunnableWithProgress() {

							public void run(IProgressMonitor monitor) {
								
								ERTableNode lNode = null;
								
								// groups the refreshes into a single undoable command
								final CompoundCommand cCommand = new CompoundCommand();
								
								monitor										
										.beginTask(Messages.RefreshTableAction_taskname_refreshing_tables,
												nTables);

								for (Iterator it = getSelectedObjects()
										.iterator(); it.hasNext();) {

									// Unlike the job, cancelling only stops gathering; commands
									// already added are still executed below.
									if (monitor.isCanceled())
										break;

									Object selObj = it.next();

									if (selObj instanceof ERTableNodeEditPart) {

										ERTableNodeEditPart tableNodePart = (ERTableNodeEditPart) selObj;
										final ERTableNode node = (ERTableNode) tableNodePart
												.getModel();
										lNode = node;

										monitor
												.subTask(Messages.format(
																Messages.RefreshTableAction_taskname_refreshing_table,
																node.getName()));

										setDescription(Messages.format(
														Messages.RefreshTableAction_taskname_refreshing_table,
														node.getName()));

										ERDRefreshTableCommand cmd = new ERDRefreshTableCommand(
												editor.getDiagram(), node);
										cCommand.add(cmd);
										monitor.worked(1);
								}
								}
								if (lNode != null) {
									final ERTableNode finalNode = lNode;
									Display.getDefault().syncExec(new Runnable() {
										public void run() {
											// execute places the compound on the editor's command
											// stack, so the whole refresh is undone in one step.
											execute(cCommand);
											finalNode.getDiagram().getEditor()
													.makeDirty();
										}
									});
								}
							}
						}, null);
			} catch (InvocationTargetException e) {
				// Failures are only logged; no dialog is shown to the user.
				SQLExplorerPlugin
						.error(Messages.RefreshTableAction_error_refreshing_tables, e);
			} catch (InterruptedException e) {
				SQLExplorerPlugin
						.error(Messages.RefreshTableAction_error_refresh_tables_interrupted,
								e);
			}
		}
	}

	protected void init() {
		super.init();

		setToolTipText(Messages.RefreshTableAction_tooltip);
		setText(REFRESH_TABLE);
		setImageDescriptor(ImageDescriptor.createFromURL(SQLExplorerImages
				.getRefreshIcon()));
	}

}
