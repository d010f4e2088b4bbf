/*
 * Lets the user define a new index on a table, or edit an existing one, by choosing a name, a
 * unique flag and an ordered list of columns with an optional ascending or descending flag for
 * each. The constructor reads the table's column names from JDBC metadata and prepares the index
 * being edited before createControl builds the widgets, because the column combo editor is created
 * from that list. All edits go into meIndex: the two dialog fields write the name and the unique
 * flag, and the cell modifier and the add and remove buttons change its column list. After each
 * edit, validate() turns MEIndex.validate() into the page status, and getMEIndex() hands the
 * edited index back.
 */
package com.privavik.eclipse.sqlexplorer.wizards;

import com.privavik.eclipse.core.portability.wizard.DialogField;
import com.privavik.eclipse.core.portability.wizard.LayoutUtil;
import com.privavik.eclipse.core.portability.wizard.SWTUtil;
import com.privavik.eclipse.core.portability.wizard.SelectionButtonDialogField;
import com.privavik.eclipse.core.portability.wizard.StatusInfo;
import com.privavik.eclipse.core.portability.wizard.StringDialogField;
import com.privavik.eclipse.core.portability.wizard.TableLayoutComposite;
import com.privavik.eclipse.core.ui.wizard.NewCoreWizardPage;
import com.privavik.eclipse.sqlexplorer.Messages;
import com.privavik.eclipse.sqlexplorer.core.SQLExplorerImages;
import com.privavik.eclipse.sqlexplorer.core.SQLExplorerPlugin;
import com.privavik.eclipse.sqlexplorer.edittable.MEIndex;
import com.privavik.eclipse.sqlexplorer.edittable.MEIndexColumn;
import com.privavik.eclipse.sqlexplorer.edittable.TableEditUtil;
import com.privavik.eclipse.sqlexplorer.model.SessionTreeNode;
import com.privavik.eclipse.sqlexplorer.model.TableNode;
import com.privavik.sqldialect.MESQLDialect;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.sourceforge.squirrel_sql.fw.sql.ITableInfo;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.ComboBoxCellEditor;
import org.eclipse.jface.viewers.ICellModifier;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Item;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;

/**
 * Wizard page for defining an index (name, uniqueness and ordered columns)
 * on a table.
 */

public class IndexWizardPage extends NewCoreWizardPage {

	/**
	 * Page name passed to the superclass constructor.
	 */
	public static final String PAGE_NAME = "IndexWizardPage"; //$NON-NLS-1$
	public static final String PAGE_TITLE = Messages.IndexWizardPage_page_title;
	public static final String PAGE_DESC = Messages.IndexWizardPage_page_description;
	public static final ImageDescriptor WIZ_BAN = ImageDescriptor
			.createFromURL(SQLExplorerImages.getIndexWizardIcon());

