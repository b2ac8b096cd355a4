/*
 * Caret that always passes true when its selection visibility is set, so the highlight stays shown
 * even when focus loss would normally hide it.
 */
package unnamed;

import javax.swing.plaf.basic.BasicTextUI;

class SelectionAlwaysVisibleCaret extends BasicTextUI.BasicCaret
{

   public void setSelectionVisible(boolean flag)
   {
      super.setSelectionVisible(true);
   }

   final HelpBrowser browser;

   SelectionAlwaysVisibleCaret(HelpBrowser helpbrowser)
   {
      browser = helpbrowser;
   }
}
