/*
 * Central lookup for the plugin's icon URLs. Each static method passes a fixed path under icons/
 * to URLUtil.getResourceURL and returns what it gives. Callers therefore never spell out paths,
 * and one file can be swapped for every method that names it. Several methods share a single image
 * file, and getReconnectIcon delegates to getSessionIcon instead of naming a path. The class keeps
 * no fields or state.
 */
package com.privavik.eclipse.sqlexplorer.core;

import com.privavik.eclipse.sqlexplorer.utils.URLUtil;

import java.net.URL;

public class SQLExplorerImages {

    /**
     * Uses the same view.gif as getViewIcon, so replacing that file changes both images at once.
     */
    public static final URL getAboutIcon() {
        return URLUtil.getResourceURL("icons/view.gif");
    }

    public static final URL getLogo() {
        return URLUtil.getResourceURL("icons/logo.gif");
    }

    /**
     * Shares app_obj.gif with getAppIcon.
     */
    public static final URL getProfileIcon() {
        return URLUtil.getResourceURL("icons/app_obj.gif");
    }

    public static final URL getNewProfileWizardIcon() {
        return URLUtil.getResourceURL("icons/new_wiz.gif");
    }

    /**
     * edittsk_tsk.gif also backs getEditDriver, getOpenSQLIcon and getSqlIcon, so replacing it
     * restyles all four methods.
     */
    public static final URL getEditProfileWizardIcon() {
        return URLUtil.getResourceURL("icons/edittsk_tsk.gif");
    }

    public static final URL getProfileWizardBannerIcon() {
        return URLUtil.getResourceURL("icons/NewRDBDatabaseWiz.gif");
    }

    public static final URL getImportWizardBannerIcon() {
        return URLUtil.getResourceURL("icons/ConnectionImportWiz.gif");
    }

    /**
     * copy_edit.gif also backs getCopyDriver and getExportToClipBoardIcon;
     * getCopyObjectNameWizardIcon uses the separate copy.gif.
     */
    public static final URL getCopyProfileWizardIcon() {
        return URLUtil.getResourceURL("icons/copy_edit.gif");
    }

    /**
     * Shares delete_edit.gif with getDeleteDriver.
     */
    public static final URL getDeleteProfileWizardIcon() {
        return URLUtil.getResourceURL("icons/delete_edit.gif");
    }

    /**
     * Returns the same file as getEditProfileWizardIcon rather than a driver-specific image.
     */
    public static final URL getEditDriver() {
        return URLUtil.getResourceURL("icons/edittsk_tsk.gif");
    }

    public static final URL getCopyDriver() {
        return URLUtil.getResourceURL("icons/copy_edit.gif");
    }

    /**
     * Same file as getDeleteProfileWizardIcon; a distinct driver image needs a new path here.
     */
    public static final URL getDeleteDriver() {
        return URLUtil.getResourceURL("icons/delete_edit.gif");
    }

    public static final URL getCommitIcon() {
        return URLUtil.getResourceURL("icons/commit.gif");
    }

    /**
     * Same path as getAboutIcon, so the two cannot diverge unless one of the paths changes.
     */
    public static final URL getViewIcon() {
        return URLUtil.getResourceURL("icons/view.gif");

    }

    public static final URL getTableIcon() {
        return URLUtil.getResourceURL("icons/table.gif");
    }

    public static final URL getHelpIcon() {
        return URLUtil.getResourceURL("icons/help.gif");
    }

    public static final URL getClosureTableIcon() {
        return URLUtil.getResourceURL("icons/closure_table.gif");
    }

    /**
     * replace_persp3.gif, a different file from the replace_persp.gif returned by getSchemaIcon.
     */
    public static final URL getSynIcon() {

        return URLUtil.getResourceURL("icons/replace_persp3.gif");
    }

    /**
     * tree_mode.gif is also returned by getOpenDBIcon.
     */
    public static final URL getDatabaseNodeIcon() {

        return URLUtil.getResourceURL("icons/tree_mode.gif");

    }

    /**
     * nextall.gif here and next.gif in getMoreRowsIcon are two separate files.
     */
    public static final URL getAllRowsIcon() {
        return URLUtil.getResourceURL("icons/nextall.gif");
    }

    public static final URL getMoreRowsIcon() {
        return URLUtil.getResourceURL("icons/next.gif");
    }

    public static final URL getRollbackIcon() {
        return URLUtil.getResourceURL("icons/rollback.gif");
    }

    public static final URL getSaveFileIcon() {
        return URLUtil.getResourceURL("icons/save.gif");

    }

    public static final URL getOpenFileIcon() {
        return URLUtil.getResourceURL("icons/open.gif");

    }

    public static final URL getConfigIcon() {
        return URLUtil.getResourceURL("icons/configs.gif");

    }

