/*
 * A class with only a private constructor, so no code outside it can create one.
 */
package unnamed;

/**
 * Marks package-private constructors that are reached from other classes; no
 * instance is ever made.
 */
final class AccessTag
{
    private AccessTag()
    {
    }
}
