// Stand-in for the Dali JPA tools host API org.eclipse.dali.core.IProblem
// (not served by any registry): a problem the persistence model found in a file.
package org.eclipse.dali.core;

public interface IProblem {

	String getMessage();

	int getLineNumber();

	int getCharStart();

	int getCharEnd();
}
