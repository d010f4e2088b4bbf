// Stand-in for the Dali JPA tools host API org.eclipse.dali.adapter.IDaliDriverModel
// (not served by any registry): only the members this plug-in implements or calls.
package org.eclipse.dali.adapter;

public interface IDaliDriverModel {

	String getDriverClassName(IDaliConnectionProfile profile);
}
