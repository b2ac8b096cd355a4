/*
 * Looks up an accepted flag, a minimum and a maximum for a settings index in three parallel
 * ValueFormats arrays.
 */
package unnamed;

/*
 * Reads per-value entries from the ValueFormats tables.
*/
class TableValueProvider implements ShortValueFunction {

    public boolean accepts(short settings) {
        // Example: settings 3 reads entry 3 of each table.
        return ValueFormats.accepted[settings];
    }

    public double minValue(short settings) {
        return ValueFormats.minValues[settings];
    }

    public double maxValue(short settings) {
        return ValueFormats.maxValues[settings];
    }
}
