/*
 * Orders Class objects for sorting. A class whose full name equals one stored string always sorts
 * ahead of the other class. All other pairs compare by the text after the last underscore in each
 * name.
 */
package unnamed;

import java.util.Comparator;

class ClassNameComparator implements Comparator
{
   final ClassIndex classIndex;
   private static String sentinelName = decodeString(decodeChars(""));

   ClassNameComparator(ClassIndex _classIndex)
   {
      classIndex = _classIndex;
   }

   public int compareSimpleNames(Class c1, Class c2)
   {  // the sentinel class comes first, the rest by name after the last '_'
      String name1 = c1.getName();
      String name2 = c2.getName();
      // name1 is checked before name2, so this branch decides the result whenever the first class
      // is the sentinel.
      if (name1.equals(sentinelName))
      {
         return -1;
      }
      if (name2.equals(sentinelName))
      {
         return 1;
      }
      // lastIndexOf gives -1 when there is no '_', and adding 1 makes it 0, so the whole name is
      // kept. For example, "p.A_Foo" becomes "Foo".
      name1 = name1.substring(name1.lastIndexOf('_') + 1);
      name2 = name2.substring(name2.lastIndexOf('_') + 1);
      return name1.compareTo(name2);
   }

   public int compare(Object o1, Object o2)
   {
      // The raw Comparator casts its arguments, so a non-Class argument throws ClassCastException.
      return compareSimpleNames((Class)o1, (Class)o2);
   }

    /**
     * XORs a one-character input with 100; any other input is returned unchanged.
     */
    private static char[] decodeChars(String  x) {
        char[] a = x.toCharArray();
        if (a.length == 1) {
            a[0] ^= 100;
        }
        return a;
    }

    /**
     * Each char is XORed with the key picked by i % 5, and the interned String is returned.
     */
    private static String  decodeString(char[] a) {
        int m = ((a.length) - 1);
        char[] b = a;

         for (int i = 0 ; i <= m; i++) {
            b[i] ^= switch (i % 5) {
                case 0:
                    yield 89;
                case 1:
                    yield 64;
                case 2:
                    yield 67;
                case 3:
                    yield 31;
                default:
                    yield 100;
            };
        }
        return (new String(b)).intern();
    }
}
