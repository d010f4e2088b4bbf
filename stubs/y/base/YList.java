// Stand-in for the commercial yFiles graph-layout library (no registry serves it): only what the ER designer calls.
package y.base;

import java.util.ArrayList;

/**
 * A list of points (YPoint) or other objects.
 */
public class YList extends ArrayList {
}
