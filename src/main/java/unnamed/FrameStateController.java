/*
 * Adapts a managed window to Stateful2: snapshots map to restore, maximise or minimise calls, and
 * capture maps the window's state bits back to a snapshot. renderIcon builds an icon scaled to a
 * requested height; a file-backed icon becomes a NumberedImageIcon that is rescaled in place when
 * passed back as previous, and other icons are scaled to a whole multiple of their own height. The
 * other methods delegate label, tooltip, visibility, focus and selection to the window, and an int
 * counter starts at -1 until setCount is called.
 */
package unnamed;

import java.util.EnumSet;

import javax.swing.Icon;
import javax.swing.ImageIcon;

class FrameStateController implements Stateful2 {
   final ManagedWindow window;
   private int state;

   FrameStateController(ManagedWindow window) {
      this.window = window;
      this.state = -1;
   }

   public void apply(Snapshot snapshot) {
      if(snapshot == Snapshot.NORMAL) {
         this.window.restore();
      } else if(snapshot == Snapshot.MAXIMIZED) {
         this.window.maximize();
      } else if(snapshot == Snapshot.ICONIFIED) {
         this.window.setMinimized(true);
      }

   }

   public Snapshot capture() {
      int windowState = this.window.getWindowState();
      // Bit 1 is tested first, so it wins over the others: state 7 gives ICONIFIED.
      if((windowState & 1) != 0) {
         return Snapshot.ICONIFIED;
      } else {
         // Bits 2 and 4 must both be set for MAXIMIZED; state 4 alone gives NORMAL.
         return (windowState & 6) == 6?Snapshot.MAXIMIZED:Snapshot.NORMAL;
      }
   }

   public EnumSet getFlags() {
      int supported = this.window.getSupportedStates();
      // NORMAL is always included; the same bit tests as capture add the other two.
      EnumSet flags = EnumSet.of(Snapshot.NORMAL);
      if((supported & 1) != 0) {
         flags.add(Snapshot.ICONIFIED);
      }

      if((supported & 6) == 6) {
         flags.add(Snapshot.MAXIMIZED);
      }

      return flags;
   }

   public Icon renderIcon(int width, int height, Icon previous) {
      // A window without an icon yields no icon at all.
      if(this.window.icon == null) {
         return null;
      } else {
         Object result;
         // A previous icon of any other type is ignored and a new one is built.
         if(previous == null || !(previous instanceof NumberedImageIcon)) {
            int iconWidth;
            int iconHeight;
            if(this.window.icon instanceof FileIcon) {
               result = new NumberedImageIcon(((FileIcon)this.window.icon).getFile());
               ((NumberedImageIcon)result).scaleTo(height);
            } else {
               iconWidth = this.window.icon.getIconWidth();
               iconHeight = this.window.icon.getIconHeight();
               int targetHeight = height;
               // Round the target height down to a whole multiple of the icon height.
               if(iconHeight >= 1) {
                  // For height 50 and icon height 16, 50 / 16 = 3 and the target becomes 48; for
                  // height 10 the quotient is 0, so 10 is kept.
                  targetHeight = height / iconHeight;
                  if(targetHeight > 0) {
                     targetHeight *= iconHeight;
                  } else {
                     targetHeight = height;
                  }
               }

               // Width scales by the same ratio with integer division, so a 32x16 icon at target
               // 48 gets width 96.
               iconWidth = iconWidth * targetHeight / iconHeight;
               // Hint 4 is Image.SCALE_SMOOTH.
               result = new ImageIcon(this.window.icon.getImage().getScaledInstance(iconWidth, targetHeight, 4));
            }
         } else {
            // Reuses the previous NumberedImageIcon and rescales it to the new height instead of
            // building a new one.
            result = previous;
            ((NumberedImageIcon)previous).scaleTo(height);
         }

         return (Icon)result;
      }
   }

   public String getLabel() {
      return this.window.getTypeName();
   }

   public String getTooltip() {
      return this.window.getTitleText();
   }

   public void refresh() {
      this.window.setContentVisible(true);
   }

   public void reset() {
      this.window.restoreFocus();
   }

   public boolean isActive() {
      return this.window.isFrameSelected();
   }

   /**
    * Returns the stored int, -1 until setCount is called; this class never interprets it.
    */
   public int getCount() {
      return this.state;
   }

   public void setCount(int state) {
      this.state = state;
   }

   /**
    * Brings the window forward only when it has an internal frame; otherwise nothing happens.
    */
   public void close() {
      if(this.window.internalFrame != null) {
         this.window.bringToFront();
      }

   }
}
