package unnamed;

/**
 * A 2D point with an associated object value.
 */
public class Location2 {
	public int x;
	public int y;
	public Object value;

	@Override
	public String toString() {
		return "(" + this.x + "," + this.y + ")";
	}

	public Location2 copy() {
		Location2 copy = new Location2();
		copy.x = this.x;
		copy.y = this.y;
		return copy;
	}

	/**
	 * Creates a new Location2 combining the x from one and y from another.
	 */
	public static Location2 combine(Location2 fromX, Location2 fromY) {
		Location2 result = new Location2();
		result.x = fromX.x;
		result.y = fromY.y;
		return result;
	}
}
