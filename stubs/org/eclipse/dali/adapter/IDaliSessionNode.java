// Stand-in for the Dali JPA tools host API org.eclipse.dali.adapter.IDaliSessionNode
// (not served by any registry): only the members this plug-in implements or calls.
package org.eclipse.dali.adapter;

import java.util.List;

public interface IDaliSessionNode {

	/** Elements are IDaliSchemaNode. */
	List getSchemas();

	boolean isClosed();
}
