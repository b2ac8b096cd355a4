/*
 * Builds the pane that shows one sub viewer alone, or the first two side by side in a split pane.
 */
package solsavo.viewer.gui;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JSplitPane;

public final class ViewerGuiUtil {

   /**
    * With one sub viewer its component is returned as is. Otherwise only indexes 0 and 1 are
    * shown, so any further sub viewers are left out.
    */
   public static JComponent createSubviewerPane(SubViewer[] subViewers, int numberOfSubViewers) {

      if (numberOfSubViewers == 1) {
         return subViewers[0].getComponent();
      }

      JSplitPane splitPane;

      splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
      splitPane.setDividerLocation(0.5);
      // A resize weight of 0.5 gives both sides equal shares of any extra space.
      splitPane.setResizeWeight(0.5);
      splitPane.setOneTouchExpandable(true);

      // Each side is wrapped in a non-double-buffered BorderLayout panel, so the sub viewer fills
      // its half.
      JPanel sideBySide = new JPanel(false);
      sideBySide.setLayout(new BorderLayout());
      sideBySide.add(subViewers[0].getComponent());
      splitPane.setLeftComponent(sideBySide);

      sideBySide = new JPanel(false);
      sideBySide.setLayout(new BorderLayout());
      sideBySide.add(subViewers[1].getComponent());
      splitPane.setRightComponent(sideBySide);

      return splitPane;
   }
}
