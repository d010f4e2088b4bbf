/*
 * Wizard page for choosing which database tables go into an ER diagram, by moving table nodes
 * between an available list and a selected list. createControl builds a filter box, the available
 * viewer, a column of move buttons and the selected viewer. It fills both lists from the children
 * of the table-type node, and tables already in a given diagram start out selected. Buttons and
 * double-clicks move nodes between the lists, while the filter only selects matching rows. Every
 * change revalidates, and the other methods rely on createControl having built the lists first.
 */
package com.privavik.eclipse.erdesigner.wizard;

import com.privavik.eclipse.core.portability.wizard.DialogField;
import com.privavik.eclipse.core.portability.wizard.LayoutUtil;
import com.privavik.eclipse.core.portability.wizard.SelectionButtonDialogField;
import com.privavik.eclipse.core.portability.wizard.StatusInfo;
import com.privavik.eclipse.core.portability.wizard.StringDialogField;
import com.privavik.eclipse.core.ui.wizard.NewCoreWizardPage;
import com.privavik.eclipse.erdesigner.model.ERDiagram;
import com.privavik.eclipse.sqlexplorer.Messages;
import com.privavik.eclipse.sqlexplorer.actions.CreateERD;
import com.privavik.eclipse.sqlexplorer.core.SQLExplorerImages;
import com.privavik.eclipse.sqlexplorer.core.SQLExplorerPlugin;
import com.privavik.eclipse.sqlexplorer.model.AbstractSchemaCatalogNode;
import com.privavik.eclipse.sqlexplorer.model.TableNode;
import com.privavik.eclipse.sqlexplorer.model.TableObjectTypeNode;
import com.privavik.eclipse.sqlexplorer.views.DatabaseLabelProvider;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;

public class CreateERDWizardPage extends NewCoreWizardPage {

	public static final String PAGE_NAME = "CREATE_ERD"; //$NON-NLS-1$

	public static final String PAGE_TITLE = Messages.CreateERDWizardPage_title_create;
	public static final String PAGE_DESC = Messages.CreateERDWizardPage_description;
	public static final ImageDescriptor WIZ_BAN = ImageDescriptor
			.createFromURL(SQLExplorerImages.getEditTableIcon());

	/**
	 * Used only to look up the table-type node when none was passed in; see createControl.
	 */
	private AbstractSchemaCatalogNode ascNode;
	private TableObjectTypeNode tableObjNode;
	/**
	 * Diagram being refreshed; null when creating a new one, in which case every table starts out
	 * available.
	 */
	private ERDiagram diagram;

	private StringDialogField filterDF;
	private TableViewer fAvailableViewer;
	private TableViewer fSelectedViewer;
	private SelectionButtonDialogField addDF;
	private SelectionButtonDialogField addAllDF;
	private SelectionButtonDialogField removeDF;
	private SelectionButtonDialogField removeAllDF;

	/**
	 * Backing lists for the two viewers, built in createControl; every move takes a node out of
	 * one list and adds it to the other.
	 */
	private List availableList;
	private List selectedList;

	public CreateERDWizardPage(AbstractSchemaCatalogNode ascNode) {
		this();
		this.ascNode = ascNode;
	}

	/**
	 * Refresh mode: the default title set by this() is overwritten afterwards, so the order of
	 * these calls matters.
	 */
	public CreateERDWizardPage(TableObjectTypeNode table, ERDiagram erDiagram) {
		this();
		this.setTitle(Messages.CreateERDWizardPage_title_refresh);
		this.tableObjNode = table;
		this.diagram = erDiagram;
	}

	public CreateERDWizardPage() {
		super(PAGE_NAME);

		setTitle(PAGE_TITLE);
		setDescription(PAGE_DESC);
		setImageDescriptor(WIZ_BAN);
	}

	protected void dialogFieldControlPressed(DialogField field) {
	}

	protected void dialogFieldCustomButtonPressed(DialogField field, int index) {
	}

