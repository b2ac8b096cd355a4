/*
 * Callback that draws a boolean grid using the supplied geometry context.
 */
package unnamed;

public interface GridRenderer {
	void render(boolean[][] grid, GeometryContext context);
}
