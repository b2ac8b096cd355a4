/*
 * One method that returns the component's text as a String.
 */
package unnamed;

/**
 * A component whose text can be read as a value.
 */
interface TextSource {
    String getTextValue();
}
