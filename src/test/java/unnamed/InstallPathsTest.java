package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The installation settings saved with the program settings, and the library path that runs get
 * from them: the highest-numbered library file unless one was chosen. (The folder and file-name
 * parts are hidden strings, InstallPaths.java:16, so the files are read from the root itself.)
 */
class InstallPathsTest {

    @Test
    void savedSettingsGiveTheChosenLibraryElseTheNewest(@TempDir Path root) throws Exception {
        File older = Files.createFile(root.resolve("library3.jar")).toFile();
        File newer = Files.createFile(root.resolve("library12.jar")).toFile();
        String rootPath = InstallPaths.rootPath;
        FileLabel secondary = InstallPaths.secondaryLocation;
        try {
            InstallPaths.rootPath = root.toString();
            InstallPaths.lastRoot = null;
            assertTrue(InstallPaths.getLibraryPath().startsWith(newer.getAbsolutePath() + File.pathSeparator));

            InstallPaths.secondaryLocation = new FileLabel(older);
            String saved = InstallPaths.encodeSettings();
            InstallPaths.rootPath = "";
            InstallPaths.secondaryLocation = new FileLabel("");
            InstallPaths.decodeSettings(saved);
            assertEquals(root.toString(), InstallPaths.getRootPath());
            assertEquals("3", InstallPaths.getSecondaryPath());
            assertTrue(InstallPaths.getLibraryPath().startsWith(older.getAbsolutePath() + File.pathSeparator));
        } finally {
            InstallPaths.rootPath = rootPath;
            InstallPaths.secondaryLocation = secondary;
            InstallPaths.lastRoot = null;
            InstallPaths.config = null;
        }
    }

    @Test
    void withOnlySecondaryFilesTheLibraryPathIsTheNewestOfThem(@TempDir Path root) throws Exception {
        File newer = Files.createFile(root.resolve("library12.jar")).toFile();
        String rootPath = InstallPaths.rootPath;
        try {
            InstallPaths.rootPath = root.toString();
            // the model read from a folder with no primary file; with the hidden names readConfig
            // takes the folder itself as the primary, so the model is set here
            InstallPaths.lastRoot = root.toFile();
            InstallPaths.config = new ProjectModel();
            InstallPaths.config.observerOwner = new FileLabel(newer);
            assertEquals(newer.getAbsolutePath(), InstallPaths.getLibraryPath());
        } finally {
            InstallPaths.rootPath = rootPath;
            InstallPaths.lastRoot = null;
            InstallPaths.config = null;
        }
    }

    @Test
    void theSdkListHoldsOnlyFoldersWithTheirConfigFile(@TempDir Path root) throws Exception {
        Files.createDirectories(root.resolve("sdk1"));
        Files.createFile(root.resolve("sdk1").resolve("sdk1"));
        Files.createDirectories(root.resolve("sdk2"));
        assertEquals(List.of("sdk1"), InstallPaths.findSdkNames(root.toFile()));
    }
}
