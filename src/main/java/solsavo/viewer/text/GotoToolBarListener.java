package solsavo.viewer.text;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;
import javax.swing.JToggleButton;

/**
* Listens for events from the line oriented scroll buttons and either updates
* the scroll bar or shows or hides the toolbar, depending on the source
* component.
*/
class GotoToolBarListener implements ActionListener {
    final JComponent gotoToolBar;
    final StringListView view;

    GotoToolBarListener(final StringListView view,
		final JComponent gotoToolBar) {
        this.view = view;
        this.gotoToolBar = gotoToolBar;
    }

    public void actionPerformed(final ActionEvent event) {
        if (event.getSource() instanceof ScrollArrowButton) {
            ScrollArrowButton scrollArrow
                = (ScrollArrowButton)event.getSource();
            int increment = scrollArrow.increment;
            view.scrollBar.setValue(view.scrollBar.getValue() + increment);
        } else {
            JToggleButton toggle = (JToggleButton)event.getSource();
            gotoToolBar.setVisible(toggle.isSelected());
        }
    }
}
