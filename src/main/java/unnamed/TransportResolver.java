/*
 * Chooses a JDI attaching-connector transport name, preferring one of two known names depending on
 * the request and platform. Results are cached per requested value, including null. Only non-null
 * results are cached, so a failed lookup scans the connectors again on the next call.
 */
package unnamed;

import com.sun.jdi.Bootstrap;
import com.sun.jdi.connect.AttachingConnector;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class TransportResolver {
    /**
     * Keys are the requested names as passed in; HashMap allows the null key used for the default
     * request.
     */
    private static Map cache = new HashMap<>();

    private static String[] strings = {
            decodeXor(toXorChars("")),
            decodeXor(toXorChars(""))
    };

    private TransportResolver() {
        // Intentionally empty.
    }

    public static String findTransport(String requested) {
        String result = (String) cache.get(requested);
        if (result != null)
            return result;

        String primary;
        String fallback;
        // The second name is preferred if it was asked for explicitly, or if nothing was requested
        // on the matching Windows variant; otherwise the first name is preferred.
        if ((requested == null && Platform.isWinVariantA()) || strings[1].equals(requested)) {
            primary = strings[1];
            fallback = strings[0];
        } else {
            primary = strings[0];
            fallback = strings[1];
        }

        List connectors = Bootstrap.virtualMachineManager().attachingConnectors();
        if (connectors != null) {
            for (Iterator iterator = connectors.iterator(); iterator.hasNext(); ) {
                AttachingConnector connector = (AttachingConnector) iterator.next();
                String name = connector.transport().name();
                // A match on the preferred transport ends the scan at once.
                if (name.equals(primary)) {
                    result = name;
                    break;
                } else if (result == null || name.equals(fallback)) {
                    result = name;
                }
            }
        }

        if (result != null)
            cache.put(requested, result);

        return result;
    }

    /**
     * A one-character input gets an extra XOR before decodeXor.
     */
    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] = (char) (chars[0] ^ 6);
        }
        return chars;
    }

    /**
     * XORs each char in place with a key cycling by i % 5 and returns the interned string.
     */
    private static String decodeXor(char[] chars) {
        for (int i = 0, size = chars.length; i < size; i++) {
            chars[i] ^= (char) switch (i % 5) {
                case 0:
                    yield 77;
                case 1:
                    yield 54;
                case 2:
                    yield 74;
                case 3:
                    yield 42;
                default:
                    yield 6;
            };
        }
        return new String(chars).intern();
    }
}
