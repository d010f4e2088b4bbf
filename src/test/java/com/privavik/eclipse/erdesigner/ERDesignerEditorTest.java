package com.privavik.eclipse.erdesigner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.privavik.eclipse.erdesigner.model.ERDiagram;
import com.privavik.eclipse.erdesigner.model.ERRelationship;
import com.privavik.eclipse.erdesigner.model.ERTableNode;
import com.privavik.eclipse.erdesigner.model.commands.ERDCreateBendpointCommand;
import com.privavik.eclipse.erdesigner.part.ERDScrollingGraphicalViewer;
import com.privavik.eclipse.sqlexplorer.actions.CreateERD;
import com.privavik.eclipse.sqlexplorer.core.TestPlugin;
import com.privavik.eclipse.sqlexplorer.model.AbstractSchemaCatalogNode;
import com.privavik.eclipse.sqlexplorer.model.SessionTreeNode;
import com.privavik.eclipse.sqlexplorer.utils.ConnectionProfile;

import java.io.File;
import java.io.FileOutputStream;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.sourceforge.dorlaria.fw.sql.SQLDriver;

import org.eclipse.draw2d.Connection;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.gef.RequestConstants;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CommandStack;
import org.eclipse.gef.requests.ChangeBoundsRequest;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The ER designer on an embedded Derby database whose ORDERS reference CUSTOMERS and whose ITEMS
 * reference ORDERS. Needs a display (xvfb-run).
 */
public class ERDesignerEditorTest {

	private static TestPlugin plugin;
	private static ConnectionProfile profile;
	private static AbstractSchemaCatalogNode schema;

	@BeforeClass
	public static void setUp() throws Exception {
		Display.getDefault();
		plugin = TestPlugin.start();
		SQLDriver driver = plugin.addDerbyDriver();
		plugin.getDriverModel().commitChangesToCache();
		profile = plugin.addDerbyProfile("erdtest", driver, "app", ""); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		SessionTreeNode session = plugin.openSession(profile, ""); //$NON-NLS-1$
		// through the session, whose driver has a Derby engine of its own
		Statement st = session.getConnection().getConnection().createStatement();
		st.execute("create table CUSTOMERS (ID int primary key, NAME varchar(40) not null)"); //$NON-NLS-1$
		st.execute("create table ORDERS (ID int primary key, CUSTOMER_ID int not null, " //$NON-NLS-1$
				+ "constraint FK_ORDER_CUSTOMER foreign key (CUSTOMER_ID) references CUSTOMERS (ID))"); //$NON-NLS-1$
		st.execute("create table ITEMS (ID int primary key, ORDER_ID int, " //$NON-NLS-1$
				+ "constraint FK_ITEM_ORDER foreign key (ORDER_ID) references ORDERS (ID))"); //$NON-NLS-1$
		st.close();
		for (Iterator i = session.getDatabaseModel().getSchemas().iterator(); i.hasNext();) {
			AbstractSchemaCatalogNode node = (AbstractSchemaCatalogNode) i.next();
			if (node.getName().equals("APP")) //$NON-NLS-1$
				schema = node;
		}
	}

	@AfterClass
	public static void tearDown() {
		plugin.stop();
	}

	/**
	 * What CreateERD's job builds from the tables picked in its wizard.
	 */
	private ERDiagram createDiagram() {
		ERDiagram diagram = new ERDiagram(profile.getName(), schema.getName(), null);
		Object[] tables = CreateERD.findTable(schema).getChildren();
		for (int i = 0; i < tables.length; i++)
			diagram.addChild(new ERTableNode((com.privavik.eclipse.sqlexplorer.model.TableNode) tables[i], null, diagram));
		diagram.createRelationships();
		return diagram;
	}

	/**
	 * An editor whose viewer is a plain shell's.
	 */
	static class TestEditor extends ERDesignerEditor {
		GraphicalViewer open(ERDiagram diagram, Shell shell) {
			setDiagram(diagram);
			GraphicalViewer viewer = new ERDScrollingGraphicalViewer();
			viewer.createControl(shell);
			setGraphicalViewer(viewer);
			configureGraphicalViewer();
			initializeGraphicalViewer();
			shell.setSize(1200, 900);
			shell.layout();
			validate();
			return viewer;
		}

		void validate() {
			IFigure f = ((GraphicalEditPart) getGraphicalViewer().getContents()).getFigure();
			f.getUpdateManager().performValidation();
		}

		CommandStack stack() {
			return getCommandStack();
		}
	}

	@Test
	public void diagramFromDatabaseHasTablesAndRelationships() {
		ERDiagram diagram = createDiagram();
		assertEquals(3, diagram.getChildren().size());
		ERTableNode orders = diagram.getTableNode("ORDERS"); //$NON-NLS-1$
		assertEquals(1, orders.getOutgoingTransitions().size());
		ERRelationship rel = (ERRelationship) orders.getOutgoingTransitions().get(0);
		assertEquals("CUSTOMERS", rel.getTarget().getName()); //$NON-NLS-1$
		assertEquals("ID=CUSTOMER_ID", rel.getLabel()); //$NON-NLS-1$
		assertEquals(1, orders.getIncomingTransitions().size());
		assertEquals(0, diagram.getTableNode("CUSTOMERS").getOutgoingTransitions().size()); //$NON-NLS-1$
	}

