package com.privavik.eclipse.sqlexplorer.core;

import com.privavik.eclipse.erdesigner.ERDConstants;
import com.privavik.eclipse.sqlexplorer.ContributionManager;
import com.privavik.eclipse.sqlexplorer.Messages;
import com.privavik.eclipse.sqlexplorer.editors.SQLEditorInput;
import com.privavik.eclipse.sqlexplorer.edittable.TableEditUtil;
import com.privavik.eclipse.sqlexplorer.model.SessionTreeModel;
import com.privavik.eclipse.sqlexplorer.model.SessionTreeNode;
import com.privavik.eclipse.sqlexplorer.utils.ConnectionProfileModel;
import com.privavik.eclipse.sqlexplorer.utils.DataCache;
import com.privavik.eclipse.sqlexplorer.utils.DriverModel;
import com.privavik.eclipse.sqlexplorer.utils.IConnectionProfile;
import com.privavik.eclipse.sqlexplorer.utils.URLUtil;
import com.privavik.eclipse.sqlexplorer.views.SQLResultsView;
import com.privavik.eclipse.sqlexplorer.views.SQLTableSorter;
import com.privavik.eclipse.sqlexplorer.views.SqlTableModel;
import com.privavik.sqldialect.MESQLDialect;

import java.net.MalformedURLException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;

import net.sourceforge.squirrel_sql.fw.sql.ISQLDriver;
import net.sourceforge.squirrel_sql.fw.sql.ResultSetReader;
import net.sourceforge.squirrel_sql.fw.sql.SQLConnection;
import net.sourceforge.squirrel_sql.fw.sql.SQLDriverManager;

import org.apache.log4j.PropertyConfigurator;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jdt.internal.ui.wizards.dialogfields.DialogField;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceConverter;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.core.runtime.ListenerList;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchListener;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.internal.editors.text.EditorsPlugin;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The plug-in runtime class for the DB Explorer plug-in.
 *
 */
public class SQLExplorerPlugin extends AbstractUIPlugin {
	public static final String PLUGIN_ID 				= "com.privavik.eclipse.sqlexplorer"; //$NON-NLS-1$
    
    // the plugin singleton
    private static SQLExplorerPlugin _this;

    // model objects for the session tree
    private SessionTreeModel 		_sessionModel   = new SessionTreeModel();

    // SQL Explorer contributions
    private ContributionManager 	_extensionManager;

    // SQL Driver and Alias Model management
    private SQLDriverManager  		_driverMgr;
    private DataCache 				_cache;
    private ConnectionProfileModel 	_profileModel;
    private DriverModel 			_driverModel;
	
	private ListenerList 			_listeners 	= new ListenerList();
	
	/**
	 * Holds the executed SQL strings in the order they were added, with no size limit.
	 */
	private ArrayList 				_sqlHistory = new ArrayList();
	
	private int 					_count = 0;
	
	private static ResourceBundle 	jdbcTypes;
	
	/**
	 * This flag is only stored and returned here.
	 */
	private boolean rcp=false;

    /**
     * The start-up work, run by start(BundleContext).
     */
    void initialize() {
        // Loaded into a static field here, and getBundleMessage relies on it being set.
        jdbcTypes = ResourceBundle.getBundle("com.privavik.eclipse.sqlexplorer.jdbctypes"); //$NON-NLS-1$
        // The singleton must be set before the preference defaults are initialized below through
        // getDefault(), and before error() can run, since both go through getDefault().
        _this = this;
        
        /*
         * The SQL Driver manager is the class that ultimately creates connections to the 
         * database.  This instance has been sub-classed to only register a JDBC Driver once.
         */
        _driverMgr = new SQLDriverManager() {
        	
			// Registers a driver only when its JDBC class is not loaded yet, so registering the
			// same driver type again does nothing.
			public synchronized void registerSQLDriver(ISQLDriver driver_type) 
				throws IllegalAccessException, InstantiationException, ClassNotFoundException, MalformedURLException {
				
				if(!driver_type.isJDBCDriverClassLoaded()) {
					super.registerSQLDriver(driver_type);
				} 
				
		    }

        };
                
        // Order matters: the cache needs the driver manager, and both models read from the cache.
        _cache          = new DataCache( _driverMgr );
        _profileModel   = new ConnectionProfileModel(_cache);
        _driverModel    = new DriverModel(_cache);
        
        // log4j inititialization
        PropertyConfigurator.configure(URLUtil.getResourceURL("log4j.properties")); //$NON-NLS-1$

        // collect all of the extensions
        try {
            _extensionManager = new ContributionManager();
            _extensionManager.loadContributions();
        } catch (Throwable t) {
        	error("Error loading plugins preference pages", t);
        }

        // setup default preferences values
        initializeDefaultPreferences(getDefault().getPreferenceStore());
        
        // This must run last, because it needs the profile and driver models built above.
        initializeSessionTree();    
        
    }
    
