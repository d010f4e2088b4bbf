/*
 * Connects a diagram to the database objects it shows. getERDCreationNode builds the root XML
 * element for a new diagram. getTableObjectTypeNode(ERDiagram) reuses the tables node cached on
 * the diagram while its connection is open. Otherwise it reconnects through createConnection,
 * resolves the schema with getSchemaNode, finds the tables node and caches it back. Connection
 * setup goes profile first, then session, then catalog or schema by name, and a failure at any
 * step gives null.
 */
package com.privavik.eclipse.erdesigner;

import com.privavik.eclipse.erdesigner.model.ERDiagram;
import com.privavik.eclipse.sqlexplorer.Messages;
import com.privavik.eclipse.sqlexplorer.actions.OpenPasswordConnectDialogAction;
import com.privavik.eclipse.sqlexplorer.core.SQLExplorerPlugin;
import com.privavik.eclipse.sqlexplorer.model.AbstractSchemaCatalogNode;
import com.privavik.eclipse.sqlexplorer.model.CatalogNode;
import com.privavik.eclipse.sqlexplorer.model.IDatabaseModelElement;
import com.privavik.eclipse.sqlexplorer.model.SchemaNode;
import com.privavik.eclipse.sqlexplorer.model.SessionTreeNode;
import com.privavik.eclipse.sqlexplorer.model.TableObjectTypeNode;
import com.privavik.eclipse.sqlexplorer.utils.ConnectionProfile;
import com.privavik.eclipse.sqlexplorer.utils.DriverModel;

import java.sql.SQLException;
import java.util.List;

import net.sourceforge.squirrel_sql.fw.sql.ITableInfo;
import net.sourceforge.squirrel_sql.fw.sql.SQLConnection;
import net.sourceforge.squirrel_sql.fw.sql.SQLDriverManager;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.preference.IPreferenceStore;
import org.jdom.Element;

import y.layout.router.OrthogonalEdgeRouter;

public class ERDUtils {
    
	/**
	 * Helper method that creates an initial ERD document containing
	 * the necessary XML, Connection and version information and then 
	 * returns the constructed document.  This document is suitable 
	 * to and is used to initialize any new ERDesigner GEF Editor.
	 */
	public static Element getERDCreationNode(String session,  String connection, String schema)
	{
	    Element root = new Element("ERDiagram");
	    // Double.toString of the version constant 1.1 writes the attribute as "1.1".
	    root.setAttribute("version", Double.toString(ERDConstants.version));

	    //<Connection session="..." database="..." schema="..." />
	    Element sessionElement = new Element ("Connection");
	    sessionElement.setAttribute("session", session);
	    sessionElement.setAttribute("database", connection);
	    // The schema attribute is omitted when schema is null, so a new diagram may start without
	    // one.
	    if(schema != null)
	    {
	        sessionElement.setAttribute("schema", schema);
	    }
	    root.addContent(sessionElement);
	    return root;
	}
	
	/**
	 * A SchemaNode is returned as is, and a catalog without schema support stands in for the
	 * schema itself. Any other input must be a CatalogNode, or the cast throws ClassCastException.
	 */
	public static AbstractSchemaCatalogNode getSchemaNode(AbstractSchemaCatalogNode objectNode, ERDiagram diagram) {
        if (objectNode instanceof SchemaNode) 
            return objectNode;
        
        CatalogNode node = (CatalogNode) objectNode;
        if (!node.supportsSchema()) {
            return objectNode;
        }

        String schemaName = diagram.getSchema();
        // With no schema on the diagram, the schema of the first table found in the catalog is
        // taken and saved on the diagram, so later calls skip this query. A catalog with no
        // tables, or a SQL error, yields null.
        if(schemaName == null) {
            //try to get schema from one of the tables as short cut
            SQLConnection conn = objectNode.getSessionNode().getConnection();
            try {
                ITableInfo[] tables = conn.getSQLMetaData().getTables(objectNode.getName(),null,"%",new String[]{"TABLE"});
                if(tables == null || tables.length==0) return null;
                
                //the tables returned may belong to a different schema than
                //the default one
                schemaName = tables[0].getSchemaName();
                diagram.setSchema(schemaName);
            } catch (SQLException e1) {
                return null;
            }
        }
        Object[] kids = node.getChildren();
        // Children are matched by toString text equal to the schema name, case-sensitive; the
        // first match wins and no match gives null.
        for (int i = 0; i < kids.length; i++) {
            IDatabaseModelElement schema = (IDatabaseModelElement) kids[i];
            if (schema instanceof SchemaNode && schema.toString().equals(schemaName)) {
                return (AbstractSchemaCatalogNode) schema;
            }
        }

        return null;
    }

