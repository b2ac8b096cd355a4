/*
 * Adds nothing to LayoutSafeComboBox beyond a constructor that takes no arguments.
 */
package unnamed;

/**
 * The combo box of the providers and renderers a value can be shown or invoked with
 * (ProviderPanel, MethodInvokeDialog).
 */
class ProviderCombo extends LayoutSafeComboBox {
    ProviderCombo() {
    }
}
