/*
 * Builds or edits one foreign key (an MEImportedKey) for the table in the given TableNode, reading
 * table, column and primary-key metadata through the session's JDBC connection. The constructor
 * loads the owning table's columns and starts importedKey either as a copy of the key being edited
 * or as a new key scoped to the table's catalog and schema. createControl lays out the name field,
 * referenced-table and key combos, a viewer that pairs each referenced key column with a chosen
 * local column, and delete/update rule combos. Choosing another referenced table reloads its
 * primary key through changePkTableCombo, which resets the viewer and the key's columns. Each edit
 * writes into importedKey and then revalidates, so the page status always mirrors
 * importedKey.validate().
 */
package com.privavik.eclipse.sqlexplorer.wizards;

import com.privavik.eclipse.core.portability.wizard.ComboDialogField;
import com.privavik.eclipse.core.portability.wizard.DialogField;
import com.privavik.eclipse.core.portability.wizard.LayoutUtil;
import com.privavik.eclipse.core.portability.wizard.SWTUtil;
import com.privavik.eclipse.core.portability.wizard.StatusInfo;
import com.privavik.eclipse.core.portability.wizard.StringDialogField;
import com.privavik.eclipse.core.portability.wizard.TableLayoutComposite;
import com.privavik.eclipse.core.ui.wizard.NewCoreWizardPage;
import com.privavik.eclipse.core.util.Util;
import com.privavik.eclipse.sqlexplorer.Messages;
import com.privavik.eclipse.sqlexplorer.core.SQLExplorerImages;
import com.privavik.eclipse.sqlexplorer.core.SQLExplorerPlugin;
import com.privavik.eclipse.sqlexplorer.edittable.MEImportedKey;
import com.privavik.eclipse.sqlexplorer.edittable.MEPrimaryKey;
import com.privavik.eclipse.sqlexplorer.edittable.TableEditUtil;
import com.privavik.eclipse.sqlexplorer.model.SessionTreeNode;
import com.privavik.eclipse.sqlexplorer.model.TableNode;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.sourceforge.squirrel_sql.fw.sql.ITableInfo;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.ComboBoxCellEditor;
import org.eclipse.jface.viewers.ICellModifier;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Item;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;

public class FKWizardPage extends NewCoreWizardPage {

    public final static String PAGE_NAME = "ForeignKeyWizardPage";
    public final static String PAGE_TITLE = Messages.FKWizardPage_page_title;
    public final static String PAGE_DESC = Messages.FKWizardPage_page_description;
    public final static ImageDescriptor WIZ_BAN = ImageDescriptor.createFromURL(SQLExplorerImages.getFKWizardIcon());

    /**
     * Viewer column properties: index 0 is the editable foreign-key column, index 1 the read-only
     * referenced column; canModify and the cell editor array both rely on this order.
     */
    private final static String[] PROPS = { "ForeignKeys", "ReferencedKeys" };

    private SessionTreeNode sessionNode;
    private TableNode node;

    /**
     * Null when the database model has no catalogs, so JDBC metadata calls do not narrow by
     * catalog; the same value also scopes the referenced-table list and the primary-key lookup.
     */
    private String catalog;

    private String schema;

    /**
     * One ColumnPair per referenced key column, in key order; stays null for a new key until
     * inputChanged first builds it.
     */
    private List columnPairList;

    private String name;

    /**
     * Owning table's column names after a blank entry at index 0 meaning "no column"; the combo
     * cell editor works on indexes into this array.
     */
    private String[] tableColumns;

    private ComboDialogField refTableField;

    private ComboDialogField refNameField;

    private Group fkTable;

    // Empty until a referenced table's key is read, so a page with no table to reference opens.
    private MEPrimaryKey primaryKey = new MEPrimaryKey();

    private TableViewer tableViewer;

    /**
     * The key under edit and the page's result; for an existing key it starts as
     * origImportedKey.copy().
     */
    private MEImportedKey importedKey;

    private StringDialogField fkNameField;

    private ComboDialogField onDelete;

