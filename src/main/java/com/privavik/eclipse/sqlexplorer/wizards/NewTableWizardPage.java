/*
 * Wizard page where the user names the new table and edits it through tabs. The constructor takes
 * the catalog and schema from the tree node the wizard was started on, drops either one the
 * database model does not support, and creates the METable that every tab writes into. A property
 * listener on that table revalidates the page on each change. createControl shows the catalog and
 * schema as fixed labels, adds a table-name field whose changes arrive through dialogFieldChanged,
 * and adds a tab folder holding the table-info and column tabs. The page's error status comes from
 * METable.validate.
 */
package com.privavik.eclipse.sqlexplorer.wizards;

import com.privavik.eclipse.core.portability.wizard.DialogField;
import com.privavik.eclipse.core.portability.wizard.LayoutUtil;
import com.privavik.eclipse.core.portability.wizard.StatusInfo;
import com.privavik.eclipse.core.portability.wizard.StringDialogField;
import com.privavik.eclipse.core.ui.wizard.NewCoreWizardPage;
import com.privavik.eclipse.sqlexplorer.Messages;
import com.privavik.eclipse.sqlexplorer.core.SQLExplorerImages;
import com.privavik.eclipse.sqlexplorer.core.SQLExplorerPlugin;
import com.privavik.eclipse.sqlexplorer.edittable.METable;
import com.privavik.eclipse.sqlexplorer.model.CatalogNode;
import com.privavik.eclipse.sqlexplorer.model.ColumnNode;
import com.privavik.eclipse.sqlexplorer.model.SchemaNode;
import com.privavik.eclipse.sqlexplorer.model.SessionTreeNode;
import com.privavik.eclipse.sqlexplorer.model.TableNode;
import com.privavik.eclipse.sqlexplorer.model.TableObjectTypeNode;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import net.sourceforge.squirrel_sql.fw.sql.ITableInfo;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.TabFolder;

public class NewTableWizardPage extends NewCoreWizardPage {
	
	public static final String PAGE_NAME = "TableWizardPage"; //$NON-NLS-1$
    public static final String PAGE_TITLE = Messages.NewTableWizardPage_page_title;
    public static final String PAGE_DESC = Messages.NewTableWizardPage_page_description;
    public static final ImageDescriptor WIZ_BAN;
	
	static {
		// The banner image is loaded once, when the class is initialised, and shared by all
		// instances.
		WIZ_BAN = ImageDescriptor.createFromURL(SQLExplorerImages.getTableWizardIcon());
	}
	
	private SessionTreeNode sessionNode;
	private Object node;
	/**
	 * Stays null if the start node does not supply it or if the database does not support
	 * catalogs.
	 */
	private String catalog;
	private String schema;
	private METable meTable;
	
	private boolean supportsCatalog;
	private boolean supportsSchema;
	private StringDialogField tableField;
	
	public NewTableWizardPage(SessionTreeNode sessionNode,Object node) {
		super(PAGE_NAME);
		setTitle(PAGE_TITLE);
        setDescription(PAGE_DESC);
        setImageDescriptor(WIZ_BAN);
        
        this.sessionNode = sessionNode;
        this.node = node;
        // Must run before the supports checks so they can clear unsupported values, and before the
        // METable is built from the final values.
        getSchemaAndCatalog(node);
        supportsCatalog = sessionNode.getDatabaseModel().supportsCatalogs();
        supportsSchema = sessionNode.getDatabaseModel().supportsSchemas();
        if (!supportsCatalog) {
            catalog = null;
        }
        if (!supportsSchema) {
            schema = null;
        }
        // Created here rather than in createControl so the table exists before any tab is built
        // and before getMeTable is called.
        meTable = new METable(catalog,schema);
        meTable.addPropertyChangeListener(new PropertyChangeListener(){
			public void propertyChange(PropertyChangeEvent evt) {
				// Any property change on the table, including those made by the tabs' listeners,
				// re-runs validation and updates the page status.
				updateStatus(validate());
			}	
        });
	}
	
