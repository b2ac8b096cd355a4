/*
 * Three starting offsets for a task bar's slanted stripe.
 */
package unnamed;

/**
 * Where a {@link TaskBar}'s slanted bar starts: FULL over the whole tile, TASK_MIDDLE shifted
 * back by one tile width, TASK_END shifted only by the end offset (the renderer's remaining branch).
 */
enum BarKind {
    FULL,
    TASK_MIDDLE,
    TASK_END
}
