// Stand-in for the commercial yFiles graph-layout library (no registry serves it): only what the ER designer calls.
package y.base;

import java.util.HashMap;
import java.util.Map;

/**
 * A boolean flag per edge; unset edges read false.
 */
public class EdgeMap implements DataProvider {

	private Map values = new HashMap();

	EdgeMap() {
	}

	public void setBool(Object edge, boolean value) {
		values.put(edge, Boolean.valueOf(value));
	}

	public boolean getBool(Object edge) {
		return Boolean.TRUE.equals(values.get(edge));
	}
}
