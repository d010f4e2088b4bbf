// Stand-in for the commercial yFiles graph-layout library (no registry serves it): only what the ER designer calls.
package y.layout;

/**
 * The plain LayoutGraph.
 */
public class DefaultLayoutGraph extends LayoutGraph {
}
