/*
 * Shows the status text cached for an HTML pane while the mouse is over it, and clears the status
 * when the mouse leaves. Entering a component with no pane, or a pane with no cached text, leaves
 * the status as it is.
 */
package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class MouseHoverHandler extends MouseAdapter
{

   MouseHoverHandler(HelpBrowser helpbrowser)
   {
      browser = helpbrowser;
   }

   public void mouseEntered(MouseEvent mouseevent)
   {
      NavigableHtmlPane navigablehtmlpane = HelpBrowser.editorPaneOf(mouseevent);
      if (navigablehtmlpane == null)
         return;
      String s = (String)browser.weakCache.get(navigablehtmlpane);
      if (s == null)
      {
         return;
      } else
      {
         browser.setStatus(s);
         return;
      }
   }

   public void mouseExited(MouseEvent mouseevent)
   {
      browser.clearStatus();
   }

   final HelpBrowser browser;
}