	/**
	 * Move branches change the lists and then call refreshLists, which resets both viewers' input
	 * so they show the new contents; validate then reflects whether anything is selected.
	 */
	protected void dialogFieldChanged(DialogField field) {
		// Add all and remove all move a whole list in one step; the order in the target list does
		// not show, because TableSorter sorts both viewers.
		if (field == addAllDF) {
			selectedList.addAll(availableList);
			availableList.clear();
			refreshLists();
		} else if (field == removeAllDF) {
			availableList.addAll(selectedList);
			selectedList.clear();
			refreshLists();
		} else if (field == addDF) {
			// Add and remove work on the current multi-selection of the matching viewer; with
			// nothing selected, the lists stay as they are.
			if (!fAvailableViewer.getSelection().isEmpty()) {
				IStructuredSelection selection = (IStructuredSelection) fAvailableViewer
						.getSelection();
				for (Iterator iter = selection.iterator(); iter.hasNext();) {
					TableNode table = (TableNode) iter.next();
					availableList.remove(table);
					selectedList.add(table);
				}
				refreshLists();
			}
		} else if (field == removeDF) {
			if (!fSelectedViewer.getSelection().isEmpty()) {
				IStructuredSelection selection = (IStructuredSelection) fSelectedViewer
						.getSelection();
				for (Iterator iter = selection.iterator(); iter.hasNext();) {
					TableNode table = (TableNode) iter.next();
					selectedList.remove(table);
					availableList.add(table);
				}
				refreshLists();
			}
		} else if (field == filterDF) {
			// A trailing star is appended so the text matches as a prefix, ignoring case: cust
			// becomes cust*, which selects a row shown as CUSTOMERS but not one shown as MY_CUST,
			// and an empty box becomes * and selects every row.
			String filter = filterDF.getText().trim();
			if (!filter.endsWith("*")) {//$NON-NLS-1$
				filter = filter + "*";//$NON-NLS-1$
			}
			Pattern pattern = PatternConstructor.createPattern(filter, false);
			// Matching runs over the rows the available table currently shows and only selects
			// them; the user still has to press add to move them.
			TableItem[] items = fAvailableViewer.getTable().getItems();
			ArrayList itemToSet = new ArrayList();
			for (int i = 0; i < items.length; i++) {
				if (pattern.matcher(((TableNode) items[i].getData()).toString())
						.matches()) {
					itemToSet.add(items[i]);
				}
			}
			if (itemToSet.size() > 0) {
				TableItem[] select = (TableItem[]) itemToSet
						.toArray(new TableItem[itemToSet.size()]);
				fAvailableViewer.getTable().setSelection(select);
			} else {
				fAvailableViewer.setSelection(null);
			}
		}
		updateStatus(validate());
	}

	private void refreshLists() {
		fAvailableViewer.setInput(availableList);
		fSelectedViewer.setInput(selectedList);
	}

	protected void dialogFieldListSelectionChanged(DialogField field) {
	}

	protected void dialogFieldDoubleClicked(DialogField field) {
	}

	public void createControl(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		initializeDialogUnits(composite);
		composite.setLayout(new GridLayout(3, false));

		createFilterArea(composite);
		fAvailableViewer = createTableList(composite,
				Messages.CreateERDWizardPage_label_available_tables);

		// When the page was built from a schema or catalog node, the table-type node is looked up
		// only now, as the controls are created.
		if (tableObjNode == null) {
			tableObjNode = CreateERD.findTable(ascNode);
		}
		Object[] children = tableObjNode.getChildren();
		// tables already in the diagram start out selected
		availableList = new ArrayList();
		selectedList = new ArrayList();
		for (int i = 0; i < children.length; i++) {
			// A child counts as already in the diagram when the diagram holds a table node under
			// the child's string form.
			if (diagram != null && diagram.getTableNode(children[i].toString()) != null) {
				selectedList.add(children[i]);
			} else {
				availableList.add(children[i]);
			}
		}
		fAvailableViewer.setInput(availableList);

		createButtonBar(composite);
		fSelectedViewer = createTableList(composite,
				Messages.CreateERDWizardPage_label_selected_tables);
		fSelectedViewer.setInput(selectedList);
		updateStatus(validate(), true);
		setControl(composite);
	}

	private IStatus validate() {
		IStatus status = OK_STATUS;

		// An empty selection gives only a warning, not an error.
		if (selectedList.isEmpty()) {
			status = new StatusInfo(IStatus.WARNING,
					Messages.CreateERDWizardPage_newerd_dialog_warning);
		}

		return status;
	}

