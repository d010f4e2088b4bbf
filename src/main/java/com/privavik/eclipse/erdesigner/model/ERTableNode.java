package com.privavik.eclipse.erdesigner.model;

import com.privavik.eclipse.erdesigner.ERDUtils;
import com.privavik.eclipse.sqlexplorer.model.TableNode;
import com.privavik.eclipse.sqlexplorer.model.TableObjectTypeNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.swt.widgets.Display;
import org.jdom.Element;

import y.base.Node;

/**
 * A model class used by <code>ERDiagram</code>. When the diagram is initialized
 * for the first time, an <code>ERTableNode</code> for
 * <code>com.privavik.eclipse.sqlexplorer.model.TableNode</code> is created and
 * kept as a table in the diagram. Visually, this class is of the form
 * <code>ERTableFigure</code>.
 * 
 * @see ERDiagram
 * @see ERTableFigure
 */
public class ERTableNode extends ERBasicModel {

	/**
	 * Used to set/receive the location of the table figure in the diagram
	 */
	public static final String LOCATION = "location"; //$NON-NLS-1$

	/**
	 * Used to set/receive the dimension of the table figure
	 */
	public static final String SIZE = "size"; //$NON-NLS-1$

	/**
	 * Used to inform the change in the state of the table figure; expanded or
	 * collapsed
	 */
	public static final String EXPANDED = "expanded"; //$NON-NLS-1$

	/**
	 * Used to inform the change in the drawing constraints of the table figure
	 */
	public static final String SETBOUNDS = "setbounds"; //$NON-NLS-1$

	/**
	 * Used to inform the highlight state of the table figure
	 */
	public static final String HIGHLIGHTED = "highlighted"; //$NON-NLS-1$

	/**
	 * Used to inform the unhighlight state of the table figure
	 */
	public static final String UNHIGHLIGHTED = "unhighlighted"; //$NON-NLS-1$

	/**
	 * Used to reset the yfiles routing of outgoing relationships from the table
	 */
	public static final String LOCALREROUTE = "localreroute"; //$NON-NLS-1$

	private String name;

	private TableNode tableNode;

	private Element tableInfoNode;

	private ERDiagram erd;

	private ERTableDetail detail;

	/**
	 * Flag to inform if the table figure is in expanded or collapsed form.
	 * 
	 * @see &lt;b&gt;ERTableName, ERTableDetail&lt;/b&gt;
	 */
	public boolean expanded = true;

	/**
	 * A container to hold the incoming relationships of this table.
	 */
	protected List inputs = new ArrayList();

	/**
	 * A container to hold the outgoing relationships of this table.
	 */
	protected List outputs = new ArrayList();

	private Point location;

	private Dimension size;

	private Dimension eSize;

	/**
	 * An yfiles <code>Node</code> object to be used in auto layout and routing.
	 */
	public Node node;

	/**
	 * Creates a table figure by using the given <code>TableNode</code> object.
	 */
	public ERTableNode(TableNode tableNode, HashMap m, ERDiagram ed) {
		// The name is the key for the saved-layout map and is matched against TableNode.toString()
		// when the metadata is refreshed.
		this.tableNode = tableNode;
		this.name = tableNode.toString();
		this.erd = ed;

		// The name child is added before the detail child, so it always comes first. expanded
		// still holds its initial true here, so the detail child is added before any saved drawing
		// state is read; updateDrawingInfo takes it out for a table saved collapsed.
		super.addChild(new ERTableName(this.name, this));
		this.detail = new ERTableDetail(tableNode, this.erd);

		if (this.expanded) {
			super.addChild(this.detail);
		}

		// Each table owns one yfiles node in the diagram graph. The location and size setters copy
		// their values onto this node.
		this.node = this.erd.graph.createNode();

		// m maps a table name to its saved Table element. A null map or a missing entry leaves
		// location and size unset.
		if (m != null) {
			this.tableInfoNode = (Element) m.get(this.name);
			if (this.tableInfoNode != null) {
				this.tableInfoNode = (Element) m.get(this.name);
				updateDrawingInfo();
			}
		}
	}

	/**
	 * Creates a table figure by using the given <code>Element</code> object.
	 * 
	 * @see <code>org.jdom.Element</code>
	 */
	public ERTableNode(Element node, ERDiagram d) {
		this.tableInfoNode = node;
		this.erd = d;
		this.name = node.getAttributeValue("name"); //$NON-NLS-1$

		super.addChild(new ERTableName(this.name, this));
		this.detail = new ERTableDetail(node, this.erd);

		if (this.expanded) {
			super.addChild(this.detail);
		}

		// The yfiles node must exist before updateDrawingInfo, which pushes the saved location and
		// size onto it.
		this.node = this.erd.graph.createNode();
		updateDrawingInfo();
	}

