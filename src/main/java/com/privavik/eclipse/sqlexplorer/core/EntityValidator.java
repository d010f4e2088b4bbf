/*
 * Turns problems found by the persistence model into workbench validation messages. validate
 * stores the project and its PersistenceProject in fields that the helpers read later. It then
 * either walks every resource under the project when no URIs are given, or, for a delta, widens
 * the changed files with the files of types they reference and the source supertypes of every
 * collected file. Each checked file has its old messages cleared and gets one high-severity
 * message per problem. If there is no persistence project or analysis is disabled, all messages
 * for the project are removed instead.
 */
package com.privavik.eclipse.sqlexplorer.core;

import com.privavik.eclipse.core.util.JavaMetaUtils;
import com.privavik.eclipse.core.util.Util;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;
import java.util.Set;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.core.runtime.Path;
import org.eclipse.dali.core.IProblem;
import org.eclipse.dali.orm.PersistenceFile;
import org.eclipse.dali.orm.PersistenceProject;
import org.eclipse.dali.orm.impl.PersistenceModelManager;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.core.search.SearchEngine;
import org.eclipse.jdt.core.search.SearchMatch;
import org.eclipse.jdt.internal.core.CompilationUnit;
import org.eclipse.jdt.internal.core.ResolvedSourceType;
import org.eclipse.jdt.internal.corext.refactoring.CollectingSearchRequestor;
import org.eclipse.wst.sse.ui.internal.reconcile.validator.ValidationHelper;
import org.eclipse.wst.validation.internal.core.Message;
import org.eclipse.wst.validation.internal.core.ValidationException;
import org.eclipse.wst.validation.internal.operations.IWorkbenchContext;
import org.eclipse.wst.validation.internal.provisional.core.IMessage;
import org.eclipse.wst.validation.internal.provisional.core.IReporter;
import org.eclipse.wst.validation.internal.provisional.core.IValidationContext;
import org.eclipse.wst.validation.internal.provisional.core.IValidator;

public class EntityValidator implements IValidator {

    /**
     * Assigned on every validate call; validateFile dereferences it, so that method is only
     * reached after validate has set it.
     */
    private PersistenceProject persistenceProject;

    /**
     * Project of the last validation context; validateDelta reads it to find the matching Java
     * project.
     */
    private IProject project;

    public void cleanup(IReporter reporter) {
    }

    public void validate(IValidationContext context, IReporter reporter)
            throws ValidationException {
    	if (reporter != null && reporter.isCancelled())
			throw new OperationCanceledException();

    	// The context must be a workbench context; any other implementation makes this cast throw
    	// ClassCastException.
    	IProject p = ((IWorkbenchContext)context).getProject();
    	this.project = p;
    	persistenceProject = PersistenceModelManager.instance().getPersistenceProject(p);

    	// Clearing at project level here keeps problems from an earlier run from remaining once
    	// analysis is off.
    	if (persistenceProject == null || !persistenceProject.isAnalysisEnabled()) {
    		reporter.removeAllMessages(this, project);
    		return;
    	}

    	String[] files = context.getURIs();
		// A non-empty URI list limits the work to those files plus their dependents; null or empty
		// means a full walk of the project.
		if (files != null && files.length > 0)
    		validateDelta(reporter, files);
    	else 
    		validateFull(reporter, context);
    }

    private void validateFull(IReporter reporter, IValidationContext context) throws ValidationException {
    	IProject p = ((IWorkbenchContext)context).getProject();
    	if (p != null) {
    		this.validateContainer(reporter, p);
    	}
	}

    private void validateContainer(IReporter reporter, IContainer container) throws ValidationException {
    	try {
    		// The catch sits outside the loop, so a CoreException logs and skips the remaining
    		// members of this container, while sibling containers already reached recurse on their
    		// own.
    		IResource[] members = container.members(false);
    		for (int i = 0; i < members.length; i++) {
    			IResource next = members[i];

    			if (next instanceof IFile) {
    				this.validateFile(reporter, (IFile)next);
    			} else if (next instanceof IContainer) {
    				this.validateContainer(reporter, (IContainer)next);
    			}
    		}
    	} catch (CoreException e) {
    		SQLExplorerPlugin.error("Error validating container", e);
    	}
    }

