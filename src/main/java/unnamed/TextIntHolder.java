/*
 * Holds a string and an int. Outside code can create it only through the constructor that takes an
 * access token. Its fields are read and written through static methods that take the instance, and
 * each setter returns the value it stored, so it can be used inside an expression.
 */
package unnamed;

final class TextIntHolder {
    private String text;
    private int number;

    private TextIntHolder() {
    }

    /**
     * The token is not kept; text starts null and number 0.
     */
    TextIntHolder(TextIntHolderAccess access) {
        this();
    }

    static String getText(TextIntHolder iHolder) {
        return iHolder.text;
    }

    static int getNumber(TextIntHolder iHolder) {
        return iHolder.number;
    }

    static String setText(TextIntHolder iHolder, String text) {
        iHolder.text = text;
        return text;
    }

    static int setNumber(TextIntHolder iHolder, int number) {
        iHolder.number = number;
        return number;
    }
}
