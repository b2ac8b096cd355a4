/*
 * Routes each action event it receives to the size limit dialog's static handler, together with
 * the dialog it was built for.
 */
package solsavo.viewer.presentation;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SizeLimitActionListener
implements ActionListener
{
	final PresentationView.SizeLimitDialog sizeLimitDialog2;
	
  SizeLimitActionListener(PresentationView.SizeLimitDialog sizelimitdialog)
  {
	  sizeLimitDialog2 = sizelimitdialog;
  }

  
  public void actionPerformed(ActionEvent actionevent)
  {
    PresentationView.SizeLimitDialog.handleAction(sizeLimitDialog2, actionevent);
  }
}
