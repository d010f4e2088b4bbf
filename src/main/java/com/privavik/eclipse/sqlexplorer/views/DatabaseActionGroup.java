/*
 * Builds the right-click menu of the database tree from the kind of the first selected node. The
 * constructor creates the profile and session actions once. Every fillContextMenu call reuses them
 * and passes each one the tree viewer's current selection. Actions tied to a particular session or
 * table node are created new on each call, with that session and node passed in. The selection is
 * read through getSelectedNodes. The code then branches on whether the first node is a connection
 * profile, an open session or a database model element. An empty selection offers only the
 * new-profile action. Named group markers and separators create empty slots that other menu code
 * can fill by id.
 */
package com.privavik.eclipse.sqlexplorer.views;

import com.privavik.eclipse.core.util.Util;
import com.privavik.eclipse.sqlexplorer.Messages;
import com.privavik.eclipse.sqlexplorer.actions.CloseConnection;
import com.privavik.eclipse.sqlexplorer.actions.Commit;
import com.privavik.eclipse.sqlexplorer.actions.CopyConnectionProfileAction;
import com.privavik.eclipse.sqlexplorer.actions.CopyName;
import com.privavik.eclipse.sqlexplorer.actions.CreateDatabaseAction;
import com.privavik.eclipse.sqlexplorer.actions.CreateERD;
import com.privavik.eclipse.sqlexplorer.actions.DeleteAllRowsAction;
import com.privavik.eclipse.sqlexplorer.actions.DeleteConnectionProfileAction;
import com.privavik.eclipse.sqlexplorer.actions.DropTableAction;
import com.privavik.eclipse.sqlexplorer.actions.EditConnectionProfileAction;
import com.privavik.eclipse.sqlexplorer.actions.ExportTableScript;
import com.privavik.eclipse.sqlexplorer.actions.ISessionTreeAction;
import com.privavik.eclipse.sqlexplorer.actions.MySqlShowDatabaseInfo;
import com.privavik.eclipse.sqlexplorer.actions.NewConnection;
import com.privavik.eclipse.sqlexplorer.actions.NewConnectionProfileAction;
import com.privavik.eclipse.sqlexplorer.actions.NewFKAction;
import com.privavik.eclipse.sqlexplorer.actions.NewIndexAction;
import com.privavik.eclipse.sqlexplorer.actions.NewSQLEditor;
import com.privavik.eclipse.sqlexplorer.actions.NewTableAction;
import com.privavik.eclipse.sqlexplorer.actions.ReconnectConnection;
import com.privavik.eclipse.sqlexplorer.actions.RefreshCatalog;
import com.privavik.eclipse.sqlexplorer.actions.RefreshSchema;
import com.privavik.eclipse.sqlexplorer.actions.RefreshTable;
import com.privavik.eclipse.sqlexplorer.actions.RefreshTableObjectType;
import com.privavik.eclipse.sqlexplorer.actions.Rollback;
import com.privavik.eclipse.sqlexplorer.actions.TableDirectEditInView;
import com.privavik.eclipse.sqlexplorer.actions.TableSelectAll;
import com.privavik.eclipse.sqlexplorer.core.SQLExplorerPlugin;
import com.privavik.eclipse.sqlexplorer.edittable.TableEditUtil;
import com.privavik.eclipse.sqlexplorer.model.CatalogNode;
import com.privavik.eclipse.sqlexplorer.model.ColumnNode;
import com.privavik.eclipse.sqlexplorer.model.DatabaseNode;
import com.privavik.eclipse.sqlexplorer.model.IDatabaseModelElement;
import com.privavik.eclipse.sqlexplorer.model.SchemaNode;
import com.privavik.eclipse.sqlexplorer.model.SessionTreeNode;
import com.privavik.eclipse.sqlexplorer.model.TableNode;
import com.privavik.eclipse.sqlexplorer.model.TableObjectTypeNode;
import com.privavik.eclipse.sqlexplorer.utils.IConnectionProfile;