    /**
     * Return the singleton SQLExplorerPlugin instance.
     */
    public static SQLExplorerPlugin getDefault() {
        return _this;
    }
    
    /**
     * Create all of the session nodes in the Explore Tree window based on the preference settings.
     */
    private void initializeSessionTree()  {
       	
        Object profiles[] = _profileModel.getElements();

        for (int i = 0; i < profiles.length; i++) {
        	IConnectionProfile profile = (IConnectionProfile) profiles[i];
            
            // Only profiles marked active are connected at startup. A failure on one profile is
            // logged and the loop goes on with the next.
            if (profile.getActivate()) {
	            try {
	                ISQLDriver     driver 		= _driverModel.getDriver(profile.getDriverIdentifier());
	                // The connection is opened on the calling thread. Only the tree node is
	                // created later, on the UI thread.
	                SQLConnection   conn  	= _driverMgr.getConnection(
	                                                driver, 
	                                                profile,
	                                                profile.getUserName(),
	                                                profile.getPassword());
	               
	                final SQLConnection cn = conn;
	                final IConnectionProfile p = profile;
	                
					
	                // The node is added asynchronously, so it may appear after the constructor has
	                // returned.
	                Display.getDefault().asyncExec(new Runnable() {
	                	
	                	public void run() {
	                		try {
								_sessionModel.createSessionTreeNode(cn, p, null, p.getPassword());
							} catch (InterruptedException e) {
	                			throw new RuntimeException();
							}
	                	}
	                	
	                });
					
                } catch (Throwable t) {
                    error("Error creating sql connection to "+profile.getName(), t); //$NON-NLS-1$
                }
            }
        }

    }
    
    /**
     * Return an ArrayList collection object representing all of the previously executed SQL statements.
     * 
     * @return ArrayList previously executed SQL
     */
	public ArrayList getSQLHistory() {
		// Returns the live list. Changes made directly to it do not notify history listeners; only
		// addSQLtoHistory does.
		return _sqlHistory;
	}
	
	public void addListener(SqlHistoryChangedListener listener) { 
		_listeners.add(listener);
	}
	
	public void removeListener(SqlHistoryChangedListener listener) { 
		_listeners.remove( listener );
	}
	
	private void sqlHistoryChanged() {
		// Iterates over a snapshot of the listeners. A listener that throws does not stop the
		// others from being notified.
		Object[] list = _listeners.getListeners();
		for (int i = 0; i < list.length; i++) {
			SqlHistoryChangedListener l = (SqlHistoryChangedListener) list[i];
			try {
				l.changed();
			} catch (Throwable e) {
				// ignore
			}
		}
	}
	
	/**
	 * Adds the statement to the end of the history unless it is already there.
	 */
	public void addSQLtoHistory(String sql) {
		boolean existsInHistory = false;
		
		// Uses an exact, case-sensitive match. A duplicate is neither added again nor announced to
		// listeners.
		for (int i = 0; i < _sqlHistory.size(); i++) {
			if (((String)_sqlHistory.get(i)).equals(sql)) {
				existsInHistory = true;
				break;
			}
		}
		
		if (existsInHistory == false) {
			_sqlHistory.add(sql);
			sqlHistoryChanged();
		}
	}
    
    public SQLDriverManager getSQLDriverManager() {
    	return _driverMgr;
    }
    
    public ConnectionProfileModel getProfileModel() {
    	return _profileModel;
    }
    
    public DriverModel getDriverModel() {
    	return _driverModel;
    }
    
    public DataCache getDataCache() {
    	return _cache;
    }

    /**
     * Returns the extension manager for this plugin.
     * 
     * @return ExtensionContributionManager 
     */
    public ContributionManager getExtensionManager() {
        return _extensionManager;
    }

