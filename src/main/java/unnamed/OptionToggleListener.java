package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBoxMenuItem;

/** Stores the state of a toggled check box menu item in the selection flag
 * whose name matches the item's action command, then recomputes the maximum
 * value and repaints the view.
 */
class OptionToggleListener implements ActionListener {
    final DataGridWindow window;
    OptionToggleListener(DataGridWindow window) {
        this.window = window;
    }

    public void actionPerformed(ActionEvent e) {
        String type = e.getActionCommand();
        JCheckBoxMenuItem checkBox=(JCheckBoxMenuItem)e.getSource();
        boolean select = checkBox.getState(); //Gets checkbox status
        //Loop through the column names
        for (int i = 0; i < window.columnNames.length; i++) {
            //Stop at the name matching the action command
            if (type.equals(window.columnNames[i])) {
                //Put the checkbox state in the selected array
                window.selected[i] = select;
                break;
            }
        }
        window.computeMaxValue(); //Calculate max value while changing columns
        window.gridView.repaint(); //Repaints the grid
    }
}
