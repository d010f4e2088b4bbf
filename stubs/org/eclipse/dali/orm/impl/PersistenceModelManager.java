// Stand-in for the Dali JPA tools host class org.eclipse.dali.orm.impl.PersistenceModelManager
// (not served by any registry): finds a project's persistence model, its persistence nature.
package org.eclipse.dali.orm.impl;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.dali.orm.PersistenceProject;

public class PersistenceModelManager {

	private static PersistenceModelManager instance = new PersistenceModelManager();

	public static PersistenceModelManager instance() {
		return instance;
	}

	/** Null for a project without the persistence nature, or closed. */
	public PersistenceProject getPersistenceProject(IProject project) {
		try {
			return (PersistenceProject) project.getNature(PersistenceProject.NATURE_ID);
		} catch (CoreException e) {
			return null;
		}
	}
}
