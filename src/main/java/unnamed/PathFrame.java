/*
 * A JFrame that takes its owner's focus traversal policy and the shared default window listener.
 * Once its peer exists, and only on Windows with a non-null path, it sets a native icon from a
 * file under the library directory.
 */
package unnamed;

import java.io.File;

import javax.swing.JFrame;

import nativ.NativeLoader;

public class PathFrame extends JFrame {
   private String path;
   final ManagedWindow owner;

   public PathFrame(ManagedWindow owner, String path) {
      super();
      this.owner = owner;
      this.path = path;
      this.setFocusTraversalPolicy(owner.focusPolicy);
      this.addWindowListener(ManagedWindow.defaultWindowListener);
   }

   public void addNotify() {
      super.addNotify();
      if (Platform.isWindows() && this.path != null) {
         NativeLoader.setIcon(this, (new File(AppPaths.getLibDir(), this.path)).getAbsolutePath());
      }

   }
}
