/*
 * Supplies a lazily built automaton and reacts to a match by showing an information dialog, both
 * tied to the shared ActionManager passed in. getAutomaton returns nothing unless the run session
 * is active and paused, and otherwise parses the first entry of the static string table once,
 * caching the result in owner.model so later calls reuse it. complete takes the first capture
 * group of a two-group match and shows it inside a message assembled from the same table.
 */
package unnamed;

class CommandResultHandler implements CompletionSource {

	final ActionManager owner;
    private static String[] strings;

    CommandResultHandler(ActionManager owner) {
		this.owner = owner;
	}

	public Automaton getAutomaton() {
		if (!RunController.getInteractions().isSessionActiveAndPaused())
			return null;

		// Parsing runs only while the cache is empty; if it throws, the cache stays null, null is
		// returned, and the next call parses again.
		if (owner.model == null) {
			try {
				owner.model = PatternUtil.parse(strings[0]);
			}
			catch (PatternException e) {
			}
		}
		return owner.model;
	}

	public String complete(MatchResult result) {
		final String name;
		// Only a match with exactly two groups yields a name; any other group count, or a null
		// first group, ends the method with null.
		if (result.groupCount() == 2)
			name = result.group(1);
		else
			name = null;

		if (name == null)
			return null;

		MessageDialog.showInformation(owner,
		                              strings[16] + name + strings[7] + strings[6] + strings[4] + strings[1] + strings[10] + strings[17] + strings[8] + strings[5] + strings[13] + strings[2] + strings[15] + strings[11] + strings[9] + strings[19] + strings[3] + strings[12] + strings[14] + strings[18]);
		// Both paths return null, so a match never produces inserted text here; its only effect is
		// the dialog.
		return null;
	}
    static {
        strings = new String[] {
            decodeChars(toCharBuffer("")),
            decodeChars(toCharBuffer("")),
            decodeChars(toCharBuffer("")),
            decodeChars(toCharBuffer("")),
            decodeChars(toCharBuffer("")),
            decodeChars(toCharBuffer("")),
            decodeChars(toCharBuffer("")),
            decodeChars(toCharBuffer("")),
            decodeChars(toCharBuffer("")),
            decodeChars(toCharBuffer("")),
            decodeChars(toCharBuffer("")),
            decodeChars(toCharBuffer("")),
            decodeChars(toCharBuffer("")),
            decodeChars(toCharBuffer("")),
            decodeChars(toCharBuffer("")),
            decodeChars(toCharBuffer("")),
            decodeChars(toCharBuffer("")),
            decodeChars(toCharBuffer("")),
            decodeChars(toCharBuffer("")),
            decodeChars(toCharBuffer("")),
          };
    }
    /**
     * A one-character input is XORed with a fixed key before decodeChars runs; longer or empty
     * inputs pass through unchanged.
     */
    private static char[] toCharBuffer(String s){
        char[] ret = s.toCharArray();
        if (ret.length == 1)
           ret[0] ^= 108;
        return ret;
    }
    /**
     * Works in place, XORing each character with one of five keys chosen by its index modulo five,
     * so indexes 0, 5, 10 share a key; the result is interned.
     */
    private static String decodeChars(char[] array){
        for (int i = 0 , len = array.length ; i < len ; i++){
            array[i] ^= (((i % 5)) == 0) ? (39) : (
                    ((i % 5)) == 1) ? (97) : (
                    ((i % 5)) == 2) ? (29) : (
                    ((i % 5)) == 3) ? (124) : (108);
        }
        return new String(array).intern();
    }
}