	/**
	 * Column properties set on the viewer; ColumnCellModifier treats PROPS[0] as the column-name
	 * cell and any other property as the order cell.
	 */
	private static final String[] PROPS = {
			"Name", "Order" }; //$NON-NLS-1$ //$NON-NLS-2$
	private SessionTreeNode sessionNode;
	private TableNode node;
	/**
	 * catalog and schema become null when the database model does not support them, so the JDBC
	 * metadata lookup does not filter on them.
	 */
	private String catalog, schema, name;
	/**
	 * Slot 0 always holds "", followed by the table's column names in metadata order; a combo
	 * selection index is an index into this array.
	 */
	private String[] tableColumns;
	/**
	 * Stored codes, kept index-aligned with orderValuesDescription, so combo index i in the order
	 * cell maps to orderValues[i].
	 */
	private static String[] orderValues = {
			"", "A", "D" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	private static String[] orderValuesDescription = {
			"", Messages.IndexWizardPage_description_ascending, Messages.IndexWizardPage_description_descenting }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	/**
	 * Single empty choice offered in the order cell when the dialect does not support asc/desc, so
	 * only index 0, meaning "", can be chosen.
	 */
	private static String[] noAscDesc = {
			"" }; //$NON-NLS-1$

	private Group tableGroup;
	private TableViewer tableViewer;
	/**
	 * Index being edited by every control on the page; origIndex is only read for initial values.
	 */
	private MEIndex meIndex;
	private StringDialogField indexNameField;
	private MEIndex origIndex;
	/**
	 * Read by KeyContentProvider to skip the first inputChanged call when an existing index is
	 * being edited.
	 */
	private boolean initialized;
	private SelectionButtonDialogField uniqueField;
	private Button deleteButton;
	private Button deleteAllButton;

	public IndexWizardPage(SessionTreeNode sessionNode, TableNode node,
			MEIndex origIndex) {
		super(PAGE_NAME);
		setTitle(PAGE_TITLE);
		setDescription(PAGE_DESC);
		setImageDescriptor(WIZ_BAN);

		this.sessionNode = sessionNode;
		this.node = node;

		ITableInfo tableInfo = node.getTableInfo();
		catalog = tableInfo.getCatalogName();
		schema = tableInfo.getSchemaName();
		name = tableInfo.getSimpleName();

		this.origIndex = origIndex;

		// Per the JDBC metadata rules, a null catalog or schema drops that criterion from the
		// getColumns search, and these nulls also go into a new MEIndex.
		if (!this.sessionNode.getDatabaseModel().supportsCatalogs())
			catalog = null;
		if (!this.sessionNode.getDatabaseModel().supportsSchemas())
			schema = null;

		// Has to run here because createControl builds the column-name cell editor from
		// tableColumns.
		loadColumns(sessionNode.getConnection().getConnection());

		// When editing, changes go to the result of copy(), while origIndex supplies the name,
		// unique flag and qualifier shown in createControl.
		if (origIndex != null) {
			this.meIndex = origIndex.copy();
		} else {
			this.meIndex = new MEIndex();
			this.meIndex.setCatalog(catalog);
			this.meIndex.setSchema(schema);
			this.meIndex.setTableName(name);
		}
		initialized = false;
	}

	private void loadColumns(Connection connection) {
		ResultSet rs = null;
		List list = new ArrayList();
		try {
			// "%" matches every column name; if an SQLException occurs, the columns read so far
			// are kept, and with none the array ends up as just {""}.
			rs = connection.getMetaData().getColumns(catalog, schema, name, "%"); //$NON-NLS-1$
			while (rs.next()) {
				list.add(rs.getString("COLUMN_NAME")); //$NON-NLS-1$
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (SQLException ex) {
				}
			}
		}

		// Example: columns ID and NAME give {"", "ID", "NAME"}, where the leading "" lets combo
		// index 0 mean "no column".
		tableColumns = new String[list.size() + 1];
		tableColumns[0] = ""; //$NON-NLS-1$
		int i = 1;
		for (Iterator pos = list.iterator(); pos.hasNext(); i++) {
			tableColumns[i] = (String) pos.next();
		}
	}

	protected void dialogFieldControlPressed(DialogField field) {
	}

	protected void dialogFieldCustomButtonPressed(DialogField field, int index) {
	}

	/**
	 * Copies the changed field into meIndex and then re-checks the whole index, so the page status
	 * follows every keystroke or checkbox change.
	 */
	protected void dialogFieldChanged(DialogField field) {
		if (field == indexNameField) {
			meIndex.setName(indexNameField.getText());
		}
		if (field == uniqueField) {
			meIndex.setUnique(uniqueField.isSelected());
		}
		updateStatus(validate());
	}

	protected void dialogFieldListSelectionChanged(DialogField field) {
	}

	protected void dialogFieldDoubleClicked(DialogField field) {
	}

	/**
	 * @see IDialogPage#createControl(Composite)
	 */
	public void createControl(Composite parent) {
		initializeDialogUnits(parent);

		Composite pageContainer = new Composite(parent, SWT.NULL);
		GridLayout layout = new GridLayout(1, false);
		GridData data;
		// This GridData goes to the group and is then replaced by a new one for the column table.
		data = new GridData(GridData.FILL_HORIZONTAL);
		pageContainer.setLayout(layout);

		{
			tableGroup = new Group(pageContainer, SWT.NONE);
			layout = new GridLayout(3, false);
			tableGroup.setLayout(layout);
			tableGroup.setLayoutData(data);

			Connection conn = sessionNode.getConnection().getConnection();
			// If building the qualified name fails, tname stays "" and the group title is
			// formatted with an empty table name.
			boolean extendedTableNames = false;
			String tname = ""; //$NON-NLS-1$
			try {
				tname = TableEditUtil.getQualifiedName(conn, catalog, schema,
						name, extendedTableNames);
			} catch (SQLException ex) {
				ex.printStackTrace();
			}

			tableGroup.setText(Messages.format(
					Messages.IndexWizardPage_group_index_for_table, tname));

			MESQLDialect dialect = TableEditUtil.getDialect(conn);

			// The qualifier row is shown only when the dialect prefixes names with a catalog or
			// schema; the empty third Label fills the remaining cell of the three-column grid.
			boolean hasPrefixes = dialect.useCatalogPrefix()
					|| dialect.useSchemaPrefix();

			if (hasPrefixes) {
				Label indexQualifierLabel = new Label(tableGroup, SWT.LEFT);
				indexQualifierLabel
						.setText(Messages.IndexWizardPage_label_index_identifier);
				Label indexQualifierTextBox = new Label(tableGroup, SWT.LEFT);
				String value = null;
				// Example: for a new index with catalog "C" and schema "S" the qualifier is "C.S",
				// with only a schema it is "S", and with neither it is ""; the value is shown and
				// also stored in meIndex.
				if (origIndex != null) {
					value = origIndex.getIndexQualifier();
				} else {
					if (catalog != null && catalog.length() > 0)
						value = catalog;
					if (schema != null && schema.length() > 0) {
						if (value != null)
							value += "." + schema; //$NON-NLS-1$
						else
							value = schema;
					}
				}
				if (value == null)
					value = ""; //$NON-NLS-1$
				indexQualifierTextBox.setText(value);
				meIndex.setIndexQualifier(value);
				new Label(tableGroup, SWT.NONE);
			}

			indexNameField = new StringDialogField();
			indexNameField.setLabelText(Messages.IndexWizardPage_label_index_name);
			indexNameField.doFillIntoGrid(tableGroup, 3);
			LayoutUtil.setHorizontalGrabbing(indexNameField
					.getTextControl(tableGroup));
			if (origIndex != null)
				indexNameField.setText(origIndex.getName());

			uniqueField = new SelectionButtonDialogField(SWT.CHECK);
			uniqueField.setLabelText(Messages.IndexWizardPage_label_unique);
			uniqueField.doFillIntoGrid(tableGroup, 3);
			// A new index starts as not unique.
			if (origIndex != null)
				uniqueField.setSelection(origIndex.isUnique());
			else
				uniqueField.setSelection(false);
		}

		{
			// Two equally weighted columns share the table width.
			TableLayoutComposite composite = new TableLayoutComposite(
					pageContainer, SWT.NONE);
			composite.addColumnData(new ColumnWeightData(50, true));
			composite.addColumnData(new ColumnWeightData(50, true));

			Table table = new Table(composite, SWT.SINGLE | SWT.FULL_SELECTION);
			table.setHeaderVisible(true);
			table.setLinesVisible(true);

			data = new GridData(GridData.FILL_BOTH
					| GridData.GRAB_HORIZONTAL);
			// Sized to show about six rows.
			data.heightHint = SWTUtil.getTableHeightHint(table, 6);
			data.widthHint = 500;
			composite.setLayoutData(data);

			TableColumn column1 = new TableColumn(table, SWT.NONE);
			column1.setResizable(true);
			column1.setText(Messages.IndexWizardPage_column_index);

			TableColumn column2 = new TableColumn(table, SWT.NONE);
			column2.setResizable(true);
			column2.setText(Messages.IndexWizardPage_column_order);

			this.tableViewer = new TableViewer(table);
			tableViewer.setColumnProperties(PROPS);
			tableViewer.setLabelProvider(new KeyLabelProvider());
			tableViewer.setContentProvider(new KeyContentProvider());
			CellEditor[] editors = new CellEditor[2];
			// Read-only combos return the selected index, which ColumnCellModifier maps back
			// through tableColumns.
			editors[0] = new ComboBoxCellEditor(table, tableColumns,
					SWT.READ_ONLY);
			// The order cell offers asc/desc labels only if the dialect reports support for them.
			if (TableEditUtil.getDialect(sessionNode.getConnection().getConnection()).supportsAscDesc())
				editors[1] = new ComboBoxCellEditor(table,
						orderValuesDescription, SWT.READ_ONLY);
			else
				editors[1] = new ComboBoxCellEditor(table, noAscDesc,
						SWT.READ_ONLY);

			tableViewer.setCellEditors(editors);
			tableViewer.setCellModifier(new ColumnCellModifier(tableViewer));
			// Setting the input makes JFace call KeyContentProvider.inputChanged, which handles
			// the initialized flag.
			tableViewer.setInput(meIndex);

			Composite buttons = new Composite(pageContainer, SWT.NONE);
			LayoutUtil.setHorizontalGrabbing(buttons);
			buttons.setLayout(new GridLayout(3, true));

			Button addButton = new Button(buttons, SWT.PUSH);
			addButton.setText(Messages.IndexWizardPage_button_add);
			addButton.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			addButton.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent se) {
					// find an unused column
					MEIndexColumn column = new MEIndexColumn();
					column.setAscDesc(""); //$NON-NLS-1$
					column.setName(""); //$NON-NLS-1$
					// Tries each real column from index 1 and keeps the first one that contains()
					// does not find in the index; if all are used, the last column name stays, and
					// with no columns the name stays "".
					for (int i = 1; i < tableColumns.length; i++) {
						column.setName(tableColumns[i]);
						if (!meIndex.getIndexColumns().contains(column))
							break;
					}
					meIndex.addColumn(column);
					tableViewer.refresh();
					updateButtons();
					updateStatus(validate());
				}
			});

