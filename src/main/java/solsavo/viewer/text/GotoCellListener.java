package solsavo.viewer.text;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

import javax.swing.JTextField;

/**
* Listens for changes to the "go to cell" text field and updates the row and
* column scroll bars.
*/
class GotoCellListener implements ActionListener {
    final JTextField gotoField;
    final StringTableView view;

    GotoCellListener(final StringTableView view, final JTextField gotoField) {
        this.view = view;
        this.gotoField = gotoField;
    }

    public void actionPerformed(final ActionEvent event) {
        // Retrieve init position from our gotoField and update our scrollbar
        final String input = gotoField.getText();
        final StringTokenizer tokenizer = new StringTokenizer(input,
            delimiters);

        int row = 0;
        int col = 0;

        try {
            row = Integer.parseInt(tokenizer.nextToken());
        } catch (NumberFormatException ignored) {
            // Ignore
        } catch (NoSuchElementException ignored) {
            // Ignore
        }

        // Update the row scroll bar with the new row
        view.verticalScrollBar.setValue(row);

        try {
            col = Integer.parseInt(tokenizer.nextToken());
        } catch (NumberFormatException ignored) {
            // Ignore
        } catch (NoSuchElementException ignored) {
            // Ignore
        }

        // Update the column scroll bar with the new column
        view.horizontalScrollBar.setValue(col);
    }

    private static char[] stringToXorChars(String text) {
        char[] charData = text.toCharArray();
        int xorConst = 39;

        if (charData.length == 1) {
            charData[0] = (char)(charData[0] ^ xorConst);
        }

        return charData;
    }

    private static String xorDecode(char[] text) {
        char[] charData = text;

        for (int i = 0, loop = charData.length; i < loop; i++) {
            charData[i] = (char)(charData[i] ^
                (i % 5 == 0 ? 47 :
                (i % 5 == 1 ? 88 :
                (i % 5 == 2 ? 76 :
                (i % 5 == 3 ? 108 : 39)))));
        }

        return new String(charData).intern();
    }

    private static String delimiters = xorDecode(stringToXorChars(""));
}
