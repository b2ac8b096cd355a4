/*
 * Keeps the viewport's background equal to its view component's background, both at construction
 * and whenever updateUI reapplies the look and feel.
 */
package unnamed;

import java.awt.Component;

import javax.swing.JScrollPane;

class BackgroundScrollPane extends JScrollPane {
  final ZipExtractDialog dialog;
  
  BackgroundScrollPane(ZipExtractDialog dialog, Component component) {
    super(component);
    this.dialog = dialog;
    syncBackground();
  }
  
  public void updateUI() {
    super.updateUI();
    syncBackground();
  }
  
  public void syncBackground() {
    Component component;
    if ((component = getViewport().getView()) != null)
      getViewport().setBackground(component.getBackground());
  }
}
