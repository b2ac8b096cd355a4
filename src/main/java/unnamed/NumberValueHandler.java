/*
 * Both methods receive the field itself, so a single handler can serve several fields.
 */
package unnamed;

/**
 * Takes over the value of a NumericTextField: the field hands the value it is
 * given to the handler and asks the handler for the value it shows.
 */
interface NumberValueHandler {
    void setNumberValue(double value, NumericTextField field);

    Object getNumberValue(NumericTextField field);
}
