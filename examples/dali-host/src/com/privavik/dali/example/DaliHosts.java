package com.privavik.dali.example;

import com.privavik.eclipse.core.portability.wizard.DialogField;
import com.privavik.eclipse.core.portability.wizard.IDialogFieldListener;
import com.privavik.eclipse.sqlexplorer.core.EntityValidator;
import com.privavik.eclipse.sqlexplorer.core.SQLExplorerPlugin;
import com.privavik.eclipse.sqlexplorer.utils.IConnectionProfile;
import com.privavik.eclipse.sqlexplorer.wizards.DriverSchemaDialogFieldHelper;

import java.sql.Connection;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.Platform;
import org.eclipse.dali.adapter.AdapterConnectionInfo;
import org.eclipse.dali.adapter.IDaliColumnNode;
import org.eclipse.dali.adapter.IDaliConnectionProfile;
import org.eclipse.dali.adapter.IDaliConnectionProfileModel;
import org.eclipse.dali.adapter.IDaliDriverModel;
import org.eclipse.dali.adapter.IDaliSchemaNode;
import org.eclipse.dali.adapter.IDaliTableNode;
import org.eclipse.dali.orm.PersistenceProject;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.wst.rdb.internal.core.connection.ConnectionInfo;
import org.eclipse.wst.rdb.internal.core.connection.ConnectionSharingListener;
import org.eclipse.wst.rdb.internal.models.sql.schema.Database;
import org.eclipse.wst.validation.internal.operations.IWorkbenchContext;
import org.eclipse.wst.validation.internal.provisional.core.IMessage;
import org.eclipse.wst.validation.internal.provisional.core.IReporter;
import org.eclipse.wst.validation.internal.provisional.core.IValidator;

/**
 * Does the hosts' part, and no more: acts as Dali, as WTP RDB and as the validation framework
 * would with the plug-in, and as a JPA capabilities page that holds the connection group, printing
 * what it gets.
 */
public class DaliHosts implements IDialogFieldListener {