	/*
	 *  Get the TableObjectTypeNode that contains a list of tables for this catalog.
	 *  
	 *  be sure to only call this on a schema catalog
	 */
	public static TableObjectTypeNode getTableObjectTypeNode(AbstractSchemaCatalogNode node)
	{
	    Object[] nodes = node.getChildren();
	    for (int i = 0; i < nodes.length; i++) {
	        if(nodes[i] instanceof TableObjectTypeNode) {
	            TableObjectTypeNode oNode = (TableObjectTypeNode) nodes[i];
	            // The tables node is recognised by its label matching the localized "TABLE"
	            // message, ignoring case, so other object-type children are passed over.
	            if(oNode.toString().equalsIgnoreCase(SQLExplorerPlugin.getBundleMessage("TABLE"))) return oNode; //$NON-NLS-1$
	        }
	    }
	    return null;
	}
	
    private static boolean isTableObjectTypeNodeOpen(TableObjectTypeNode table) {
        if (table == null)
            return false;
        // A node counts as open only if its parent schema still answers a metadata query and its
        // connection has no close time.
        AbstractSchemaCatalogNode schema = (AbstractSchemaCatalogNode) table.getParent();
        if (isAscNodeValid(schema)) {
            return schema.getSession().getConnection().getTimeClosed() == null;
        }
        return false;
    }

    private static boolean isAscNodeValid(AbstractSchemaCatalogNode node) {
        if (node == null)
            return false;
        // Any exception from the metadata probe, including one from a null session or connection,
        // marks the node invalid.
        try {
            node.getSession().getConnection().getSQLMetaData().getTableTypes();
            return true;
        } catch (Exception e) {
            return false;
        }
    }


	public static TableObjectTypeNode getTableObjectTypeNode(ERDiagram diagram) {
                
        TableObjectTypeNode table = diagram.getTableObjectTypeNode();
        
        // On the first call, or once the connection has closed, the chain is rebuilt from the
        // diagram's session and database names.
        if (!isTableObjectTypeNodeOpen(table)) {

            AbstractSchemaCatalogNode catalog = createConnection(diagram
                    .getSession(), diagram.getDatabase());
            if (!isAscNodeValid(catalog)) {
                MessageDialog.openError(null, 
                        Messages.ERDUtils_dialog_error_title,
                        Messages.ERDUtils_error_cannot_open_connection);
                // A failed connection clears the cached node; a schema failure below leaves the
                // cache as it was, while a failed tables lookup stores null.
                diagram.setTableObjectTypeNode(null);
                return null;
            }

            AbstractSchemaCatalogNode schemaNode = ERDUtils.getSchemaNode(catalog, diagram);
            if (schemaNode == null) {
                MessageDialog.openError(null, 
                        Messages.ERDUtils_dialog_error_title,
                        Messages.ERDUtils_error_cannot_read_schemas);
                return null;
            }
            
            table = ERDUtils.getTableObjectTypeNode(schemaNode);
            diagram.setTableObjectTypeNode(table);
            
            if (table == null) {
                MessageDialog.openError(null, 
                        Messages.ERDUtils_dialog_error_title,
                        Messages.ERDUtils_error_cannot_read_tables);
                return null;
            }
        }
        return table;
	}

