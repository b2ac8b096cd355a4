package solsavo.viewer.text;

import java.awt.Dimension;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.border.Border;

/**
* This is a {@link JButton} subclass for the "Go To" {@code JToolBar} that
* uses the border from {@code getButtonBorder} and takes no space while
* hidden.
*/
class ScrollArrowButton extends JButton {

    int increment;	// Amount added to the scroll bar value on each click.

    public ScrollArrowButton(final Icon icon, final int increment) {
        super(icon);
        this.increment = increment;
    }

    @Override
    public Border getBorder() {
        return StringListView.getButtonBorder();
    }

    @Override
    public Dimension getPreferredSize() {
        if (isVisible()) {
            return super.getPreferredSize();
        } else {
            return new Dimension(0, 0);
        }
    }
}
