/*
 * Checks that resizing an icon made by FileIcon2.forKind leaves every key of the static iconCache
 * map, read by reflection, still mapped to a value.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Map;

import org.junit.jupiter.api.Test;

class FileIcon2Test {

    @Test
    void aResizedIconLeavesNoEntryTheCacheCannotFind() throws Exception {
        FileIcon2 icon = FileIcon2.forKind(ArrayData.MINIMIZE, 10, 0);
        icon.setSize(20, 20);
        Field field = FileIcon2.class.getDeclaredField("iconCache");
        field.setAccessible(true);
        Map cache = (Map) field.get(null);
        // Keys are copied into a list first, so the loop does not walk the live key view while it
        // calls get on the map.
        for (Object key : new ArrayList(cache.keySet()))
            assertNotNull(cache.get(key));
    }
}
