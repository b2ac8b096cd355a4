/*
 * Shows a titled message of a given type over a parent component.
 */
package unnamed;

import java.awt.Component;

public interface MessageHandler {

    public void showMessage(String title, String message, Component parentComponent, int messageType);
}
