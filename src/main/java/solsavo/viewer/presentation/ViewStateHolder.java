/*
 * Holds one ViewState reference, and only code inside this class can create an instance.
 */
package solsavo.viewer.presentation;

final class ViewStateHolder {
    private ViewStateHolder() {
    }
    private ViewState viewState;
}