    private ComboDialogField onUpdate;

    private Group advancedProperties;

    /**
     * Null for a new key; every new-versus-edit branch in the constructor, createControl and
     * inputChanged tests it.
     */
    private MEImportedKey origImportedKey;

    /**
     * Lets inputChanged skip its first call when editing, so the pairs built from the original key
     * are not replaced by blank ones.
     */
    private boolean initialized;

    /**
     * Creates the page for a new foreign key, or for editing an existing one.
     * @param sessionNode the session whose connection is used
     * @param node the table that owns the foreign key
     * @param origImportedKey the key being edited, or null for a new key
     */
    public FKWizardPage(SessionTreeNode sessionNode, TableNode node, MEImportedKey origImportedKey) {
        super(PAGE_NAME);
        setTitle(PAGE_TITLE);
        setDescription(PAGE_DESC);
        setImageDescriptor(WIZ_BAN);
        this.sessionNode = sessionNode;
        this.node = node;
        ITableInfo t = node.getTableInfo();
        this.catalog = t.getCatalogName();
        this.schema = t.getSchemaName();
        this.name = t.getSimpleName();
        this.origImportedKey = origImportedKey;
        // Nulling unsupported parts here must come before loadColumns, which reads these fields.
        if(!sessionNode.getDatabaseModel().supportsCatalogs()){
            catalog = null;
        }
        if(!sessionNode.getDatabaseModel().supportsSchemas()){
            schema = null;
        }
        loadColumns(sessionNode.getConnection().getConnection());
        if (origImportedKey != null) { //Editing the key
            importedKey = origImportedKey.copy();
            columnPairList = new ArrayList();
            List fkCols = origImportedKey.getFkColumns();
            List pkCols = origImportedKey.getPkColumns();
            // Each referenced column is matched with the foreign-key column at the same position;
            // e.g. pk [ID, CODE] and fk [P_ID, P_CODE] give rows ID→P_ID and CODE→P_CODE.
            for (Iterator iterator = pkCols.iterator(); iterator.hasNext();) {
                String ref = (String) iterator.next();
                int index = pkCols.indexOf(ref);
                ColumnPair pair = new ColumnPair(ref);
                pair.setFkName((String)fkCols.get(index)); 
                columnPairList.add(pair);
            }
        }
        else { //New key
            // A new key references a table in the owning table's catalog and schema, the same
            // scope used to list candidate tables in createControl.
            importedKey = new MEImportedKey();
            // Set catalog and schema
            importedKey.setFkCatalog(catalog);
            importedKey.setFkSchema(schema);
            importedKey.setFkTableName(name);
            importedKey.setPkCatalog(catalog);
            importedKey.setPkSchema(schema);
        }
        initialized = false;
    }

    /**
     * Fills tableColumns from DatabaseMetaData.getColumns with "%" for every column; on
     * SQLException the stack trace is printed and whatever was read before the failure is kept.
     */
    private void loadColumns(Connection con) {
    	String catalogName = catalog;
    	String schemaName = schema;
        ResultSet rs = null;
        List columns = new ArrayList();
        try {
            rs = con.getMetaData().getColumns(catalogName, schemaName, name, "%");
            while(rs.next())
                columns.add(rs.getString("COLUMN_NAME"));
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            if (rs != null)
                try {
                    rs.close();
                } catch (SQLException e) {
                }
        }
        // Slot 0 stays blank; e.g. columns A and B give ["", "A", "B"], so combo index 2 means B.
        tableColumns = new String[columns.size() + 1];
        tableColumns[0] = "";
        int index = 1;
        for (Iterator iterator = columns.iterator(); iterator.hasNext();) {
            String col = (String) iterator.next();
            tableColumns[index++] = col;
        }
    }

    protected void dialogFieldControlPressed(DialogField field) {
        //Empty
    }

    protected void dialogFieldCustomButtonPressed(DialogField field, int index) {
        //Empty
    }