    /**
     * Returns the SessionTreeModel.
     * 
     * <p>The session tree model holds all the session tree nodes representing the aliases connected in the SQL tree viewer.</p>
     * 
     * @return SessionTreeModel 
     */
    public SessionTreeModel getSessionTreeModel() {
        return _sessionModel;
    }

    /**
     * @see org.eclipse.core.runtime.Plugin#stop(BundleContext)
     */
    public void stop(BundleContext context) throws Exception {
    	
        // save driverdata chache to disk
    	_cache.save();
    	
        // close all SQL Connection
        _sessionModel.getRoot().closeAllConnections();

        super.stop(context);
        
    }
    
    /**
	 * Hides all open edit data views on the active page.
	 */
	private void closeAllEditDataViews( ) {
					
		// Needs an active workbench window and page. The same holds for closeSQLEditorInputs.
		IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
		
		IViewReference[] refs = page.getViewReferences();
		
		for( int i = 0; i < refs.length; i++ ) {
			
			// getView(false) does not create views that were never instantiated, so only views
			// that already exist are hidden.
			IViewPart vp = refs[i].getView(false);
			
			if (vp != null) {
				
				if (refs[i].getId().equals(SQLExplorerPlugin.PLUGIN_ID + ".views.EditDataView"))
					page.hideView(vp);
				
			}
		}
	}
    
    /**
     * Return the current workspace.
     * 
     * @return IWorkspace representing the workspace resources
     */
    public static IWorkspace getWorkspace() {
        return ResourcesPlugin.getWorkspace();
    }
    
    /**
     * Returns the next number to uniquify the element.
     * 
     * <p>Elements are Connection Profiles, Drivers and Sessions.</p>
     * 
     * @return int next number for uniquifying elements
     */
    public int getNextElement() {
        // Post-increment, so the first call returns 0, the next returns 1, and so on.
        return _count++;
    }
    
	/**
	 * Initializes a preference store with default preference values for
	 * this plug-in.
	 */
    protected void initializeDefaultPreferences(IPreferenceStore store) {
    	 
        super.initializeDefaultPreferences(store);

        // indentation character
        store.setDefault("indentationChar",
        		"tab");
        
        // indentation width
        store.setDefault("indentationSize", 
        		1); 
        
        PreferenceConverter.setDefault(store, "sql_keyword", 
        		new RGB(0, 0, 255));
        
        PreferenceConverter.setDefault(store, "sql_multi_line_comment", 
        		new RGB(0, 100, 0));
        
        PreferenceConverter.setDefault(store, "sql_single_line_comment", 
        		new RGB(0, 100, 0));
        
        PreferenceConverter.setDefault(store, "sql_string", 
        		new RGB(255, 0, 0));
        
        PreferenceConverter.setDefault(store, "sql_default", 
        		new RGB(0, 0, 0));
        
        PreferenceConverter.setDefault(store, "sql_table", 
        		new RGB(0, 100, 255));
        
        PreferenceConverter.setDefault(store, "sql_columns", 
        		new RGB(100, 0, 255));
                    
        PreferenceConverter.setDefault(store, 
        		"font", 
        		JFaceResources.getTextFont().getFontData()); 
      
        /////// SQL Explorer Tab
        // disable the limit on the number of rows returned by a query
        store.setDefault("disableRowLimit", false);
        
        // max number of rows to return post query 
        store.setDefault("maxSQLRows", 
        		2000);
        
        // number of rows before throwing a progress bar
        store.setDefault("preRowCount", 
        		80); 
        
        // number of rows to fetch with each block        
        store.setDefault("fetchRowLimit", 
        		"100");
        
        // Automatically commit after executing a sql statement
        store.setDefault("autocommit", 
        		true);
        
        // Automatically commit when disconnect from database
        store.setDefault("commitonclose", 
        		false);
        
        // Indicate we'll use a faster strategy to load metadata
        store.setDefault("fastLoadMetadata", 
        		false);
        
        // Include column names for copy/paste operations
        store.setDefault("clip_export_columns", 
        		false);
        
        // Default separator character for copy/paste operations
        store.setDefault("clip_export_separator", 
        		";");
        
        // Use quotes around identifiers - table, columns, etc.
        store.setDefault("quotenames", 
        		true);
        
        // default behavior when re-connecting to a disconnected Connection Profile
        store.setDefault("reconnectBrokenConnection", 
        		"prompt");
        
        store.setDefault("showUsernameinConnection", 
        		false);
        
        store.setDefault("maxProcRows",
        		500);
        
        store.setDefault("useCatalogQuoteForSybase",
        		true);
        
        /////////////////////// ERD Store Initialization
        store.setDefault("Connection Width", 1);
		PreferenceConverter.setDefault(store, "Title Color",
				ERDConstants.TITLE_COLOR.getRGB());
		PreferenceConverter.setDefault(store, "Detail Color",
				ERDConstants.DETAIL_COLOR.getRGB());
		PreferenceConverter.setDefault(store,
				"Connection Color",
				ERDConstants.CONNECTION_COLOR.getRGB());
		PreferenceConverter.setDefault(store, "Grid Color",
				ERDConstants.GRID_COLOR.getRGB());
		PreferenceConverter.setDefault(store, "Title Font",
				JFaceResources.getBannerFont().getFontData());
		PreferenceConverter.setDefault(store, "Detail Font",
				JFaceResources.getDialogFont().getFontData());
		PreferenceConverter.setDefault(store,
				"Connection Font",
				JFaceResources.getDialogFont().getFontData());
		store.setDefault("Grid Spacing", 20);

    }
    
