/*
 * Label whose graphics context gets text antialiasing switched on or off from the public antialias
 * flag each time Swing asks for it to paint.
 */
package unnamed;

import java.awt.Graphics;
import java.awt.Graphics2D;

public class AntialiasedComponent extends ScaledLabel
{

   public AntialiasedComponent(ArrayTypeOptionsPanel arraytypeoptionspanel, String s)
   {
      super(s);
      panel = arraytypeoptionspanel;
   }

   public Graphics getComponentGraphics(Graphics g)
   {
      SwingUtil.setTextAntialiasing((Graphics2D)g, antialias);
      return g;
   }

   public boolean antialias;
   final ArrayTypeOptionsPanel panel;
}
