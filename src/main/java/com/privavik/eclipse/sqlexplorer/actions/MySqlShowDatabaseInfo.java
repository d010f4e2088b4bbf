/*
 * Runs a "show <command>" query on a session's connection and puts the result in the SQL results
 * view. It also adds the query to the plugin's SQL history. The constructor fixes the session
 * node, the command suffix and the label. run builds the query, wraps the result set in a sorter
 * and a table model, and opens the results view. It hands the view an array with that one model,
 * or an empty array when no result set came back. Failures open an error dialog and are written to
 * the plugin log, and the statement is closed in every case.
 */
package com.privavik.eclipse.sqlexplorer.actions;

import com.privavik.eclipse.core.vU;
import com.privavik.eclipse.sqlexplorer.Messages;
import com.privavik.eclipse.sqlexplorer.core.SQLExplorerImages;
import com.privavik.eclipse.sqlexplorer.core.SQLExplorerPlugin;
import com.privavik.eclipse.sqlexplorer.model.SessionTreeNode;
import com.privavik.eclipse.sqlexplorer.views.SQLResultsView;
import com.privavik.eclipse.sqlexplorer.views.SQLTableSorter;
import com.privavik.eclipse.sqlexplorer.views.SqlTableModel;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;

import net.sourceforge.squirrel_sql.fw.sql.ResultSetReader;

import org.eclipse.core.runtime.Status;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.PlatformUI;

public class MySqlShowDatabaseInfo extends Action {
	/**
	 * Shared by all instances and returned for both the normal and the hover image.
	 */
	private static final ImageDescriptor SHOW_IMAGE = ImageDescriptor.createFromURL(SQLExplorerImages.getHelpIcon());
	private SessionTreeNode _sessionNode;
	/**
	 * Used as given after "show ", so "databases" gives the query "show databases".
	 */
	private String command;
	/**
	 * Returned as both the label and the tooltip.
	 */
	private String text;
	
	public MySqlShowDatabaseInfo(SessionTreeNode node, String command, String text) {
		_sessionNode = node;
		this.command = command;
		this.text = text;		
	}
	
	public void run() {
		vU.AP__111164asdfae2342fa(true);
		// With no session node the action does nothing at all.
		if (_sessionNode != null) {
			String query = "show " + command; //$NON-NLS-1$
			// Two steps: the session's connection object first, then the JDBC Connection it holds.
			Connection connection = _sessionNode.getConnection().getConnection();
			ResultSetReader reader = null;
			SqlTableModel model = null;
			Statement statement = null;
			try {
				statement = connection.createStatement();
				ResultSet rs= statement.executeQuery(query) ;
				// Holds at most one model; turned into an array because setData takes
				// SqlTableModel[].
				ArrayList models = new ArrayList();
				// When no result set comes back, the view still receives a zero-length array.
				if (rs != null) {
					ResultSetMetaData metaData = rs.getMetaData();
					int numColumns = metaData.getColumnCount();
					// The sorter is sized to the result's column count and given the same metadata
					// as the model.
					SQLTableSorter sorter = new SQLTableSorter(numColumns, metaData);
					reader = new ResultSetReader(rs);
					model = new SqlTableModel(reader, metaData, _sessionNode.getConnection(), sorter);
					models.add(model);
				}
				SqlTableModel[] tableModels =
					(SqlTableModel[]) models.toArray(new SqlTableModel[models.size()]);
				// Opens or brings forward the view with this id; the cast assumes the id belongs
				// to SQLResultsView.
				SQLResultsView view = (SQLResultsView) PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage()
						.showView("com.privavik.eclipse.sqlexplorer.views.SQLResultsView"); //$NON-NLS-1$
				view.setData(tableModels);
	        	// Reached only after the view accepted the data, so a query that failed is not
	        	// added to history.
	        	SQLExplorerPlugin.getDefault().addSQLtoHistory(query);
			}
			catch (Exception e) {
				// This local shadows the field, so the dialog shows the error message, not the
				// action label.
				String text = Messages.SqlExecProgress_error_displaying_data;
				Status status = new Status(Status.ERROR, "com.privavik.eclipse.sqlexplorer", 0, text, e); //$NON-NLS-1$
				// The same status is shown to the user here and then written to the plugin log.
				ErrorDialog.openError(null, Messages.MySqlShowDatabaseInfo_Show_error, text, status); 
				SQLExplorerPlugin.getDefault().getLog().log(status);
			} finally {
				// The model reads its rows at once, so the statement is closed whatever happened.
				if (statement != null) {
					try {
						// A failure while closing is swallowed, so it cannot replace an earlier
						// exception or reach the caller.
						statement.close();
					} catch (SQLException e) {
					}
				}
			}
		}
	}

    /**
     * @see org.eclipse.jface.action.IAction#getText()
     */
    public String getText() {
        return text;
    }

    /**
     * @see org.eclipse.jface.action.IAction#getToolTipText()
     */
    public String getToolTipText() {
        return text;
    }

    /**
     * @see org.eclipse.jface.action.IAction#getImageDescriptor()
     */
    public ImageDescriptor getImageDescriptor() {
        return SHOW_IMAGE;
    }

    /**
     * @see org.eclipse.jface.action.IAction#getHoverImageDescriptor()
     */
    public ImageDescriptor getHoverImageDescriptor() {
    	return SHOW_IMAGE;

    }
}
