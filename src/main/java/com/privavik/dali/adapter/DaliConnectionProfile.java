package com.privavik.dali.adapter;

import com.privavik.eclipse.sqlexplorer.actions.OpenPasswordConnectDialogAction;
import com.privavik.eclipse.sqlexplorer.core.SQLExplorerPlugin;
import com.privavik.eclipse.sqlexplorer.model.SessionTreeModel;
import com.privavik.eclipse.sqlexplorer.model.SessionTreeNode;
import com.privavik.eclipse.sqlexplorer.utils.DriverModel;
import com.privavik.eclipse.sqlexplorer.utils.IConnectionProfile;

import java.sql.Connection;

import net.sourceforge.squirrel_sql.fw.sql.SQLDriverManager;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.dali.adapter.IDaliConnectionProfile;
import org.eclipse.dali.orm.PersistenceProject;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.widgets.Display;

/**
 * Dali view of an SQL Explorer profile. Name, password, URL and user are read from the wrapped
 * profile on every call.
 */
public class DaliConnectionProfile implements IDaliConnectionProfile {

	private IConnectionProfile profile;

	public DaliConnectionProfile(IConnectionProfile profile) { 
		this.profile = profile;
	}
	
	/**
	 * A session is attached only when the project has the persistence nature, analysis is enabled
	 * and the connection is not yet connected. Otherwise the existing shared connection is
	 * returned unchanged.
	 */
	public Connection connect(org.eclipse.dali.adapter.AdapterConnectionInfo connection,IProject project) {
		
		PersistenceProject pp = getPersistenceProject(project);
		if(pp!=null) {
			if(pp.isAnalysisEnabled() && !connection.isConnected()) {
				SessionTreeModel sessionTreeModel = SQLExplorerPlugin.getDefault().getSessionTreeModel();
			    if(!sessionTreeModel.hasActiveSession(profile)) {
		    		if(pp!=null && pp.isAnalysisEnabled())
		    			cpConnect(project);
			    }
			    SessionTreeNode[] sessionTreeNodes = sessionTreeModel.getRoot().getSessionTreeNodes();
		        String name = profile.getName();
		        SessionTreeNode sessionTreeNode = null;
		        // Sessions are matched by profile name, and the first match wins.
		        for (int i = 0; i < sessionTreeNodes.length; i++) {
					if (name.equals(sessionTreeNodes[i].getProfile().getName())) {
						sessionTreeNode = sessionTreeNodes[i];
						break;
					}
				}
		        
		        
		        if (sessionTreeNode != null) {
		            java.sql.Connection sessionConnection = sessionTreeNode.getConnection().getConnection();
		            connection.setSessionNode(new DaliSessionNode(sessionTreeNode), sessionConnection);
		            // Flagged for rebuild because a session was just attached.
		            connection.setNeedRebuild(true);
		        } else {
		        	// No session found: the adapter is given null for both the session node and
		        	// the connection.
		        	connection.setSessionNode(null,null);
		        }
			}
		}
		return connection.getSharedConnection();
	}

	private void cpConnect(IProject project) {
		DriverModel driverModel = SQLExplorerPlugin.getDefault().getDriverModel();
		IPreferenceStore preferenceStore = SQLExplorerPlugin.getDefault().getPreferenceStore();
		SQLDriverManager sqlDriverManager = SQLExplorerPlugin.getDefault().getSQLDriverManager();
		final OpenPasswordConnectDialogAction openDlgAction = new OpenPasswordConnectDialogAction(
            null,
            profile,
            driverModel,
            preferenceStore,
            sqlDriverManager);
		
		openDlgAction.setDALIMode(true, project);
        // syncExec runs the dialog on the UI thread and blocks until it closes, so the session
        // lookup that follows sees the result.
        Display.getDefault().syncExec(new Runnable() {

			public void run() {
				openDlgAction.run();
			}});
	}
	
	
	private PersistenceProject getPersistenceProject(IProject project) {
		try {
			// A CoreException from getNature is treated like a project without the nature, and
			// null is returned.
			return (PersistenceProject)project.getNature("org.eclipse.dali.core.persistenceNature");
		} catch (CoreException e) {
			return null;
		}
	}

	public String getName() {
		return profile.getName();
	}

	public String getPassword() {
		return profile.getPassword();
	}

	public String getUrl() {
		return profile.getUrl();
	}

	public String getUserName() {
		return profile.getUserName();
	}

}
