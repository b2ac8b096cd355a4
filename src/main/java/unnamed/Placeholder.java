/*
 * Declares an empty package-private class with no fields or methods.
 */
package unnamed;

class Placeholder
{
}