	@Test
	public void savedDiagramLoadsBackEqual() throws Exception {
		ERDiagram diagram = createDiagram();
		ERDesignerEditor editor = new ERDesignerEditor();
		editor.setDiagram(diagram);
		diagram.getTableNode("CUSTOMERS").setConstraints(new Point(40, 60), new org.eclipse.draw2d.geometry.Dimension(180, 90)); //$NON-NLS-1$
		ERTableNode orders = diagram.getTableNode("ORDERS"); //$NON-NLS-1$
		orders.setLocation(new Point(400, 60));
		ERDCreateBendpointCommand bend = new ERDCreateBendpointCommand();
		bend.setRelation((ERRelationship) orders.getOutgoingTransitions().get(0));
		bend.setIndex(0);
		bend.setFirstPoint(new Point(300, 100));
		bend.execute();
		String xml = editor.toXMLString();

		File file = File.createTempFile("erd", ".mer"); //$NON-NLS-1$ //$NON-NLS-2$
		FileOutputStream out = new FileOutputStream(file);
		out.write(xml.getBytes("UTF-8")); //$NON-NLS-1$
		out.close();
		ERDiagram loaded = new ERDiagram(file);
		ERDesignerEditor other = new ERDesignerEditor();
		other.setDiagram(loaded);
		assertEquals(xml, other.toXMLString());
		assertEquals(profile.getName(), loaded.getSession());
		assertEquals(1, ((ERRelationship) loaded.getTableNode("ORDERS").getOutgoingTransitions().get(0)).getBendpoints().size()); //$NON-NLS-1$
		file.delete();
	}

	@Test
	public void moveIsUndone() {
		Shell shell = new Shell();
		try {
			TestEditor editor = new TestEditor();
			GraphicalViewer viewer = editor.open(createDiagram(), shell);
			ERTableNode customers = editor.getDiagram().getTableNode("CUSTOMERS"); //$NON-NLS-1$
			Point before = customers.getLocation().getCopy();
			GraphicalEditPart part = (GraphicalEditPart) viewer.getEditPartRegistry().get(customers);
			Rectangle boundsBefore = part.getFigure().getBounds().getCopy();

			ChangeBoundsRequest move = new ChangeBoundsRequest(RequestConstants.REQ_MOVE);
			move.setEditParts(part);
			move.setMoveDelta(new Point(35, 20));
			Command command = part.getCommand(move);
			assertNotNull(command);
			editor.stack().execute(command);
			editor.validate();
			assertEquals(before.getTranslated(35, 20), customers.getLocation());
			assertEquals(boundsBefore.getTranslated(35, 20), part.getFigure().getBounds());

			editor.stack().undo();
			editor.validate();
			assertEquals(before, customers.getLocation());
			assertEquals(boundsBefore, part.getFigure().getBounds());
		} finally {
			shell.dispose();
		}
	}

	@Test
	public void autoLayoutSeparatesTablesAndRoutesOrthogonally() {
		Shell shell = new Shell();
		try {
			TestEditor editor = new TestEditor();
			GraphicalViewer viewer = editor.open(createDiagram(), shell);
			editor.autoLayout();
			assertTrue(editor.isDirty());
			assertEquals(0, editor.getLayoutMode());

			List bounds = new ArrayList();
			List connections = new ArrayList();
			for (Iterator i = editor.getDiagram().getChildren().iterator(); i.hasNext();) {
				ERTableNode table = (ERTableNode) i.next();
				GraphicalEditPart part = (GraphicalEditPart) viewer.getEditPartRegistry().get(table);
				bounds.add(part.getFigure().getBounds());
				for (Iterator j = part.getSourceConnections().iterator(); j.hasNext();)
					connections.add(((GraphicalEditPart) j.next()).getFigure());
			}
			for (int i = 0; i < bounds.size(); i++)
				for (int j = i + 1; j < bounds.size(); j++)
					assertFalse(((Rectangle) bounds.get(i)).intersects((Rectangle) bounds.get(j)));

			assertEquals(2, connections.size());
			for (Iterator i = connections.iterator(); i.hasNext();) {
				PointList points = ((Connection) i.next()).getPoints();
				assertTrue(points.size() >= 2);
				for (int k = 1; k < points.size(); k++) {
					Point a = points.getPoint(k - 1), b = points.getPoint(k);
					assertTrue("segment " + a + "-" + b, a.x == b.x || a.y == b.y); //$NON-NLS-1$ //$NON-NLS-2$
				}
			}
		} finally {
			shell.dispose();
		}
	}
}