	/**
	 * A TableNode gives both values, a CatalogNode only the catalog, and a SchemaNode its name
	 * plus its parent's name when the parent is a CatalogNode. TableObjectTypeNode and ColumnNode
	 * recurse to their parent. Any other node leaves both fields unchanged, which is null on first
	 * use.
	 */
	private void getSchemaAndCatalog(Object node) {
		if (node instanceof TableNode) {
			ITableInfo tableInfo = ((TableNode)node).getTableInfo();
			catalog = tableInfo.getCatalogName();
			schema = tableInfo.getSchemaName();
		}
		else if (node instanceof CatalogNode) {
			catalog = ((CatalogNode)node).getName();
		}
		else if (node instanceof SchemaNode) {
			SchemaNode snode = (SchemaNode)node;
			schema = snode.getName();
			Object parent = snode.getParent();
			if (parent instanceof CatalogNode) {
				catalog = ((CatalogNode)parent).getName();
			}
		}
		else if (node instanceof TableObjectTypeNode) {
			getSchemaAndCatalog(((TableObjectTypeNode)node).getParent());
		}
		else if (node instanceof ColumnNode) {
			getSchemaAndCatalog(((ColumnNode)node).getParent());
		}
	}
	
	
	protected void dialogFieldControlPressed(DialogField field) {
		//no-op
		
	}

	
	protected void dialogFieldCustomButtonPressed(DialogField field, int index) {
		//no-op
		
	}

	
	protected void dialogFieldChanged(DialogField field) {
		// Only the table-name field is routed here; the fields in the tabs write to the METable
		// through their own listeners.
		if (field == tableField) {
			meTable.setName(tableField.getText());
			updateStatus(validate());
		}
	}
	
	protected void dialogFieldListSelectionChanged(DialogField field) {
		//no-op
	}

	
	protected void dialogFieldDoubleClicked(DialogField field) {
		//no-op
	}

	
	public void createControl(Composite parent) {
        initializeDialogUnits(parent);
        Composite com = new Composite(parent, SWT.NONE);
        GridLayout layout = new GridLayout(3, false);
        GridData data = new GridData(GridData.FILL_BOTH);
        com.setLayout(layout);

        if (supportsCatalog) {
			Label label = new Label(com,SWT.LEFT);
			label.setText(Messages.NewTableWizardPage_label_catalog);
			label = new Label(com,SWT.LEFT);
			label.setText(meTable.getCatalog() == null ? "" : meTable.getCatalog()); //$NON-NLS-1$
			// An empty third label fills the last grid column so the next row starts on a new
			// line.
			label = new Label(com,SWT.NONE); //spacer
        }

        if (supportsSchema) {
	        Label label = new Label(com,SWT.LEFT);
	        label.setText(Messages.NewTableWizardPage_label_schema);
	        label = new Label(com,SWT.LEFT);
	        label.setText(meTable.getSchema() == null ? "" : meTable.getSchema()); //$NON-NLS-1$
	        label = new Label(com,SWT.NONE); //spacer
        }
        
        tableField = new StringDialogField();
        tableField.setLabelText(Messages.NewTableWizardPage_label_table_name);
        tableField.doFillIntoGrid(com, 3);
        LayoutUtil.setHorizontalGrabbing(tableField.getTextControl(com));
        // The adapter forwards this field's events to dialogFieldChanged, which copies the name
        // into the table.
        tableField.setDialogFieldListener(getAdapter());
        
        TabFolder folder = new TabFolder(com, SWT.NONE);
        GridData gdTab = new GridData(GridData.FILL_BOTH);
        gdTab.grabExcessHorizontalSpace = true;
        gdTab.grabExcessVerticalSpace = true;
        gdTab.horizontalSpan = 3;
        folder.setLayoutData(gdTab);
        
        // Both tabs receive the same meTable, so their edits and the name field all meet in one
        // object.
        new NewTableTab(folder, sessionNode, node, meTable);
        new NewColumnTab(folder, sessionNode, meTable);
        
        SQLExplorerPlugin.getWarningLabel(com, sessionNode);
        
        setControl(com);
        // Sets the starting completeness from the table's state before the user has typed
        // anything.
        setPageComplete(validate().getSeverity() != IStatus.ERROR);
	}
	
	private IStatus validate() {
		IStatus status = OK_STATUS;
		if (!meTable.validate()) {
			// The table supplies the error text, and the first failing check wins.
			return new StatusInfo(IStatus.ERROR,meTable.getMessage());
		}
		return status;
	}
	
	public METable getMeTable() {
		return meTable;
	}
}
