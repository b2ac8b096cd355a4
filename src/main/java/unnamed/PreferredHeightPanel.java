/*
 * A layout panel that keeps the preferred width from its own layout but forces its preferred
 * height to match the owner's status label.
 */
package unnamed;

import flgl.gui_util.GBLPanel;

import java.awt.Dimension;

class PreferredHeightPanel extends GBLPanel {
   final ActionManager owner;

   PreferredHeightPanel(ActionManager owner) {
      super();
      this.owner = owner;
   }

   public Dimension getPreferredSize() {
      Dimension preferredSize = super.getPreferredSize();
      preferredSize.height = this.owner.statusLabel.getPreferredSize().height;
      return preferredSize;
   }
}
