/*
 * Brings one diagram table in line with the database. execute finds the table's TableNode by name,
 * disconnects the table's relationships, builds a fresh ERTableDetail, and rebuilds relationships
 * from it, reusing the old ERRelationship objects by key. If no TableNode matches, a nested
 * ERDTableDeletionCommand removes the table instead. Undo and redo never re-read the database:
 * they swap the recorded details and relationship lists, or delegate to the deletion command.
 */
package com.privavik.eclipse.erdesigner.model.commands;

import com.privavik.eclipse.erdesigner.ERDUtils;
import com.privavik.eclipse.erdesigner.model.ERDiagram;
import com.privavik.eclipse.erdesigner.model.ERRelationship;
import com.privavik.eclipse.erdesigner.model.ERTableDetail;
import com.privavik.eclipse.erdesigner.model.ERTableNode;
import com.privavik.eclipse.sqlexplorer.Messages;
import com.privavik.eclipse.sqlexplorer.model.TableNode;
import com.privavik.eclipse.sqlexplorer.model.TableObjectTypeNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.gef.commands.Command;

/**
 * A command class used to reflect changes happened to database to the table
 * figures in ER diagram.
 */
public class ERDRefreshTableCommand extends Command implements
		IProgressCommand {

	private ERDiagram erd;

	private ERTableNode table;

	/**
	 * The details and both relationship lists are filled only when the table is found; a null
	 * newDetail tells undo and redo there is nothing to swap.
	 */
	private ERTableDetail oldDetail;

	private ERTableDetail newDetail;

	private List oldRelationshipList;

	private ArrayList newRelationshipList;

	/**
	 * Set only when the table has vanished, and then undo and redo delegate to it.
	 */
	private ERDTableDeletionCommand delCommand;

	private IProgressMonitor monitor;

	public ERDRefreshTableCommand(ERDiagram erd, ERTableNode table) {
		this.erd = erd;
		this.table = table;
		super.setLabel(Messages.ERDRefreshTableCommand_label);
	}

	/**
	 * Re-creates the details of this table and resets its relationships, or
	 * deletes the table if it no longer exists
	 */
	public void execute() {
		if (monitor != null)
			monitor.subTask(Messages.format(Messages.ERDRefreshTableCommand_taskname, this.table.getName()));

		TableObjectTypeNode root = ERDUtils.getTableObjectTypeNode(this.erd);
		
		// On this early return no state is recorded, so undo and redo do nothing, and the monitor
		// is not advanced.
		if ( root == null )
			return;
		
		Object[] tables = root.getChildren();

		int i = 0;

		for (; i < tables.length; i++) {
			TableNode tableNode = (TableNode) tables[i];

			if (tableNode.toString().equals(this.table.getName())) {
				boolean expand = this.table.isExpanded();

				this.oldDetail = this.table.getDetail();

				// The detail is a child only while the table is expanded, so it is removed and
				// re-added only in that case.
				if (expand) {
					this.table.removeChild(this.oldDetail);
				}

				// Runs before the new detail is built, so the old keys are already out of the
				// diagram map and the old objects wait in oldRelMap for reuse.
				HashMap oldRelMap = this.removeRelationships();
				this.newDetail = new ERTableDetail(tableNode, erd);
				this.table.setDetail(this.newDetail);

				this.newRelationshipList = new ArrayList();
				addRelationships(oldRelMap, newRelationshipList, erd,
						this.table);

				if (expand) {
					this.table.addChild(this.newDetail);
				}
				break;
			}
		}

		// A break leaves i below tables.length, so equality means no name matched; an empty root
		// gives i = 0 = length and deletes the table.
		if (i == tables.length) // It means the table is not there anymore.
		{
			this.delCommand = new ERDTableDeletionCommand(this.table);
			this.delCommand.execute();
		}
		
		if (monitor != null)
			monitor.worked(1);
	}

	public void undo() {
		if (this.delCommand != null) {
			this.delCommand.undo();
		} else if (this.newDetail != null) {
			this.swap(this.newRelationshipList, this.oldRelationshipList,
					this.newDetail, this.oldDetail);
		}
	}

	public void redo() {
		if (this.delCommand != null) {
			this.delCommand.redo();
		} else if (this.newDetail != null) {
			this.swap(this.oldRelationshipList, this.newRelationshipList,
					this.oldDetail, this.newDetail);
		}
	}

	/**
	 * Undo passes the new lists first and redo the old ones: the first list is disconnected before
	 * the second is reconnected.
	 */
	private void swap(List rels1, List rels2, ERTableDetail olDetail,
			ERTableDetail nwDetail) {
		boolean expand = this.table.isExpanded();

		if (expand) {
			this.table.removeChild(olDetail);
		}

		this.table.setDetail(nwDetail);

		for (Iterator i = rels1.iterator(); i.hasNext();) {
			ERRelationship er = (ERRelationship) i.next();
			er.disconnect();
		}

		for (Iterator i = rels2.iterator(); i.hasNext();) {
			ERRelationship er = (ERRelationship) i.next();
			er.reconnect();
		}

		if (expand) {
			this.table.addChild(nwDetail);
		}
	}

	private HashMap removeRelationships() {
		this.oldRelationshipList = new ArrayList();

		HashMap rel = this.erd.getRelationshipMap();
		HashMap oldRelationships = new HashMap();

		List tempList = new ArrayList();
		tempList.addAll(this.table.getOutgoingTransitions());
		tempList.addAll(this.table.getIncomingTransitions());

		for (int k = 0; k < tempList.size(); k++) {
			ERRelationship erl = (ERRelationship) tempList.get(k);

			// A relationship from the table to itself is in both lists; this keeps it from being
			// recorded and disconnected twice.
			if (this.oldRelationshipList.contains(erl)) {
				continue;
			}

			this.oldRelationshipList.add(erl);
			String fkName = erl.getName();
			String fKey = ERRelationship.getRelationshipKey(erl.getFKTable(),
					fkName);
			oldRelationships.put(fKey, erl);
			rel.remove(fKey);
			erl.disconnect();
		}

		return oldRelationships;
	}

	/**
	 * ltable must already hold its final detail. Either oldRelMap or relationshipList may be null:
	 * with a null map each relationship is built without a predecessor, and with a null list none
	 * is recorded.
	 */
	public static void addRelationships(HashMap oldRelMap,
			List relationshipList, ERDiagram erd, ERTableNode ltable) {
		ERTableDetail detail = ltable.getDetail();
		detail.addExportedRelationships();

		HashMap rel = erd.getRelationshipMap();

		for (Iterator i = detail.getRelationshipNames().iterator(); i.hasNext();) {
			String fKey = (String) i.next();
			ERDiagram.Relationship r = (ERDiagram.Relationship) rel.get(fKey);
			ERRelationship oldERel = oldRelMap != null ? (ERRelationship) oldRelMap
					.get(fKey)
					: null;
			ERRelationship erel = new ERRelationship(r, oldERel);

			if (relationshipList != null) {
				relationshipList.add(erel);
			}
		}
	}

	public void setMonitor(IProgressMonitor monitor) {
		this.monitor = monitor;
	}

}
