package unnamed;

/** The owner an EditorPanel is made for (EditorPanel(Settings, Lifecycle)): its DocumentFrame. */
public interface Lifecycle {
}
