package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

/**
 * The run session's own pieces below the launch helper (ExternalLauncher's static block reads a
 * property under an empty key and cannot load): the command template's tokens, the argument split,
 * the framing of the program's output and Stop. Whatever reaches the main window's panes goes
 * through ActionManager, whose class cannot initialise (Platform.java:14); the tests check the
 * controller's state up to that call.
 */
class RunControllerTest {

    /** The tokens with hidden names stay unexpanded here; the separator tokens, plain or in %<>, expand. */
    @Test
    void commandTemplateExpandsItsSeparatorTokens() {
        ErrorHolder error = new ErrorHolder();
        IntBox flags = new IntBox(-1);
        FileContext file = new FileContext("src" + File.separator + "A.java", "", null, null);
        String expanded = RunController.expandTokens("javac -cp lib%/a.jar%;lib%\\b.jar%<:>c", file, file,
                "", "", "", "", "", "", true, flags, error, null, null);
        assertNull(error.message);
        assertEquals("javac -cp lib" + File.separator + "a.jar" + File.pathSeparator + "lib" + File.separator
                + "b.jar" + File.pathSeparator + "c", expanded);
        assertEquals(0, flags.value);
        // plan mode only collects the flags of the tokens used
        assertNull(RunController.expandTokensWithDefaults("%/x", file, file, "", "", "", "", "", "", false, flags,
                null, null, true, null, null, error, null, null));
    }

    @Test
    void commandLineSplitsOnBlanksAndKeepsQuotedArgumentsWhole() {
        List args = RunController.splitArguments("javac  -d \"out dir\" \"A%\"B.java\"\tMain.java", null, null);
        assertEquals(List.of("javac", "-d", "out dir", "A%\"B.java", "Main.java"), args);
    }

    @Test
    void pollerRemovesTheFramingFromTheProgramsOutput() throws Exception {
        RunController controller = RunController.getWorkbench();
        Process program = new ProcessBuilder("cat").start();
        try {
            // first byte: the escape byte; second: skipped; escape+escape is a literal escape byte,
            // escape+'D'+CR+LF is a marker that is dropped
            byte[] framed = {1, 0, 'h', 'i', 1, 1, '!', '\n', 1, 'D', '\r', '\n', 'o', 'k', '\n'};
            controller.process = program;
            controller.stderrStream = new ByteArrayInputStream(framed);
            controller.lineCount = 0;
            controller.outputPosition = 0;
            controller.hasExited = false;
            controller.outputOffset = 0;
            // the first complete line then goes to the main window's pane, which cannot load here
            // (Platform.java:14)
            try {
                new ProcessOutputPoller(controller).actionPerformed(null);
            } catch (LinkageError stop) {
            }
            assertEquals("hi\u0001!\nok\n", new String(controller.outputBuffer, 0, controller.outputPosition,
                    StandardCharsets.ISO_8859_1));
            assertEquals(1, controller.escapeByte);
        } finally {
            controller.process = null;
            controller.stderrStream = null;
            program.destroyForcibly();
        }
    }

    /** The output arrives in pieces: the header, an escape pair and the marker may each be split between reads. */
    @Test
    void pollerKeepsTheFramingStateBetweenReads() throws Exception {
        RunController controller = RunController.getWorkbench();
        Process program = new ProcessBuilder("cat").start();
        final byte[][] chunks = {{1}, {0, 'a', 1}, {'D', '\r'}, {'\n', 'b', 1}, {1, '\n'}};
        try {
            controller.process = program;
            controller.stderrStream = new InputStream() {
                int chunk;
                int at;

                public int available() {
                    return chunk < chunks.length ? chunks[chunk].length - at : 0;
                }

                public int read() {
                    return -1;
                }

                public int read(byte[] b, int off, int len) {
                    int n = Math.min(len, available());
                    System.arraycopy(chunks[chunk], at, b, off, n);
                    at += n;
                    if (at == chunks[chunk].length) {
                        chunk++;
                        at = 0;
                    }
                    return n;
                }
            };
            controller.lineCount = 0;
            controller.outputPosition = 0;
            controller.hasExited = false;
            controller.outputOffset = 0;
            // one read a tick while the program runs; what is read then goes to the main window's
            // pane, which cannot load here (Platform.java:14), so it stays in the buffer
            for (int i = 0; i < chunks.length; i++) {
                try {
                    new ProcessOutputPoller(controller).actionPerformed(null);
                } catch (LinkageError stop) {
                }
            }
            assertEquals("ab\u0001\n", new String(controller.outputBuffer, 0, controller.outputPosition,
                    StandardCharsets.ISO_8859_1));
        } finally {
            controller.process = null;
            controller.stderrStream = null;
            program.destroyForcibly();
        }
    }

    @Test
    void pollerTakesTheExitCodeOfAProgramThatEnded() throws Exception {
        RunController controller = RunController.getWorkbench();
        Process program = new ProcessBuilder("sh", "-c", "exit 3").start();
        try {
            assertTrue(program.waitFor(5, TimeUnit.SECONDS));
            controller.process = program;
            controller.workbenchMode = true;
            controller.outputPosition = 0;
            // the session then ends and prints the exit code to the main window's pane, which
            // cannot load here (Platform.java:14)
            try {
                new ProcessOutputPoller(controller).actionPerformed(null);
            } catch (LinkageError stop) {
            }
            assertEquals(3, controller.exitCode);
            assertNull(controller.process);
        } finally {
            controller.process = null;
        }
    }

    /** A silent launch waits for the program to end, reading away more output than a pipe holds. */
    @Test
    void silentRunDrainsTheOutputUntilTheProgramEnds() throws Exception {
        Process program = new ProcessBuilder("sh", "-c",
                "head -c 200000 /dev/zero; head -c 200000 /dev/zero >&2; echo done >&2").start();
        try {
            assertEquals("", assertTimeoutPreemptively(Duration.ofSeconds(10),
                    () -> RunController.readProcessOutput(program, 0)));
            assertTrue(program.waitFor(1, TimeUnit.SECONDS));
        } finally {
            program.destroyForcibly();
        }
    }

    @Test
    void stopEndsAProgramThatLoops() throws Exception {
        RunController controller = RunController.getWorkbench();
        Process program = new ProcessBuilder("sh", "-c", "while :; do :; done").start();
        try {
            controller.process = program;
            controller.workbenchMode = true;
            // the process is destroyed first; the stop message then goes to ActionManager's pane,
            // which cannot load here (Platform.java:14)
            try {
                controller.stopProcess();
            } catch (LinkageError stop) {
            }
            assertTrue(program.waitFor(5, TimeUnit.SECONDS));
            assertNull(controller.process);
        } finally {
            controller.process = null;
            program.destroyForcibly();
        }
    }
}
