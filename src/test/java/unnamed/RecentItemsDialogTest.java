/*
 * Fills RecentItemsDialog's static history through recordRecent, then opens the dialog for a key
 * and reads its combo box. Twelve items under another key, plus own1, own2, own1 under the own
 * key, give own1 and own2 first, then the master list newest first, each item once and ten in all,
 * so m3 and older drop off. A key with no items gets the same list, because own1 and own2 are also
 * the newest entries in the master list.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The recent-items dialog offers the newest ten items: first those chosen under its own key, then
 * those chosen under any key (the master list), each once; OK hands the chosen item on with the
 * command the dialog was opened for.
 */
class RecentItemsDialogTest {
    private static List<Object> offered(String key) {
        // The dialog is built and disposed at once; its combo box already holds the offered items.
        RecentItemsDialog dialog = new RecentItemsDialog(new javax.swing.JPanel(), key, null, (t, m, c, n) -> { }, null, null, 0);
        dialog.dialog.dispose();
        List<Object> items = new ArrayList<>();
        for (int i = 0; i < dialog.comboBox.getItemCount(); i++) {
            items.add(dialog.comboBox.getItemAt(i));
        }
        return items;
    }

    @Test
    void offersTheNewestTenItemsOfItsKeyThenOfAllKeys() {
        for (int i = 0; i < 12; i++) {
            RecentItemsDialog.recordRecent("m" + i, "recentTest.other");
        }
        RecentItemsDialog.recordRecent("own1", "recentTest.own");
        RecentItemsDialog.recordRecent("own2", "recentTest.own");
        // Recording own1 again moves it ahead of own2 rather than listing it twice.
        RecentItemsDialog.recordRecent("own1", "recentTest.own");

        assertEquals(List.of("own1", "own2", "m11", "m10", "m9", "m8", "m7", "m6", "m5", "m4"),
                offered("recentTest.own"));
        assertEquals(List.of("own1", "own2", "m11", "m10", "m9", "m8", "m7", "m6", "m5", "m4"),
                offered("recentTest.none"));
    }

    @Test
    void okHandsTheObserverTheDialogsCommandAndTheItem() {
        String[] got = new String[2];
        // as DebugController opens it: the history key, then the command its handler tests
        RecentItemsDialog dialog = new RecentItemsDialog(new javax.swing.JPanel(), "recentTest.key", "command",
                (command, item, c, n) -> { got[0] = command; got[1] = item; }, null, "pkg.Foo", 0);
        // Fires the OK action straight on the listener, using the first entry of strings as its
        // command, without showing the dialog; the observer then receives the dialog's command and
        // the item pkg.Foo.
        new DialogActionListener4(dialog).actionPerformed(
                new ActionEvent(dialog.dialog, ActionEvent.ACTION_PERFORMED, RecentItemsDialog.strings[0]));
        assertEquals("command", got[0]);
        assertEquals("pkg.Foo", got[1]);
    }
}
