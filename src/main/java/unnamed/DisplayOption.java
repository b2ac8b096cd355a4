/*
 * Value type pairing a DisplayMode with a label. SHOW_DECLARED_IN options are compared, tested for
 * equality and hashed by label, and all others by mode only. toString picks one of the stored
 * strings for each mode. The static accessors expose mode, label and a precomputed self flag.
 */
package unnamed;

/**
   A display option: a mode, plus a class label for SHOW_DECLARED_IN.
   Options of that mode are ordered by label, the rest by mode.
 */
class DisplayOption implements Comparable
{
   private String label;
   private DisplayMode mode;
   /**
    * Fixed at construction. It is true only for SHOW_DECLARED_IN with a label equal to labels[4].
    */
   private boolean isSelf;
   private static String[] labels = { decodeString(decodeChars("")), 
      decodeString(decodeChars("")), 
      decodeString(decodeChars("")), decodeString(decodeChars("")),
      decodeString(decodeChars("")) };

   public DisplayOption(String _label, DisplayMode _mode)
   {
      label = _label;
      mode = _mode;
      // Short-circuiting means label is dereferenced only for SHOW_DECLARED_IN, so other modes may
      // carry a null label here.
      isSelf = (mode == DisplayMode.SHOW_DECLARED_IN) && label.equals(labels[4]);
   }

   public int compareOrder(DisplayOption other)
   {
      if (mode == DisplayMode.SHOW_DECLARED_IN &&
         other.mode == DisplayMode.SHOW_DECLARED_IN)
      {
         return label.compareTo(other.label);
      } 
      else 
      {
         // Mixed pairs, or pairs of other modes, fall back to the mode's own compareTo, and labels
         // are ignored.
         return mode.compareTo(other.mode);
      }
   }

   public boolean equals(Object o)
   {
      if (!(o instanceof DisplayOption)) 
      {
         return false;
      }
      DisplayOption other = (DisplayOption)o;
      if (mode == DisplayMode.SHOW_DECLARED_IN &&
         other.mode == DisplayMode.SHOW_DECLARED_IN)
      {
         return label.equals(other.label);
      }
      // Labels are ignored outside SHOW_DECLARED_IN, so two SHOW_ALL options with different labels
      // are equal.
      return mode == other.mode;
   }

   public int hashCode()
   {
      // Mirrors equals, so equal options always get equal hashes.
      if (mode == DisplayMode.SHOW_DECLARED_IN)
      {
         return label.hashCode();
      }
      return mode.hashCode();
   }

   public String toString()
   {
      if (mode == DisplayMode.SHOW_DEFAULT)
      {
         return labels[0];
      }
      if (mode == DisplayMode.SHOW_ALL)
      {
         return labels[3];
      }
      if (mode == DisplayMode.SHOW_VISIBLE)
      {
         return labels[1];
      }
      // Any mode other than the three above appends the label to labels[2].
      return labels[2] + label;
   }

   public int compareTo(Object o)
   {
      return compareOrder((DisplayOption)o);
   }

   static DisplayMode getMode(DisplayOption option)
   {
      return option.mode;
   }

   static boolean isSelf(DisplayOption option)
   {
      return option.isSelf;
   }

   static String getLabel(DisplayOption option)
   {
      return option.label;
   }

    /**
     * XORs a one-character input with 116; other inputs are returned unchanged.
     */
    private static char[] decodeChars(String  x) {
        char[] a = x.toCharArray();
        if (a.length == 1) {
            a[0] ^= 116;
        }
        return a;
    }

    /**
     * Each char is XORed in place with one of five key values, chosen by i % 5, and the result is
     * interned.
     */
    private static String  decodeString(char[] a) {
        int m = ((a.length) - 1);
        char[] b = a;

         for (int i = 0 ; i <= m; i++) {
            b[i] ^= switch (i % 5) {
                case 0:
                    yield 124;
                case 1:
                    yield 15;
                case 2:
                    yield 93;
                case 3:
                    yield 25;
                default:
                    yield 116;
            };
        }
        return (new String(b)).intern();
    }
}
