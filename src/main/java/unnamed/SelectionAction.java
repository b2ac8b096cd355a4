/*
 * Action that, when run, makes a fixed data object the debug controller's current selection; its
 * display text is one constant string shared by every instance.
 */
package unnamed;

class SelectionAction
implements BooleanAction {
    final DataObject selectedItem;
    final DebugController controller;
    /**
     * Decoded once at class initialisation and returned by toString for every instance.
     */
    private static String strings = SelectionAction.decrypt(SelectionAction.toChars(""));

    SelectionAction(DebugController debugController, DataObject dataObject) {
        this.controller = debugController;
        this.selectedItem = dataObject;
    }

    /**
     * Always reports success, whatever setSelection does with the object.
     */
    public boolean run() {
        this.controller.setSelection(this.selectedItem);
        return true;
    }

    @Override
    public String toString() {
        return strings;
    }

    /**
     * Only a one-character input is changed before decrypt; the caller's string is left intact
     * because toCharArray yields a new array.
     */
    private static char[] toChars(String string) {
        int n;
        char[] arrc = string.toCharArray();
        if (arrc.length == 1) {
            n = 0;
            arrc[n] = (char)(arrc[n] ^ 41);
        }
        return arrc;
    }

    // XOR-decodes an obfuscated string constant with a five-value key
    private static String decrypt(char[] arrc) {
        char[] arrc2 = arrc;
        int n2 = arrc2.length;
        int n = 0;
        while (n2 > n) {
            arrc2[n] = (char)(arrc2[n] ^ (n % 5 != 0 ? (n % 5 != 1 ? (n % 5 != 2 ? (n % 5 != 3 ? 41 : 30) : 35) : 38) : 54));
            ++n;
            n2 = arrc2.length;
        }
        return new String(arrc2).intern();
    }
}
