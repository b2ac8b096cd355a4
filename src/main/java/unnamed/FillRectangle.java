package unnamed;

/**
 * A grid renderer that fills the cells of one column between two rows.
 */
public class FillRectangle implements GridRenderer {
	private byte xOffset;
	private byte yOffset;
	private byte size;

	public FillRectangle(byte xOffset, byte yOffset, byte size) {
		this.xOffset = xOffset;
		this.yOffset = yOffset;
		this.size = size;
	}

	public void render(boolean[][] grid, GeometryContext context) {
		int x = context.columnX(this.xOffset);
		int right = x + context.cellWidth();
		int top = context.rowY(this.yOffset);
		GridUtils.fillRegion(grid, x, top, right - x, context.rowY(size) + context.cellHeight() - top);
	}
}
