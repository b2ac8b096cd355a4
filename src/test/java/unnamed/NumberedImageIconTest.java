/*
 * Writes blank PNG files into folders under a temporary directory and checks that a
 * NumberedImageIcon scaled to 32 loads the file of that size from its own folder.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Path;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class NumberedImageIconTest {
    @TempDir
    Path dir;

    private File image(String folder, String name, int width, int height) throws Exception {
        File file = new File(dir.resolve(folder).toFile(), name);
        file.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB), "png", file);
        return file;
    }

    @Test
    void anIconInASecondFolderFindsItsOwnSizes() throws Exception {
        // An icon from another folder is created first, before the one under test.
        new NumberedImageIcon(image("first", "a16.png", 16, 16));
        File small = image("second", "b16.png", 16, 16);
        // b32.png is made 64 wide, so a width of 64 after scaleTo(32) shows that this file was
        // loaded rather than b16.png scaled up.
        image("second", "b32.png", 64, 32);
        NumberedImageIcon icon = new NumberedImageIcon(small);
        icon.scaleTo(32);
        assertEquals(64, icon.getIconWidth());
    }
}
