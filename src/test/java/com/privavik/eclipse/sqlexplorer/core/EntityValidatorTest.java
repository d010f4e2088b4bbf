package com.privavik.eclipse.sqlexplorer.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.Path;
import org.eclipse.dali.orm.PersistenceProject;
import org.eclipse.wst.validation.internal.operations.IWorkbenchContext;
import org.eclipse.wst.validation.internal.provisional.core.IMessage;
import org.eclipse.wst.validation.internal.provisional.core.IReporter;
import org.eclipse.wst.validation.internal.provisional.core.IValidator;
import org.junit.Test;

/**
 * The entity validator as the validation framework runs it, on test doubles of a workspace project
 * (no platform runs outside OSGi).
 */
public class EntityValidatorTest {

	private PersistenceProject persistence = new PersistenceProject();
	private List messages = new ArrayList();
	private List cleared = new ArrayList();

	/** A workspace resource of the type: its members, its project-relative path and its nature. */
	private IResource resource(Class type, final String path, final IResource[] members) {
		return (IResource) Proxy.newProxyInstance(type.getClassLoader(), new Class[] { type }, new InvocationHandler() {
			public Object invoke(Object proxy, Method m, Object[] args) {
				String name = m.getName();
				if (name.equals("members")) //$NON-NLS-1$
					return members;
				if (name.equals("getProjectRelativePath")) //$NON-NLS-1$
					return new Path(path);
				if (name.equals("getNature")) //$NON-NLS-1$
					return persistence;
				if (name.equals("isAccessible")) //$NON-NLS-1$
					return Boolean.TRUE;
				if (name.equals("toString")) //$NON-NLS-1$
					return path;
				if (name.equals("equals")) //$NON-NLS-1$
					return Boolean.valueOf(proxy == args[0]);
				if (name.equals("hashCode")) //$NON-NLS-1$
					return Integer.valueOf(System.identityHashCode(proxy));
				return m.getReturnType() == boolean.class ? Boolean.FALSE : null;
			}
		});
	}

	private void validate(final IProject project) throws Exception {
		new EntityValidator().validate(new IWorkbenchContext() {
			public IProject getProject() {
				return project;
			}
			public String[] getURIs() {
				return null;
			}
		}, new IReporter() {
			public boolean isCancelled() {
				return false;
			}
			public void addMessage(IValidator origin, IMessage message) {
				messages.add(message);
			}
			public void removeAllMessages(IValidator origin, Object object) {
				cleared.add(object);
			}
		});
	}

	@Test
	public void reportsTheProblemsOfTheProjectsFiles() throws Exception {
		IFile entity = (IFile) resource(IFile.class, "src/Customer.java", null); //$NON-NLS-1$
		IFile other = (IFile) resource(IFile.class, "src/Other.java", null); //$NON-NLS-1$
		IFolder src = (IFolder) resource(IFolder.class, "src", new IResource[] { entity, other }); //$NON-NLS-1$
		IProject project = (IProject) resource(IProject.class, "", new IResource[] { src }); //$NON-NLS-1$
		persistence.addPersistenceFile(new Path("src/Customer.java")).addProblem("Column \"EMAIL\" cannot be resolved", 3, 120, 135); //$NON-NLS-1$ //$NON-NLS-2$

		validate(project);

		assertEquals(1, messages.size());
		IMessage message = (IMessage) messages.get(0);
		assertEquals("Column \"EMAIL\" cannot be resolved", message.getText(Locale.getDefault(), null)); //$NON-NLS-1$
		assertSame(entity, message.getTargetObject());
		assertEquals(IMessage.HIGH_SEVERITY, message.getSeverity());
		assertEquals(3, message.getLineNumber());
		assertEquals(120, message.getOffset());
		assertEquals(15, message.getLength());
		// only the model's file has its old messages cleared
		assertEquals(Arrays.asList(new Object[] { entity }), cleared);
	}

	@Test
	public void analysisOffClearsTheProjectAndReportsNothing() throws Exception {
		IFile entity = (IFile) resource(IFile.class, "Customer.java", null); //$NON-NLS-1$
		IProject project = (IProject) resource(IProject.class, "", new IResource[] { entity }); //$NON-NLS-1$
		persistence.addPersistenceFile(new Path("Customer.java")).addProblem("unresolved", 1, 0, 5); //$NON-NLS-1$ //$NON-NLS-2$
		persistence.enableAnalysis(false);

		validate(project);

		assertEquals(0, messages.size());
		assertEquals(Arrays.asList(new Object[] { project }), cleared);
	}
}
