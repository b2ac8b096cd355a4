package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The recent-items dialog offers the newest ten items: first those chosen under its own key, then
 * those chosen under any key (the master list), each once.
 */
class RecentItemsDialogTest {
    private static List<Object> offered(String key) {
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
        RecentItemsDialog.recordRecent("own1", "recentTest.own");

        assertEquals(List.of("own1", "own2", "m11", "m10", "m9", "m8", "m7", "m6", "m5", "m4"),
                offered("recentTest.own"));
        assertEquals(List.of("own1", "own2", "m11", "m10", "m9", "m8", "m7", "m6", "m5", "m4"),
                offered("recentTest.none"));
    }
}
