/*
 * Copies a two-child tree, syncs the copy against its source, and records the index that each
 * replace call reports.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/** Syncing a tree tells the listener each matched child at its own position. */
class TreeItemTest {
    @Test
    void aMatchedChildIsReplacedAtItsOwnIndex() {
        TreeItem source = new TreeItem(null, null, true, true);
        source.addChild("a", false, true);
        source.addChild("b", false, true);
        // The copy has the same children as the source, so each of its children matches one in the
        // source.
        TreeItem tree = source.copy();
        List<Integer> replaced = new ArrayList<>();
        tree.syncChildren(source, new GraphEditListener() {
            public void connect(TreeItem parent, int index, TreeItem child) { }
            public void disconnect(TreeItem parent, int index, TreeItem child) { }
            public void replace(TreeItem parent, int index, TreeItem replacement) { replaced.add(index); }
            public void remove(TreeItem value) { }
        });
        // a and b sit at positions 0 and 1, so replace must report exactly those indexes, in that
        // order.
        assertEquals(List.of(0, 1), replaced);
    }
}
