package solsavo.viewer.presentation;

class SizeHolder
{

  private SizeHolder()
  {
  }

  int width;
  int height;
  int gap;
  
  SizeHolder(CompactToggleListener compacttogglelistener)
  {
    this();
  }
}