    /**
     * Copies the changed field's value into importedKey, then revalidates so the page's status and
     * completion follow the edit.
     */
    protected void dialogFieldChanged(DialogField field) {
        if (field == fkNameField)
            importedKey.setFkName(fkNameField.getText());
        if (field == onDelete) {
            // The rule combo's text is turned into the key's short rule code by
            // TableEditUtil.getRuleAction.
            String ruleStr = onDelete.getComboControl(advancedProperties).getText();
            importedKey.setDeleteRule(TableEditUtil.getRuleAction(ruleStr));
        }
        if (field == onUpdate) {
            String ruleStr = onUpdate.getComboControl(advancedProperties).getText();
            importedKey.setUpdateRule(TableEditUtil.getRuleAction(ruleStr));
        }
        updateStatus(validate());
    }

    protected void dialogFieldListSelectionChanged(DialogField field) {
        //Empty
    }

    protected void dialogFieldDoubleClicked(DialogField field) {
        // Empty
    }

    /*
     * @see IDialogPage#createControl(Composite)
     */
    public void createControl(Composite parent) {
        initializeDialogUnits(parent);

        // Single-column grid, so the key group, the column table and the advanced group stack
        // vertically.
        Composite labelGroup = new Composite(parent,SWT.NONE);
        GridLayout layout = new GridLayout(1, false);
        GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
        
        labelGroup.setLayout(layout);
        
        fkTable = new Group(labelGroup, SWT.NONE);
        GridLayout fkTableLayout = new GridLayout(3, false);
        fkTable.setLayout(fkTableLayout);
        fkTable.setLayoutData(gridData);
        
        Connection con = sessionNode.getConnection().getConnection();
        boolean quoteAll = false;
        // Stays empty if the qualified name cannot be built, leaving the group title without a
        // table name.
        String qualName = "";
        try {
            qualName = TableEditUtil.getQualifiedName(con, catalog, schema, name, quoteAll);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        fkTable.setText(Messages.format(Messages.FKWizardPage_group_foreign_key_for_table, qualName));

        fkNameField = new StringDialogField();
        fkNameField.setLabelText(Messages.FKWizardPage_label_foreign_key_name);
        fkNameField.doFillIntoGrid(fkTable, 3);
        LayoutUtil.setHorizontalGrabbing(fkNameField.getTextControl(fkTable));
        // Editing fills in the existing name, with null shown as empty text.
        if (origImportedKey != null) {
            String fkName = origImportedKey.getFkName();
            if (fkName == null)
                fkName = "";
            fkNameField.setText(fkName);
        }

        refTableField = new ComboDialogField(SWT.DROP_DOWN|SWT.READ_ONLY);
        refTableField.setLabelText(Messages.FKWizardPage_label_referenced_tabel_name);
        refTableField.doFillIntoGrid(fkTable, 3);
        LayoutUtil.setHorizontalGrabbing(refTableField.getComboControl(fkTable));

        refNameField = new ComboDialogField(SWT.DROP_DOWN|SWT.READ_ONLY);
        refNameField.setLabelText(Messages.FKWizardPage_label_referenced_key_name);
        refNameField.doFillIntoGrid(fkTable, 3);
        LayoutUtil.setHorizontalGrabbing(refNameField.getComboControl(fkTable));

        TableLayoutComposite layouter = new TableLayoutComposite(labelGroup, SWT.NONE);
        layouter.addColumnData(new ColumnWeightData(30, true));
        layouter.addColumnData(new ColumnWeightData(30, true));
        // The table sits inside a TableLayoutComposite, whose two equal weights split the width
        // between the two columns.
        final Table table = new Table(layouter, SWT.FULL_SELECTION | SWT.SINGLE);
        table.setHeaderVisible(true);
        table.setLinesVisible(true);
        GridData gridData1 = new GridData(GridData.FILL_HORIZONTAL | GridData.FILL_VERTICAL);
        // Height is sized to show about six rows.
        gridData1.heightHint = SWTUtil.getTableHeightHint(table, 6);
        gridData1.widthHint =400;
        layouter.setLayoutData(gridData1);

        TableColumn fkColumn = new TableColumn(table, SWT.NONE);
        fkColumn.setResizable(true);
        fkColumn.setText(Messages.FKWizardPage_column_foreign_key);

        TableColumn refColumn = new TableColumn(table, SWT.NONE);
        refColumn.setResizable(true);
        refColumn.setText(Messages.FKWizardPage_column_referenced_key);

        tableViewer = new TableViewer(table);
        tableViewer.setColumnProperties(PROPS);
        tableViewer.setLabelProvider(new KeyLabelProvider());
        tableViewer.setContentProvider(new KeyContentProvider());
        CellEditor[] cellEditors = new CellEditor[2];
        // Only the foreign-key column gets an editor, a read-only combo over tableColumns; the
        // null editor at index 1 matches canModify refusing the referenced column.
        cellEditors[0] = new ComboBoxCellEditor(table, tableColumns, SWT.READ_ONLY);
        cellEditors[1] = null;
        tableViewer.setCellEditors(cellEditors);
        tableViewer.setCellModifier(new ColumnCellModifier(tableViewer));

        advancedProperties = new Group(labelGroup, SWT.NONE);
        GridLayout advLayout = new GridLayout(3, false);
        advancedProperties.setLayout(advLayout);
        advancedProperties.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        advancedProperties.setText(Messages.FKWizardPage_group_advanced_properties);

        // Rule choices come from the connection's dialect, so the options differ by database.
        String[] onDeleteValues = TableEditUtil.getDialect(con).getDeleteActions();
        String[] onUpdateValues = TableEditUtil.getDialect(con).getUpdateActions();

        onDelete = new ComboDialogField(SWT.DROP_DOWN|SWT.READ_ONLY);
        onDelete.setLabelText(Messages.FKWizardPage_label_on_delete);
        onDelete.doFillIntoGrid(advancedProperties, 3);
        LayoutUtil.setHorizontalGrabbing(onDelete.getComboControl(advancedProperties));

        Combo control = onDelete.getComboControl(advancedProperties);
        for (int i = 0; i < onDeleteValues.length; i++)
            control.add(onDeleteValues[i]);
        // Selects the entry whose rule code equals the original rule; if several match, the last
        // one wins, and if none does the text stays empty and the first entry is chosen.
        if (origImportedKey != null) {
            short rule = origImportedKey.getDeleteRule();
            for (int i = 0; i < onDeleteValues.length; i++) {
                if (TableEditUtil.getRuleAction(onDeleteValues[i]) == rule) 
                    control.select(i);
            }
            String ruleText = control.getText();
            if ("".equals(ruleText))
                control.select(0);
        }
        else {
            control.select(0);
        }

        onUpdate = new ComboDialogField(SWT.DROP_DOWN|SWT.READ_ONLY);
        onUpdate.setLabelText(Messages.FKWizardPage_label_on_update);
        onUpdate.doFillIntoGrid(advancedProperties, 3);
        LayoutUtil.setHorizontalGrabbing(onUpdate.getComboControl(advancedProperties));

        control = onUpdate.getComboControl(advancedProperties);
        for (int i = 0; i < onUpdateValues.length; i++)
            control.add(onUpdateValues[i]);
        if (origImportedKey != null) {
            short rule = origImportedKey.getUpdateRule();
            for (int i = 0; i < onUpdateValues.length; i++) {
                if (TableEditUtil.getRuleAction(onUpdateValues[i]) == rule) 
                    control.select(i);
            }
            String ruleText = control.getText();
            if ("".equals(ruleText))
                control.select(0);
        }
        else {
            control.select(0);
        }

        // Lists only objects of type TABLE within this table's catalog and schema; selected
        // records whether at least one was found.
        ResultSet rs = null;
        boolean selected = false;
        try {
            rs = sessionNode.getConnection().getConnection().getMetaData().getTables(
                    catalog, 
                    schema, 
                    "%", 
                    new String[] { "TABLE" } 
                    );
            while(rs.next()) {
                refTableField.getComboControl(fkTable).add(rs.getString("TABLE_NAME"));
                selected = true;
            }
 
        } catch (SQLException e) {
            // On failure an error dialog is shown and the combo keeps whatever names were added
            // before the error.
            String title = Messages.FKWizardPage_dialog_error_title;
            String message = Messages.FKWizardPage_dialog_error_message;
            Status errStatus = new Status( IStatus.ERROR, 
                "com.privavik.eclipse.sqlexplorer", 0, message, e);
            ErrorDialog.openError( getShell(), title, message, errStatus );
            e.printStackTrace();
        } finally {
            if(rs != null)
                try {
                    rs.close();
                } catch (SQLException e) {
                }
        }

        // A new key preselects the first listed table, if any, and records its name as the
        // referenced table.
        if (origImportedKey == null) {
            if (selected)
                refTableField.getComboControl(fkTable).select(0);
            importedKey.setPkTableName(refTableField.getText());
        }
        else {
            // Runs before the modify listener is attached below, so setting the original table
            // name does not call changePkTableCombo and clear the edited key's columns.
            refTableField.getComboControl(fkTable).setText(origImportedKey.getPkTableName());
        }

        if (origImportedKey == null) {
            // For a new key this reads the chosen table's primary key; with no table it returns
            // early and the empty default primaryKey stays in place.
            changePkTableCombo();
        }
        else {
            // Editing rebuilds the referenced key from the original key's own fields instead of
            // querying the database, and the key-name combo shows just its name.
            primaryKey = new MEPrimaryKey();
            primaryKey.setCatalog(origImportedKey.getPkCatalog());
            primaryKey.setSchema(origImportedKey.getPkSchema());
            primaryKey.setTableName(origImportedKey.getPkTableName());
            primaryKey.setPkName(origImportedKey.getPkName());
            primaryKey.getColumns().addAll(origImportedKey.getPkColumns());
            String pkName = primaryKey.getPkName();
            if (pkName == null)
                pkName = "";
            refNameField.getComboControl(fkTable).add(pkName);
            refNameField.getComboControl(fkTable).select(0);
        }
        // Setting the input calls inputChanged, which for an edited key is skipped once so the
        // pairs built in the constructor survive.
        tableViewer.setInput(primaryKey);
        // importedKey now refers to the same column list object as primaryKey.
        importedKey.setPkColumns(primaryKey.getColumns());

        // Listeners are attached only after initial values and selections are set, so setup does
        // not trigger change handling.
        onDelete.setDialogFieldListener(this.getAdapter());
        onUpdate.setDialogFieldListener(this.getAdapter());
        // Any change of the referenced table reloads its primary key and revalidates.
        refTableField.getComboControl(fkTable).addModifyListener(new ModifyListener() {
            public void modifyText(ModifyEvent e) {
                changePkTableCombo();
                updateStatus(validate());
            }
        });
        fkNameField.setDialogFieldListener(this.getAdapter());

        // Add warning label if necessary
        SQLExplorerPlugin.getWarningLabel(labelGroup, sessionNode);

        setControl(labelGroup);
        // The page can finish unless validation reports an error.
        setPageComplete(validate().getSeverity() != IStatus.ERROR);
    }

    /**
     * Returns OK_STATUS when importedKey.validate() passes, otherwise an error status carrying the
     * key's own message.
     */
    private IStatus validate() {
        boolean valid;
        IStatus status = OK_STATUS;
        valid = importedKey.validate();
        if (!valid)
            return new StatusInfo(IStatus.ERROR, importedKey.getMessage());
        return status;
    }

    /**
     * Column 0 shows the chosen foreign-key column, column 1 the referenced one; no images are
     * shown.
     */
    private class KeyLabelProvider extends LabelProvider implements ITableLabelProvider {

        /*
         * (non-Javadoc)
         * @see org.eclipse.jface.viewers.ITableLabelProvider#getColumnImage(java.lang.Object,
         *      int)
         */
        public Image getColumnImage(Object element, int columnIndex) {
            return null;
        }

        /*
         * (non-Javadoc)
         * @see org.eclipse.jface.viewers.ITableLabelProvider#getColumnText(java.lang.Object,
         *      int)
         */
        public String getColumnText(Object element, int columnIndex) {
            // Returns null for a column index other than 0 or 1.
            ColumnPair key = (ColumnPair) element;
            String columnText = null;
            if (columnIndex == 0) {
                columnText = key.getFkName();
            } else if (columnIndex == 1) {
                columnText = key.getRefName();
            }
            return columnText;
        }   
    }

    /**
     * Rows come from columnPairList, not from the viewer input; the input only triggers a rebuild
     * in inputChanged.
     */
    class KeyContentProvider implements IStructuredContentProvider {

        /* (non-Javadoc)
         * @see org.eclipse.jface.viewers.IStructuredContentProvider#getElements(java.lang.Object)
         */
        public Object[] getElements(Object inputElement) {
            return columnPairList.toArray();
        }

        /* (non-Javadoc)
         * @see org.eclipse.jface.viewers.IContentProvider#dispose()
         */
        public void dispose() {
            // Empty
        }

        /* (non-Javadoc)
         * @see org.eclipse.jface.viewers.IContentProvider#inputChanged(org.eclipse.jface.viewers.Viewer, java.lang.Object, java.lang.Object)
         */
        public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
            // First call while editing is consumed here; later calls, after a new referenced table
            // is chosen, rebuild normally.
            if (origImportedKey != null && ! initialized) {
                initialized = true;
                return;
            }
            // Rebuilds one blank-mapped row per column of the new primary key, creating the list
            // on first use for a new key, then revalidates.
            MEPrimaryKey key = (MEPrimaryKey) newInput;
            if (key == null)
                return;
            if (columnPairList == null)
                columnPairList = new ArrayList();
            columnPairList.clear();
            List columns = key.getColumns();
            for (Iterator iterator = columns.iterator(); iterator.hasNext();) {
                String ref = (String) iterator.next();
                ColumnPair tempKey = new ColumnPair(ref);
                columnPairList.add(tempKey);
            }
            updateStatus(validate());
        }

    }

