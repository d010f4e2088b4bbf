// Stand-in for the WTP 1.0 RDB API org.eclipse.wst.rdb.internal.core.connection.ConnectionFilter
// (not served by any registry): used only as a type.
package org.eclipse.wst.rdb.internal.core.connection;

public interface ConnectionFilter {
}
