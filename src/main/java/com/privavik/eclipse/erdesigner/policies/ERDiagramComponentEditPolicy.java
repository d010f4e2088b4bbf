/*
 * Answers delete requests on a table figure with a command that removes the host's table node
 * model; the host model is cast without a type check.
 */
package com.privavik.eclipse.erdesigner.policies;

import com.privavik.eclipse.erdesigner.model.ERTableNode;
import com.privavik.eclipse.erdesigner.model.commands.ERDTableDeletionCommand;

import org.eclipse.gef.commands.Command;
import org.eclipse.gef.editpolicies.ComponentEditPolicy;
import org.eclipse.gef.requests.GroupRequest;

public class ERDiagramComponentEditPolicy extends ComponentEditPolicy {

	protected Command createDeleteCommand(GroupRequest deleteRequest) {
		ERTableNode child = (ERTableNode) getHost().getModel();
		return new ERDTableDeletionCommand(child);
	}

}
