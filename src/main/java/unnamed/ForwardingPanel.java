/*
 * A panel that, when applied to a component, asks its combo card panel to show that component's
 * card.
 */
package unnamed;

import java.awt.Component;

import javax.swing.JPanel;

class ForwardingPanel extends JPanel implements ComponentAction {
  final ComboCardPanel cardPanel;

  public ForwardingPanel(ComboCardPanel panel) {
    super(false);
    cardPanel = panel;
  }
  
  public void apply(Component comp) {
    cardPanel.selectCard(comp);
  }
}
