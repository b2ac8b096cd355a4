package unnamed;

// Adapts a controller's closing flag to the Condition interface.
class FlagAccessor implements Condition {
    final DebugController controller;

    FlagAccessor(DebugController controller) {
        this.controller = controller;
    }

    @Override
    public boolean test() {
        return controller.closing;
    }
}
