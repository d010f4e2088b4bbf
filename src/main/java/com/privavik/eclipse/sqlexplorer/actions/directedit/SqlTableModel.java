/*
 * Copies each row of a RowSet into a list of column strings, so a table viewer can take the rows
 * as elements. Two plugin preferences govern how many rows are read.
 */
package com.privavik.eclipse.sqlexplorer.actions.directedit;

import com.privavik.eclipse.sqlexplorer.core.SQLExplorerPlugin;

import java.sql.ResultSetMetaData;
import java.util.ArrayList;
import java.util.List;

import javax.sql.RowSet;

public class SqlTableModel {
    private List list = new ArrayList();

    public SqlTableModel(RowSet rowSet, ResultSetMetaData rsmd)
            throws Exception {

        int columnCount = rsmd.getColumnCount();
        int rowLimit = SQLExplorerPlugin.getDefault().getPreferenceStore()
                .getInt("maxSQLRows");
        boolean disableRowLimit = SQLExplorerPlugin.getDefault()
                .getPreferenceStore().getBoolean("disableRowLimit");
        int countRow = 0;
        while (rowSet.next()) {
            countRow++;
            if (!disableRowLimit) {
                // The counter is raised before this check. With maxSQLRows 100, the 101st row is
                // read but not stored, leaving 100 rows; a limit of 0 stores none.
                if (countRow > rowLimit) {
                    break;
                }
            }
            List lst = new ArrayList();

            for (int i = 0; i < columnCount; i++) {
                try {
                    lst.add(rowSet.getString(i + 1));
                } catch (Exception e) {
                    // Fallback used only when getString throws for this column.
                    lst.add(rowSet.getObject(i + 1).toString());
                }
            }
            list.add(lst);
        }
    }

    public Object[] getElements() {
        return list.toArray();
    }

}
