/*
 * Removes a table from its diagram as an undoable command. execute disconnects every incoming and
 * then every outgoing relationship of the table, recording each one, and only then removes the
 * table. undo adds the table back first and then reconnects the recorded relationships, so each
 * relationship finds its endpoint in the diagram again.
 */
package com.privavik.eclipse.erdesigner.model.commands;

import com.privavik.eclipse.erdesigner.model.ERRelationship;
import com.privavik.eclipse.erdesigner.model.ERTableNode;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.gef.commands.Command;

/**
 * ER Diagram table deletion command
 * 
 */
public class ERDTableDeletionCommand extends Command {
	private ERTableNode table;

    private List relationships;

    public ERDTableDeletionCommand(ERTableNode table) {
        this.table = table;
    }
    
    public void execute() {
    	relationships = new ArrayList();
    	
        // The transitions are copied before the loop so that disconnecting a relationship, which
        // may change the table's own lists, cannot disturb the iteration.
        List list = new ArrayList();
        list.addAll(table.getIncomingTransitions());
        for (int i = 0; i < list.size(); i++) {
            ERRelationship rel = (ERRelationship) list.get(i);
            relationships.add(rel);
            rel.disconnect();
        }
        list.clear();
        list.addAll(table.getOutgoingTransitions());
        for (int i = 0; i < list.size(); i++) {
            ERRelationship rel = (ERRelationship) list.get(i);
            relationships.add(rel);
            rel.disconnect();
        }
		table.getDiagram().removeChild(table);
	}
    
    public void undo() {
        table.getDiagram().addChild(table);
        for (Iterator iter = relationships.iterator(); iter.hasNext();) {
        	ERRelationship element = (ERRelationship) iter.next();
            element.reconnect();
        }
    }
}
