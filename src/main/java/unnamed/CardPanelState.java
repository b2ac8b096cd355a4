/*
 * After each card switch, pushes whether the owning options panel has selected text into its
 * selector model as the wide flag, skipping this while no model is set.
 */
package unnamed;

import java.awt.CardLayout;

import javax.swing.JPanel;

class CardPanelState extends CardSwitchListener {
   final ArrayTypeOptionsPanel owner;

   CardPanelState(ArrayTypeOptionsPanel owner, JPanel panel, CardLayout layout) {
      super(owner, panel, layout);
      this.owner = owner;
   }

   @Override
   public void afterSwitch() {
      if (this.owner.selectorModel != null) {
         this.owner.selectorModel.setWide(ArrayTypeOptionsPanel.accessHasSelectedText(this.owner));
      }

   }
}
