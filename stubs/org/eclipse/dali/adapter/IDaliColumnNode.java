// Stand-in for the Dali JPA tools host API org.eclipse.dali.adapter.IDaliColumnNode
// (not served by any registry): only the members this plug-in implements or calls.
package org.eclipse.dali.adapter;

import org.eclipse.dali.internal.utility.JavaType;

public interface IDaliColumnNode {

	String getTypeName();

	JavaType getJavaType();
}
