package unnamed;

/**
 * A labelled value holding a double precision floating-point number.
 */
class DoubleProperty extends LabelledValue {
    public DoubleProperty(String theType, double theD, char c, int radix, int intBits) {
        super('d', theType, c, radix, intBits, theD);
    }
}
