/*
 * Answers per-character queries by reading TextFormatter's static tables at index ch; a negative
 * ch throws ArrayIndexOutOfBoundsException.
 */
package unnamed;

class StaticTableLookup implements ShortValueFunction {

    public boolean accepts(short ch) {
        return TextFormatter.acceptFlags[ch];
    }

    public double minValue(short ch) {
        return TextFormatter.minValues[ch];
    }

    public double maxValue(short ch) {
        return TextFormatter.maxValues[ch];
    }
}
