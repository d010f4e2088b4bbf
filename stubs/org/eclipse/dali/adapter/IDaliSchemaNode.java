// Stand-in for the Dali JPA tools host API org.eclipse.dali.adapter.IDaliSchemaNode
// (not served by any registry): only the members this plug-in implements or calls.
package org.eclipse.dali.adapter;

import java.util.List;

public interface IDaliSchemaNode {

	String getName();

	/** Elements are IDaliTableNode. */
	List getTables();
}