    public static final URL getExecSQLIcon() {
        return URLUtil.getResourceURL("icons/run_exc.gif");

    }

    /**
     * feature_obj.gif is shared with getCreateDriverIcon.
     */
    public static final URL getDriverIcon() {
        return URLUtil.getResourceURL("icons/feature_obj.gif");

    }

    /**
     * Same file as getProfileIcon.
     */
    public static final URL getAppIcon() {
        return URLUtil.getResourceURL("icons/app_obj.gif");

    }

    /**
     * Together with getErrorDriver and getUnavailableDriver, these three driver methods each name
     * their own file.
     */
    public static final URL getOkDriver() {
        return URLUtil.getResourceURL("icons/ok_st_obj.gif");

    }

    public static final URL getErrorDriver() {
        return URLUtil.getResourceURL("icons/error_st_obj.gif");

    }

    /**
     * Identical path to getDriverIcon, so both methods always yield the same image.
     */
    public static final URL getCreateDriverIcon() {
        return URLUtil.getResourceURL("icons/feature_obj.gif");

    }

    public static final URL getUnavailableDriver() {
        return URLUtil.getResourceURL("icons/driver_unavailable.gif");
    }

    /**
     * Same tree_mode.gif as getDatabaseNodeIcon.
     */
    public static final URL getOpenDBIcon() {
        return URLUtil.getResourceURL("icons/tree_mode.gif");
    }

    public static final URL getOpenSQLIcon() {
        return URLUtil.getResourceURL("icons/edittsk_tsk.gif");
    }

    public static final URL getRootIcon() {
        return URLUtil.getResourceURL("icons/showparents_mode.gif");
    }

    /**
     * getReconnectIcon calls this method, so changing this path also changes the reconnect image.
     */
    public static final URL getSessionIcon() {
        return URLUtil.getResourceURL("icons/Open_Connection2.gif");
    }

    /**
     * Fourth method returning edittsk_tsk.gif.
     */
    public static final URL getSqlIcon() {
        return URLUtil.getResourceURL("icons/edittsk_tsk.gif");

    }

    /**
     * Shares copy_edit.gif with the profile and driver copy methods.
     */
    public static final URL getExportToClipBoardIcon() {
        return URLUtil.getResourceURL("icons/copy_edit.gif");
    }

    public static final URL getColumnIcon() {
        return URLUtil.getResourceURL("icons/column.gif");
    }

    public static final URL getHistory() {
        return URLUtil.getResourceURL("icons/history_list.gif");
    }

    public static final URL getLogIcon() {
        return URLUtil.getResourceURL("icons/error_log.gif");
    }

    public static final URL getClearTextIcon() {
        return URLUtil.getResourceURL("icons/clear.gif");
    }

    public static final URL getAscOrderIcon() {
        return URLUtil.getResourceURL("icons/sort_asc.gif");
    }

    public static final URL getDescOrderIcon() {
        return URLUtil.getResourceURL("icons/sort_desc.gif");
    }

    /**
     * From here on the methods are not final. For static methods, final only forbids hiding in a
     * subclass, so callers see no difference.
     */
    public static URL getCloseAllConnectionsIcon() {
        return URLUtil.getResourceURL("icons/removeAll_co.gif");
    }

    public static URL getCloseConnectionIcon() {
        return URLUtil.getResourceURL("icons/remove_co.gif");
    }

    public static URL getKeywordIcon() {
        return URLUtil.getResourceURL("icons/template_obj.gif");
    }

    /**
     * replace_persp.gif; getSchema2Icon returns schema.gif, a separate file.
     */
    public static URL getSchemaIcon() {
        return URLUtil.getResourceURL("icons/replace_persp.gif");
    }

    public static URL getOverview() {
        return URLUtil.getResourceURL("icons/overview.gif");
    }

    public static URL getOutline() {
        return URLUtil.getResourceURL("icons/outline.gif");
    }

    /**
     * key_p.gif is shared with getPrimaryKeyColumnIcon; the foreign and combined variants use
     * key_f.gif and key_pf.gif.
     */
    public static URL getKeyIcon() {
        return URLUtil.getResourceURL("icons/key_p.gif");
    }

    public static URL getForeignKeyIcon() {
        return URLUtil.getResourceURL("icons/key_f.gif");
    }

    public static URL getPrimaryAndForeignKeyIcon() {
        return URLUtil.getResourceURL("icons/key_pf.gif");
    }

    /**
     * Same key_p.gif as getKeyIcon.
     */
    public static URL getPrimaryKeyColumnIcon() {
        return URLUtil.getResourceURL("icons/key_p.gif");
    }

    public static URL getNullIcon() {
        return URLUtil.getResourceURL("icons/nullkey.gif");
    }

    public static URL getRefreshIcon() {
        return URLUtil.getResourceURL("icons/refresh.gif");
    }

