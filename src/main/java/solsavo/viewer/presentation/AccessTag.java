/*
 * Declares an empty package-private class with no members or behavior.
 */
package solsavo.viewer.presentation;

class AccessTag
{
}