	static void run(String profileName) throws Exception {
		// Dali: the two models through the adapter manager (loadAdapter starts the plug-in if need be)
		Object host = ResourcesPlugin.getWorkspace();
		IDaliConnectionProfileModel profileModel = (IDaliConnectionProfileModel) Platform.getAdapterManager().loadAdapter(host, IDaliConnectionProfileModel.class.getName());
		IDaliDriverModel driverModel = (IDaliDriverModel) Platform.getAdapterManager().loadAdapter(host, IDaliDriverModel.class.getName());
		IDaliConnectionProfile profile = null;
		for (Iterator i = profileModel.getProfiles().iterator(); i.hasNext();) {
			IDaliConnectionProfile p = (IDaliConnectionProfile) i.next();
			System.out.println("Dali: profile " + p.getName() + " " + p.getUrl() + ", driver " + driverModel.getDriverClassName(p));
			if (profile == null && (profileName == null || profileName.equals(p.getName())))
				profile = p;
		}
		if (profile == null) {
			System.out.println("Dali: no profile to connect; add one in the DB Browser");
			return;
		}

		// a project with the persistence nature, holding a persistence file with a problem
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject("dali-host");
		if (!project.exists())
			project.create(null);
		project.open(null);
		if (!project.hasNature(PersistenceProject.NATURE_ID)) {
			IProjectDescription description = project.getDescription();
			description.setNatureIds(new String[] { PersistenceProject.NATURE_ID });
			project.setDescription(description, null);
		}
		IFile file = project.getFile("Customer.java");
		if (!file.exists())
			file.create(new java.io.ByteArrayInputStream("@Entity\npublic class Customer {\n\tString email;\n}\n".getBytes()), true, null);
		PersistenceProject persistenceProject = (PersistenceProject) project.getNature(PersistenceProject.NATURE_ID);
		persistenceProject.addPersistenceFile(file.getProjectRelativePath()).addProblem("Column \"PHONE\" cannot be resolved", 3, 31, 36);

		// Dali: connect the profile for the project (the password dialog opens if no session is open)
		AdapterConnectionInfo daliInfo = new AdapterConnectionInfo();
		Connection connection = profile.connect(daliInfo, project);
		System.out.println("Dali: connected " + (connection != null) + ", session " + daliInfo.getSessionNode());
		if (daliInfo.getSessionNode() != null) {
			for (Iterator s = daliInfo.getSessionNode().getSchemas().iterator(); s.hasNext();) {
				IDaliSchemaNode schema = (IDaliSchemaNode) s.next();
				List tables = schema.getTables();
				System.out.println("Dali: schema " + schema.getName() + ", " + tables.size() + " tables");
				for (Iterator t = tables.iterator(); t.hasNext();) {
					IDaliTableNode table = (IDaliTableNode) t.next();
					System.out.println("Dali:   table " + table.getName() + ", primary key " + Arrays.asList(table.getPrimaryKeyColumns()));
					for (Iterator c = table.getColumns().iterator(); c.hasNext();) {
						IDaliColumnNode column = (IDaliColumnNode) c.next();
						System.out.println("Dali:     column " + column + " " + column.getJavaType());
					}
				}
			}
		}

		// WTP RDB: the plug-in's ConnectionInfo for the profile and its shared connection
		IConnectionProfile sqlProfile = null;
		Object[] profiles = SQLExplorerPlugin.getDefault().getProfileModel().getElements();
		for (int i = 0; i < profiles.length; i++)
			if (((IConnectionProfile) profiles[i]).getName().equals(profile.getName()))
				sqlProfile = (IConnectionProfile) profiles[i];
		final com.privavik.dali.adapter.AdapterConnectionInfo rdbInfo = new com.privavik.dali.adapter.AdapterConnectionInfo(sqlProfile);
		rdbInfo.addConnectionSharingListener(new ConnectionSharingListener() {
			public void sharedConnectionAdded(ConnectionInfo info, Connection c) {
				System.out.println("WTP RDB: listener told, shared connection added for " + info.getName());
			}
			public void sharedConnectionRemove(ConnectionInfo info, Connection c) {
				System.out.println("WTP RDB: listener told, shared connection removed for " + info.getName());
			}
			public void sharedDatabaseAdded(ConnectionInfo info, Database database) {
			}
			public void sharedDatabaseRemove(ConnectionInfo info, Database database) {
			}
		});
		final Exception[] failure = new Exception[1];
		Display.getDefault().syncExec(new Runnable() {
			public void run() {
				try {
					rdbInfo.connect();
				} catch (Exception e) {
					failure[0] = e;
				}
			}
		});
		if (failure[0] != null)
			throw failure[0];
		Connection shared = rdbInfo.getSharedConnection();
		System.out.println("WTP RDB: " + rdbInfo.getURL() + " driver " + rdbInfo.getDriverClassName() + ", shared connection "
				+ (shared == null ? "none" : shared.getMetaData().getDatabaseProductName()));

		// validation framework: a full run of the entity validator on the project
		final IProject validated = project;
		IWorkbenchContext context = new IWorkbenchContext() {
			public IProject getProject() {
				return validated;
			}
			public String[] getURIs() {
				return null;
			}
		};
		IReporter reporter = new IReporter() {
			public boolean isCancelled() {
				return false;
			}
			public void addMessage(IValidator origin, IMessage message) {
				System.out.println("Validation: " + message.getTargetObject() + " line " + message.getLineNumber() + " ["
						+ message.getOffset() + "+" + message.getLength() + "]: " + message.getText(Locale.getDefault(), null));
			}
			public void removeAllMessages(IValidator origin, Object object) {
			}
		};
		new EntityValidator().validate(context, reporter);

		// a JPA capabilities page: the connection group in a dialog, read on OK
		Display.getDefault().syncExec(new Runnable() {
			public void run() {
				final DriverSchemaDialogFieldHelper helper = new DriverSchemaDialogFieldHelper(new DaliHosts(), DriverSchemaDialogFieldHelper.JPA_CAPS_MODE);
				new Dialog(Display.getDefault().getActiveShell()) {
					protected Control createDialogArea(Composite parent) {
						Composite area = (Composite) super.createDialogArea(parent);
						getShell().setText("JPA page"); //$NON-NLS-1$
						helper.doFillIntoGrid(area);
						helper.updateUpdateEnablement();
						return area;
					}
					protected void okPressed() {
						IConnectionProfile chosen = helper.getProfile();
						System.out.println("JPA page: profile " + helper.getProfileName() + ", driver " + (chosen == null ? null : helper.getDriverClassName(chosen))
								+ ", schema " + helper.getSchemaName() + ", copy drivers " + helper.copyDrivers());
						System.out.println("JPA page: validate " + helper.validate());
						super.okPressed();
					}
				}.open();
			}
		});
	}

	/** A page would validate again here; the example reads the fields on OK. */
	public void dialogFieldChanged(DialogField field) {
	}
}