	/**
	 * Reloads this table with the given info node.
	 */
	public void setTableInfoNode(Element node) {
		this.tableInfoNode = node;
		updateDrawingInfo();
	}

	/**
	 * Returns the name of this table
	 */
	public String getName() {
		return this.name;
	}

	/**
	 * Calls <code>ERTableDetail.getERColumns(List)</code>
	 */
	public ArrayList getERColumns(List primaryKeys) {
		return detail.getERColumns(primaryKeys);
	}

	/**
	 * Returns the diagram of this table
	 */
	public ERDiagram getDiagram() {
		return this.erd;
	}

	/**
	 * Adds a <code>ERRelationship</code> that has this table as an importing
	 * table
	 */
	public void addInput(ERRelationship el) {
		this.inputs.add(el);
		super.fireStructureChange("inputs", el);
	}

	/**
	 * Adds a <code>ERRelationship</code> that has this table as an exporting
	 * table
	 */
	public void addOutput(ERRelationship el) {
		this.outputs.add(el);
		super.fireStructureChange("outputs", el);
	}

	/**
	 * Removes a <code>ERRelationship</code> that has this table as an importing
	 * table from the input container
	 */
	public void removeInput(ERRelationship el) {
		this.inputs.remove(el);
		super.fireStructureChange("inputs", el);
	}

	/**
	 * Removes a <code>ERRelationship</code> that has this table as an exporting
	 * table from the output container
	 */
	public void removeOutput(ERRelationship el) {
		this.outputs.remove(el);
		super.fireStructureChange("outputs", el);
	}

	/**
	 * Returns the collection of <code>ERRelationship</code>s that has this
	 * table as an importing table
	 */
	public List getIncomingTransitions() {
		return inputs;
	}

	/**
	 * Returns the collection of <code>ERRelationship</code>s that has this
	 * table as an exporting table
	 */
	public List getOutgoingTransitions() {
		return outputs;
	}

	/**
	 * Sets the location of the drawn <code>ERTableFigure</code> in the
	 * workspace
	 * 
	 * @see ERTableFigure
	 */
	public void setLocation(Point l) {
		// l must be non-null because its x and y are read straight away.
		this.location = l;
		this.erd.graph.setLocation(node, this.location.x, this.location.y);
		firePropertyChange(LOCATION, null, this.location);
	}

	/**
	 * Returns the location of the drawn <code>ERTableFigure</code> in the
	 * workspace
	 * 
	 * @see ERTableFigure
	 */
	public Point getLocation() {
		return this.location;
	}

	/**
	 * Returns the content holder object for this table
	 * 
	 * @see com.privavik.eclipse.erdesigner.model.ERTableDetail
	 */
	public ERTableDetail getDetail() {
		return this.detail;
	}

	
	public void setDetail( ERTableDetail detail ) {
		this.detail = detail;
	}
	
	/**
	 * Sets the dimension of the drawn <code>ERTableFigure</code> on the
	 * workspace
	 * 
	 * @see ERTableFigure
	 */
	public void setSize(Dimension s) {
		this.size = s;
		this.erd.graph.setSize(node, this.size.width, this.size.height);
		firePropertyChange(SIZE, null, this.size);
	}

	/**
	 * Returns the dimension of the drawn <code>ERTableFigure</code> on the
	 * workspace
	 * 
	 * @see ERTableFigure
	 */
	public Dimension getSize() {
		return this.size;
	}

	/**
	 * Sets the drawing constraints for the drawn <code>ERTableFigure</code>
	 * 
	 * @see ERTableFigure
	 */
	public void setConstraints(Point l, Dimension s) {
		// Only a SIZE event fires here, even though the location also changes.
		this.size = s;
		this.erd.graph.setSize(node, this.size.width, this.size.height);

		this.location = l;
		this.erd.graph.setLocation(node, this.location.x, this.location.y);

		firePropertyChange(SIZE, null, this.size);
	}

	/**
	 * Sets yfiles <code>Node</code> object of this table
	 */
	public void setNode(Node n) {
		this.node = n;
	}