    /**
     * One row of the mapping: refName is a referenced key column, fkName the local column chosen
     * for it, null until chosen.
     */
    private class ColumnPair {

        private String fkName;
        private String refName;

        public ColumnPair(String refName) {
            this.refName = refName;
        }
        /**
         * @return the fkName
         */
        public String getFkName() {
            return fkName;
        }
        /**
         * @param fkName the fkName to set
         */
        public void setFkName(String fkName) {
            this.fkName = fkName;
        }
        /**
         * @return the refName
         */
        public String getRefName() {
            return refName;
        }
        /**
         * @param refName the refName to set
         */
        public void setRefName(String refName) {
            this.refName = refName;
        }

    }

    /**
     * Edits go to the foreign-key column only, updating both the row and importedKey's foreign-key
     * column list.
     */
    private class ColumnCellModifier implements ICellModifier {

        private Viewer viewer;

        public ColumnCellModifier(Viewer viewer) {
            this.viewer = viewer;
        }

        /*
         * (non-Javadoc)
         * @see org.eclipse.jface.viewers.ICellModifier#canModify(java.lang.Object,
         *      java.lang.String)
         */
        public boolean canModify(Object element, String property) {
            // The referenced column is fixed by the chosen table's primary key, so only the
            // foreign-key property is editable.
            return PROPS[1].equals(property) ? false : true;
        }

