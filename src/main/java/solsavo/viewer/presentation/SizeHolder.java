/*
 * Mutable width, height and gap values, all starting at zero.
 */
package solsavo.viewer.presentation;

class SizeHolder
{

  SizeHolder()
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
