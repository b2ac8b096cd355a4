/*
 * Keeps the vertical-layout setting in step with the toggle. When the toggle's state differs from
 * the view's settings, it writes the new value into both the view's and the global settings and
 * then reconfigures the view.
 */
package solsavo.viewer.presentation;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class VerticalToggleListener
  implements ActionListener {
  VerticalToggleListener(PresentationView paramPresentationView) {
    view = paramPresentationView;
  }
  
  public void actionPerformed(ActionEvent paramActionEvent) {
    // Returns early when nothing has changed, so configure runs only on a real change.
    if (view.getSettings().showVertical == view.verticalToggle
      .isSelected())
    {
      return;
    }
    
    view.getGlobalSettings()
      .showVertical = (view.getSettings().showVertical = view.verticalToggle
      .isSelected());
    
    view.configure();
  }
  
  final PresentationView view;
}
