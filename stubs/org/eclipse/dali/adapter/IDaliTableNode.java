// Stand-in for the Dali JPA tools host API org.eclipse.dali.adapter.IDaliTableNode
// (not served by any registry): only the members this plug-in implements or calls.
package org.eclipse.dali.adapter;

import java.sql.ResultSet;
import java.util.List;

public interface IDaliTableNode {

	/** Elements are IDaliColumnNode. */
	List getColumns();

	ResultSet getImportedKeys() throws Exception;

	String getName();

	String[] getPrimaryKeyColumns();
}
