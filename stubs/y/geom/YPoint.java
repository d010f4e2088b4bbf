// Stand-in for the commercial yFiles graph-layout library (no registry serves it): only what the ER designer calls.
package y.geom;

/**
 * An immutable point.
 */
public class YPoint {

	public final double x;
	public final double y;

	public YPoint(double x, double y) {
		this.x = x;
		this.y = y;
	}

	public static YPoint midPoint(YPoint p1, YPoint p2) {
		return new YPoint((p1.x + p2.x) / 2, (p1.y + p2.y) / 2);
	}
}
