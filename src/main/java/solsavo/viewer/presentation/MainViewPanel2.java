/*
 * Swing panel whose painting is handed entirely to an AnimatingLinkedView, which receives the
 * graphics, this panel as the target and the view's current state.
 */
package solsavo.viewer.presentation;

import java.awt.Graphics;

import javax.swing.JPanel;

class MainViewPanel2
  extends JPanel {
  MainViewPanel2(AnimatingLinkedView paramAnimatingLinkedView, boolean paramBoolean) {
    super(paramBoolean);
    this.view = paramAnimatingLinkedView;
  }
  
  @Override
  public void paintComponent(Graphics paramGraphics) {
    // Colors are set up on every paint and before paintMainView runs, so even the first repaint
    // paints with them.
    AnimatingLinkedView.initColors();
    AnimatingLinkedView.initLevelColors(view);
    
    view.paintMainView(paramGraphics, this, view.state);
  }
  
  final AnimatingLinkedView view;
}
