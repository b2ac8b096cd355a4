/*
 * Record of a type character, label, key character, kind, flags and default value, stored by the
 * constructor in public mutable fields.
 */
package unnamed;

class LabelledValue
{

   public LabelledValue(char c, String s, char c1, int i, int j, Object obj)
   {
      typeChar = c;
      label = s;
      key = c1;
      kind = i;
      flags = j;
      defaultValue = obj;
   }

   public char typeChar;
   public String label;
   public char key;
   public int kind;
   public int flags;
   public Object defaultValue;
}