        /*
         * (non-Javadoc)
         * @see org.eclipse.jface.viewers.ICellModifier#getValue(java.lang.Object,
         *      java.lang.String)
         */
        public Object getValue(Object element, String property) {
            // Returns the index of the row's current column in tableColumns, or 0 (blank) when it
            // is unset or absent; e.g. with ["", "A", "B"] and fkName "B" it returns 2.
            ColumnPair key = (ColumnPair) element;
            if (PROPS[0].equals(property)) {
                for (int i = 0; i < tableColumns.length; i++)
                    if (tableColumns[i].equals(key.getFkName())) 
                        return new Integer(i);
                return Integer.valueOf("0");
            }
            return Integer.valueOf("0");
        }

        /*
         * (non-Javadoc)
         * @see org.eclipse.jface.viewers.ICellModifier#modify(java.lang.Object,
         *      java.lang.String, java.lang.Object)
         */
        public void modify(Object element, String property, Object value) {
            // The viewer may pass the table Item rather than the row, so the row is taken from its
            // data.
            if (element instanceof Item) {
                element = ((Item) element).getData();
            }
            ColumnPair key = (ColumnPair) element;
            if (PROPS[0].equals(property)) {
                Integer selection = (Integer) value;
                // The combo index maps back to a column name; index 0 yields the blank "no column"
                // entry.
                String fkCol = tableColumns[selection.intValue()];
                key.setFkName(fkCol);
                String ref = key.getRefName();
                // The row's slot in the foreign-key list is the position of its referenced column
                // in the key's primary-key columns.
                int index = importedKey.getPkColumns().indexOf(ref);
                List fkCols = importedKey.getFkColumns();
                // When fkCols is shorter than that position, or ref is not found, set throws and
                // the column is appended instead, after blanks ("no column") up to its position.
                try {
                    fkCols.set(index, fkCol);
                } catch (IndexOutOfBoundsException e) {
                    // E.g. index 2 with an empty list adds two blanks and then the column, leaving
                    // it at position 2.
                    while (fkCols.size() < index)
                        fkCols.add("");
                    fkCols.add(fkCol);
                }
                updateStatus(validate());
                // Refresh shows the new column name in the row.
                viewer.refresh();
            }
        }


    }

