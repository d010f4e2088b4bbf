/*
 * Builds a columns tab in the given tab folder that lists an METable's columns in a seven-column
 * table and lets the user add, edit or remove them. Add and Edit open a NewColumnWizard in a modal
 * WizardDialog, passing the session, the table, the selected column (null when adding) and a
 * cached map of type names, then refresh the viewer. Remove deletes the selected column from the
 * METable directly and moves the selection to the row above it. The content provider reads
 * meTable's current columns on every refresh, and the Edit and Remove buttons are enabled only
 * while a column is selected.
 */
package com.privavik.eclipse.sqlexplorer.wizards;

import com.privavik.eclipse.sqlexplorer.Messages;
import com.privavik.eclipse.sqlexplorer.core.SQLExplorerPlugin;
import com.privavik.eclipse.sqlexplorer.edittable.MEColumn;
import com.privavik.eclipse.sqlexplorer.edittable.METable;
import com.privavik.eclipse.sqlexplorer.edittable.TableEditUtil;
import com.privavik.eclipse.sqlexplorer.model.SessionTreeNode;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.Status;
import org.eclipse.jdt.internal.ui.wizards.dialogfields.LayoutUtil;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.ui.PlatformUI;

/**
 * Not a control itself; the constructor adds a tab item to the folder and builds every widget at
 * once.
 */
public class NewColumnTab {

    private TabFolder tabFolder;
    private METable meTable;
    private Button addButton;
    private Button editButton;
    private Button deleteButton;
    private TableViewer tableViewer;
    private SessionTreeNode sessionNode;
    /**
     * Type information from TableEditUtil.getTypes. It stays null until Add or Edit is first
     * pressed, and becomes an empty map if loading fails, so a failed load is not retried.
     */
    private Map typesMap;

    /**
     * createTab runs right away and calls meTable.getColumns(), so meTable must be non-null and
     * the folder usable at construction.
     */
    public NewColumnTab(TabFolder folder, SessionTreeNode sessionNode, METable meTable) {
        this.tabFolder = folder;
        this.meTable = meTable;
        this.sessionNode = sessionNode;
        createTab();
    }