    /**
     * Displays {@link Throwable} information in the plug-in's error log.
     * 
     * @param message information to display above throwable details
     * @param t throwable information to display in log
     */
    public static void error(String message, Throwable t) {
        // String.valueOf turns a null message into the text "null" instead of failing.
        getDefault().getLog().log(new Status(IStatus.ERROR, SQLExplorerPlugin.PLUGIN_ID, IStatus.ERROR, 
                String.valueOf(message), t));
    }

    public static IPreferenceStore getTextEditorPreferenceStore() {
    	
		return EditorsPlugin.getDefault().getPreferenceStore();
		
    }

    public void start(BundleContext context) throws Exception {
    	
    	super.start(context);
    	initialize();
    	
    	PlatformUI.getWorkbench().addWorkbenchListener(new IWorkbenchListener() {
			
			public void postShutdown(IWorkbench workbench) {
			}
			
			// Closes the edit data views and the SQL editors before the workbench shuts down.
			// Returning true means shutdown is never vetoed.
			public boolean preShutdown(IWorkbench workbench, boolean forced) {
				
				closeAllEditDataViews( );
				closeSQLEditorInputs();
			
				return true;
			}
						
		});
    	
    }

	private void closeSQLEditorInputs() {
		
		IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
		
		IEditorReference[] refs = page.getEditorReferences();
		
		for( int i = 0; i < refs.length; i++ ) {
			
			IEditorPart ep = refs[i].getEditor(false);
			
			if (ep != null) {
				
				// Only SQL editors whose input is an SQLEditorInput are closed, and they are
				// closed without saving.
				if (refs[i].getId().equals("com.privavik.eclipse.sqlexplorer.editors.SQLEditor"))
					if (ep.getEditorInput() instanceof SQLEditorInput)
						page.closeEditor(ep, false);	// Don't save without asking
			}
			
		}
		
		
	}
	
	public static boolean isSqlServerorSybase(Connection connection) {
		
		MESQLDialect dialect = TableEditUtil.getDialect(connection);			// not closing as it executes on the live connection
		
		// The dialect names must match "sybase" or "mssql" exactly. Any other name returns false.
		if (((dialect.getName().equals("sybase")) ||				// Don't change, else other string names
			 (dialect.getName().equals("mssql")))) return true;		// MS SQL uses sp_help as well
		else
			return false;
					 
	}
	
