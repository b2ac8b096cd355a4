/*
 * Comparator for JDI Field objects with four sort modes; the static block builds one shared
 * instance per mode, stored under the mode's name for lookup by forName. Each mode compares its
 * own primary key first, then the case-insensitive field name, then Field.compareTo, except
 * SORT_BY_CLASS, which skips the name step. JDI failures during a comparison make the two fields
 * compare as equal.
 */
package unnamed;

import com.sun.jdi.Field;
import com.sun.jdi.ObjectCollectedException;
import com.sun.jdi.VMDisconnectedException;
import com.sun.jdi.VMOutOfMemoryException;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

public class FieldComparator implements Comparator {
    public static final int SORT_BY_CLASS = 0;
    public static final int SORT_BY_CLASS_NAME = 1;
    public static final int SORT_BY_FIELD = 2;
    public static final int SORT_BY_TYPE = 3;

    private static final int MODE_COUNT = 4;

    /**
     * Indexed by the mode constants; modeCount returns this array's length, 4.
     */
    private static String[] modeNames = new String[4];
    /**
     * Filled once in the static block; forName returns null for a name it does not hold.
     */
    private static Map byName;

    private int mode;

    static {
        modeNames[SORT_BY_CLASS] = decodeString(decodeChars(""));
        modeNames[SORT_BY_CLASS_NAME] = decodeString(decodeChars(""));
        modeNames[SORT_BY_FIELD] = decodeString(decodeChars(""));
        modeNames[SORT_BY_TYPE] = decodeString(decodeChars(""));

        byName = new HashMap();

        for (int i = 0; i < MODE_COUNT; i++) {
            // Each entry's key is the name stored at the same index, so nameOf(i) and forName
            // agree.
            byName.put(modeNames[i], new FieldComparator(i));
        }
    }

    public FieldComparator(int mode) {
        this.mode = mode;
    }

    public static int modeCount() {
        return modeNames.length;
    }

    public static String nameOf(int mode) {
        return modeNames[mode];
    }

    public static FieldComparator forName(String name) {
        return (FieldComparator) byName.get(name);
    }

    public int compareFields(Field a, Field b) {
        try {
            return compareByMode(a, b);
        } catch (VMDisconnectedException | VMOutOfMemoryException | ObjectCollectedException ex) {
            return 0;
        }
    }

    private int compareByMode(Field a, Field b) {
        if (mode == SORT_BY_CLASS) {
            // Ties on the declaring type's TypeUtils.compareDepth result skip the name comparison
            // and go straight to compareTo.
            int res = TypeUtils.compareDepth(a.declaringType(), b.declaringType());

            if (res != 0) {
                return res;
            }
        } else if (mode == SORT_BY_CLASS_NAME) {
            // Case-insensitive, so fields of a type named "A.Y" sort before those of "b.X".
            int res = a.declaringType().name().compareToIgnoreCase(b.declaringType().name());

            if (res != 0) {
                return res;
            }
        } else if (mode == SORT_BY_TYPE) {
            int res = a.typeName().compareToIgnoreCase(b.typeName());

            if (res != 0) {
                return res;
            }
        }

        // SORT_BY_FIELD has no primary key and starts directly with the name comparison below.
        if (mode == SORT_BY_CLASS) {
            return a.compareTo(b);
        }

        int res = a.name().compareToIgnoreCase(b.name());

        if (res != 0) {
            return res;
        }

        // Final tiebreak, so fields whose names differ only in case still get a fixed order.
        return a.compareTo(b);
    }

    public int compare(Object a, Object b) {
        // Any argument that is not a Field throws ClassCastException.
        return compareFields((Field) a, (Field) b);
    }

    private static char[] decodeChars(String labelAsString) {
        char[] labelAsChars = labelAsString.toCharArray();

        // Only a single-character input is XORed with a fixed value; longer inputs pass through
        // unchanged.
        if (labelAsChars.length == 1) {
            labelAsChars[0] ^= 0xc;
        }

        return labelAsChars;
    }

    private static String decodeString(char[] labelAsChars) {
        for (int i = 0, length = labelAsChars.length; i < length; i++) {
            char labelAsChar = labelAsChars[i];

            // XORs each character with one of five keys chosen by its index modulo 5, then interns
            // the result.
            switch (i % 5) {
                case 0 : labelAsChar ^= 4;
                         break;
                case 1 : labelAsChar ^= 24;
                         break;
                case 2 : labelAsChar ^= 78;
                         break;
                case 3 : labelAsChar ^= 127;
                         break;
                default: labelAsChar ^= 12;
            }

            labelAsChars[i] = labelAsChar;
        }

        return new String(labelAsChars).intern();
    }
}
