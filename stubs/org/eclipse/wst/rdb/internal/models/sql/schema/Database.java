// Stand-in for the WTP 1.0 RDB model org.eclipse.wst.rdb.internal.models.sql.schema.Database
// (not served by any registry): an EMF object, of which only its adapter list is used.
package org.eclipse.wst.rdb.internal.models.sql.schema;

import org.eclipse.emf.common.util.EList;

public interface Database {

	EList eAdapters();
}
