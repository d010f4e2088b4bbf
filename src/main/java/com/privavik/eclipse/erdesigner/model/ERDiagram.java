/*
 * Holds the model of an entity-relationship diagram: table nodes as children, a yFiles layout
 * graph and the drawing settings grid, snap, routing and labels. A diagram is either built for a
 * session, database and schema, or read from a saved XML file, and toXML writes the same
 * Connection, Drawing, Tables and Relationships layout back. Foreign keys are first gathered as
 * Relationship entries keyed by FK table and name, and createRelationships then turns them into
 * ERRelationship objects. reloadDiagram asks the user to pick tables, and a background job
 * rebuilds the children while reusing the XML saved for tables and relationships whose names
 * match.
 */
package com.privavik.eclipse.erdesigner.model;

import com.privavik.eclipse.core.util.Util;
import com.privavik.eclipse.erdesigner.ERDUtils;
import com.privavik.eclipse.erdesigner.ERDesignerEditor;
import com.privavik.eclipse.erdesigner.wizard.CreateERDWizard;
import com.privavik.eclipse.sqlexplorer.Messages;
import com.privavik.eclipse.sqlexplorer.core.SQLExplorerPlugin;
import com.privavik.eclipse.sqlexplorer.model.AbstractSchemaCatalogNode;
import com.privavik.eclipse.sqlexplorer.model.SessionTreeNode;
import com.privavik.eclipse.sqlexplorer.model.TableNode;
import com.privavik.eclipse.sqlexplorer.model.TableObjectTypeNode;

import java.io.File;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Display;
import org.jdom.Attribute;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

import y.base.EdgeMap;
import y.base.NodeMap;
import y.layout.DefaultLayoutGraph;
import y.layout.Layouter;
import y.layout.router.OrthogonalEdgeRouter;

/**
 * Entity : E-Diagram
 */

public class ERDiagram extends ERBasicModel {

	/**
	 * Either an IFile or a java.io.File; loadDiagram reads it as a File whenever it is not an
	 * IFile.
	 */
	private Object editorFile;

	private String session;
	private String database;
	private String schema;

	private SessionTreeNode sessionNode;
	private TableObjectTypeNode tableObjectTypeNode;

	/**
	 * Table name to table XML element; the refresh job fills it from the old children so rebuilt
	 * nodes with the same name get their saved info back.
	 */
	private HashMap tableMap = new HashMap();
	/**
	 * Relationship key to relationship XML, filled next to tableMap and handed to each new
	 * ERRelationship by createRelationships.
	 */
	private HashMap relationshipMap = new HashMap();

	private ERDesignerEditor editor;

	public DefaultLayoutGraph graph = new DefaultLayoutGraph();

	private OrthogonalEdgeRouter router = ERDUtils.createOrthogonalEdgeRouter();
	
	public NodeMap nodeMap;
	public EdgeMap edgeMap;
	private List selectedNodeList = new ArrayList();

	private boolean gridVisible;
	private boolean snapOn;
	private boolean fastRouting;
	/**
	 * Defaults to true, so a saved file without a labelsVisible attribute still shows labels.
	 */
	private boolean labelsVisible = true;
	
	public static final String ROUTING = "Routing"; //$NON-NLS-1$

	public ERDiagram(String session, String database, String schema) {
		this();
		this.session = session;
		this.database = database;
		this.schema = schema;
	}

	public ERDiagram(Object editorFile) {
		// this() runs first so the graph and its selection maps exist before loadDiagram builds
		// table nodes from the file.
		this();
		this.editorFile = editorFile;
		loadDiagram();
	}

	public ERDiagram() {
		graph = new DefaultLayoutGraph();
		
		// Both maps come from this graph instance and are registered as the selected-node and
		// selected-edge providers, so layouters read the selection through them.
		nodeMap = graph.createNodeMap();
		graph.addDataProvider(Layouter.SELECTED_NODES, nodeMap);
		edgeMap = graph.createEdgeMap();
		graph.addDataProvider(Layouter.SELECTED_EDGES, edgeMap);		
	}

	public void setEditor(ERDesignerEditor editor) {
		this.editor = editor;
	}

	public ERDesignerEditor getEditor() {
		return this.editor;
	}

	public String getSession() {
		return this.session;
	}

