package unnamed;

import java.awt.event.ActionListener;

/**
   A popup menu that repaints its owner when hidden and releases the
   selected button.
*/
class HostedOptionDialog extends ObjectPopupMenu
{
   final ButtonOwner owner;

   HostedOptionDialog(ButtonOwner _owner, Object[] options,
      ActionListener listener)
   {
      super(options, listener);
      owner = _owner;
   }

   public void setVisible(boolean visible)
   {
      super.setVisible(visible);
      if (!visible && owner.open && !owner.locked)
      {
         owner.revalidate();
         owner.repaint();
      }
      if (!visible && getValue() != null)
      {
         ((ToolbarButton2)getValue()).setForcedSelected(false);
         setValue(null);
      }
   }
}
