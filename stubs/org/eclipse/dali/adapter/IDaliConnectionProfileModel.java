// Stand-in for the Dali JPA tools host API org.eclipse.dali.adapter.IDaliConnectionProfileModel
// (not served by any registry): only the members this plug-in implements or calls.
package org.eclipse.dali.adapter;

import java.util.List;

public interface IDaliConnectionProfileModel {

	/** Elements are IDaliConnectionProfile. */
	List getProfiles();
}