	public String getDatabase() {
		return this.database;
	}

	public String getSchema() {
		return this.schema;
	}

	public void setSchema(String schema) {
		this.schema = schema;
	}

	public OrthogonalEdgeRouter getOrthogonalEdgeRouter() {
		return router;
	}

	/**
	 * Refreshes the TableObjectTypeNode
	 */
	public boolean refreshTableObjectTypeNode() {
		// The lookup's return value is ignored; the result depends only on whether
		// tableObjectTypeNode is set afterwards, and false stops reloadDiagram from going on.
		ERDUtils.getTableObjectTypeNode(this);
		if (this.tableObjectTypeNode != null) {
			this.tableObjectTypeNode.refreshDetails();
			return true;
		}
		return false;
	}

	public TableObjectTypeNode getTableObjectTypeNode() {
		return tableObjectTypeNode;
	}

	public void setTableObjectTypeNode(TableObjectTypeNode tableObjectTypeNode) {
		this.tableObjectTypeNode = tableObjectTypeNode;
	}

	public void setGridSnap(boolean isGridVisible, boolean isSnapOn) {
		this.gridVisible = isGridVisible;
		this.snapOn = isSnapOn;
	}
	
	public void setLabelsVisible(boolean labelsVisible) {
		this.labelsVisible = labelsVisible;
	}
	
	public boolean labelsVisible() {
		return this.labelsVisible;
	}
	
	public void setFastRouting(boolean isFastRouting) {
		this.fastRouting = isFastRouting;
		// Fast mode turns off local crossing minimization; both modes reset the sphere of action
		// and fire a ROUTING change carrying the router.
		if (this.fastRouting) {
			this.router.setLocalCrossingMinimizationEnabled(false);
			this.router.setRoutingStyle((byte) 0);
		} else {
			this.router.setLocalCrossingMinimizationEnabled(true);
			this.router.setRoutingStyle((byte) 2);
		}
		this.router.setSphereOfAction((byte) 0);
		fireStructureChange(ROUTING, this.router);
	}

	public boolean getGridVisible() {
		return this.gridVisible;
	}

	public boolean getSnapOn() {
		return this.snapOn;
	}

	public boolean getFastRouting() {
		return this.fastRouting;
	}
	
	public void selectNode(ERTableNode node) {
		// The flag in nodeMap is what layouters see as selected; calling this twice for one node
		// adds it to the list twice.
		this.selectedNodeList.add(node.node);
		this.nodeMap.setBool(node.node, true);
	}
	
	public List getSelectedNodeList() {
		return this.selectedNodeList;
	}

	public Element toXML() {

		Element item = ERDUtils.getERDCreationNode(session, database, schema);

		Element drawing = new Element("Drawing"); //$NON-NLS-1$
		drawing.setAttribute("gridVisible", Boolean.toString(gridVisible)); //$NON-NLS-1$
		drawing.setAttribute("snapOn", Boolean.toString(snapOn)); //$NON-NLS-1$
		drawing.setAttribute("fastRouting", Boolean.toString(fastRouting)); //$NON-NLS-1$
		drawing.setAttribute("labelsVisible", Boolean.toString(labelsVisible)); //$NON-NLS-1$
		item.addContent(drawing);

		List relationships = new ArrayList();
		Element tables = new Element("Tables"); //$NON-NLS-1$
		// Each table's outgoing relationships are gathered here, so a relationship is written once
		// for each table that lists it as outgoing.
		for (ERTableNode tableNode : (List<ERTableNode>)getChildren()) {
			tables.addContent(tableNode.toXML());
			relationships.addAll(tableNode.getOutgoingTransitions());
		}
		item.addContent(tables);

		Element rels = new Element("Relationships"); //$NON-NLS-1$
		for (ERRelationship relationship : (List<ERRelationship>)relationships) {
			rels.addContent(relationship.toXML());
		}
		item.addContent(rels);
		return item;
	}

