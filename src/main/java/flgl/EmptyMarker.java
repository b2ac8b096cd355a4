/*
 * Empty class; GraphSnapshot's package constructor takes an instance as an extra argument.
 */
package flgl;

class EmptyMarker {
    EmptyMarker()
    {
    }
}
