/*
 * Mutable bean with a no-argument constructor, getters and setters; equals and hashCode compare
 * both coordinates, so decoded copies equal their originals.
 */
package example;

/**
 * The bean that the Calculator service takes and returns.
 */
public class Point {
	private int x;
	private int y;

	public Point() {}

	public Point(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public int getX() { return x; }

	public void setX(int x) { this.x = x; }

	public int getY() { return y; }

	public void setY(int y) { this.y = y; }

	public boolean equals(Object o) {
		return o instanceof Point && ((Point) o).x == x && ((Point) o).y == y;
	}

	public int hashCode() { return x * 31 + y; }

	public String toString() { return "(" + x + ", " + y + ")"; }
}
