// Stand-in for the WTP 1.0 RDB API org.eclipse.wst.rdb.internal.core.definition.DatabaseDefinition
// (not served by any registry): used only as a type.
package org.eclipse.wst.rdb.internal.core.definition;

public interface DatabaseDefinition {
}
