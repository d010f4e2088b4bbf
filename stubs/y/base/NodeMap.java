// Stand-in for the commercial yFiles graph-layout library (no registry serves it): only what the ER designer calls.
package y.base;

import java.util.HashMap;
import java.util.Map;

/**
 * A boolean flag per node; unset nodes read false.
 */
public class NodeMap implements DataProvider {

	private Map values = new HashMap();

	NodeMap() {
	}

	public void setBool(Object node, boolean value) {
		values.put(node, Boolean.valueOf(value));
	}

	public boolean getBool(Object node) {
		return Boolean.TRUE.equals(values.get(node));
	}
}