	private void loadDiagram() {
		SAXBuilder builder = new SAXBuilder();
		// Every external entity resolves to empty input, so a DOCTYPE never causes a fetch of its
		// DTD.
		builder.setEntityResolver(new EntityResolver() {
			public InputSource resolveEntity(String publicId, String systemId) {
				return new InputSource(new StringReader("")); //$NON-NLS-1$
			}
		});
		try {
			Document doc = null;
			if (editorFile instanceof IFile) {
				doc = builder.build(((IFile)editorFile).getContents());
			} else
				doc = builder.build((File)editorFile);
			// The first content item of the document is taken as the root element.
			Element root = (Element)doc.getContent().get(0);
			// connection information
			Element connection = null;
			// Tables node
			Element tables = null;
			// Relationships node
			Element relationships = null;
			// drawing properties: grid, snap, routing and labels
			Element drawing = null;
			// Children are matched by name, not by position; text such as whitespace is skipped,
			// and a repeated name keeps only the last element.
			for (Object obj : root.getContent()) {
				if (!(obj instanceof Element))
					continue;
				Element info = (Element)obj;
				String name = info.getName();
				if (name.equals("Connection")) { //$NON-NLS-1$
					connection = info;
				} else if (name.equals("Tables")) { //$NON-NLS-1$
					tables = info;
				} else if (name.equals("Relationships")) { //$NON-NLS-1$
					relationships = info;
				} else if (name.equals("Drawing")) {
					drawing = info;
				}
			}
			
			if (drawing != null) {
				// Boolean.valueOf(null) is false, so a missing attribute reads as false.
				gridVisible = Boolean.valueOf(drawing.getAttributeValue("gridVisible")).booleanValue(); //$NON-NLS-1$
				snapOn = Boolean.valueOf(drawing.getAttributeValue("snapOn")).booleanValue(); //$NON-NLS-1$
				fastRouting = Boolean.valueOf(drawing.getAttributeValue("fastRouting")).booleanValue(); //$NON-NLS-1$
				// Also sets up the router and fires a ROUTING change, not just the flag.
				setFastRouting(fastRouting);
				String labelsVisible = drawing.getAttributeValue("labelsVisible"); //$NON-NLS-1$
				if (!Util.isNullOrEmpty(labelsVisible)) {
					this.labelsVisible = Boolean.valueOf(labelsVisible).booleanValue();
				} 
			}
			
			if (connection != null) {
				session = connection.getAttributeValue("session"); //$NON-NLS-1$
				database = connection.getAttributeValue("database"); //$NON-NLS-1$
				Attribute s = connection.getAttribute("schema"); //$NON-NLS-1$
				// The schema attribute is optional; without it the current schema is kept.
				if (s != null)
					schema = s.getValue();
			}
			if (tables != null) {
				addTablesFromMER(tables);
				// Relationships are read only when a Tables element exists.
				if (relationships != null)
					addRelationshipsFromMER(relationships);
			}
		} catch (Exception ex) {
			// Any parse or read failure is only printed, leaving the diagram with whatever was
			// loaded before the failure.
			ex.printStackTrace();
		}
	}

	private void addTablesFromMER(Element tables) {
		// Each element child becomes one ERTableNode added in document order.
		for (Object obj : tables.getContent()) {
			if (!(obj instanceof Element))
				continue;
			Element info = (Element)obj;
			addChild(new ERTableNode(info, this));
		}
	}

	private void addRelationshipsFromMER(Element relationships) {
		for (Object obj : relationships.getContent()) {
			if (!(obj instanceof Element))
				continue;
			Element info = (Element)obj;
			// The new object is not kept here.
			new ERRelationship(info, this); 
		}
	}

	/**
	 * populates the tableMap with the key=<table-name> and value = <table
	 * element>
	 */
	private void createTableMap(Element tables) {
		for (Object obj : tables.getContent()) {
			if (!(obj instanceof Element))
				continue;
			Element info = (Element)obj;
			// A child without a name attribute throws here; a repeated name replaces the earlier
			// element.
			tableMap.put(info.getAttribute("name").getValue(), info); //$NON-NLS-1$
		}
	}

	private void createRelationshipMap(Element relationships) {
		for (Object obj : relationships.getContent()) {
			if (!(obj instanceof Element))
				continue;
			Element info = (Element)obj;
			relationshipMap.put(info.getAttribute("name").getValue(), info); //$NON-NLS-1$
		}
	}

