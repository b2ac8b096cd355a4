/*
 * Builds a cut-off Windows shortcut (.lnk) file by hand and checks that
 * ShortcutResolver.resolveTarget returns null for it within ten seconds.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ShortcutResolverTest {
    @TempDir
    Path dir;

    @Test
    void aLinkCutOffInsideItsLocalPathGivesNoTarget() throws Exception {
        // header, flags "has link info", link info with a local path at its end, the path unterminated
        ByteBuffer data = ByteBuffer.allocate(108).order(ByteOrder.LITTLE_ENDIAN);
        data.putInt(0x4C).position(20);
        data.putInt(2).position(84);
        // Link info starts at byte 76, right after the 0x4C-byte header. Flag 1 says a local path
        // follows, and offset 28 points that path at byte 104.
        data.putInt(1).putInt(0).putInt(28);
        data.position(104);
        // The four path bytes fill the buffer to its last byte, so no terminating zero follows.
        data.put("C:\\a".getBytes());
        File link = dir.resolve("cut.lnk").toFile();
        Files.write(link.toPath(), data.array());
        // The preemptive timeout turns a read that keeps looking for the terminator into a failure
        // instead of a hang.
        assertTimeoutPreemptively(Duration.ofSeconds(10),
                () -> assertNull(ShortcutResolver.resolveTarget(link.getPath())));
    }
}
