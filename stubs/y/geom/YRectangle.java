// Stand-in for the commercial yFiles graph-layout library (no registry serves it): only what the ER designer calls.
package y.geom;

/**
 * A rectangle by its top-left corner and size.
 */
public class YRectangle {

	private double x, y, width, height;

	public YRectangle(double x, double y, double width, double height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	public double getX() {
		return x;
	}

	public double getY() {
		return y;
	}

	public double getWidth() {
		return width;
	}

	public double getHeight() {
		return height;
	}
}
