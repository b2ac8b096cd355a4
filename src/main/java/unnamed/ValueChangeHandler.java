/*
 * Value listener that re-evaluates an expression watch with each change's debug context. It
 * reports itself enabled only when the watch has a selected child whose watch data has auto-update
 * turned on.
 */
package unnamed;

class ValueChangeHandler implements ValueListener3 {
    final ExpressionWatch watch;

    ValueChangeHandler(ExpressionWatch watch) {
        this.watch = watch;
    }

    public void valueChanged(DebugSource debugSource) {
        this.watch.evaluate(debugSource.getDebugContext());
    }

    public boolean isEnabled() {
        if (this.watch.selectedChild == null) {
            return false;
        }
        return ((WatchValueData) ViewerEntry2.getViewerContext(this.watch.selectedChild).initData).getAutoUpdate();
    }
}
