package com.privavik.eclipse.erdesigner.policies;

import com.privavik.eclipse.erdesigner.model.ERDiagram;
import com.privavik.eclipse.erdesigner.model.commands.ERDTableCreationCommand;
import com.privavik.eclipse.erdesigner.model.commands.ProgressCompoundCommand;
import com.privavik.eclipse.erdesigner.model.commands.TableDropTargetListener;
import com.privavik.eclipse.modeling.policy.ModelerRootComponentEditPolicy;
import com.privavik.eclipse.sqlexplorer.Messages;
import com.privavik.eclipse.sqlexplorer.model.TableNode;

import org.eclipse.gef.Request;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.jface.dialogs.MessageDialog;

/**
 * EditPolicy for the root EditPart of an ER diagram.
 * 
 */
public class ERDRootComponentEditPolicy extends ModelerRootComponentEditPolicy {

	private ERDiagram diagram;

	public ERDRootComponentEditPolicy(ERDiagram diagram) {
		// This type string must match the check in getCommand.
		super("Table Request");
		this.diagram = diagram;
	}

	/**
	 * Overriding method to handle ERDTableRequest (TableNodeDropRequest)
	 */
	public Command getCommand(Request request) {

		// Only the table drop request is handled here. Every other request goes to the superclass.
		if (!"Table Request".equals(request.getType()))
			return super.getCommand(request);

		TableDropTargetListener.ERDTableRequest tRequest = (TableDropTargetListener.ERDTableRequest) request;
		Object[] newTableNodes = (Object[]) tRequest.getData();

		if (!checkValid(newTableNodes))
			return null;

		// can use mouse pointer
		if (newTableNodes.length == 1) {
			return new ERDTableCreationCommand((TableNode) newTableNodes[0],
					diagram, getViewportTranslatedLocation(tRequest.getLocation()));
		}

		// cannot use mouse pointer - initial location calculated by checking
		// free place
		CompoundCommand ccomand = new ProgressCompoundCommand(
				Messages.ERDRootComponentEditPolicy_command_name,
				Messages.ERDRootComponentEditPolicy_taskname, newTableNodes.length);

		for (int index = 0; index < newTableNodes.length; index++) {
			ccomand.add(new ERDTableCreationCommand(
					(TableNode) newTableNodes[index], diagram, null));
		}
		return ccomand;
	}

	
	/**
	 * Can add only if same catalog and schema and same session.
	 * @param newTableNodes
	 * @return true if all table nodes match the diagram
	 */
	private boolean checkValid(Object[] newTableNodes) {
		// Every dropped node must match the diagram's session, database and, when the diagram has
		// one, its schema.
		String session = diagram.getSession();
		String catalog = diagram.getDatabase();
		String schema = diagram.getSchema();

		for (int i = 0; i < newTableNodes.length; i++) {
			TableNode node = (TableNode) newTableNodes[i];
			String newsession = node.getSessionNode().getProfile().getName();
			String newcatalog = node.getTableInfo().getCatalogName();
			String newschema = node.getTableInfo().getSchemaName();
			// A node without a catalog name is compared by its schema name against the diagram's
			// database; one with neither name matches a diagram without database.
			String newdatabase = newcatalog != null ? newcatalog : newschema;

			if (!newsession.equals(session) || (newdatabase != null ? !newdatabase.equals(catalog) : catalog != null)
					|| (schema != null && !schema.equals(newschema))) {
				// The first mismatch shows an error and rejects the whole drop.
				MessageDialog
						.openError(
								null,
								Messages.ERDRootComponentEditPolicy_dialog_error_mistmatch_title,
								Messages.ERDRootComponentEditPolicy_dialog_error_mistmatch_message);
				return false;
			}
		}
		return true;
	}

}
