package unnamed;

/** The component that started a tool run, handed on with the run. */
public interface ActionCallback {
}
