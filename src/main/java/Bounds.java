/**
 * Axis-aligned box around a wall outline, as Wall.computeBounds returns it.
 */
final class Bounds {
	public int minX;
	public int minY;
	public int maxX;
	public int maxY;

	public Bounds(int minX, int minY, int maxX, int maxY) {
		this.minX = minX;
		this.minY = minY;
		this.maxX = maxX;
		this.maxY = maxY;
	}
}