			deleteButton = new Button(buttons, SWT.PUSH);
			deleteButton.setText(Messages.IndexWizardPage_button_remove);
			GridData gd = new GridData(GridData.FILL_HORIZONTAL);
			deleteButton.setLayoutData(gd);
			deleteButton.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent se) {
					MEIndexColumn column = getSelectionColumn();
					if (column == null)
						return;
					// The row above the removed one, clamped to 0; it is selected only if a row
					// still exists at that position.
					int selectNo = meIndex.getIndexColumns().indexOf(column) - 1; // could be negative
					// The position is taken before removal because the column is no longer in the
					// list afterwards.
					meIndex.removeColumn(column);
					if (selectNo < 0)
						selectNo = 0;
					if (meIndex.getIndexColumns().size() > selectNo)
						tableViewer.getTable().select(selectNo);
					tableViewer.refresh();
					updateButtons();
					updateStatus(validate());
				}
			});

			deleteAllButton = new Button(buttons, SWT.PUSH);
			deleteAllButton.setText(Messages.IndexWizardPage_button_remove_all);
			gd = new GridData(GridData.FILL_HORIZONTAL);
			deleteAllButton.setLayoutData(gd);
			deleteAllButton.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent se) {
					// Clears the index's own column list in place, leaving the viewer with nothing
					// to show on refresh.
					meIndex.getIndexColumns().clear();
					tableViewer.refresh();
					updateButtons();
					updateStatus(validate());
				}
			});
			// Sets the initial button state: Remove is disabled because nothing is selected yet,
			// and Remove All is enabled only if the index already has columns.
			updateButtons();
			tableViewer.addSelectionChangedListener(new ISelectionChangedListener() {
				public void selectionChanged(SelectionChangedEvent event) {
					updateButtons();
				}
			});
		}

		// The listeners are attached only here, after the initial text and checkbox values have
		// been set.
		indexNameField.setDialogFieldListener(getAdapter());
		uniqueField.setDialogFieldListener(getAdapter());

		SQLExplorerPlugin.getWarningLabel(pageContainer, sessionNode);

		setControl(pageContainer);
		// The page can finish unless validation reports an error.
		setPageComplete(validate().getSeverity() != IStatus.ERROR);
	}

	/**
	 * Returns the first selected row as an MEIndexColumn, or null when nothing suitable is
	 * selected.
	 */
	private MEIndexColumn getSelectionColumn() {
		ISelection selection = tableViewer.getSelection();
		if (!(selection instanceof IStructuredSelection))
			return null;
		Object sel = ((IStructuredSelection) selection).getFirstElement();
		if (sel == null || !(sel instanceof MEIndexColumn))
			return null;
		return (MEIndexColumn) sel;
	}

	/**
	 * Remove needs a selected row, and Remove All needs at least one column in the index.
	 */
	private void updateButtons() {
		if (getSelectionColumn() == null)
			this.deleteButton.setEnabled(false);
		else
			this.deleteButton.setEnabled(true);
		if (this.meIndex.getIndexColumns().size() > 0)
			this.deleteAllButton.setEnabled(true);
		else
			this.deleteAllButton.setEnabled(false);
	}

	/**
	 * Returns OK_STATUS, or an ERROR status carrying meIndex.getMessage() when MEIndex.validate()
	 * fails.
	 */
	private IStatus validate() {
		IStatus status = OK_STATUS;
		if (!this.meIndex.validate())
			return new StatusInfo(IStatus.ERROR, meIndex.getMessage());
		return status;
	}

	/**
	 * Maps "A" and "D" to their localized labels and anything else, including null, to "".
	 */
	private String ascDescDescription(String ascDesc) {
		if ("A".equals(ascDesc)) //$NON-NLS-1$
			return orderValuesDescription[1];
		else if ("D".equals(ascDesc)) //$NON-NLS-1$
			return orderValuesDescription[2];
		else
			return orderValues[0];
	}

	private class KeyLabelProvider extends LabelProvider implements
			ITableLabelProvider {
		public Image getColumnImage(Object element, int columnIndex) {
			return null;
		}

		/**
		 * Column 0 shows the column name and column 1 shows the order label; any other index gets
		 * null.
		 */
		public String getColumnText(Object element, int columnIndex) {
			MEIndexColumn column = (MEIndexColumn) element;
			if (columnIndex == 0) {
				return column.getName();
			}
			if (columnIndex == 1) {
				return ascDescDescription(column.getAscDesc());
			}
			return null;
		}
	}

	class KeyContentProvider implements IStructuredContentProvider {
		/**
		 * Rebuilt from the live column list each time the viewer refreshes, so direct list changes
		 * show up after refresh().
		 */
		public Object[] getElements(Object inputElement) {
			return meIndex.getIndexColumns().toArray();
		}

		public void dispose() {
		}

		/**
		 * When an existing index is being edited, the first call only sets the flag and skips
		 * validation; later calls re-validate whenever the new input is not null.
		 */
		public void inputChanged(Viewer v, Object oldInput, Object newInput) {
			if (origIndex != null && !initialized) {
				initialized = true;
				return;
			}
			MEIndex index = (MEIndex) newInput;
			if (index == null)
				return;
			updateStatus(validate());
		}
	}

	private class ColumnCellModifier implements ICellModifier {
		private Viewer viewer;

		public ColumnCellModifier(Viewer viewer) {
			this.viewer = viewer;
		}

		/**
		 * Every cell, name and order, is editable.
		 */
		public boolean canModify(Object element, String property) {
			return true;
		}

		/**
		 * Converts the model value into a combo index: for example, name "NAME" in {"", "ID",
		 * "NAME"} gives 2 and order "D" gives 2, while an unmatched value gives 0.
		 */
		public Object getValue(Object element, String property) {
			MEIndexColumn column = (MEIndexColumn) element;
			if (PROPS[0].equals(property)) {
				for (int i = 0; i < tableColumns.length; i++) {
					if (tableColumns[i].equals(column.getName()))
						return new Integer(i);
				}
				return Integer.valueOf("0"); //$NON-NLS-1$
			} else {
				// asc/desc
				for (int i = 0; i < orderValues.length; i++) {
					if (orderValues[i].equals(column.getAscDesc()))
						return new Integer(i);
				}
				return Integer.valueOf("0"); //$NON-NLS-1$
			}
		}

		public void modify(Object element, String property, Object value) {
			// JFace may pass the table Item instead of the model element, so the element is taken
			// from the item's data.
			if (element instanceof Item)
				element = ((Item) element).getData();

			MEIndexColumn column = (MEIndexColumn) element;
			if (PROPS[0].equals(property)) {
				Integer pos = (Integer) value;
				// Index 0 selects "", which leaves the column without a name.
				column.setName(tableColumns[pos.intValue()]);
			} else {
				Integer pos = (Integer) value;
				// asc/desc
				column.setAscDesc(orderValues[pos.intValue()]);
			}

			// Re-validates before refreshing, so the status and the displayed labels reflect the
			// new value.
			updateStatus(validate());
			viewer.refresh();
		}
	}

	/**
	 * Returns the index being edited, with the user's changes.
	 */
	public MEIndex getMEIndex() {
		return this.meIndex;
	}

}
