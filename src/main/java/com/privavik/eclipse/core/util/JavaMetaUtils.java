package com.privavik.eclipse.core.util;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IPath;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IPackageFragmentRoot;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.JavaModelException;

public class JavaMetaUtils {

	public static IJavaProject getJavaProject(IProject project) {
		return JavaCore.create(project);
	}

	/**
	 * The project-relative paths of the project's source folders; none if the project cannot be
	 * read.
	 */
	public static IPath[] getSourcePackageFragmentRootPaths(IJavaProject javaProject) {
		List paths = new ArrayList();
		try {
			IPackageFragmentRoot[] roots = javaProject.getPackageFragmentRoots();
			for (int i = 0; i < roots.length; i++) {
				if (roots[i].getKind() == IPackageFragmentRoot.K_SOURCE && roots[i].getResource() != null)
					paths.add(roots[i].getResource().getProjectRelativePath());
			}
		} catch (JavaModelException e) {
		}
		return (IPath[]) paths.toArray(new IPath[paths.size()]);
	}
}
