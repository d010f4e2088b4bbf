package com.privavik.eclipse.sqlexplorer.wizards;

import com.privavik.eclipse.sqlexplorer.Messages;
import com.privavik.eclipse.sqlexplorer.edittable.MEColumn;
import com.privavik.eclipse.sqlexplorer.edittable.METable;
import com.privavik.eclipse.sqlexplorer.model.SessionTreeNode;

import java.util.Map;

import org.eclipse.jface.wizard.Wizard;

/**
 * Adds a column to, or edits a column of, the table being built by the new-table wizard. An edit
 * works on a copy, so Cancel leaves the column as it was.
 */
public class NewColumnWizard extends Wizard {

	private SessionTreeNode sessionNode;
	private METable table;
	private MEColumn column;
	private Map typesMap;
	private NewColumnWizardPage page;

	/**
	 * column null means a new column; typesMap maps type names to METypeInfo.
	 */
	public NewColumnWizard(SessionTreeNode sessionNode, METable table, MEColumn column, Map typesMap) {
		this.sessionNode = sessionNode;
		this.table = table;
		this.column = column;
		this.typesMap = typesMap;
		setWindowTitle(Messages.NewColumnWizard_title);
	}

	public void addPages() {
		MEColumn edited = null;
		if (column != null) {
			edited = new MEColumn(table);
			copy(column, edited);
		}
		page = new NewColumnWizardPage(sessionNode, table, edited, typesMap);
		addPage(page);
	}

	public boolean performFinish() {
		if (column == null)
			table.addColumn(page.getColumn());
		else
			copy(page.getColumn(), column);
		return true;
	}

	private static void copy(MEColumn from, MEColumn to) {
		to.setName(from.getName());
		to.setType(from.getType());
		to.setSize(from.getSize());
		to.setPrecision(from.getPrecision());
		to.setDefaultValue(from.getDefaultValue());
		to.setNullable(from.isNullable());
		to.setUnique(from.isUnique());
		to.setPrimary(from.isPrimary());
		to.setAutoIncrement(from.isAutoIncrement());
		to.setRemarks(from.getRemarks());
	}
}
