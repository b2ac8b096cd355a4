/*
 * Pairs a stored value with its menu text. toString returns the value, so any code that displays
 * items through toString shows the value, not the menu text.
 */
package unnamed;

/** An entry of an editable combo box: the value it stands for, and the text its menu shows. */
class ComboItem {
    final String value;
    final String menuText;

    ComboItem(String value, String menuText) {
        this.value = value;
        this.menuText = menuText;
    }

    public String toString() {
        return value;
    }
}
