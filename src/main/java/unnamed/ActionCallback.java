package unnamed;

/** The component that started a tool run, handed on with the run. */
public interface ActionCallback {
    /** Marks the component while the run it started is going on. */
    void setHighlighted(boolean flag);
}
