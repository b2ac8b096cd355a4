/*
 * Four plain constants in the order of the cases above; only ENCODING_OK means the set can be
 * used.
 */
package unnamed;

/**
 * The outcome of checking a character set: usable, not a one-to-one mapping of the 256 byte
 * values, not supported by this Java, or broken in this Java.
 */
enum EncodingResult {
    ENCODING_OK, ENCODING_NOT_1TO1, ENCODING_NOT_SUPPORTED, ENCODING_BUG
}
