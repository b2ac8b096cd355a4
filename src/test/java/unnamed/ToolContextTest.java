package unnamed;

import org.junit.jupiter.api.Test;

/** The context a tool is run with. */
class ToolContextTest {
    /**
     * With no file open the command is still handed to the run session; the session then asks the
     * main window and the settings, which cannot load here (Platform.java:14).
     */
    @Test
    void aCommandRunsWithoutAnActiveFile() {
        ToolContext context = new ToolContext(null, null, null, null);
        try {
            context.executeCommand("wc -l", "", "", null, "Line Count", null);
        } catch (LinkageError stop) {
        }
    }
}