    public static void spHelp(SQLConnection connection, String catalog, String owner, String name, boolean useQuote) throws Exception {
    	
    	final List models = new ArrayList();
    	Statement stmt = null;
    	String currentCatalog = "";
    	MESQLDialect dialect = null;
    	boolean result;
    	String helpDataStatement = "";
    	
    	dialect = TableEditUtil.getDialect(connection.getConnection());

	    // Saves the session catalog before it is switched, so the finally block can switch back.
	    currentCatalog = connection.getConnection().getCatalog();		// Preserve and restore session catalog value, but we do have to do a switch

	    try {
	    	
    		String useCatalog = dialect.getUseCatalogCommand(connection.getConnection(), catalog, useQuote);
    		
	    	stmt = connection.getConnection().createStatement();
    		
	    	// The initial catalog switch is not added to the SQL history. Only the restore in the
	    	// finally block is.
	    	stmt.execute(useCatalog);			// Have to be in target schema for sp_help partial name to work
	    										// This will not be put into History
	    										
	    	stmt.close();
	    	stmt = connection.createStatement();	// This will be the statement we use to display so it can be closed on completion
	    	
	    	if (dialect.getName().equals("mssql"))			// Don't change, else other string names
	    		helpDataStatement = "sp_help '[" + owner + "].[" + name + "]'"; // Don't change, else other string names
	    	else	// Sybase
	    		helpDataStatement = "sp_help '" + owner + "." + name + "'";  
	    	
    		result = stmt.execute(helpDataStatement);

			dialect = TableEditUtil.getDialect(connection.getConnection());		// not closing as it executes on the live connection
			 
			 // This correction applies only to the sybase dialect. Other dialects use the value
			 // execute() returned.
			 if ((!result)&&(dialect.getName().equals("sybase"))) {				// Don't change, else other string names
				 boolean moreResults = stmt.getMoreResults();
				 // Sybase may return an update count before the first result set. The statement is
				 // advanced once, and the result counts only if the next result is a result set
				 // rather than another update count.
				 result = (stmt.getUpdateCount() == -1)&&(moreResults);		// Sybase sp_help first result set is returning a number of rows affected
			 }
	    	
	    	if (result) {

		    	ResultSetReader rsReader;
		    	boolean more = true;
		    	
		    	// Collects every result set the procedure returns and skips null ones. If
		    	// getMoreResults fails, the loop ends instead of failing the whole call.
		    	while (more) {
		    		ResultSet rss = null;
		    		rss = stmt.getResultSet();

		    		if (rss != null) {
		    			ResultSetMetaData rmd = rss.getMetaData();
		    			final int columns = rmd.getColumnCount();
		    			SQLTableSorter sorter = new SQLTableSorter(columns, rmd);
		    			rsReader = new ResultSetReader(rss);
		    			models.add(new SqlTableModel(rsReader, rmd, connection, sorter));
		    		}

		    		try {
		    			more = stmt.getMoreResults();
		    		} catch (Throwable e) {
		    			more = false;    	
		    		}

		    	}
		    }

	    	// The results are shown later on the UI thread. Errors raised while displaying are
	    	// logged there and never reach the caller.
	    	Display.getDefault().asyncExec(
				new Runnable() {

					public void run() {
						try {
			    			for (Iterator i = models.iterator(); i.hasNext();) {

			    				SqlTableModel tab = (SqlTableModel) i.next();
								tab.setMultipleResultSet();
								
							}
							// show data sorted correct
			    			SQLResultsView rsView = (SQLResultsView)PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage()
								.showView(SQLExplorerPlugin.PLUGIN_ID + ".views.SQLResultsView"); //$NON-NLS-1$
							rsView.setData((SqlTableModel[])models.toArray(new SqlTableModel[models.size()]));

						} catch (Throwable e) {
							error(Messages.SqlExecProgress_error_displaying_data, e);
						}
					}
					
				}
			);

	    } finally {
	    	
	    	try {
	    		// The catalog is restored only if a saved catalog exists, is non-empty and a
	    		// statement was created. Failures here are ignored so the statement close below
	    		// still runs.
	    		if ((currentCatalog != null)&&(stmt != null)) {
	    			if (currentCatalog.length() > 0) {
	    				String restoreCatalog = dialect.getUseCatalogCommand(connection.getConnection(), currentCatalog, useQuote);
	    				// The restore command goes into the history, so it shows up there even
	    				// though the user never typed it.
	    				SQLExplorerPlugin.getDefault().addSQLtoHistory(restoreCatalog); 

	    				stmt.execute(restoreCatalog);			// Restore current catalog, but only if we changed it so we're in sync
	    				
	    			}
	    		}
	    	} catch (SQLException e) {    	    	 
	    		//ignore
	    	}
	    	if(stmt != null) {
	    		try {
					stmt.close();
				} catch (SQLException e) {
					// ignore
				}    	    					
	    	}
	    }
    	
    }
    