import java.sql.SQLException;
import java.util.List;

import org.eclipse.jface.action.GroupMarker;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.actions.ActionGroup;
import org.eclipse.ui.activities.IActivity;

/**
 * Encapsulates logic for handle context menu for database tree
 *
 */
public class DatabaseActionGroup extends ActionGroup {
    /**
     * Parent view
     */
    private final DatabaseView _view;

    /**
     * Action for create new connection profile
     */
    private final ISessionTreeAction _newProfile;

    /**
     * Action for edit connection profile
     */
    private final ISessionTreeAction _editProfile;

    /**
     * Action for copy connection profile
     */
    private final ISessionTreeAction _copyProfile;

    /**
     * Action for delete connection profile
     */
    private final ISessionTreeAction _deleteProfile;

    /**
     * Action for commit
     */
    private final ISessionTreeAction _commit;

    /**
     * Action for rollback
     */
    private final ISessionTreeAction _rollback;

    /**
     * Action for close database connection
     */
    private final ISessionTreeAction _closeConnection;

    /**
     * Action for create new SQL Editor
     */
    private final ISessionTreeAction _newEditor;

    /**
     * Action for reconnection database connection
     */

    private final ISessionTreeAction _reconnect;
    
    /**
     * Construct action group
     * 
     * @param view
     *            parent view
     */
    public DatabaseActionGroup(DatabaseView view) {
        // The view is kept because the four profile actions are built with it, NewConnection is
        // initialised with it, and every branch reads its tree viewer for the current selection.
        this._view = view;

        // The profile actions get the view at construction, so they can be reused on every menu
        // call.
        _newProfile = new NewConnectionProfileAction(_view);
        _editProfile = new EditConnectionProfileAction(_view);
        _copyProfile = new CopyConnectionProfileAction(_view);
        _deleteProfile = new DeleteConnectionProfileAction(_view);

        // The session actions get no node here. They learn the selected session later, through
        // selectionChanged in fillContextMenu.
        _commit = new Commit();
        _rollback = new Rollback();
        _closeConnection = new CloseConnection();
        _reconnect = new ReconnectConnection();
        _newEditor = new NewSQLEditor();        
    }
    
