package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import org.junit.jupiter.api.Test;

/** Result and watch nodes are tree nodes, so equal nodes must share a hash code. */
class ObjectValueNodeTest {
    @Test
    void nodesWithOtherExpressionsDifferAndEqualNodesShareAHash() {
        ObjectValueNode a = new ObjectValueNode(null, null, null, "", "a");
        assertNotEquals(a, new ObjectValueNode(null, null, null, "", "b"));
        assertNotEquals(a, new ObjectValueNode(null, null, null, "", null));
        ObjectValueNode same = new ObjectValueNode(null, null, null, "", new String("a"));
        assertEquals(a, same);
        assertEquals(a.hashCode(), same.hashCode());
    }
}
