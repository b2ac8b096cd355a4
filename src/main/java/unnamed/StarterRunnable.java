/*
 * Runnable that, when run, constructs the action manager with the given starter, the parser's
 * verbose flag and the given frame.
 */
package unnamed;

import javax.swing.JFrame;

class StarterRunnable implements Runnable
{

   public void run()
   {
      new ActionManager(starter, ArgParser.isVerbose(), dummyFrame);
   }

   final DeferredVisibility starter;
   final JFrame dummyFrame;

   StarterRunnable(DeferredVisibility deferredvisibility, JFrame jframe)
   {
      starter = deferredvisibility;
      dummyFrame = jframe;
   }
}
