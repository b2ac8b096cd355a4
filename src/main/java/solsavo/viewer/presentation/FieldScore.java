/*
 * Pairs a debugger field with a numeric score so candidate lists can be sorted, with higher scores
 * first. compareTo casts its argument and hands it to compareByScore; toString joins the field
 * name and score with a separator built once when the class loads.
 */
package solsavo.viewer.presentation;

import solsavo.viewer.jgrdi.Field;

class FieldScore implements Comparable
{
    public FieldScore(Field f, double s) { field = f; score = s; }
    
    public Field field;
    public double score;
    /**
     * Returns 1 when this score is lower, so sorting puts 0.9 before 0.4; NaN compares equal to
     * anything.
     */
    public int compareByScore(FieldScore to)
        { if (score < to.score) return 1; if (score > to.score) return -1; return 0; }

    public String toString() { return field.getName() + separator + score; }
    
    /**
     * Throws ClassCastException for any argument that is not a FieldScore.
     */
    public int compareTo(Object to)
        { return compareByScore((FieldScore) to); }

    private static char[] encode(String s)
    {
        // A single-character string gets its character xored with 0x0f.
        char[] ca = s.toCharArray();
        if (ca.length == 1)
            ca[0] ^= 0x000f;
        return ca;
    }
    
    private static String decode(char[] s)
    {
        // Xors each character with a key that repeats every five characters.
        int k;
        for (int i = 0, len = s.length; i < len; ++i) {
            // The key depends only on position modulo five, so the sixth character reuses the
            // first key.
            switch (i % 5) {
            case 0:
                k = 0x001e;
                break;
            case 1:
                k = 0x005f;
                break;
            case 2:
                k = 0x004d;
                break;
            case 3:
                k = 0x002e;
                break;
            default:
                k = 0x000f;
                break;
            }
            s[i] ^= k;
        }
        String str = new String(s);
        return str.intern();
    }
    
    /**
     * Computed once at class load by passing a literal through encode and then decode.
     */
    private static String separator = decode(encode(""));
}
