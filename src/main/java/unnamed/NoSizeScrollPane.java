package unnamed;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JScrollPane;

/**
 * A JScrollPane that reports a zero size while the owning dialog is collapsed,
 * and otherwise a zero preferred width.
 */
class NoSizeScrollPane extends JScrollPane {
   
   final MethodInvokeDialog dialog;
   
   NoSizeScrollPane(MethodInvokeDialog dialog, Component view) {
      super(view);
      this.dialog = dialog;
   }

   /* (non-Javadoc)
    * @see javax.swing.JScrollPane#getPreferredSize()
    */
   @Override
   public Dimension getPreferredSize() {
      if (dialog.updating)
         return new Dimension(0, 0);
      
      Dimension pdim = super.getPreferredSize();
      pdim.width = 0;
      return pdim;
   }

   /* (non-Javadoc)
    * @see javax.swing.JScrollPane#getMinimumSize()
    */
   @Override
   public Dimension getMinimumSize() {
      if (dialog.updating)
         return new Dimension(0, 0);
      else
         return super.getMinimumSize();
   }
}
