/*
 * Draws a slanted bar into a boolean grid. Rows between the two configured indices are filled,
 * each with a span of baseWidth that moves linearly from startX to endX.
 */
package unnamed;

public class TaskBar implements GridRenderer {
	private byte startIndex, endIndex;
	private BarKind kind;

	public void render(boolean[][] output, GeometryContext ctx) {
		int start = ctx.rowIndex(startIndex);
		int end = ctx.rowIndex(endIndex) + ctx.rowSpan();
		double barWidth = ctx.getBarWidth();
		double totalWidth = ctx.getTotalWidth();
		double baseWidth = GridUtils.scaleFactor(barWidth, totalWidth, ctx);

		double startX = barWidth - (start * barWidth / totalWidth) - (baseWidth / 2.0);
		double endX = barWidth - (end * barWidth / totalWidth) - (baseWidth / 2.0);

		// Kinds other than FULL are shifted right by a fixed row offset; TASK_MIDDLE is then moved
		// back left by one bar width.
		if (kind != BarKind.FULL) {
			double offset = (ctx.rowIndex(15) + ctx.rowSpan()) * barWidth / totalWidth;
			startX += offset;
			endX += offset;
			if (kind == BarKind.TASK_MIDDLE) {
				startX -= barWidth;
				endX -= barWidth;
			}
		}

		// Row centers are interpolated between the two edges, and columns are clipped to
		// 0..barWidth. When start is not below end no row is drawn, so start - end is never zero
		// here.
		for (int i = start; i < end; i++) {
			double leftX = endX + 0.5 + (startX - endX) * (i + 0.5 - end) / (start - end);
			double rightX = leftX + baseWidth;
			int xStart = Math.max((int) leftX, 0);
			int xEnd = Math.min((int) rightX, (int) barWidth);
			GridUtils.fillRegion(output, xStart, i, xEnd - xStart, 1);
		}
	}

	public TaskBar(byte startIdx, byte endIdx, BarKind barKind) {
		this.startIndex = startIdx;
		this.endIndex = endIdx;
		this.kind = barKind;
	}
}