	public static Composite  getWarningLabel(Composite inner, SessionTreeNode sessionNode)
	{

		// Falls back to a double quote if the driver's identifier quote string cannot be read.
		String quote = "\"";
		try {
			quote = sessionNode.getConnection().getConnection().getMetaData().getIdentifierQuoteString();
		}
		catch (SQLException e) {
			
		}
		
		// empty lines to make vertical space
		Composite composite = new Composite(inner, SWT.NONE);
		GridLayout layout = new GridLayout(2, false);
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.horizontalSpan = 2;
		composite.setLayoutData(gridData);
		composite.setLayout(layout);
		// Two empty rows, each spanning both columns, give the vertical gap above the warning.
		DialogField.createEmptySpace(composite, 2); 
		DialogField.createEmptySpace(composite, 2); 

		Label imgLabel= new Label(composite, SWT.NONE);
		imgLabel.setImage(PlatformUI.getWorkbench().getSharedImages().getImage(ISharedImages.IMG_OBJS_WARN_TSK));
		imgLabel.setLayoutData(new GridData(GridData.VERTICAL_ALIGN_BEGINNING));
		
		Label aLabel= new Label(composite, SWT.WRAP);
		aLabel.setText(Messages.format(Messages.NewTableWizardPage_warningLabel, quote));
		GridData gridData1 = new GridData(GridData.FILL_HORIZONTAL | GridData.VERTICAL_ALIGN_BEGINNING);
		// The width hint makes the wrapping label wrap at 350 pixels instead of widening the
		// dialog.
		gridData1.widthHint = 350;
		aLabel.setLayoutData(gridData1);	

		
		return composite;
		
	}
    
	public static void mySqlShow(SQLConnection connection, final String itemType, String catalog, 
			String objectName, boolean useQuote) throws Exception {
		
    	final List models = new ArrayList();
    	Statement stmt = null;
    	String currentCatalog = "";
    	MESQLDialect dialect = null;
    	boolean result;
    	String helpDataStatement = "";
    	    	
    	dialect = TableEditUtil.getDialect(connection.getConnection());

	    currentCatalog = connection.getConnection().getCatalog();		// Preserve and restore session catalog value, but we do have to do a switch

	    try {
	    	
    		String useCatalog = dialect.getUseCatalogCommand(connection.getConnection(), catalog, useQuote);
    		
	    	stmt = connection.getConnection().createStatement();
    		
	    	stmt.execute(useCatalog);			// Have to be in target catalog for the object name to resolve
	    										// This will not be put into History
	    										
	    	stmt.close();
	    	stmt = connection.createStatement();	// This will be the statement we use to display so it can be closed on completion
	    	
	    	// Builds, for example, "show create table orders" from itemType "table" and objectName
	    	// "orders". useQuote affects only the catalog command; objectName is appended as
	    	// given.
	    	helpDataStatement = "show create " + itemType + " " + objectName;
	    	
    		result = stmt.execute(helpDataStatement);

			dialect = TableEditUtil.getDialect(connection.getConnection());		// not closing as it executes on the live connection
			 
			 // This applies only when the dialect is sybase. For other dialects the value from
			 // execute() is used as it is.
			 if ((!result)&&(dialect.getName().equals("sybase"))) {				// Don't change, else other string names
				 boolean moreResults = stmt.getMoreResults();
				 result = (stmt.getUpdateCount() == -1)&&(moreResults);		// Sybase first result set is returning a number of rows affected
			 }
	    	
	    	if (result) {

		    	ResultSetReader rsReader;
		    	boolean more = true;
		    	
		    	while (more) {
		    		ResultSet rss = null;
		    		rss = stmt.getResultSet();

		    		if (rss != null) {
		    			ResultSetMetaData rmd = rss.getMetaData();
		    			final int columns = rmd.getColumnCount();
		    			SQLTableSorter sorter = new SQLTableSorter(columns, rmd);
		    			rsReader = new ResultSetReader(rss);
		    			models.add(new SqlTableModel(rsReader, rmd, connection, sorter));
		    		}

		    		try {
		    			more = stmt.getMoreResults();
		    		} catch (Throwable e) {
		    			more = false;    	
		    		}

		    	}
		    }

	    	Display.getDefault().asyncExec(
				new Runnable() {

					public void run() {
						try {
			    			for (Iterator i = models.iterator(); i.hasNext();) {

			    				SqlTableModel tab = (SqlTableModel) i.next();
								tab.setMultipleResultSet();
								
							}
							// show data sorted correct
			    			SQLResultsView rsView = (SQLResultsView)PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage()
								.showView(SQLExplorerPlugin.PLUGIN_ID + ".views.SQLResultsView"); //$NON-NLS-1$
							rsView.setData((SqlTableModel[])models.toArray(new SqlTableModel[models.size()]));

						} catch (Throwable e) {
							error(Messages.SqlExecProgress_error_displaying_data, e);
						}
					}
					
				}
			);

	    } finally {
	    	
	    	try {
	    		if ((currentCatalog != null)&&(stmt != null)) {
	    			if (currentCatalog.length() > 0) {
	    				// Like spHelp, this switches back to the saved catalog and records the
	    				// command in the SQL history.
	    				String restoreCatalog = dialect.getUseCatalogCommand(connection.getConnection(), currentCatalog, useQuote);
	    				SQLExplorerPlugin.getDefault().addSQLtoHistory(restoreCatalog); 

	    				stmt.execute(restoreCatalog);			// Restore current catalog, but only if we changed it so we're in sync
	    				
	    			}
	    		}
	    	} catch (SQLException e) {    	    	 
	    		//ignore
	    	}
	    	if(stmt != null) {
	    		try {
					stmt.close();
				} catch (SQLException e) {
					// ignore
				}    	    					
	    	}
	    }
    	
	}
    
    
	/**
	 * Number of rows to scroll within ResultSetTable
	 * 
	 * @return int Scroll size of ResultSetTable
	 */
	public static int getFetchSize() {
		// The default is stored as the string "100". getInt parses it, giving 100.
		return SQLExplorerPlugin.getDefault().getPreferenceStore().getInt("fetchRowLimit");
	}

