/*
 * Collects a database name and an optional character set and collation, and turns them into a
 * create-database statement. At construction it runs "show character set" and "show collation" on
 * the session's connection to fill two sorted lists, each holding a blank entry that means no
 * value. createControl loads these lists into two drop-down combos. Validation requires only a
 * non-blank name, and getSQL assembles the statement from the current text of the fields.
 */
package com.privavik.eclipse.sqlexplorer.wizards;

import com.privavik.eclipse.core.portability.wizard.ComboDialogField;
import com.privavik.eclipse.core.portability.wizard.DialogField;
import com.privavik.eclipse.core.portability.wizard.LayoutUtil;
import com.privavik.eclipse.core.portability.wizard.StatusInfo;
import com.privavik.eclipse.core.portability.wizard.StringDialogField;
import com.privavik.eclipse.core.ui.wizard.NewCoreWizardPage;
import com.privavik.eclipse.sqlexplorer.Messages;
import com.privavik.eclipse.sqlexplorer.core.SQLExplorerImages;
import com.privavik.eclipse.sqlexplorer.model.SessionTreeNode;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

/**
 * Wizard page to create databases.
 */
public class CreateDatabaseWizardPage extends NewCoreWizardPage {

	public static final String PAGE_NAME = "CreateDatabaseWizardPage"; //$NON-NLS-1$
	public static final String PAGE_TITLE = Messages.CreateDatabaseWizardPage_page_title;
	public static final String PAGE_DESC = Messages.CreateDatabaseWizardPage_page_description;
	public static final ImageDescriptor WIZ_BAN = ImageDescriptor.createFromURL(SQLExplorerImages.getTableWizardIcon());
	private SessionTreeNode sessionNode;
	private StringDialogField databaseNameField;

	private java.util.List characterSets;
	private java.util.List collations;
	private ComboDialogField characterSet;
	private ComboDialogField collation;

	public CreateDatabaseWizardPage(SessionTreeNode sessionNode) {
		super(PAGE_NAME);
		setTitle(PAGE_TITLE);
		setDescription(PAGE_DESC);
		setImageDescriptor(WIZ_BAN);
		this.sessionNode = sessionNode;
		// The lists are read here, so the database is queried when the page is constructed, before
		// any controls exist.
		this.initializeLists();
	}

	private void initializeLists() {
		String eval = "show character set"; //$NON-NLS-1$
		Connection conn = sessionNode.getConnection().getConnection();
		Statement stat = null;
		ResultSet results = null;

		this.characterSets = new ArrayList();
		this.collations = new ArrayList();

		// The blank entry sorts before any non-empty name, so it stays first after sorting.
		// select(0) in createControl then preselects it, and getSQL leaves out the matching
		// clause.
		this.characterSets.add(""); //$NON-NLS-1$
		this.collations.add(""); //$NON-NLS-1$

		try {
			// One Statement runs both queries. Under JDBC, re-executing a Statement closes its
			// previous ResultSet, and the finally block closes the last one.
			stat = conn.createStatement();
			results = stat.executeQuery(eval);
			while (results.next()) {
				// Column 1 of each result row is taken as the name.
				this.characterSets.add(results.getString(1));
			}

			Collections.sort(this.characterSets);

			eval = "show collation"; //$NON-NLS-1$
			results = stat.executeQuery(eval);
			while (results.next()) {
				this.collations.add(results.getString(1));
			}

			Collections.sort(this.collations);

		} catch (Exception e) {
		} finally {
			if (results != null) {
				try {
					results.close();
				} catch (SQLException e1) {
				}
			}
			if (stat != null) {
				try {
					stat.close();
				} catch (SQLException e2) {
				}
			}
		}
	}

	protected void dialogFieldControlPressed(DialogField field) {
		
	}

	protected void dialogFieldCustomButtonPressed(DialogField field, int index) {
		
	}

