// Stand-in for the Dali JPA tools host API org.eclipse.dali.adapter.IDaliConnectionProfile
// (not served by any registry): only the members this plug-in implements or calls.
package org.eclipse.dali.adapter;

import java.sql.Connection;

import org.eclipse.core.resources.IProject;

public interface IDaliConnectionProfile {

	Connection connect(AdapterConnectionInfo connection, IProject project);

	String getName();

	String getPassword();

	String getUrl();

	String getUserName();
}
