package com.privavik.eclipse.erdesigner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.privavik.eclipse.core.portability.wizard.SelectionButtonDialogField;
import com.privavik.eclipse.core.portability.wizard.StringDialogField;
import com.privavik.eclipse.erdesigner.model.ERColumn;
import com.privavik.eclipse.erdesigner.model.ERDiagram;
import com.privavik.eclipse.erdesigner.model.ERRelationship;
import com.privavik.eclipse.erdesigner.model.ERTableDetail;
import com.privavik.eclipse.erdesigner.model.ERTableNode;
import com.privavik.eclipse.erdesigner.model.commands.ERDCreateBendpointCommand;
import com.privavik.eclipse.erdesigner.model.commands.ERDRefreshTableCommand;
import com.privavik.eclipse.erdesigner.part.ConnectionGridSnapBendpointTracker;
import com.privavik.eclipse.erdesigner.part.ERDScrollingGraphicalViewer;
import com.privavik.eclipse.erdesigner.part.ERDiagramEditPart;
import com.privavik.eclipse.erdesigner.part.OrthogonalConnectionRouter;
import com.privavik.eclipse.erdesigner.wizard.CreateERDWizard;
import com.privavik.eclipse.sqlexplorer.actions.CreateERD;
import com.privavik.eclipse.sqlexplorer.core.TestPlugin;
import com.privavik.eclipse.sqlexplorer.model.AbstractSchemaCatalogNode;
import com.privavik.eclipse.sqlexplorer.model.SessionTreeNode;
import com.privavik.eclipse.sqlexplorer.utils.ConnectionProfile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import net.sourceforge.squirrel_sql.fw.sql.SQLDriver;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.jobs.Job;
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
import org.eclipse.gef.requests.BendpointRequest;
import org.eclipse.gef.requests.ChangeBoundsRequest;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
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
		st.execute("create table CUSTOMERS (ID int primary key, NAME varchar(40) not null, BALANCE decimal(15,2))"); //$NON-NLS-1$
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

	private static File mer;

	/**
	 * The diagram Create ER diagram writes when it goes on behind its licence check: its wizard on
	 * the schema, whose filter "*o" picks CUSTOMERS and ORDERS for Add, then its job on the chosen
	 * tables for a new .mer file, which opens the ER designer on its input and saves it. The
	 * workbench page and the workspace file are stand-ins.
	 */
	private static ERDiagram createDiagram() throws Exception {
		if (mer == null) {
			final Shell shell = new Shell();
			CreateERDWizard wizard = new CreateERDWizard(schema);
			WizardDialog dialog = new WizardDialog(shell, wizard);
			dialog.setBlockOnOpen(false);
			dialog.open();
			IWizardPage page = wizard.getPages()[0];
			((StringDialogField) get(page, "filterDF")).setText("*o"); //$NON-NLS-1$ //$NON-NLS-2$
			((SelectionButtonDialogField) get(page, "addDF")).getSelectionButton(null).notifyListeners(SWT.Selection, new Event()); //$NON-NLS-1$
			Method finish = WizardDialog.class.getDeclaredMethod("finishPressed"); //$NON-NLS-1$
			finish.setAccessible(true);
			finish.invoke(dialog);

			final File file = File.createTempFile("erd", ".mer"); //$NON-NLS-1$ //$NON-NLS-2$
			file.delete();
			file.deleteOnExit();
			InvocationHandler workbench = new InvocationHandler() {
				public Object invoke(Object proxy, Method m, Object[] args) throws Exception {
					if (m.getName().equals("openEditor")) { //$NON-NLS-1$
						assertEquals("com.privavik.eclipse.erdesigner.ERDesignerEditor", args[1]); //$NON-NLS-1$
						TestEditor editor = new TestEditor();
						editor.open((IEditorInput) args[0], shell);
						return editor;
					}
					if (m.getName().equals("create")) //$NON-NLS-1$
						Files.copy((InputStream) args[0], file.toPath());
					if (m.getReturnType() == Shell.class)
						return shell;
					if (m.getReturnType().isInterface() && m.getReturnType().isInstance(proxy))
						return proxy;
					return m.getReturnType() == boolean.class ? Boolean.FALSE : m.getReturnType() == int.class ? Integer.valueOf(0) : null;
				}
			};
			CreateERD action = new CreateERD(null, schema);
			set(action, "page", Proxy.newProxyInstance(ERDesignerEditorTest.class.getClassLoader(), //$NON-NLS-1$
					new Class[] { IWorkbenchPage.class, IWorkbenchWindow.class }, workbench));
			set(action, "opFile", Proxy.newProxyInstance(ERDesignerEditorTest.class.getClassLoader(), new Class[] { IFile.class }, workbench)); //$NON-NLS-1$
			Constructor job = Class.forName(CreateERD.class.getName() + "$CreateERDJob").getDeclaredConstructors()[0]; //$NON-NLS-1$
			job.setAccessible(true);
			try {
				Job run = (Job) job.newInstance(new Object[] { action, "", schema, wizard.getSelectedTables() }); //$NON-NLS-1$
				run.schedule();
				run.join();
				assertTrue(run.getResult().isOK());
				while (shell.getDisplay().readAndDispatch())
					;
			} finally {
				shell.dispose();
			}
			mer = file;
		}
		return new ERDiagram(mer);
	}

	private static Object get(Object o, String name) throws Exception {
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	private static void set(Object o, String name, Object value) throws Exception {
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		f.set(o, value);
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

		/**
		 * Opened on a CreateERD input as init takes it, without the workbench init registers with.
		 */
		void open(IEditorInput input, Shell shell) {
			setInput(input);
			open(((CreateERD.ERDiagramEditorInput) input).getDiagram(), shell);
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
	public void createdFileHoldsTheChosenTablesAndTheirRelationship() throws Exception {
		ERDiagram diagram = createDiagram();
		assertEquals(2, diagram.getChildren().size());
		assertNull(diagram.getTableNode("ITEMS")); //$NON-NLS-1$
		assertEquals(profile.getName(), diagram.getSession());
		ERTableNode orders = diagram.getTableNode("ORDERS"); //$NON-NLS-1$
		assertEquals(1, orders.getOutgoingTransitions().size());
		ERRelationship rel = (ERRelationship) orders.getOutgoingTransitions().get(0);
		assertEquals("CUSTOMERS", rel.getTarget().getName()); //$NON-NLS-1$
		assertEquals("ID=CUSTOMER_ID", rel.getLabel()); //$NON-NLS-1$
		assertEquals(0, orders.getIncomingTransitions().size());
		ERColumn balance = (ERColumn) diagram.getTableNode("CUSTOMERS").getERColumns(Arrays.asList(new String[] { "BALANCE" })).get(0); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals("DECIMAL(15,2)", balance.getTypeName()); //$NON-NLS-1$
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
		orders.expand(false);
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
		ERTableNode collapsed = loaded.getTableNode("ORDERS"); //$NON-NLS-1$
		assertEquals(1, ((ERRelationship) collapsed.getOutgoingTransitions().get(0)).getBendpoints().size());
		// saved collapsed, the table holds its columns only once it is expanded
		assertEquals(1, collapsed.getChildren().size());
		collapsed.expand(true);
		assertEquals(2, collapsed.getChildren().size());
		file.delete();
	}

	@Test
	public void refreshedTableKeepsItsDrawnBendpoint() throws Exception {
		Shell shell = new Shell();
		try {
			TestEditor editor = new TestEditor();
			GraphicalViewer viewer = editor.open(createDiagram(), shell);
			ERTableNode orders = editor.getDiagram().getTableNode("ORDERS"); //$NON-NLS-1$
			ERDCreateBendpointCommand bend = new ERDCreateBendpointCommand();
			bend.setRelation((ERRelationship) orders.getOutgoingTransitions().get(0));
			bend.setIndex(0);
			bend.setFirstPoint(new Point(300, 400));
			editor.stack().execute(bend);
			editor.stack().execute(new ERDRefreshTableCommand(editor.getDiagram(), orders));
			editor.validate();
			Object rebuilt = orders.getOutgoingTransitions().get(0);
			assertEquals(new Point(300, 400), ((Connection) ((GraphicalEditPart) viewer.getEditPartRegistry().get(rebuilt)).getFigure()).getPoints().getPoint(1));
			assertTrue(editor.toXMLString().contains("<Point location=\"300,400\" />")); //$NON-NLS-1$
		} finally {
			shell.dispose();
		}
	}

	@Test
	public void refreshWithoutConnectionUndoesNothing() throws Exception {
		ERTableNode orders = createDiagram().getTableNode("ORDERS"); //$NON-NLS-1$
		ERTableDetail detail = orders.getDetail();
		// the diagram's profile is gone: the refresh shows its errors (closed here) and stops
		final Display display = Display.getDefault();
		Runnable closer = new Runnable() {
			public void run() {
				Shell[] shells = display.getShells();
				for (int i = 0; i < shells.length; i++)
					if (shells[i].getData() instanceof MessageDialog)
						shells[i].close();
				display.timerExec(100, this);
			}
		};
		display.timerExec(100, closer);
		try {
			Command refresh = new ERDRefreshTableCommand(new ERDiagram("gone", "APP", null), orders); //$NON-NLS-1$ //$NON-NLS-2$
			refresh.execute();
			refresh.undo();
			refresh.redo();
		} finally {
			display.timerExec(-1, closer);
		}
		assertSame(detail, orders.getDetail());
	}

	/**
	 * A bendpoint dragged on a handle held to a reference point moves along the handle's
	 * orientation: vertically on a vertical one, sideways on the other.
	 */
	@Test
	public void bendpointDragFollowsTheHandleOrientation() {
		class Drag extends ConnectionGridSnapBendpointTracker {
			Drag() {
				super(null, 0);
			}

			protected Point getLocation() {
				return new Point(130, 75);
			}

			Point to() {
				updateSourceRequest();
				return ((BendpointRequest) getSourceRequest()).getLocation();
			}
		}
		Drag drag = new Drag();
		drag.setReferencePoint(new Point(100, 40));
		drag.setVerticalOrientation(true);
		assertEquals(new Point(100, 75), drag.to());
		drag.setVerticalOrientation(false);
		assertEquals(new Point(130, 40), drag.to());
	}

	@Test
	public void moveIsUndone() throws Exception {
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
	public void autoLayoutSeparatesTablesAndRoutesOrthogonally() throws Exception {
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

			assertEquals(1, connections.size());
			for (Iterator i = connections.iterator(); i.hasNext();) {
				PointList points = ((Connection) i.next()).getPoints();
				assertTrue(points.size() >= 2);
				for (int k = 1; k < points.size(); k++) {
					Point a = points.getPoint(k - 1), b = points.getPoint(k);
					assertTrue("segment " + a + "-" + b, a.x == b.x || a.y == b.y); //$NON-NLS-1$ //$NON-NLS-2$
				}
			}

			// the orthogonal router's route runs from the source anchor over the path it routes from
			// one table to the other to the target anchor
			Connection conn = (Connection) connections.get(0);
			new OrthogonalConnectionRouter((ERDiagramEditPart) viewer.getContents()).route2(conn);
			PointList route = conn.getPoints();
			Point first = route.getPoint(1), last = route.getPoint(route.size() - 2);
			assertTrue(conn.getSourceAnchor().getOwner().getBounds().getExpanded(1, 1).contains(first));
			assertTrue(conn.getTargetAnchor().getOwner().getBounds().getExpanded(1, 1).contains(last));
			assertEquals(conn.getSourceAnchor().getLocation(first), route.getFirstPoint());
			assertEquals(conn.getTargetAnchor().getLocation(last), route.getLastPoint());
		} finally {
			shell.dispose();
		}
	}
}