	/**
	 * Uses only the first TableObjectTypeNode whose label equals the localized TABLE text,
	 * ignoring case; if none matches, nothing is loaded and tableObjectTypeNode is left as it was.
	 */
	void findAndLoadTables(AbstractSchemaCatalogNode schemaNode, HashMap tables) {
		Object[] children = schemaNode.getChildren();

		for (int i = 0; i < children.length; i++) {
			if (children[i] instanceof TableObjectTypeNode) {
				TableObjectTypeNode toNode = (TableObjectTypeNode)children[i];
				if (toNode.toString().equalsIgnoreCase(SQLExplorerPlugin.getBundleMessage("TABLE"))) { //$NON-NLS-1$
					tableObjectTypeNode = toNode;
					System.out.println(Messages.ERDiagram_retrieving_tables);
					addTables(toNode.getChildren(), tables);
					return;
				}
			}
		}
	}

	private void addTables(Object[] tableNodes, HashMap tables) {
		for (int i = 0; i < tableNodes.length; i++) {
			// Every child must be a TableNode, or the cast throws.
			TableNode tableNode = (TableNode)tableNodes[i];
			System.out.println(Messages.format(Messages.ERDiagram_adding_table, tableNode.toString()));
			addChild(new ERTableNode(tableNode, tables, this));
		}
	}

	public void reloadDiagram() {
		// Cancelling the confirmation leaves the diagram as it is.
		if (!MessageDialog.openConfirm(null,
				Messages.ERDiagram_dialog_refresh_diagram_title,
				Messages.ERDiagram_dialog_refresh_diagram_message))
			return;

		if (refreshTableObjectTypeNode()) {
			final CreateERDWizard createWizard = new CreateERDWizard(
					tableObjectTypeNode, this);
			WizardDialog dialog = new WizardDialog(null, createWizard);

			if (dialog.open() != WizardDialog.OK) {
				return;
			}

			// The rebuild runs as a background job, so this method returns before the diagram
			// changes.
			new RefreshERDJob(Messages.ERDiagram_jod_refreshing_ERD, tableObjectTypeNode, this, createWizard.getSelectedTables()).schedule();
		}
	}

	private class RefreshERDJob extends Job {

		private TableObjectTypeNode tableObjectTypeNode;
		private ERDiagram diagram;
		private List selectedTables;

		public RefreshERDJob(String jobName, TableObjectTypeNode tableObjectTypeNode, ERDiagram diagram, List selectedTables) {
			super(jobName);
			// Marks the job as started by the user, so Eclipse shows its progress.
			setUser(true);
			this.tableObjectTypeNode = tableObjectTypeNode;
			this.diagram = diagram;
			this.selectedTables = selectedTables;
		}

		protected IStatus run(IProgressMonitor monitor) {

			Object[] children = tableObjectTypeNode.getChildren();

			// One unit of work per selected table, matching the worked(1) call below.
			monitor.beginTask(Messages.ERDiagram_taskname_refreshing_tables, selectedTables.size());

			final List newChildren = new ArrayList();
			// Empties the diagram's pending Relationship map, so createRelationships later builds
			// only entries added after this point.
			relationships.clear();

			for (int i = 0; i < children.length; i++) {
				if (monitor.isCanceled()) {
					// Cancelling here leaves the old children and graph nodes in place, but the
					// pending relationship map is already cleared.
					return Status.CANCEL_STATUS;
				}

				TableNode tableNode = (TableNode) children[i];
				if (selectedTables.contains(children[i])) {
					monitor.subTask(Messages.format(Messages.ERDiagram_taskname_refreshing_metadata_for_tables, tableNode.toString()));
					// Only tables chosen in the wizard are rebuilt; the others under the type node
					// are skipped.
					newChildren.add(new ERTableNode(tableNode, null, diagram));
					monitor.worked(1);
				}
			}

			for (ERTableNode tableNode : (List<ERTableNode>)getChildren()) {
				// The old children are saved as XML before they are removed, so rebuilt tables and
				// relationships with matching names or keys can reuse it.
				tableMap.put(tableNode.getName(), tableNode.toXML());

				for (ERRelationship relationship : (List<ERRelationship>)tableNode.getOutgoingTransitions()) {
					relationshipMap.put(ERRelationship.getRelationshipKey(relationship.getFKTable(), relationship.getName()), relationship.toXML());
				}

				graph.removeNode(tableNode.node);
			}

			getChildren().clear();

			// Model updates and editor calls run on the UI thread and block the job until they
			// finish.
			Display.getDefault().syncExec(new Runnable() {
				public void run() {
					for (ERTableNode tableNode : (List<ERTableNode>)newChildren) {
						// A table with no saved entry gets null here.
						tableNode.setTableInfoNode((Element) tableMap.get(tableNode.getName()));
						addChild(tableNode);
					}

					createRelationships();

					fireStructureChange("children", null); //$NON-NLS-1$
					// The undo stack is flushed because its commands refer to the table nodes that
					// were just replaced.
					getEditor().flushStack();
					getEditor().makeDirty();
				}
			});

			monitor.done();

			return Status.OK_STATUS;
		}
	}

