// Stand-in for the commercial yFiles graph-layout library (no registry serves it): only what the ER designer calls.
package y.base;

/**
 * Boolean data registered on a graph under a key, read by the layouters.
 */
public interface DataProvider {

	public boolean getBool(Object dataHolder);
}