    /**
	 * Create a new Catalog Node based upon the give session and catalog names.
	 * Null indicates that the user cancelled when prompted for a password or
	 * that a connection could not be established.
	 */
	public static AbstractSchemaCatalogNode createConnection(String session, String catalogName) {

		// The profile must exist first, and findAndOpenProfile also opens a session for it when
		// none is active.
		if (!ERDUtils.findAndOpenProfile(session))
		    return null;
		
		SessionTreeNode[] sessionTreeCollection = SQLExplorerPlugin.getDefault().getSessionTreeModel().getRoot().getSessionTreeNodes();
	   int sessionIndex;
	   // The loop stops at the first session whose profile name equals the session string exactly.
	   // Running past the end means there is no open session, for example after a cancelled
	   // password prompt.
	   for (sessionIndex = 0; sessionIndex < sessionTreeCollection.length && !session.equals(sessionTreeCollection[sessionIndex].getProfile().getName()); sessionIndex++) {						
		  ;
	   }
	
	   if (sessionIndex >= sessionTreeCollection.length) {
		  return null;
	   }
	
	   SessionTreeNode sessionNode = sessionTreeCollection[sessionIndex];
	   List catalogs = sessionNode.getDatabaseModel().getCatalogs();
	   // Catalogs are searched before schemas, so a catalog and a schema with the same name
	   // resolve to the catalog.
	   for (int j = 0; j < catalogs.size(); j++) {
		  if (catalogName.equals(((AbstractSchemaCatalogNode)catalogs.get(j)).getName()))
			 return (AbstractSchemaCatalogNode)catalogs.get(j);
	   }
        
       List schemas = sessionNode.getDatabaseModel().getSchemas();
       for (int j = 0; j < schemas.size(); j++) {
           if (catalogName.equals( ((AbstractSchemaCatalogNode)schemas.get(j)).getName()) )
               return (AbstractSchemaCatalogNode)schemas.get(j);
       }
	
	   return null;		
	}
	
	
	private static boolean findAndOpenProfile(String session) {
		SQLExplorerPlugin plugin = SQLExplorerPlugin.getDefault();		

		// Get the connection profile 
		Object[] elements = plugin.getProfileModel().getElements();
		for (int i = 0; i < elements.length; i++) {
			ConnectionProfile profile = (ConnectionProfile)elements[i];
			// Profile names are compared ignoring case.
			if (profile.getName().equalsIgnoreCase(session)) {

				// The password dialog runs only when the profile has no active session. True is
				// returned once a profile matches, whether or not the dialog opened a session.
				if (!plugin.getSessionTreeModel().hasActiveSession(profile)) {
		
					// Get required properties	 
					DriverModel driverModel = SQLExplorerPlugin.getDefault().getDriverModel();
					IPreferenceStore preferenceStore = SQLExplorerPlugin.getDefault().getPreferenceStore();
					SQLDriverManager sqlDriverManager = SQLExplorerPlugin.getDefault().getSQLDriverManager();
					OpenPasswordConnectDialogAction openAction = new OpenPasswordConnectDialogAction(null, profile, driverModel, preferenceStore, sqlDriverManager);
					openAction.run();
				}
				
				return true;
			}
		}
		MessageDialog.openError(null, 
		        Messages.ERDUtils_dialog_error_profile_not_found_title, 
		        Messages.ERDUtils_dialog_error_profile_not_found_message);
		return false;
	}

	/*
	 * Common settings for the orthogonal edge router.
	 */
	public static OrthogonalEdgeRouter createOrthogonalEdgeRouter() {
        OrthogonalEdgeRouter router = new OrthogonalEdgeRouter();
	    // Sets the router's minimum distance to 30 and its minimum distance to nodes to 20, with
	    // local crossing minimization on.
	    router.setMinimumDistance(30);
	    router.setMinimumDistanceToNode(20);
	    router.setLocalCrossingMinimizationEnabled(true);
	    router.setRoutingStyle((byte) 2);
	    router.setSphereOfAction((byte) 0);
        return router;
	}
	
}
