package unnamed;

import java.awt.Component;

class DelegatingListener extends AdapterBase {

    final FormPanel owner;

    /**
     * Creates a new <code>DelegatingListener</code> instance.
     *
     * @param panel a <code>FormPanel</code> value
     */
    DelegatingListener(FormPanel panel) {
        super();
        this.owner = panel;
    }

    @Override
    public void showMenu(Component component, int x, int y) {
        this.owner.showMenu(x, y);
    }
}