    private void createTab() {
        TabItem tabItem = new TabItem(tabFolder, SWT.NONE);
        tabItem.setText(Messages.NewColumnTab_tab_columns);

        // composite for the complete window
        Composite parent = new Composite(tabFolder, SWT.NONE);
        tabItem.setControl(parent);
        parent.setLayout(new GridLayout(1, false));
        parent.setLayoutData(new GridData(GridData.FILL_BOTH));

        // table
        tableViewer = new TableViewer(parent, SWT.SINGLE
                | SWT.FULL_SELECTION);
        Table table = tableViewer.getTable();
        table.setHeaderVisible(true);
        table.setLinesVisible(true);

        String[] titles = { 
                Messages.NewColumnTab_column_name, 
                Messages.NewColumnTab_column_type,
                Messages.NewColumnTab_column_null, 
                Messages.NewColumnTab_column_default_value,
                Messages.NewColumnTab_column_primary, 
                Messages.NewColumnTab_column_unique,
                Messages.NewColumnTab_column_auto_increment 
        };
        // Widths in pixels, matched by index to titles and styles; all three arrays need seven
        // entries, one for each case 0 to 6 in the label provider.
        int[] bounds = { 120, 120, 50, 120, 50, 50, 50 };
        int[] styles = { SWT.LEFT, SWT.LEFT,
                SWT.CENTER, SWT.LEFT,
                SWT.LEFT, SWT.LEFT,
                SWT.LEFT };

        for (int i = 0; i < titles.length; i++) {
            TableColumn column = new TableColumn(table, styles[i]);
            column.setText(titles[i]);
            column.setWidth(bounds[i]);
        }

        tableViewer.setLabelProvider(new MEColumnTableLabelProvider());
        tableViewer.setContentProvider(new MEColumnContentProvider());
        // getElements ignores this input and asks meTable again, so columns added or removed later
        // appear on refresh without setting the input again.
        tableViewer.setInput(meTable.getColumns());

        // layout data
        GridData tableGridData = new GridData(GridData.FILL_BOTH);
        tableGridData.widthHint = 550;
        tableGridData.heightHint = 200;
        table.setLayoutData(tableGridData);

        Composite buttonsComposite = new Composite(parent, SWT.NONE);
        LayoutUtil.setHorizontalGrabbing(buttonsComposite);
        // Three equal-width grid columns, one for each button.
        buttonsComposite.setLayout(new GridLayout(3, true));

        // Add button
        addButton = new Button(buttonsComposite, SWT.PUSH);
        addButton.setText(Messages.NewColumnTab_button_add);
        GridData buttonGridData = new GridData(GridData.FILL_HORIZONTAL);
        addButton.setLayoutData(buttonGridData);
        addButton.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent event) {
                WizardDialog dialog = new WizardDialog(getShell(),
                        new NewColumnWizard(sessionNode, meTable, null, getTypeNames()));
                dialog.open();
                // Dialog.open blocks until the dialog closes, so this refresh sees the wizard's
                // changes; it runs whether the wizard finished or was cancelled.
                tableViewer.refresh();
            }
        });

        // Edit button
        editButton = new Button(buttonsComposite, SWT.PUSH);
        editButton.setText(Messages.NewColumnTab_button_edit);
        buttonGridData = new GridData(GridData.FILL_HORIZONTAL);
        editButton.setLayoutData(buttonGridData);
        editButton.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent event) {
                MEColumn column = getSelectionColumn();
                // Nothing is done without a selection, even though the button should already be
                // disabled then.
                if (column == null)
                    return;
                WizardDialog dialog = new WizardDialog(getShell(),
                        new NewColumnWizard(sessionNode, meTable, column, getTypeNames()));
                dialog.open();
                tableViewer.refresh();
            }
        });

     // Remove button
        deleteButton = new Button(buttonsComposite, SWT.PUSH);
        deleteButton.setText(Messages.NewColumnTab_button_remove);
        buttonGridData = new GridData(GridData.FILL_HORIZONTAL);
        deleteButton.setLayoutData(buttonGridData);
        deleteButton.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent event) {
                MEColumn column = getSelectionColumn();
                if (column == null)
                    return;
                // Index of the row above the removed one. Removing row 3 of 5 gives 2, the column
                // just above it. Removing row 0 gives -1, and a column not found gives -2; both
                // are clamped to 0 below.
                int selected = getColumnIndex(column) - 1;
                meTable.removeColumn(column);
                tableViewer.refresh();

                if (selected < 0)
                    selected = 0;
                // Skips selecting when the table is now empty, e.g. after removing the only
                // column, where selected is 0 and the length is 0.
                if (meTable.getColumns().length > selected)
                    tableViewer.getTable().select(selected);
                
                tableViewer.refresh();
                updateButtons();
            }
        });

        // Nothing is selected yet, so Edit and Remove start disabled.
        updateButtons();

        // make sure the buttons are updated correctly.
        tableViewer.addSelectionChangedListener(new ISelectionChangedListener() {
            public void selectionChanged(SelectionChangedEvent event) {
                updateButtons();
            }
        });
    }

    /**
     * Returns the first selected element when it is an MEColumn, otherwise null; SWT.SINGLE allows
     * at most one selected row.
     */
    private MEColumn getSelectionColumn() {
        ISelection selection = tableViewer.getSelection();
        if (!(selection instanceof IStructuredSelection))
            return null;
        IStructuredSelection structuredSelection = (IStructuredSelection) selection;
        Object element = structuredSelection.getFirstElement();
        if (element == null || !(element instanceof MEColumn))
            return null;
        return (MEColumn) element;
    }

    /**
     * Position of the column in meTable's current array, compared with equals; returns -1 when it
     * is not found.
     */
    private int getColumnIndex(MEColumn column) {
        MEColumn[] columns = meTable.getColumns();
        for (int j = 0; j < columns.length; j++) {
            if (columns[j].equals(column))
                return j;
        }
        return -1;
    }

    private void updateButtons() {
        if (getSelectionColumn() == null) {
            editButton.setEnabled(false);
            deleteButton.setEnabled(false);
        } else {
            editButton.setEnabled(true);
            deleteButton.setEnabled(true);
        }
    }

    private class MEColumnTableLabelProvider extends LabelProvider implements ITableLabelProvider {

        public Image getColumnImage(Object element, int columnIndex) {
            return null;
        }

        /**
         * Maps viewer column indexes 0 to 6 to the fields in titles order; a non-MEColumn element
         * or an index out of that range gives null.
         */
        public String getColumnText(Object columnObject, int colIndex) {
            if (!(columnObject instanceof MEColumn))
                return null;
            MEColumn column = (MEColumn) columnObject;
            switch (colIndex) {
            case 0: // name
                return column.getName();
            case 1: // type
                return column.getPrettyType();
            case 2:
                return booleanToYN(column.isNullable());
            case 3: // default value
                return column.getDefaultValue();
            case 4: // Primary
                return booleanToYN(column.isPrimary());
            case 5: // Unique
                return booleanToYN(column.isUnique());
            case 6:
                return booleanToYN(column.isAutoIncrement());
            }
            return null;
        }

        /**
         * False gives null rather than "N", so the cell is left blank and only true flags show.
         */
        private String booleanToYN(boolean b) {
            if (b)
                return "Y"; //$NON-NLS-1$
            return null;
        }
    }

    private class MEColumnContentProvider implements IStructuredContentProvider {

        public void dispose() {
        }

        public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
        }

        /**
         * Always returns meTable's current columns, whatever input was set.
         */
        public Object[] getElements(Object inputElement) {
            return meTable.getColumns();
        }
    }
    
    /**
     * Loads type names once from the session's JDBC connection and returns the cached map on later
     * calls.
     */
    private Map getTypeNames() {
        if (typesMap != null)
            return typesMap;

        try {
            typesMap = TableEditUtil
                    .getTypes(sessionNode.getConnection().getConnection());
        } catch (SQLException e) {
            SQLExplorerPlugin
                    .getDefault()
                    .getLog()
                    .log(new Status(
                            Status.WARNING,
                            "com.privavik.eclipse.sqlexplorer", 0, //$NON-NLS-1$
                            Messages.NewColumnTab_error_cannot_load_type_information,
                            e));
            e.printStackTrace();
            typesMap = new HashMap();
        }
        return typesMap;
    }

    /**
     * Dialogs use the active workbench window's shell as their parent, not the shell holding this
     * tab.
     */
    private Shell getShell() {
        return PlatformUI.getWorkbench().getActiveWorkbenchWindow()
                .getShell();
    }
}
