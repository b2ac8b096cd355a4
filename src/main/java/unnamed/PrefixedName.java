/*
 * Represents a string tagged with one of two fixed prefixes or with none. It stores the text
 * without its prefix, plus a kind of 0 (none), 1 or 2. Parsing strips the prefix, toString puts it
 * back, and equality and hashing use both kind and stripped value.
 */
package unnamed;

class PrefixedName {
   private int kind;
   private String value;
   private static String[] prefixes = new String[]{decodeString(decodeChars("")),
                                                   decodeString(decodeChars(""))};

   public PrefixedName(String value, int kind) {
    this.value = value;
    this.kind = kind;
   }

   public PrefixedName(String text) {
    // A match needs text strictly longer than 6 chars and removes exactly 6; the second prefix is
    // tried only if the first fails, and it removes 7.
    if (text.startsWith(prefixes[0]) && text.length() > 6) {
     value = text.substring(6);
     kind = 1;
    } else if (text.startsWith(prefixes[1]) && text.length() > 7) {
     value = text.substring(7);
     kind = 2;
    } else {
     // Any other text is kept whole as kind 0.
     value = text;
     kind = 0;
    }
   }

   public boolean isPlain() {
    return kind == 0;
   }

   public boolean isFirstPrefix() {
    return kind == 1;
   }

   public boolean isSecondPrefix() {
    return kind == 2;
   }

   public int getKind() {
    return kind;
   }

   @Override
   public String toString() {
    // A kind other than 1 or 2, which the two-argument constructor allows, prints the bare value.
    if (isFirstPrefix()) return prefixes[0] + value;
    else if (isSecondPrefix()) return prefixes[1] + value;
    else return value;
   }

   public String getValue() {
    return value;
   }

   @Override
   public boolean equals(Object o) {
    if (!(o instanceof PrefixedName)) return false;
    PrefixedName other = (PrefixedName) o;
    return other.kind == kind && other.value.equals(value);
   }

   @Override
   public int hashCode() {
  // Example: value "ab" of kind 2 hashes to "ab".hashCode() + 16788; equal objects share kind and
  // value, so they hash alike.
  return value.hashCode() + kind * 8394;
 }

 private static char[] decodeChars(String s) {
  char[] chars = s.toCharArray();
  if (chars.length == 1) {
   chars[0] ^= 127;
  }

  return chars;
 }

 private static String decodeString(char[] cs) {
  int iLen = cs.length;
  char[] chars = cs;
  int i = 0;
  while (iLen > i) {
   char c = (char)chars[i];
   int key;
   switch (i % 5)
 {
      case 0:
    key = 47;
    break;
      case 1:
    key = 9;
    break;
      case 2:
    key = 90;
    break;
      case 3:
    key = 104;
    break;
      default:
    key = 127;
    break;
 }
  chars[i] = (char)(c ^ key);
  i++;
 }

  return new String(chars).intern();
 }
}
