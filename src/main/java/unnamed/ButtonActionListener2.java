package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ButtonActionListener2 implements ActionListener {
    final MainWindow mainWindow;

    ButtonActionListener2(MainWindow mainWindow) {
        this.mainWindow = mainWindow;
    }

    public void actionPerformed(ActionEvent actionEvent) {
        this.mainWindow.dataModel.apply(mainWindow.folderDialog);
    }
}
