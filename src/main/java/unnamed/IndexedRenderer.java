/*
 * Renders by running every renderer in PatternLookup.rendererSets at this index, in array order,
 * on the same pixel grid and context.
 */
package unnamed;

public class IndexedRenderer implements GridRenderer {
   private int index;

   public IndexedRenderer(int index) {
      this.index = index;
   }

   public void render(boolean[][] pixels, GeometryContext context) {
      // The index is only checked here, so an out-of-range value fails at render time, not at
      // construction.
      GridRenderer[] renderers = PatternLookup.rendererSets[this.index];
      for(GridRenderer renderer : renderers) {
         renderer.render(pixels, context);
      }

   }
}
