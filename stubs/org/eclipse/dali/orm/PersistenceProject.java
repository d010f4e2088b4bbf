// Stand-in for the Dali JPA tools host class org.eclipse.dali.orm.PersistenceProject
// (not served by any registry): the project nature org.eclipse.dali.core.persistenceNature,
// holding the analysis switch and the persistence files the model knows, by project-relative path.
package org.eclipse.dali.orm;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectNature;
import org.eclipse.core.runtime.IPath;

public class PersistenceProject implements IProjectNature {

	public static final String NATURE_ID = "org.eclipse.dali.core.persistenceNature"; //$NON-NLS-1$

	private IProject project;
	private boolean analysisEnabled = true;
	private Map files = new HashMap();

	public void configure() {
	}

	public void deconfigure() {
	}

	public IProject getProject() {
		return project;
	}

	public void setProject(IProject project) {
		this.project = project;
	}

	public boolean isAnalysisEnabled() {
		return analysisEnabled;
	}

	public void enableAnalysis(boolean enabled) {
		analysisEnabled = enabled;
	}

	/** Null for a file the model does not know. */
	public PersistenceFile getPersistenceFile(IPath projectRelativePath) {
		return (PersistenceFile) files.get(projectRelativePath);
	}

	/** The model's file at the path, made when first asked for. */
	public PersistenceFile addPersistenceFile(IPath projectRelativePath) {
		PersistenceFile file = getPersistenceFile(projectRelativePath);
		if (file == null) {
			file = new PersistenceFile();
			files.put(projectRelativePath, file);
		}
		return file;
	}
}
