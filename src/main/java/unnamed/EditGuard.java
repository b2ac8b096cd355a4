/*
 * Two callbacks with no return values; each begin pairs with one end.
 */
package unnamed;

/**
 * Brackets one undo or redo step of an EditorPanel (its editGuard field): begin before the step
 * is applied, end after it.
 */
interface EditGuard {
	void begin();

	void end();
}
