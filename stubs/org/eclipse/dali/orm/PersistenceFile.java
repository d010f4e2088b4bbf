// Stand-in for the Dali JPA tools host class org.eclipse.dali.orm.PersistenceFile
// (not served by any registry): a file of the persistence model with the problems found in it.
package org.eclipse.dali.orm;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.dali.core.IProblem;

public class PersistenceFile {

	private List problems = new ArrayList();

	/** Elements are IProblem. */
	public Iterator problems() {
		return problems.iterator();
	}

	public IProblem addProblem(final String message, final int lineNumber, final int charStart, final int charEnd) {
		IProblem problem = new IProblem() {
			public String getMessage() {
				return message;
			}
			public int getLineNumber() {
				return lineNumber;
			}
			public int getCharStart() {
				return charStart;
			}
			public int getCharEnd() {
				return charEnd;
			}
		};
		problems.add(problem);
		return problem;
	}
}
