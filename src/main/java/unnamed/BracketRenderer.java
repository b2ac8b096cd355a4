/*
 * Rasterises a rounded bracket over a block of grid cells into a boolean pixel grid. The curve is
 * half an ellipse: its vertical semi-axis spans the rows, and its horizontal semi-axis is scaled
 * by the aspect ratio. Horizontal bars along the top and bottom rows join the curve to the block.
 * The style chooses the outline, the filled inside, or the outside of the curve plus the area from
 * the curved side to the grid edge.
 */
package unnamed;

public class BracketRenderer implements GridRenderer {

  private byte startCol;
  private byte startRow;
  private byte endCol;
  private byte endRow;
  private Side side;
  private BracketStyle style;


  public BracketRenderer(byte startCol, byte startRow, byte endCol, byte endRow, Side side, BracketStyle style) {
    this.startCol = startCol;
    this.startRow = startRow;
    this.endCol = endCol;
    this.endRow = endRow;
    this.side = side;
    this.style = style;
  }


  public void render(boolean[][] cells, GeometryContext context)
  {
    int left = context.getColumnX(startCol);
    int top = context.getRowY(startRow);
    int right = context.getColumnX(endCol);
    int bottom = context.getRowY(endRow);
    double halfSize = (double) (bottom - top + context.getCellHeight()) / 2.0D;
    // Doubles halfSize, divides by the aspect ratio, rounds, then halves; e.g. halfSize 15 and
    // aspect 2 give (int)15.5 = 15, so radius 7.5.
    double radius = (int) ((halfSize * 2D) / context.getAspectRatio() + 0.5D) / 2D;
    double centerY = top + halfSize;
    double centerX = side == Side.LEFT ? ((double) (right + context.getCellWidth()) - radius) : ((double) left + radius);

    for(int x = (int) (side == Side.LEFT ? centerX : (centerX - radius)); x < (int) (side == Side.LEFT ? (centerX + radius + 0.001D) : (centerX + 0.501D)); x++) {
      for(int y = (int) (centerY - halfSize); y < (int) (centerY + halfSize + 0.001D); y++) {
        // Each pixel is measured at its centre, and the vertical offset is scaled by
        // radius/halfSize so the ellipse test becomes a circle test against radius.
        double distance = Math.sqrt((centerX - (x + 0.5D)) * (centerX - (x + 0.5D)) + ((centerY - (y + 0.5D)) * (centerY - (y + 0.5D)) * radius / halfSize * radius / halfSize));
        // DRAW keeps a ring one cell wide, INSIDE everything within the curve, OUTSIDE everything
        // beyond the ring's inner edge inside the box.
        if((style == BracketStyle.DRAW) && ((distance >= radius - context.getCellWidth()) && (distance <= radius)) || (style == BracketStyle.INSIDE) && (distance <= radius) || (style == BracketStyle.OUTSIDE) && (distance >= radius - context.getCellWidth())) {
          GridUtils.fillRegion(cells, x, y, 1, 1);
        }
      }

    }

    int start = side == Side.LEFT ? left : (int) centerX;
    int end = side == Side.LEFT ? (int) centerX : right + context.getCellWidth();
    if(style == BracketStyle.DRAW || style == BracketStyle.OUTSIDE) {
      GridUtils.fillRegion(cells, start, top, end - start, context.getCellHeight());
      GridUtils.fillRegion(cells, start, bottom, end - start, context.getCellHeight());
    }
    if(style == BracketStyle.INSIDE) {
      GridUtils.fillRegion(cells, start, top, end - start, (bottom - top) + context.getCellHeight());
    }
    if(style == BracketStyle.OUTSIDE) {
      int fillStart = side == Side.LEFT ? right + context.getCellWidth() : 0;
      GridUtils.fillRegion(cells, fillStart, top, (side == Side.LEFT ? context.getGridWidth() : left) - fillStart, (bottom - top) + context.getCellHeight());
    }
  }
}