	/**
	 * Resets yfiles bendpoints of all the <code>ERRelationship</code>s that
	 * have this table as an exporting table
	 */
	public void resetRouting() {
		ERRelationship er;

		for (Iterator iter = this.getOutgoingTransitions().iterator(); iter
				.hasNext();) {
			er = (ERRelationship) iter.next();
			er.resetRouting();
		}
	}

	/**
	 * Notifies table state change to the drawn <code>ERTableFigure</code>
	 * 
	 * @see ERTableFigure
	 */
	public void refreshExpanded() {
		// The old value is always TRUE, whatever the previous state was.
		firePropertyChange(EXPANDED, Boolean.TRUE, new Boolean(this.expanded));
	}

	/**
	 * Changes state of this table
	 */
	public void expand(boolean e) {
		boolean oldExpand = this.expanded;

		this.expanded = e;

		// The detail child is added or removed without checking the current state. Callers must
		// pass a value that differs from the current one.
		if (!this.expanded) {
			super.removeChild(this.detail);
		} else {
			super.addChild(this.detail);
		}

		firePropertyChange(EXPANDED, new Boolean(oldExpand), new Boolean(
				this.expanded));
	}

	/**
	 * Returns whether this table is expanded or collapsed
	 */
	public boolean isExpanded() {
		return this.expanded;
	}

	/**
	 * Swaps sizes of this table
	 */
	public void swapSizes(Dimension s) {
		// Collapsing stores the current expanded size in eSize and adopts s. Expanding ignores s
		// and restores eSize. Example: expanded at 200x300, collapse with 200x20 gives size 200x20
		// and eSize 200x300; expanding again gives 200x300. If eSize is null the size becomes null
		// and no event fires.
		if (!this.expanded) {
			this.eSize = this.size;
			this.size = s;
		} else {
			this.size = this.eSize;
		}

		if (this.size != null) {
			this.erd.graph.setSize(node, this.size.width, this.size.height);
			firePropertyChange(SIZE, null, this.size);
		}
	}

	/**
	 * Informs the drawn <code>ERTableFigure</code> to highlight itself
	 * 
	 * @see ERTableFigure
	 */
	public void highlight() {
		firePropertyChange(HIGHLIGHTED, null, null);
	}

	/**
	 * Informs the drawn <code>ERTableFigure</code> to unhighlight itself
	 * 
	 * @see ERTableFigure
	 */
	public void unhighlight() {
		firePropertyChange(UNHIGHLIGHTED, null, null);
	}

	/**
	 * Reads the Drawing child of the Table element. Expected attributes are expanded="true|false",
	 * location="x,y" and dimensions="w,h". A missing Drawing child returns without firing. A
	 * missing expanded attribute yields false, because Boolean.valueOf(null) is false.
	 */
	private void updateDrawingInfo() {
		if (this.tableInfoNode == null)
			return;

		// TABLE DRAWING INFO

		Element node = this.tableInfoNode.getChild("Drawing"); //$NON-NLS-1$

		if (node == null)
			return;

		// The detail child follows the saved state, so a collapsed table does not hold it.
		boolean savedExpanded = Boolean
				.valueOf(node.getAttributeValue("expanded")).booleanValue(); //$NON-NLS-1$
		if (savedExpanded != this.expanded)
			expand(savedExpanded);

		String temp = node.getAttributeValue("location"); //$NON-NLS-1$

		if (temp != null && temp.length() != 0)
		{
			// "120,45" becomes Point(120, 45). A non-numeric part throws NumberFormatException. A
			// value with no comma throws ArrayIndexOutOfBoundsException.
			String[] nums = temp.split(","); //$NON-NLS-1$
			this.location = new Point(new Integer(nums[0]).intValue(),
					new Integer(nums[1]).intValue());
			this.erd.graph.setLocation(this.node, this.location.x,
					this.location.y);
		}

		temp = node.getAttributeValue("dimensions"); //$NON-NLS-1$

		if (temp != null && temp.length() != 0)
		{
			String[] dims = temp.split(","); //$NON-NLS-1$
			// size and eSize both take the saved dimensions, so a later collapse and expand round
			// trip returns to this size.
			this.eSize = this.size = new Dimension(new Integer(dims[0])
					.intValue(), new Integer(dims[1]).intValue());
			this.erd.graph.setSize(this.node, this.size.width, this.size.height);
		}

		// SIZE fires even when no dimensions were saved, so the new value may be null.
		firePropertyChange(SIZE, null, this.size);
	}

