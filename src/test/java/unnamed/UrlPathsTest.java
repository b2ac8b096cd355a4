package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.lang.reflect.Method;

import org.junit.jupiter.api.Test;

/**
 * The percent escapes of a file URL's path. urlToPath itself asks Platform for the OS, whose static
 * block cannot load here (Platform.java:14), so the decoding is called on its own.
 */
class UrlPathsTest {
    @Test
    void escapedUtf8BytesDecodeToOneCharacter() throws Exception {
        Method decode = UrlPaths.class.getDeclaredMethod("decodePercent", String.class);
        decode.setAccessible(true);
        assertEquals("/home/jos\u00e9/my lib/tool.jar", decode.invoke(null, "/home/jos%C3%A9/my%20lib/tool.jar"));
    }
}
