package unnamed;

import java.awt.Component;
import java.awt.event.MouseEvent;

class SelectedTooltipEditor extends IconToggleButton2
{
    // The top-level container
    final ActionManager mainWindow;

    private static String[] strings = {
        unscramble(scramble("")), unscramble(scramble(""))
    };


    /**
     * Constructs a toggle button with the given icons
     * @param mainWindow the owning window
     * @param name1 first icon
     * @param name2 second icon
     * @param owner owning component
     */
    SelectedTooltipEditor(ActionManager mainWindow, SizedIcon name1, SizedIcon name2, Component owner)
    {
        super(name1, name2, owner);
        this.mainWindow = mainWindow;
    }

    /**
     * Returns the tool tip for the current selection state
     * @param event the mouse event
     * @return the tool tip text
     */
    @Override
    public String getToolTipText(MouseEvent event)
    {
        return isSelected() ? strings[0] : strings[1];
    }
    
    private static char[] scramble(String value) {
        char[] characters = value.toCharArray();
        if(characters.length == 1) {
            characters[0] = (char) (characters[0] ^ 95);
        }
        
        return characters;
    }

    private static String unscramble(char[] characters) {
        for (int i = 0, len = characters.length; i < len; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 22;
                    break;
                case 1:
                    mask = 50;
                    break;
                case 2:
                    mask = 127;
                    break;
                case 3:
                    mask = 81;
                    break;
                default:
                    mask = 95;
            }
            characters[i] = (char) (characters[i] ^ mask);
        }

        return new String(characters).intern();
    }
}
