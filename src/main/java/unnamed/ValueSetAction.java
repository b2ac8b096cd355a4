/*
 * Wraps an open-viewer request as a BooleanAction: run() passes the stored DebugController,
 * component, ValueNode and name to openNodeViewer with true as the last argument. toString()
 * returns a description built once, at class load, by the two static helpers, which apply XOR in
 * place.
 */
package unnamed;

import java.awt.Component;

class ValueSetAction implements BooleanAction {
    final DebugController owner;
    final Component locationRef;
    final ValueNode value;
    final String name;

    private static String description = decodeString(encodeChars(""));
    
    ValueSetAction(DebugController owner, Component locationRef, ValueNode value, String name) {
        this.owner = owner;
        this.locationRef = locationRef;
        this.value = value;
        this.name = name;
    }

    /**
     * Always reports true once the viewer call returns.
     */
    public boolean run() {
        owner.openNodeViewer(locationRef, value, name, true);
        return true;
    }

    public String toString() {
        return description;
    }

    // first step of string decoding: a single-character string gets an extra XOR
    private static char[] encodeChars(String identifier) {
        char[] data = identifier.toCharArray();

        // Only a one-character input gets this extra XOR before the per-position keys.
        if(data.length == 1) {
            data[0] ^= '-';
        }

        return data;
    }

    // decodes the chars in place with a repeating five-key XOR and interns the result
    private static String decodeString(char[] data) {
        int len = data.length;
        
        char[] decoded = data;
        
        int idx;
        for (idx = 0; len > idx; idx++) {
            // The key depends on position modulo 5, so index 7 uses key 2, '['.
            switch(idx % 5) {
            case 0:  { decoded[idx] ^= '!'; break; }
            case 1:  { decoded[idx]  ^= 'r'; break; }
            case 2:  { decoded[idx] ^= '['; break; }
            case 3:  { decoded[idx]  ^= 'b'; break; }
            default: { decoded[idx] ^= '-'; break; }
            }
        }
        
        String result = new String(decoded);
        // Interning returns the pooled canonical String for equal contents.
        return result.intern();
    }

}