	protected void dialogFieldChanged(DialogField field) {
		// Only the name field is registered with this listener in createControl, so only edits to
		// the name revalidate the page.
		IStatus status = this.validate();
		this.updateStatus(status);
	}

	protected void dialogFieldListSelectionChanged(DialogField field) {
		
	}

	protected void dialogFieldDoubleClicked(DialogField field) {
		
	}

	public void createControl(Composite parent) {
		initializeDialogUnits(parent);

		Composite container = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout(3, false);
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		container.setLayout(layout);
		container.setLayoutData(gd);

		Connection conn = sessionNode.getConnection().getConnection();
		databaseNameField = new StringDialogField();
		databaseNameField.setLabelText(Messages.CreateDatabaseWizardPage_Database_name);
		// Each field fills all 3 columns of the container's grid, so the label and control of each
		// field share one row.
		databaseNameField.doFillIntoGrid(container, 3);
		LayoutUtil.setHorizontalGrabbing(databaseNameField.getTextControl(container));
		databaseNameField.setDialogFieldListener(this.getAdapter());

		// ////////////////////
		// Add character set
		// ////////////////////

		characterSet = new ComboDialogField(SWT.DROP_DOWN);
		characterSet.setLabelText(Messages.CreateDatabaseWizardPage_Character_Set);
		characterSet.doFillIntoGrid(container, 3);
		LayoutUtil.setHorizontalGrabbing(characterSet.getComboControl(container));

		for (Iterator it = this.characterSets.iterator(); it.hasNext();) {
			String current = (String) it.next();
			this.characterSet.getComboControl(container).add(current);
		}
		if (this.characterSets.size() > 0)
			this.characterSet.getComboControl(container).select(0);

		// ////////////////////
		// Add collate
		// ////////////////////

		collation = new ComboDialogField(SWT.DROP_DOWN);
		collation.setLabelText(Messages.CreateDatabaseWizardPage_Collation);
		collation.doFillIntoGrid(container, 3);
		LayoutUtil.setHorizontalGrabbing(collation.getComboControl(container));

		for (Iterator it = this.collations.iterator(); it.hasNext();) {
			String current = (String) it.next();
			this.collation.getComboControl(container).add(current);
		}
		if (this.collations.size() > 0)
			this.collation.getComboControl(container).select(0);

		this.setControl(container);
		// The name starts empty, so the page starts incomplete and Finish stays disabled until a
		// name is typed.
		this.setPageComplete(validate().getSeverity() != IStatus.ERROR);

	}

	private IStatus validate() {
		IStatus status = OK_STATUS;
		String dbName = this.databaseNameField.getText();

		// A name of only spaces, such as "   ", trims to length 0 and fails this check.
		if (dbName == null || dbName.trim().length() == 0)
			return new StatusInfo(IStatus.ERROR, Messages.CreateDatabaseWizardPage_The_Database_name_is_required);
		else
			return status;

	}

	/**
	 * The name is appended as typed, and each non-blank combo value adds a quoted clause. For
	 * example, name shop with utf8 and utf8_bin gives create database shop character set 'utf8'
	 * collate 'utf8_bin', and with both combos blank it gives create database shop.
	 */
	public String getSQL() {
		StringBuffer sql = new StringBuffer();
		String str;

		sql.append("create database "); //$NON-NLS-1$
		sql.append(this.databaseNameField.getText());

		str = this.characterSet.getText();
		if (str != null && str.trim().length() > 0) {
			sql.append(" "); //$NON-NLS-1$
			sql.append("character set '"); //$NON-NLS-1$
			sql.append(str);
			sql.append("'"); //$NON-NLS-1$
		}

		str = this.collation.getText();
		if (str != null && str.trim().length() > 0) {
			sql.append(" "); //$NON-NLS-1$
			sql.append("collate '"); //$NON-NLS-1$
			sql.append(str);
			sql.append("'"); //$NON-NLS-1$
		}

		return sql.toString();
	}

}
