package unnamed;

/**
 * The owner an EditorPanel is made for (EditorPanel(Settings, Lifecycle)): its DocumentFrame, which
 * also guards the editor's whole-text undo steps (the panel's editGuard).
 */
public interface Lifecycle extends EditGuard {
}
