/*
 * Splash window that starts the program from inside its own painting. Each paint first draws the
 * splash. The first paint that finds Grasp.started false sets it and passes args, starter and
 * dummyFrame to Grasp.launchDelegate.
 */
package unnamed;

import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.JFrame;

class StartupFrame extends SplashWindow
{
   final JFrame dummyFrame;
   final String[] args;
   final DeferredVisibility starter;
   
   StartupFrame(Frame parent, String imageName, String fontFamily,
      String[] messages, Rectangle progressRect, String remainingIndicator,
      Rectangle textRect, String[] _args, DeferredVisibility _starter, JFrame _dummyFrame)
   {
      super(parent, imageName, fontFamily,
         messages, progressRect, remainingIndicator,
         textRect);
      // These are kept only to be handed to launchDelegate on the first paint.
      args = _args;
      starter = _starter;
      dummyFrame = _dummyFrame;
   }

   public void paint(Graphics g)
   {
      super.paint(g);
      if (!Grasp.started)
      {
         Grasp.started = true; // ensure once-only
            // launch after the splash has been painted
         Grasp.launchDelegate(args, starter, dummyFrame);
      }
   }
}
