/*
 * Names the array structure option and resolves it to a view config. An explicit target wins;
 * failing that, a config of this class the view already has is reused; otherwise a new one is
 * made. The label is built once, when the class loads.
 */
package solsavo.viewer.presentation;

class ArrayStructureChoice
extends LinkedViewHolder
{
  final GenericLinkedView view;
  private static String text = xorDecode(toXorChars(""));
  
  private ArrayStructureChoice(GenericLinkedView arraylinkedview)
  {
    super(arraylinkedview, null);
    view = arraylinkedview;
  }

  
  public String toString()
  {
    return text;
  }

  
  public ViewConfig getTarget()
  {
    if (targetType != null)
    {
      return targetType;
    }
    ViewConfig viewconfig = GenericLinkedView.structureOfClass(view, solsavo.viewer.presentation.ArrayStructureType.class);
    if (viewconfig != null)
    {
      return viewconfig;
    } else
    {
      return new ArrayStructureType(view);
    }
  }

  ArrayStructureChoice(GenericLinkedView genericlinkedview, AccessMarker linkedstructureoptionlistener)
  {
    this(genericlinkedview);
  }
  /**
   * A one-character input is XORed with a fixed constant; an input of any other length passes
   * through unchanged.
   */
  private static char[] toXorChars(String s) {
	  char[] ac = s.toCharArray();
	  if (ac.length == 1) {
		  ac[0] = (char) (ac[0] ^ 86);
	  }
	  return ac;
	}
  
  /**
   * Each character is XORed with a key picked by its index mod 5, so index 7 takes the third key.
   * The result is interned.
   */
  private static String xorDecode(char[] ac) {
	    int i = ac.length;
	    for (int m = 0; i>m; m++) {
	      ac[m] = (char) (ac[m] ^ (
	      m % 5 == 0 ? 12 :
	      (m % 5 == 1 ? 108 :
	      (m % 5 == 2 ? 99 :
	      (m % 5 == 3 ? 28 :
	      86
	      )))));
	    }
	    return new String(ac).intern();
	  }
}
