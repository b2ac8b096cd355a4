/*
 * Three constants describing one pending step, declared in the order they name.
 */
package unnamed;

/** The state of a pending single step: none, requested, or reached. */
enum StepDepth {
    OFF, SET, TRIPPED
}
