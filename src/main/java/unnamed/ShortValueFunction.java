/*
 * Three queries keyed by the same short token code: one flag and two bounds.
 */
package unnamed;

/** Per token code of a language: whether the data grid counts it, and its minimum and maximum weight. */
interface ShortValueFunction {
    boolean accepts(short code);

    double minValue(short code);

    double maxValue(short code);
}
