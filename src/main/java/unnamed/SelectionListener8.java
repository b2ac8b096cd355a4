package unnamed;

/**
 * Class used to synchronize actual selection state with checkbox.
 */
class SelectionListener8 implements BooleanListener {
    final ActionManager mainWindow;

    SelectionListener8(ActionManager mainWindow) {
        this.mainWindow = mainWindow;
    }

    public void onChange(boolean selected) {
        if (mainWindow.editorCheckItem != null) {
            mainWindow.editorCheckItem.setSelected(selected);
        }
    }
}