	public void createRelationships() {
		// Builds one ERRelationship for each pending entry, passing the saved relationship XML.
		for (Relationship relationship : (Collection<Relationship>)relationships.values()) {
			new ERRelationship(relationship, relationshipMap);
		}
	}

	public ERTableNode getTableNode(String name) {
		// Linear search by exact, case-sensitive name; returns null when no child matches.
		for (ERTableNode tableNode : (List<ERTableNode>)getChildren()) {
			if (name.equals(tableNode.getName()))
				return tableNode;
		}

		return null;
	}

	public void broadcastToChildren(String property, Object value) {
		for (ERTableNode tableNode : (List<ERTableNode>)getChildren()) {
			// Sends null as the old value to every table node.
			tableNode.firePropertyChange(property, null, value);
		}
	}

	public void broadcastToConnections(String property, Object value) {
		for (ERTableNode tableNode : (List<ERTableNode>)getChildren()) {
			for (ERRelationship relationship : (List<ERRelationship>)tableNode.getOutgoingTransitions()) {
				relationship.firePropertyChange(property, null, value);
			}
		}
	}

	/**
	 * Key from ERRelationship.getRelationshipKey(fkTable, name) to a pending Relationship;
	 * getRelationshipMap returns this map, not relationshipMap.
	 */
	private HashMap relationships = new HashMap();

	public HashMap getRelationshipMap() {
		return relationships;
	}

	public class Relationship {
		public String name;
		private String pkTable;
		private String fkTable;
		private ArrayList pkColumns = new ArrayList(2);
		private ArrayList fkColumns = new ArrayList(2);

		public Relationship(String name, String pkTable, String fkTable) {
			this.name = name;
			this.pkTable = pkTable;
			this.fkTable = fkTable;
		}

		public void addColumns(String pkColumn, String fkColumn) {
			// A pair is added only if its PK column is new, keeping both lists index-aligned;
			// after ("ID","DEPT_ID"), a call ("ID","X") is ignored.
			if (!pkColumns.contains(pkColumn)) {
				pkColumns.add(pkColumn);
				fkColumns.add(fkColumn);
			}
		}
		
		public String getPKTable() {
			return this.pkTable;
		}
		
		public String getFKTable() {
			return this.fkTable;
		}
		
		public ERTableNode getSourceNode() {
			// The FK table is the source of the drawn connection and the PK table its target.
			return getTableNode(this.fkTable);
		}
		
		public ERTableNode getTargetNode() {
			return getTableNode(this.pkTable);
		}
		
		public ArrayList getPKColumns() {
			return this.pkColumns;
		}
		
		public ArrayList getFKColumns() {
			return this.fkColumns;
		}
	}

	public void addRelationship(String name, String pkTable, String fkTable,
			String pkColumn, String fkColumn) {
		String key = ERRelationship.getRelationshipKey(fkTable, name);
		// Column pairs of a multi-column key join one entry: calls with the same FK table and name
		// and pairs (A,a) then (B,b) give PK columns [A,B] and FK columns [a,b]. The PK table of
		// later calls is ignored.
		Relationship relationship = (Relationship) relationships.get(key);

		if (relationship == null) {
			relationship = new Relationship(name, pkTable, fkTable);
			relationships.put(key, relationship);
		}

		relationship.addColumns(pkColumn, fkColumn);
	}

	public String toString() {
		// Shows the database name, which is null for a diagram read from a file without a
		// Connection element.
		return this.database;
	}

}