    /**
     * @return the importedKey
     */
    public MEImportedKey getImportedKey() {
        // Read by the wizard once the page is done; it reflects every edit made on the page.
        return importedKey;
    }

    /**
     * Handles a newly chosen referenced table: an empty name returns at once and leaves the
     * current key state as it is.
     */
    private void changePkTableCombo() {
        String pkTableName = refTableField.getText();
        if (Util.isNullOrEmpty(pkTableName))
            return;
        importedKey.setPkTableName(pkTableName);
        ResultSet result = null;
        try {
            // Reads the referenced table's primary key in this table's catalog and schema; null
            // key names are shown and stored as empty.
            result = sessionNode.getConnection().getConnection().getMetaData().getPrimaryKeys(catalog, schema, pkTableName);
            primaryKey = new MEPrimaryKey(result);
            String pkName = primaryKey.getPkName();
            if (pkName == null)
                pkName = "";
            importedKey.setPkName(pkName);
            // The key-name combo is refilled with the single key name, replacing the previous
            // table's entry.
            refNameField.getComboControl(fkTable).removeAll();
            refNameField.getComboControl(fkTable).add(pkName);
            refNameField.getComboControl(fkTable).select(0);
            // New input rebuilds the rows from the new key's columns, and the old foreign-key
            // choices are cleared because they belonged to the previous table.
            tableViewer.setInput(primaryKey);
            importedKey.setPkColumns(primaryKey.getColumns());
            importedKey.getFkColumns().clear();
        } catch (SQLException e) {
            // On failure the error is both shown in a dialog and written to the plug-in log;
            // primaryKey and the viewer keep their previous state.
            String errorMessage = Messages.format(Messages.FKWizardPage_error_obtaining_primary_key_for_table, pkTableName);
            Status errorStatus = new Status(
                IStatus.ERROR,
                "com.privavik.eclipse.sqlexplorer", 0, errorMessage, e);
            ErrorDialog.openError(
                getShell(), 
                Messages.FKWizardPage_dialog_error_generation_title, 
                Messages.FKWizardPage_dialog_error_generation_message, 
                errorStatus);
            SQLExplorerPlugin.getDefault().getLog().log(errorStatus);
        } finally {
            if (result != null)
                try {
                    result.close();
                } catch (SQLException e) {
                }
        }
    }

}