    public static URL getDatabaseIcon() {
        return URLUtil.getResourceURL("icons/database.gif");
    }

    public static URL getConnectedIcon() {
        return URLUtil.getResourceURL("icons/connected.gif");
    }

    public static URL getDisconnectedIcon() {
        return URLUtil.getResourceURL("icons/disconnected.gif");
    }

    public static URL getSequenceIcon() {
        return URLUtil.getResourceURL("icons/sequence.gif");
    }

    public static URL getBookmarkIcon() {
        return URLUtil.getResourceURL("icons/bookmark.gif");
    }

    /**
     * schema.gif, not the replace_persp.gif returned by getSchemaIcon.
     */
    public static URL getSchema2Icon() {
        return URLUtil.getResourceURL("icons/schema.gif");
    }

    public static URL getPinIcon() {
        return URLUtil.getResourceURL("icons/pin.gif");
    }

    public static URL getModelIcon() {
        return URLUtil.getResourceURL("icons/model.gif");
    }

    /**
     * plus.gif and minus.gif in getMinusIcon are separate files.
     */
    public static URL getPlusIcon() {
        return URLUtil.getResourceURL("icons/plus.gif");
    }

    public static URL getMinusIcon() {
        return URLUtil.getResourceURL("icons/minus.gif");
    }

    public static URL getShowTablesIcon() {
        return URLUtil.getResourceURL("icons/show_tables.gif");
    }

    public static URL getExportIcon() {
        return URLUtil.getResourceURL("icons/export.gif");
    }

    public static URL getNewDriverWizardIcon() {
        return URLUtil.getResourceURL("icons/new_driver.gif");
    }

    public static URL getResultSetIcon() {
        return URLUtil.getResourceURL("icons/resultset.gif");
    }

    public static URL getNewSQLFileWizardIcon() {
        return URLUtil.getResourceURL("icons/sqlfile_wizban.gif");
    }

    public static URL getOpenConnectionWizardIcon() {
        return URLUtil.getResourceURL("icons/open_connection_wizban.gif");
    }

    public static URL getEditTableDataIcon() {
        return URLUtil.getResourceURL("icons/edit_table_data.gif");
    }

    /**
     * Returns generate_ddl.gif, not export.gif, which getExportIcon returns.
     */
    public static URL getExportTableIcon() {
        return URLUtil.getResourceURL("icons/generate_ddl.gif");
    }

    /**
     * The only lookup whose name lacks the get prefix; callers must use generateCode as it stands.
     */
    public static URL generateCode() {
        return URLUtil.getResourceURL("icons/generate_code.gif");
    }

    /**
     * copy.gif, unlike the copy_edit.gif used by the other copy methods.
     */
    public static URL getCopyObjectNameWizardIcon() {
        return URLUtil.getResourceURL("icons/copy.gif");
    }

    public static URL getRunWizIcon() {
        return URLUtil.getResourceURL("icons/run_wiz.gif");
    }

    /**
     * Delegates instead of naming a path, so it always follows whatever getSessionIcon returns.
     */
    public static URL getReconnectIcon() {
        return SQLExplorerImages.getSessionIcon();
    }


    /**
     * Paired with getCheckOffIcon; the two states come from two separate files.
     */
    public static URL getCheckOnIcon() {
        return URLUtil.getResourceURL("icons/check_on.gif");
    }

    public static URL getCheckOffIcon() {
        return URLUtil.getResourceURL("icons/check_off.gif");
    }
    
    /**
     * The path uses mixed case, so it must match the stored file name exactly wherever the lookup
     * is case-sensitive.
     */
    public static URL getEditTableIcon() {
    	return URLUtil.getResourceURL("icons/EditTable.gif");
    }
    
    /**
     * Returns index.gif; getIndexWizardIcon returns the index wizard image instead.
     */
    public static URL getIndexIcon() {
    	return URLUtil.getResourceURL("icons/index.gif");
    }

    /**
     * NewRDBTableWiz.gif, which is separate from the NewRDBDatabaseWiz.gif returned by
     * getProfileWizardBannerIcon.
     */
    public static URL getTableWizardIcon() {
    	return URLUtil.getResourceURL("icons/NewRDBTableWiz.gif");
    }

    /**
     * NewFKWiz.gif, distinct from the key_f.gif used by getForeignKeyIcon.
     */
    public static URL getFKWizardIcon() {
    	return URLUtil.getResourceURL("icons/NewFKWiz.gif");
    }

    /**
     * Returns the index wizard image, not index.gif, which getIndexIcon returns.
     */
    public static URL getIndexWizardIcon() {
    	return URLUtil.getResourceURL("icons/NewIndexWiz.gif");
    }
    
    /**
     * security_constraint1.gif is used by this method alone.
     */
    public static URL getReadOnlyIcon() {
    	return URLUtil.getResourceURL("icons/security_constraint1.gif");
    }
     
}