    /**
     * Fill context menu
     * 
     * @param menu
     *            context menu to fill
     */
    @SuppressWarnings("unchecked")
    public void fillContextMenu(IMenuManager menu) {
        // Null stands for an empty selection, and that case goes to the final else, which offers
        // only the new-profile action.
        List<Object> selectedNodes = getSelectedNodes();
        
        if (selectedNodes != null) {
            // These markers and separators are added first for every non-empty selection. They
            // appear even when a later branch adds nothing, such as a model element that has no
            // active session.
            menu.add(new GroupMarker("top"));
            menu.add(new Separator("refresh"));
            menu.add(new Separator("generate"));
            menu.add(new GroupMarker(Messages.DatabaseActionGroup_0));
            
            // Only the first selected node decides the menu. Nodes of other kinds selected after
            // it do not change which branch runs.
            Object firstElement = selectedNodes.get(0);

            if (firstElement instanceof IConnectionProfile) {
                IConnectionProfile profile = (IConnectionProfile) firstElement;

                NewConnection newConnection;
                // The label depends on whether the profile already has an active session in the
                // plugin's session model. The same NewConnection action either opens the first
                // connection or opens another one.
                if (SQLExplorerPlugin.getDefault().getSessionTreeModel().hasActiveSession(profile)) {
                    newConnection = new NewConnection(profile, Messages.DatabaseActionGroup_open_another_connection);
                } else {
                    newConnection = new NewConnection(profile, Messages.DatabaseActionGroup_open_connection);
                }
                // A new NewConnection is made on each menu fill, so it is initialised with the
                // view here, before it is added.
                newConnection.init(_view);
                
                menu.add(newConnection);
                menu.add(new Separator());
                menu.add(_newProfile);
                menu.add(_editProfile);
                menu.add(_copyProfile);
                menu.add(_deleteProfile);

                // The reused profile actions are given the viewer's current selection after being
                // added. They then act on the profile under the cursor, not on one left over from
                // an earlier menu.
                _editProfile.selectionChanged(_editProfile, _view.getTreeViewer().getSelection());                
                _copyProfile.selectionChanged(_copyProfile, _view.getTreeViewer().getSelection());
                _deleteProfile.selectionChanged(_deleteProfile, _view.getTreeViewer().getSelection());

            } else if (firstElement instanceof SessionTreeNode) {
            	
            	// Reconnect, close, commit and rollback appear for every session node, whatever
            	// its database.
            	menu.add(_reconnect);
                menu.add(_closeConnection);
                
                menu.add(new Separator());
                menu.add(_commit);
                menu.add(_rollback);
                menu.add(new Separator());
                
                SessionTreeNode sessionNode = (SessionTreeNode) firstElement;
                // The MySQL-only entries need two conditions to both hold: the dialect of the
                // session's JDBC connection reports MySQL, and the MySQL capability check passes.
                if (TableEditUtil.getDialect(sessionNode.getConnection().getConnection()).isMySQL()) {
                    if (isMySQLCapabilityEnabled()) {
                        /* Get its version */
                        int major = 3, minor = 3;
                        // The major and minor versions are read separately, and each falls back to
                        // 3 if its metadata call throws. If both fail, version 3.3 gives has4
                        // false and major below 5, so only the basic show entries appear.
                        try {
                            major = sessionNode.getConnection().getConnection().getMetaData().getDatabaseMajorVersion();
                        } catch (SQLException x) {
                        }
                        try {
                            minor = sessionNode.getConnection().getConnection().getMetaData().getDatabaseMinorVersion();
                        } catch (SQLException x) {
                        }
                        // The check is true for versions above 4.0. For example, 4.0 gives false
                        // (major 4, minor 0), 4.1 gives true, and 5.0 gives true through major >
                        // 4.
                        boolean has4 = major > 4 || major == 4 && minor > 0;

                        // The MySQL show entries go into this submenu with id "mysqlshow". The
                        // create-database action further down goes into the main menu instead.
                        MenuManager manager = new MenuManager(Messages.DatabaseActionGroup_mysql_show, "mysqlshow");
                        menu.add(manager);
                        if (has4) {
                            // Each entry is built from the session, the keyword text passed to
                            // MySqlShowDatabaseInfo, and a translated label.
                            manager.add(new MySqlShowDatabaseInfo(sessionNode, "character set", Messages.DatabaseActionGroup_Character_sets));
                            manager.add(new MySqlShowDatabaseInfo(sessionNode, "collation", Messages.DatabaseActionGroup_Collations));
                        }
                        // Processlist, open tables, status and table status are added whatever the
                        // version.
                        manager.add(new MySqlShowDatabaseInfo(sessionNode, "processlist", Messages.DatabaseActionGroup_Processlist));
                        if (has4) {
                            manager.add(new MySqlShowDatabaseInfo(sessionNode, "full processlist", Messages.DatabaseActionGroup_Full_processlist));
                        }
                        manager.add(new MySqlShowDatabaseInfo(sessionNode, "open tables", Messages.DatabaseActionGroup_Open_tables));
                        manager.add(new MySqlShowDatabaseInfo(sessionNode, "status", Messages.DatabaseActionGroup_Status));
                        // Global status and the INFORMATION_SCHEMA tables entry appear only when
                        // the major version is 5 or higher. For example, 4.1 leaves both out.
                        if (major >= 5) {
                            manager.add(new MySqlShowDatabaseInfo(sessionNode, "global status", Messages.DatabaseActionGroup_Global_status));
                        }
                        manager.add(new MySqlShowDatabaseInfo(sessionNode, "table status", Messages.DatabaseActionGroup_Table_status));
                        if (has4) {
                            manager.add(new MySqlShowDatabaseInfo(sessionNode, "errors", Messages.DatabaseActionGroup_Errors));
                            manager.add(new MySqlShowDatabaseInfo(sessionNode, "warnings", Messages.DatabaseActionGroup_Warnings));
                        }
                        if (major >= 5) {
                            manager.add(new MySqlShowDatabaseInfo(sessionNode, "tables from information_schema", Messages.DatabaseActionGroup_Tables_from_INFORMATION_SCHEMA));
                        }
                        // Create database sits in the main menu and is followed by a separator
                        // before the new-editor entry.
                        menu.add(new CreateDatabaseAction(sessionNode));
                        menu.add(new Separator());
                    }
                }

                // The new-editor action is offered for every session node, MySQL or not.
                menu.add(_newEditor);

                // The reused session actions are handed the viewer's current selection after the
                // menu is built. They then work on the session that was right-clicked.
                _closeConnection.selectionChanged(_closeConnection, _view.getTreeViewer().getSelection()); 
                _reconnect.selectionChanged(_reconnect, _view.getTreeViewer().getSelection());                 
                _commit.selectionChanged(_commit, _view.getTreeViewer().getSelection());
                _rollback.selectionChanged(_rollback, _view.getTreeViewer().getSelection());
                _newEditor.selectionChanged(_newEditor, _view.getTreeViewer().getSelection());
            } else if (firstElement instanceof IDatabaseModelElement) {
                // Only the first node is taken, so other kinds of nodes may be selected with it.
                IDatabaseModelElement[] selectedObjects = { (IDatabaseModelElement) firstElement };

                // The active session for the node comes from the plugin's session model. Without
                // one, the method returns and the menu keeps only the group markers added above.
                SessionTreeNode sessionNode = SQLExplorerPlugin.getDefault().getSessionTreeModel().getActiveSession(selectedObjects[0]);
                if (sessionNode == null) {
                	return;
                }

                if (selectedObjects[0] instanceof TableNode) {
                    // Only the first table is used by the actions below, so other nodes may be
                    // selected with it.
                    TableNode[] selectedTables = { (TableNode) selectedObjects[0] };

                    // Create-table, foreign key, index, direct edit, drop, delete-all-rows and
                    // refresh are added only when isTable() is true. Other table nodes get only
                    // the generate submenu and the copy-name entry.
                    if (selectedTables[0].isTable()) {
                        menu.add(new NewTableAction(sessionNode, selectedTables[0], _view));
                        menu.add(new NewFKAction(sessionNode, selectedTables[0], _view));
                        menu.add(new NewIndexAction(sessionNode, selectedTables[0], _view));
                        menu.add(new Separator());
                        
                        TableDirectEditInView deItem = new TableDirectEditInView(sessionNode, selectedTables[0]);                
                        menu.add(deItem);
                        menu.add(new Separator());
                        menu.add(new DropTableAction(sessionNode, selectedTables[0], _view));
                        menu.add(new DeleteAllRowsAction(sessionNode, selectedTables[0]));
                        menu.add(new Separator());
                        
                        menu.add(new RefreshTable(_view, selectedTables[0]));
                    }

                    // The generate submenu is added for every table node, whether or not isTable()
                    // is true.
                    menu.add(new Separator());
                    {
                        // The submenu has id "subgenerate", separate from the "generate" separator
                        // added at the top.
                        MenuManager generateMenu = new MenuManager(Messages.DatabaseActionGroup_menu_generate, "subgenerate");
                        menu.add(generateMenu);

                        // Select-all is always offered. The export script is offered only when the
                        // session's dialect reports DDL generation for this table's type.
                        generateMenu.add(new TableSelectAll(sessionNode, selectedTables[0]));
                        if (TableEditUtil.getDialect(sessionNode.getConnection().getConnection()).haveGenerateDDL(selectedTables[0].getTableInfo().getType())) {
                            generateMenu.add(new ExportTableScript(sessionNode, selectedTables[0]));
                        }

                        // This empty "oracle" slot sits at the end of the generate submenu, for
                        // entries added elsewhere by id.
                        generateMenu.add(new GroupMarker("oracle"));
                    }

                    menu.add(new Separator());

                    // An empty "hibernate" slot is left at the end of the table entries, for
                    // entries added elsewhere by id.
                    menu.add(new GroupMarker("hibernate"));
                } else if (selectedObjects[0] instanceof SchemaNode) {
                    SchemaNode schemaNode = (SchemaNode) selectedObjects[0];

                    // Schemas always get create-table and create-ERD, unlike catalogs, which get
                    // them only under the condition below.
                    menu.add(new NewTableAction(sessionNode, selectedObjects[0], _view));
                    menu.add(new CreateERD(_view, selectedObjects[0]));
                    menu.add(new Separator());
                    
                    menu.add(new RefreshSchema(schemaNode, _view.getTreeViewer()));
                } else if (selectedObjects[0] instanceof CatalogNode) {
                    CatalogNode catalogNode = (CatalogNode) selectedObjects[0];
                    // A catalog without children has no first child. Create-table and ERD appear
                    // only when tables sit directly under the catalog, with no schema level.
                    Object firstChild = catalogNode.getChildren().length > 0 ? catalogNode.getChildren()[0] : null;
                    if (firstChild != null && firstChild instanceof SchemaNode == false) {
                        menu.add(new NewTableAction(sessionNode, selectedObjects[0], _view));
                        menu.add(new CreateERD(_view, selectedObjects[0]));
                    }

                    menu.add(new Separator());
                    // Refresh gets the tree viewer so the catalog's part of the tree can be
                    // redrawn.
                    menu.add(new RefreshCatalog(catalogNode, _view.getTreeViewer()));
                } else if (selectedObjects[0] instanceof TableObjectTypeNode) {
                    TableObjectTypeNode tableObjectTypeNode = (TableObjectTypeNode) selectedObjects[0];
                    // The node's toString() is compared with the exact text "TABLE". Create-table
                    // is added only to that object-type folder, while every folder gets refresh.
                    if ("TABLE".equals(tableObjectTypeNode.toString())) {
                        menu.add(new NewTableAction(sessionNode, selectedObjects[0], _view));
                    }
                    
                    menu.add(new Separator());
                    menu.add(new RefreshTableObjectType(tableObjectTypeNode, _view.getTreeViewer()));
                } else if (selectedObjects[0] instanceof ColumnNode) {
                }

                // Copy-name is added for every model element except object-type folders and
                // database nodes. A ColumnNode, whose branch above adds nothing, gets only this
                // entry.
                if ((selectedObjects[0] instanceof TableObjectTypeNode) == false && (selectedObjects[0] instanceof DatabaseNode) == false) {
                    menu.add(new Separator());
                    menu.add(new CopyName(selectedObjects[0]));
                }
            }
        } else {
            // With nothing selected, creating a new profile is the only action offered.
            menu.add(_newProfile);
        }
    }

    /**
     * Return list of selected nodes
     * @return selected nodes, or null if nothing is selected
     */
    @SuppressWarnings("unchecked")
    private List<Object> getSelectedNodes() {
        // The cast assumes the viewer always returns a structured selection. The null check covers
        // the case where it returns none.
        IStructuredSelection selection = ((IStructuredSelection) _view.getTreeViewer().getSelection());
        if (selection != null && selection.size() > 0) {
            // The list holds the selected nodes in selection order, and index 0 is the node
            // fillContextMenu branches on.
            return selection.toList();
        } else {
            return null;
        }
    }
    private static boolean isMySQLCapabilityEnabled() {
        // When the plugin does not run as an RCP application, MySQL entries depend on the
        // workbench activity with this id. A missing activity counts as disabled. In RCP mode the
        // check always returns true.
        if (!SQLExplorerPlugin.getDefault().isRcp()) {
            IActivity activity = Util.getWorkbench().getActivitySupport().getActivityManager()
                    .getActivity("com.privavik.eclipse.capability.pro.mysql");
            return activity != null && activity.isEnabled();
        } else {
            return true;
        }
    }
}