	private void validateDelta(IReporter reporter, String[] uris) {
		IJavaProject javaProject = JavaMetaUtils.getJavaProject(project);
		IPath[] pkgRootPaths = JavaMetaUtils.getSourcePackageFragmentRootPaths(javaProject);

		Set checkFiles = new HashSet();
		List toFindDeps = new ArrayList();
		for (int i = 0; i < uris.length; i++) {
			IResource res = Util.getResource(new Path(uris[i]));
			// URIs that resolve to nothing or to a folder are skipped entirely, so they are
			// neither validated nor searched.
			if (res == null || !(res instanceof IFile)) {
				continue;
			}
			
			IPath resPath = res.getProjectRelativePath();
			
			// resolve the Java element relative to the first source root containing the file
	    	for (int j = 0; j < pkgRootPaths.length; j++) {
				IPath pkgRoot = pkgRootPaths[j];
				if (pkgRoot.isPrefixOf(resPath)) {
					try {
						// Strips the source root to get a classpath-relative path: root src and
						// file src/com/a/B.java give com/a/B.java, which findElement resolves to
						// its compilation unit.
						IPath pkgPath = resPath.removeFirstSegments(pkgRoot.segmentCount());
						IJavaElement element = javaProject.findElement(pkgPath);
						
						if (element != null) {
							toFindDeps.add(element);
						}
					} catch (JavaModelException e) {
					}
					// Stops at the first matching root even if the lookup failed or threw, so
					// later roots are never tried for this file.
					break;
				}
			}

	    	// The changed file is checked whether or not it resolved to a Java element.
	    	checkFiles.add(res);
		}
		
		// Adds the files that declare types referenced by the changed units; being a Set,
		// checkFiles keeps each file once.
		List results = findReferenced(toFindDeps);
		for (ListIterator i = results.listIterator(); i.hasNext();) {
			SearchMatch match = (SearchMatch)i.next();
			checkFiles.add(match.getResource());
		}
		
		// Must run after the reference search so that the supertypes of referenced types are
		// gathered too.
		includeSuperHierarchy(checkFiles);

		for (Iterator i = checkFiles.iterator(); i.hasNext();) {
			IResource res = (IResource)i.next();
			validateFile(reporter, (IFile)res);
		}
	}

	private void validateFile(IReporter reporter, final IFile file) {
        // Files that have no persistence file are skipped before any clearing, so their existing
        // messages stay as they were.
        PersistenceFile persistenceFile = persistenceProject.getPersistenceFile(file.getProjectRelativePath());
    	if (persistenceFile == null) {
    		return;
    	}
    	
    	// Clearing comes before the shouldValidate check, so a file the helper rejects ends up
    	// with no messages rather than stale ones.
    	reporter.removeAllMessages(this, file);

    	ValidationHelper helper = ValidationHelper.getInstance();
    	if (!helper.shouldValidate(file)) {
    		return;
    	}

    	for (Iterator i = persistenceFile.problems(); i.hasNext();) {
    		final IProblem problem = (IProblem)i.next();
    		// Overriding getText makes the reported text come from the problem itself instead of
    		// from the id passed to the constructor.
    		Message message = new Message("com.privavik.eclipse.sqlexplorer.messages", IMessage.HIGH_SEVERITY, "dummy", null, file) {
    	     	public String getText(Locale l, ClassLoader cl) {
    	     		return problem.getMessage();
    	     	}    	
    	     };

    	     message.setLineNo(problem.getLineNumber());
    	     message.setOffset(problem.getCharStart());
    	     // Length is end minus start: a problem spanning 40 to 52 gives a 12-character marker.
    	     message.setLength(problem.getCharEnd() - problem.getCharStart());

    	     reporter.addMessage(this, message);
    	}
    	
	}
	
	private List findReferenced(List elements) {
		SearchEngine searchEngine = new SearchEngine();
		// Collects a match only when its element is a ResolvedSourceType; every other match is
		// dropped.
		CollectingSearchRequestor collector = new CollectingSearchRequestor() {

			public void acceptSearchMatch(SearchMatch match) throws CoreException {
				if (match.getElement() instanceof ResolvedSourceType) {
					super.acceptSearchMatch(match);
				}
			}
			
		};
		
		for (Iterator i = elements.iterator(); i.hasNext();) {
			try {
				IJavaElement cuElement = (IJavaElement)i.next();
				// A search failure for one element is ignored and the remaining elements are still
				// searched.
				searchEngine.searchDeclarationsOfReferencedTypes(cuElement, collector, null);
			} catch (JavaModelException e) {			
			}
		}

		return collector.getResults();
	}

	/**
	 * The supertypes go into a separate set and are added at the end, because adding to files
	 * while iterating over it would break the iterator.
	 */
	private void includeSuperHierarchy(Set files) {
		Set superTypes = new HashSet();
		for (Iterator i = files.iterator(); i.hasNext();) {
			IFile file = (IFile)i.next();
			try {
				IJavaElement element = JavaCore.create(file);
				if (element instanceof CompilationUnit) {
					// Only the type named after the compilation unit is examined; other top-level
					// types in the same file add no supertypes.
					char[] mainTypeName = ((CompilationUnit)element).getMainTypeName();
					IType iType = ((CompilationUnit)element).getType(new String(mainTypeName));
					// getAllClasses yields classes only, so interface files are never added by
					// this step.
					IType[] allTypes = iType.newSupertypeHierarchy(null).getAllClasses();
					for (int j = 0; j < allTypes.length; j++) {
						// Binary types have no workspace resource, so only source types contribute
						// files.
						if (!allTypes[j].isBinary()) {
							IType type = allTypes[j];
							superTypes.add(type.getResource());
						}
					}
				}
			} catch (Exception e) {
			}
		}
		files.addAll(superTypes);
	}

}
