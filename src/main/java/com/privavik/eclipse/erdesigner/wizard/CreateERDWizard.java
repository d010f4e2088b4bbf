package com.privavik.eclipse.erdesigner.wizard;

import com.privavik.eclipse.erdesigner.model.ERDiagram;
import com.privavik.eclipse.sqlexplorer.Messages;
import com.privavik.eclipse.sqlexplorer.model.AbstractSchemaCatalogNode;
import com.privavik.eclipse.sqlexplorer.model.TableObjectTypeNode;

import java.util.List;

import org.eclipse.jface.wizard.Wizard;

/**
 * Picks the tables of a new ER diagram, or of a diagram being refreshed.
 */
public class CreateERDWizard extends Wizard {

	private CreateERDWizardPage page;

	/**
	 * Creates a diagram from the tables of a schema or catalog.
	 */
	public CreateERDWizard(AbstractSchemaCatalogNode ascNode) {
		setWindowTitle(Messages.CreateERDWizard_title_create);
		page = new CreateERDWizardPage(ascNode);
	}

	/**
	 * Refreshes a diagram; its tables start selected.
	 */
	public CreateERDWizard(TableObjectTypeNode table, ERDiagram diagram) {
		setWindowTitle(Messages.CreateERDWizard_title_refresh);
		page = new CreateERDWizardPage(table, diagram);
	}

	public void addPages() {
		addPage(page);
	}

	public boolean performFinish() {
		return true;
	}

	/**
	 * The TableNodes chosen on the page.
	 */
	public List getSelectedTables() {
		return page.getSelectedTables();
	}
}