	public static String getBundleMessage(String key) {
		
		String retVal;
		
		// Spaces become underscores in the lookup key. For example, "LONG VARCHAR" is looked up as
		// "LONG_VARCHAR". If no entry exists, the original key is returned with its spaces.
		String useKey = key.replace(' ', '_');
		
		try {
			retVal = jdbcTypes.getString(useKey);
		}
		catch (RuntimeException e) { retVal = key; }
		
		return retVal;
	}

	public boolean isRcp() {
		return rcp;
	}

	public void setRcp(boolean rcp) {
		this.rcp = rcp;
	}

	/**
	 * Execute drop table, view, procedure or function on the connection.
	 */
	public static void dropAction(SQLConnection connection, String itemType, String catalog, String schema, String name) {

		Statement stmt = null;
		
		try {
			// For example, with itemType "table" this produces "drop table " followed by the
			// qualified name. The name is quoted according to the quotenames preference.
			String command = "drop " + itemType + " " + TableEditUtil.getQualifiedName(
								connection.getConnection(), 
								catalog, 
								schema, 
								name, 
								SQLExplorerPlugin.getQuoted());
			
			stmt = connection.getConnection().createStatement();
			stmt.execute(command);
		}
		
		catch (SQLException e) {
			
			String title = Messages.SQLExplorerPlugin_Drop_action;
			String message = Messages.SQLExplorerPlugin_Error_in_drop_action;
			
			MessageDialog.openError(SQLExplorerPlugin.getShell(), title, message);
						
			IStatus s1 = new Status(IStatus.ERROR, 
					PLUGIN_ID, 
					IStatus.OK, 
					message, e);

			SQLExplorerPlugin.getDefault().getLog().log(s1);
			
		}
		
		finally {
			if (stmt != null) {
				try {
					stmt.close();
				}
				catch (SQLException e) {
					// ignore
				}
			}
		}
	}
	
	private static Shell getShell() {
				
		return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();

	}
    
	public static boolean getQuoted() {
		
		return SQLExplorerPlugin.getDefault().getPreferenceStore().getBoolean("quotenames");
		
	}
	
	public static String getMySQLMessage(Throwable e) {
		
		String msg; 
		
		// A null throwable or a null message gives an empty string.
		if ((e == null)||(e.getMessage() == null)) return "";
		
		msg = e.getMessage();
		
		int pos = msg.indexOf("** BEGIN NESTED EXCEPTION **");
		
		// Keeps only the text before the nested-exception marker. For example, "Bad syntax **
		// BEGIN NESTED EXCEPTION ** ..." becomes "Bad syntax ".
		if (pos > -1) msg = msg.substring(0, pos);

		return msg;
		
	}
    
}
