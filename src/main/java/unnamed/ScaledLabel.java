package unnamed;

/**
   An {@link UndoableTextField} whose font will change when its
   parent's font scales.
*/

class ScaledLabel extends UndoableTextField
{
   public ScaledLabel(String text)
   {
      super(text);
   }

   public void updateUI()
   {
      super.updateUI();
      if (getParent() != null)
      {
         setFont(getFont().deriveFont(getParent().getFont().getSize2D()));
      }
   }
}