	private void createFilterArea(Composite composite) {
		Group filterGroup = new Group(composite, SWT.NONE);
		filterGroup.setLayout(new GridLayout(2, false));
		filterGroup.setText(Messages.CreateERDWizardPage_group_locate_tables);
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		// Spans all three grid columns so the filter sits above the available list, the buttons
		// and the selected list.
		gd.horizontalSpan = 3;
		filterGroup.setLayoutData(gd);

		filterDF = new StringDialogField();
		filterDF.setLabelText(Messages.CreateERDWizardPage_label_table);
		filterDF.doFillIntoGrid(filterGroup, 2);
		filterDF.setDialogFieldListener(getAdapter());
		LayoutUtil.setHorizontalGrabbing(filterDF.getTextControl(filterGroup));
	}

	/**
	 * Builds one labelled multi-select list; both viewers are made here, each with its own content
	 * provider, sorter and double-click listener of the same kind.
	 */
	private TableViewer createTableList(Composite composite, String label) {
		Composite viewerComp = new Composite(composite, SWT.NONE);
		viewerComp.setLayout(new GridLayout(1, false));
		viewerComp.setLayoutData(new GridData(GridData.FILL_BOTH));

		Label lable = new Label(viewerComp, SWT.NONE);
		lable.setText(label);

		Table table = new Table(viewerComp, SWT.MULTI | SWT.V_SCROLL
				| SWT.BORDER);
		GridData data = new GridData(GridData.FILL_BOTH);
		data.heightHint = 300;
		data.widthHint = 200;
		table.setLayoutData(data);
		TableViewer tableViewer = new TableViewer(table);
		tableViewer.setContentProvider(new IStructuredContentProvider() {
			public Object[] getElements(Object input) {
				// The inputs are always the two backing lists, so this collection branch is the
				// one used.
				if (input instanceof Collection) {
					return ((Collection) input).toArray();
				}
				return null;
			}

			public void dispose() {
			}

			public void inputChanged(Viewer viewer, Object oldInput,
					Object newInput) {
			}

		});
		tableViewer.setLabelProvider(new DatabaseLabelProvider(SQLExplorerPlugin
				.getDefault().getExtensionManager()));
		tableViewer.addDoubleClickListener(new IDoubleClickListener() {

			// Double-click toggles a node: whichever list holds it, it moves to the other, so the
			// same behaviour serves both viewers.
			public void doubleClick(DoubleClickEvent event) {
				IStructuredSelection selection = (IStructuredSelection) event
						.getSelection();
				TableNode table = (TableNode) selection.getFirstElement();
				if (availableList.contains(table)) {
					availableList.remove(table);
					selectedList.add(table);
				} else {
					selectedList.remove(table);
					availableList.add(table);
				}
				refreshLists();
				updateStatus(validate());
			}
		});

		tableViewer.setSorter(new TableSorter());
		return tableViewer;
	}

	private void createButtonBar(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(new GridLayout(1, false));

		addDF = new SelectionButtonDialogField(SWT.PUSH);
		addDF.setLabelText(Messages.CreateERDWizardPage_button_add);
		addDF.doFillIntoGrid(composite, 1);
		addDF.setDialogFieldListener(getAdapter());

		addAllDF = new SelectionButtonDialogField(SWT.PUSH);
		addAllDF.setLabelText(Messages.CreateERDWizardPage_button_add_all);
		addAllDF.doFillIntoGrid(composite, 1);
		addAllDF.setDialogFieldListener(getAdapter());

		removeDF = new SelectionButtonDialogField(SWT.PUSH);
		removeDF.setLabelText(Messages.CreateERDWizardPage_button_remove);
		removeDF.doFillIntoGrid(composite, 1);
		removeDF.setDialogFieldListener(getAdapter());

		removeAllDF = new SelectionButtonDialogField(SWT.PUSH);
		removeAllDF.setLabelText(Messages.CreateERDWizardPage_button_remove_all);
		removeAllDF.doFillIntoGrid(composite, 1);
		removeAllDF.setDialogFieldListener(getAdapter());
	}

	/**
	 * Returns the live backing list, not a copy, so later moves on this page change what the
	 * caller holds.
	 */
	public List getSelectedTables() {
		return selectedList;
	}

	/**
	 * Orders nodes by their string form with String.compareTo, which is case-sensitive: Zeta sorts
	 * before alpha because upper-case letters come first.
	 */
	static class TableSorter extends ViewerSorter {

		/**
		 * @see org.eclipse.jface.viewers.ViewerSorter#compare(org.eclipse.jface.viewers.Viewer,
		 *      java.lang.Object, java.lang.Object)
		 */
		public int compare(Viewer viewer, Object e1, Object e2) {
			return e1.toString().compareTo(e2.toString());
		}

	}
}
