/*
 * Marks a half-ellipse outline in a boolean grid from the context's measurements; offset selects
 * the center's coordinate and direction selects the half.
 */
package unnamed;

public class EllipseRenderer implements GridRenderer {
	private byte offset;
	private Side direction;

	public EllipseRenderer(byte offset, Side direction) {
		this.offset = offset;
		this.direction = direction;
	}

	// Marks the grid cells on the outline of a half ellipse.
	public void render(boolean[][] grid, GeometryContext context) {
		double centerX = (context.edge(1) + context
				.thickness() + context.edge(0)) / 2.0D;
		double radiusX = (context.edge(1)
				+ context.thickness() - context
				.edge(0)) / 2.0D;
		double radiusY = (context.coord(2)
				- context.coord(1) + context
				.unit()) / 2.0D;
		// For UP the center is at the offset coordinate; otherwise it is one unit further.
		double centerY = context.coord(this.offset)
				+ (this.direction == Side.UP ? 0 : context.unit());

		// Shrinks the vertical radius so the shape stays between 0 and the extent.
		if ((centerY - radiusY < 0.0D)
				|| (context.extent() - centerY - radiusY < 0.0D)) {
			radiusY = Math.min(centerY, context.extent() - centerY);
		}

		// An odd full height moves the center half a cell; for a height of 5, UP adds 0.5 and the
		// other side subtracts 0.5.
		if (((context.coord(2)
				- context.coord(1) + context
				.unit()) & 0x1) == 1) {
			centerY += (this.direction == Side.UP ? 0.5D : -0.5D);
		}

		for (int i = (int) (centerX - radiusX); i < (int) (centerX + radiusX + 0.001D); i++)
			for (int j = (int) (this.direction == Side.UP ? centerY - radiusY : centerY); j < (int) (this.direction == Side.UP ? centerY
					+ 0.501D
					: centerY + radiusY + 0.001D); j++) {
				// Scales the vertical distance so the ellipse becomes a circle of radius radiusX;
				// a cell is filled when its center lies within the thickness band inside that
				// radius.
				double distance = Math
						.sqrt((centerX - (i + 0.5D)) * (centerX - (i + 0.5D))
								+ (centerY - (j + 0.5D)) * (centerY - (j + 0.5D)) * radiusX
								/ radiusY * radiusX / radiusY);
				if ((distance >= radiusX - context.thickness())
						&& (distance <= radiusX))
					GridUtils.fillRegion(grid, i, j, 1, 1);
			}
	}
}