	/**
	 * Returns serialized version of this table; means where it is (side
	 * effects), what it looks like when expanded and its collapsed state.
	 */
	public Element toXML() {
		Element table = new Element("Table"); //$NON-NLS-1$
		table.setAttribute("name", this.name); //$NON-NLS-1$

		Element drawing = new Element("Drawing"); //$NON-NLS-1$
		table.addContent(drawing);
		drawing.setAttribute("expanded", Boolean.toString(this.expanded)); //$NON-NLS-1$

		if (this.location != null) {
			drawing.setAttribute("location", this.location.x + "," + this.location.y); //$NON-NLS-1$ //$NON-NLS-2$
		}

		if (this.size != null) {
			// If the table was never collapsed, eSize defaults to the current size.
			if (this.eSize == null) {
				this.eSize = this.size;
			}

			// While collapsed, the expanded size is saved rather than the collapsed one. On
			// reload, both size and eSize get that expanded size.
			Dimension d = this.expanded ? this.size : this.eSize;

			drawing
					.setAttribute("dimensions", d.width + "," + d.height); //$NON-NLS-1$ //$NON-NLS-2$
		}

		table.addContent(this.detail.toXML());

		return table;
	}

	/**
	 * Rebuilds the detail for the table whose name matches this one. If no table matches, every
	 * relationship is disconnected and the table is removed from the diagram.
	 */
	public void refreshMetadata() {
		final TableObjectTypeNode root = ERDUtils.getTableObjectTypeNode(this.erd);
		
		if ( root == null ) 
			return;		

		Object[] tables = root.getChildren();

		int i = 0;

		// i only stays below tables.length if the loop breaks on a match. An empty child array
		// also ends with i == tables.length.
		for (; i < tables.length; i++) {
			final TableNode tableNode = (TableNode) tables[i];

			if (tableNode.toString().equals(this.name)) {

				// The detail children and relationships are replaced inside Display.syncExec, so
				// the replacement runs on the UI thread and finishes before this method goes on.
				Display.getDefault().syncExec(new Runnable() {
					public void run() {
						if (ERTableNode.this.expanded) {
							ERTableNode.this.removeChild(ERTableNode.this.detail);
						}

						// Outgoing relationships are removed and disconnected before the new
						// detail is built. The returned map lets addRelationships hand each old
						// relationship to its replacement by key.
						HashMap oldRelMap = removeRelationships();
						ERTableNode.this.detail = new ERTableDetail(tableNode,
								ERTableNode.this.erd);
						addRelationships(oldRelMap);

						if (ERTableNode.this.expanded) {
							ERTableNode.this.addChild(ERTableNode.this.detail);
						}
					}
				});
				break;
			}
		}

		if (i == tables.length) {
			// The loop runs over a copy, so it is unaffected if disconnect changes inputs.
			List tempList = new ArrayList();
			tempList.addAll(this.inputs);

			for (int k = 0; k < tempList.size(); k++) {
				ERRelationship erl = (ERRelationship) tempList.get(k);
				erl.disconnect();
			}

			tempList.clear();
			tempList.addAll(this.outputs);

			for (int k = 0; k < tempList.size(); k++) {
				ERRelationship erl = (ERRelationship) tempList.get(k);
				erl.disconnect();
			}

			this.erd.removeChild(this);
		}
	}

	/**
	 * Returns a map from relationship key to the old ERRelationship. Only outgoing relationships
	 * are handled here.
	 */
	private HashMap removeRelationships() {
		HashMap rel = this.erd.getRelationshipMap();
		HashMap oldRelationships = new HashMap();

		List tempList = new ArrayList();
		tempList.addAll(this.outputs);

		for (int k = 0; k < tempList.size(); k++) {
			ERRelationship erl = (ERRelationship) tempList.get(k);
			String fkName = erl.getName();
			String fKey = ERRelationship.getRelationshipKey(erl.getFKTable(),
					fkName);
			oldRelationships.put(fKey, erl);
			rel.remove(fKey);
			erl.disconnect();
		}

		return oldRelationships;
	}

	private void addRelationships(HashMap oldRelationships) {
		HashMap rel = this.erd.getRelationshipMap();

		for (Iterator i = this.detail.getRelationshipNames().iterator(); i
				.hasNext();) {
			String fKey = (String) i.next();
			ERDiagram.Relationship r = (ERDiagram.Relationship) rel.get(fKey);
			// The old relationship is null for keys that did not exist before this refresh.
			new ERRelationship(r, (ERRelationship) oldRelationships.get(fKey));
		}
	}

	public String toString()
	{
		return this.name;
	}

}
