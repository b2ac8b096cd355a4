/*
 * Runs external processes as sessions, with one controller per session kind, and ties their life
 * to the UI. getWorkbench and getInteractions create the two controllers lazily. startSession
 * resolves the conditional % sections with expandMacros, splits the command line with
 * splitArguments and expands % tokens with expandTokensWithDefaults in a flag-collecting pass and
 * then a real pass. It then checks that the paths those flags need are present, may write a
 * scratch file and back up documents, launches through ExternalLauncher and starts workbenchTimer.
 * Stopping goes through stopProcessInternal or destroyProcess. cleanupSession closes the streams,
 * deletes the scratch file, resets the session fields and fires the one-shot exit callback;
 * Interactions sessions without a process instead share the MessageQueue in sessionState.
 */
package unnamed;

import com.sun.jdi.connect.ListeningConnector;

import java.awt.Component;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Manages the lifecycle of a running Workbench or Interactions session: launching the external process,
 * wiring its streams, and coordinating with the UI. There is one instance per session type.
 */
public class RunController {
    /**
     * Selector values for confirmSessionsClosing. They decide which singleton is asked first to
     * stop and which is asked afterwards whether it may keep running.
     */
    public static final int SESSION_WORKBENCH = 0;
    public static final int SESSION_INTERACTIONS = 1;
    /**
     * Created on first use by the matching static accessor. The static helpers test these fields
     * for null, so a controller that was never requested is skipped rather than created.
     */
    private static RunController workbenchInstance;
    private static RunController interactionsInstance;
    /**
     * Bit values tested against the options argument of startSession and OR-ed into the launch
     * flags passed to ExternalLauncher. FLAG_TWELVE equals FLAG_FOUR | FLAG_EIGHT (4 | 8 = 12),
     * the value an option token can write into optionsOut. FLAG_TWENTY_EIGHT is 4 | 8 | 16.
     */
    public static final int FLAG_ONE = 1;
    public static final int FLAG_TWO = 2;
    public static final int OPTION_NONE = 0;
    public static final int FLAG_FOUR = 4;
    public static final int FLAG_EIGHT = 8;
    public static final int FLAG_TWELVE = 12;
    public static final int FLAG_SIXTEEN = 16;
    public static final int FLAG_TWENTY_EIGHT = 28;
    public static final int FLAG_THIRTY_TWO = 32;
    public static final int FLAG_SIXTY_FOUR = 64;
    public static final int FLAG_ONE_TWENTY_EIGHT = 128;
    public static final int FLAG_TWO_FIFTY_SIX = 256;
    /**
     * Values that the two mode tokens write into modeOut in expandTokensWithDefaults.
     */
    public static final int MODE_DEFAULT = 0;
    public static final int MODE_ALTERNATE = 1;
    /**
     * Used as the starting value of inputMode in startSession, meaning that no mode token was
     * seen. Neither mode token writes 3, so the value left in the box tells startSession whether
     * to derive the input mode itself.
     */
    private static final int MODE_MASK = 3;
    /**
     * A single shared Date that is updated in place with setTime on each non-silent start. It is
     * formatted into the start stamp when that stamp is printed.
     */
    private static Date lastStartTime;
    /**
     * Split flag bit values; the PRIVATE_FLAG_n constants below alias SPLIT_FLAG_1 through
     * SPLIT_FLAG_128 one to one.
     */
    public static final int SPLIT_FLAG_1 = 1;
    public static final int SPLIT_FLAG_2 = 2;
    public static final int SPLIT_FLAG_4 = 4;
    public static final int SPLIT_FLAG_8 = 8;
    public static final int SPLIT_FLAG_16 = 16;
    public static final int SPLIT_FLAG_32 = 32;
    public static final int SPLIT_FLAG_64 = 64;
    public static final int SPLIT_FLAG_128 = 128;
    public static final int SPLIT_FLAG_512 = 512;
    public static final int SPLIT_FLAG_1024 = 1024;
    public static final int SPLIT_FLAG_2048 = 2048;
    /**
     * Cache for isDebuggerClassPresent: classCheckDone becomes true after the first lookup, and
     * classPresent then holds its result, so Class.forName runs at most once per class load.
     */
    private static boolean classCheckDone;
    private static boolean classPresent;
    private static final int PRIVATE_FLAG_1 = SPLIT_FLAG_1;
    private static final int PRIVATE_FLAG_2 = SPLIT_FLAG_2;
    private static final int PRIVATE_FLAG_4 = SPLIT_FLAG_4;
    private static final int PRIVATE_FLAG_8 = SPLIT_FLAG_8;
    private static final int PRIVATE_FLAG_16 = SPLIT_FLAG_16;
    private static final int PRIVATE_FLAG_32 = SPLIT_FLAG_32;
    private static final int PRIVATE_FLAG_64 = SPLIT_FLAG_64;
    private static final int PRIVATE_FLAG_128 = SPLIT_FLAG_128;
    /**
     * Context whose four constructor arguments are null. expandTokensWithDefaults uses it as the
     * fallback when the caller passes no fallbackInfo.
     */
    private static FileContext defaultContext;
    /**
     * Value substituted for the temp-path token. setTempPath replaces it with non-null paths and
     * ignores null ones.
     */
    private static String tempPath;
    /**
     * Non-null while a launched process belongs to this controller. stopProcessInternal and
     * destroyProcess clear it, and printStartMessage does nothing while it is set.
     */
    Process process;
    /**
     * Streams taken from the process when it starts. cleanupSession closes them and sets them to
     * null.
     */
    InputStream stdoutStream;
    InputStream stderrStream;
    private OutputStream stdinStream;
    /**
     * True for controllers started without FLAG_FOUR. It routes printMessage and writeOutputBytes
     * to the primary output rather than the trace output, and decides whether document backups are
     * made and later restored.
     */
    boolean workbenchMode;
    /**
     * Set when a stop did not come from a restart, and cleared at each non-silent start.
     * printStartMessage reads it to choose between the stopped and the finished wording.
     */
    private boolean stoppedByUser;
    /**
     * Holds the preserveRestart argument of the last stopProcessInternal call. It suppresses the
     * exit-code report in cleanupSession and the stopped wording for workbench sessions.
     */
    private boolean restartRequested;
    /**
     * Output state handed to the timer listener. The 2000-byte buffer is allocated once per
     * controller, and startSession resets outputPosition, lineCount, hasExited, outputOffset and
     * exitCode before starting the timer.
     */
    byte[] outputBuffer;
    int outputPosition;
    int lineCount;
    byte escapeByte;
    boolean hasExited;
    int outputOffset;
    /**
     * Reported by cleanupSession: a non-zero value produces the exit-code line unless the stop was
     * a restart.
     */
    int exitCode;
    /**
     * Listener and 10-unit timer created in the constructor with this controller as their target.
     * startSession starts the timer only after every field the listener may read has been set.
     */
    private ActionListener workbenchListener;
    ActionTimer workbenchTimer;
    /**
     * True from a non-silent startSession (or startInteractionsSession) until cleanupSession or
     * finishInteractionsSession. Every failure path in startSession sets it back to false so a
     * later start is not refused.
     */
    private boolean sessionActive;
    /**
     * Taken from option bit 0x400. checkAppContinue asks its question only when this is set.
     */
    private boolean debugEnabled;
    /**
     * Label shown in the confirmation dialogs. Dialog code substitutes a fixed text from messages
     * when it is null.
     */
    private String sessionLabel;
    /**
     * Scratch file written when an argument used a scratch token. cleanupSession deletes it and
     * clears the field; a failed launch deletes it too.
     */
    private File tempFile;
    private DateFormat timeFormat;
    /**
     * Callback highlighted while a process runs and un-highlighted by cleanupSession.
     */
    private ActionCallback outputMonitor;
    private ProjectFile launchConfig;
    /**
     * One-shot listener. cleanupSession clears it before calling it, so it fires at most once per
     * session.
     */
    private BooleanIntListener exitCallback;
    /**
     * Set from FLAG_ONE. Combined with a transport token, it makes startSession require a
     * transport and record lastLabel.
     */
    private boolean pauseOnExit;
    /**
     * Address value parsed from the first debug argument. It is only updated when pauseOnExit is
     * set and a transport is known, so it can hold the value from an earlier session.
     */
    private String lastLabel;
    /**
     * Queue shared with the caller of startInteractionsSession. Its ready flag is false while such
     * a session is pending, which is what stopProcessOutput and abortInteractionsSession test.
     */
    MessageQueue sessionState;
    private ActionListener interactionsListener;
    ActionTimer interactionsTimer;
    /**
     * Texts and token names looked up by fixed index throughout the class; each entry is computed
     * at class load by passing a literal through toCharKey and then decryptString. Indices 0 to 7
     * are both the values some placeholder tokens expand to and the tokens splitArguments replaces
     * with argument lists.
     */
    private static String[] messages = new String[] {
        decryptString(toCharKey("")), decryptString(toCharKey("")), decryptString(toCharKey("")),
        decryptString(toCharKey("")), decryptString(toCharKey("")), decryptString(toCharKey("")),
        decryptString(toCharKey("")), decryptString(toCharKey("")), decryptString(toCharKey("")),
        decryptString(toCharKey("")), decryptString(toCharKey("")), decryptString(toCharKey("")),
        decryptString(toCharKey("")), decryptString(toCharKey("")), decryptString(toCharKey("")),
        decryptString(toCharKey("")), decryptString(toCharKey("")), decryptString(toCharKey("")),
        decryptString(toCharKey("")), decryptString(toCharKey("")), decryptString(toCharKey("")),
        decryptString(toCharKey("")), decryptString(toCharKey("")), decryptString(toCharKey("")),
        decryptString(toCharKey("")), decryptString(toCharKey("")), decryptString(toCharKey("")),
        decryptString(toCharKey("")), decryptString(toCharKey("")), decryptString(toCharKey("")),
        decryptString(toCharKey("")), decryptString(toCharKey("")), decryptString(toCharKey("")),
        decryptString(toCharKey("")), decryptString(toCharKey("")), decryptString(toCharKey("")),
        decryptString(toCharKey("")), decryptString(toCharKey("")), decryptString(toCharKey("")),
        decryptString(toCharKey("")), decryptString(toCharKey("")), decryptString(toCharKey("")),
        decryptString(toCharKey("")), decryptString(toCharKey("")), decryptString(toCharKey("")),
        decryptString(toCharKey("")), decryptString(toCharKey("")), decryptString(toCharKey("")),
        decryptString(toCharKey("")), decryptString(toCharKey("")), decryptString(toCharKey("")),
        decryptString(toCharKey("")), decryptString(toCharKey("")), decryptString(toCharKey("")),
        decryptString(toCharKey("")), decryptString(toCharKey("")), decryptString(toCharKey("")),
        decryptString(toCharKey("")), decryptString(toCharKey("")), decryptString(toCharKey("")),
        decryptString(toCharKey("")), decryptString(toCharKey("")), decryptString(toCharKey("")),
        decryptString(toCharKey("")), decryptString(toCharKey("")), decryptString(toCharKey("")),
        decryptString(toCharKey("")), decryptString(toCharKey("")), decryptString(toCharKey("")),
        decryptString(toCharKey("")), decryptString(toCharKey("")), decryptString(toCharKey("")),
        decryptString(toCharKey("")), decryptString(toCharKey("")), decryptString(toCharKey("")),
        decryptString(toCharKey("")), decryptString(toCharKey("")), decryptString(toCharKey("")),
        decryptString(toCharKey("")), decryptString(toCharKey("")), decryptString(toCharKey("")),
        decryptString(toCharKey("")), decryptString(toCharKey("")), decryptString(toCharKey("")),
        decryptString(toCharKey("")), decryptString(toCharKey("")), decryptString(toCharKey("")),
        decryptString(toCharKey("")), decryptString(toCharKey("")), decryptString(toCharKey("")),
        decryptString(toCharKey("")), decryptString(toCharKey("")), decryptString(toCharKey("")),
        decryptString(toCharKey("")), decryptString(toCharKey("")), decryptString(toCharKey("")),
        decryptString(toCharKey("")), decryptString(toCharKey("")), decryptString(toCharKey("")),
        decryptString(toCharKey("")), decryptString(toCharKey("")), decryptString(toCharKey("")),
        decryptString(toCharKey("")), decryptString(toCharKey("")), decryptString(toCharKey("")),
        decryptString(toCharKey("")), decryptString(toCharKey("")), decryptString(toCharKey("")),
        decryptString(toCharKey("")), decryptString(toCharKey("")), decryptString(toCharKey("")),
        decryptString(toCharKey("")), decryptString(toCharKey("")), decryptString(toCharKey("")),
        decryptString(toCharKey("")), decryptString(toCharKey("")), decryptString(toCharKey("")),
        decryptString(toCharKey("")), decryptString(toCharKey("")), decryptString(toCharKey("")),
        decryptString(toCharKey("")), decryptString(toCharKey("")), decryptString(toCharKey("")),
        decryptString(toCharKey("")), decryptString(toCharKey("")), decryptString(toCharKey("")),
        decryptString(toCharKey("")), decryptString(toCharKey("")), decryptString(toCharKey("")),
        decryptString(toCharKey("")), decryptString(toCharKey("")), decryptString(toCharKey("")),
        decryptString(toCharKey("")), decryptString(toCharKey("")), decryptString(toCharKey("")),
        decryptString(toCharKey("")), decryptString(toCharKey("")), decryptString(toCharKey("")),
        decryptString(toCharKey("")), decryptString(toCharKey("")), decryptString(toCharKey("")),
        decryptString(toCharKey("")), decryptString(toCharKey("")), decryptString(toCharKey("")),
        decryptString(toCharKey("")), decryptString(toCharKey("")), decryptString(toCharKey("")),
        decryptString(toCharKey("")), decryptString(toCharKey("")), decryptString(toCharKey("")),
        decryptString(toCharKey("")), decryptString(toCharKey("")), decryptString(toCharKey("")),
        decryptString(toCharKey("")), decryptString(toCharKey("")), decryptString(toCharKey("")),
        decryptString(toCharKey("")), decryptString(toCharKey("")), decryptString(toCharKey("")),
        decryptString(toCharKey("")), decryptString(toCharKey("")), decryptString(toCharKey("")),
        decryptString(toCharKey("")), decryptString(toCharKey("")), decryptString(toCharKey("")),
        decryptString(toCharKey("")), decryptString(toCharKey("")), decryptString(toCharKey("")),
        decryptString(toCharKey("")), decryptString(toCharKey("")), decryptString(toCharKey("")),
        decryptString(toCharKey("")), decryptString(toCharKey("")), decryptString(toCharKey("")),
        decryptString(toCharKey("")), decryptString(toCharKey(""))
    };

    static {
        // Static state is set before first use: the shared start time, the fallback context with
        // null fields, and the initial temp path.
        lastStartTime = new Date();
        defaultContext = new FileContext(null, null, null, null);
        tempPath = "";
    }

    /**
     * Private so that instances come only from getWorkbench and getInteractions. Each listener
     * receives this controller, so the timers act on this instance's fields.
     */
    private RunController() {
        outputBuffer = new byte[2000];
        // Initial value of escapeByte, which is only set here.
        escapeByte = 32;
        workbenchListener = new ProcessOutputPoller(this);
        workbenchTimer = new ActionTimer(10, workbenchListener);
        timeFormat = DateFormat.getDateTimeInstance();
        sessionState = new MessageQueue();
        interactionsListener = new ExecuteActionListener(this);
        interactionsTimer = new ActionTimer(10, interactionsListener);
    }

    /** Obtains the singleton instance for the workbench session controller. */
    public static RunController getWorkbench() {
        // Lazy creation on first call; later calls return the same controller.
        if (workbenchInstance == null) {
            workbenchInstance = new RunController();
        }
        return workbenchInstance;
    }

    /** Loads the singleton instance responsible for Interactions session state. */
    public static RunController getInteractions() {
        // Same lazy pattern as getWorkbench, kept in a separate static field so the two session
        // kinds have independent state.
        if (interactionsInstance == null) {
            interactionsInstance = new RunController();
        }
        return interactionsInstance;
    }

    /** Obtains the project associated with the current Interactions session. */
    public static ProjectFile getInteractionsConfig() {
        // Returns null when no Interactions controller exists yet. Otherwise it returns its
        // launchConfig, which cleanupSession and failed starts reset to null.
        if (interactionsInstance == null) {
            return null;
        }
        return interactionsInstance.getLaunchConfig();
    }

    /** Ensures both Workbench and Interactions sessions relinquish control gracefully. */
    public static boolean confirmSessionsClosing(int sessionType, Component component, String title, String message, boolean windowClosing) {
        // The controller matching sessionType is asked first; if it refuses to stop, closing is
        // cancelled. An unknown sessionType leaves both controllers null and the method returns
        // true.
        RunController first = null;
        if (sessionType == SESSION_WORKBENCH) {
            first = workbenchInstance;
        } else if (sessionType == SESSION_INTERACTIONS) {
            first = interactionsInstance;
        }
        if (first != null && !first.confirmStopSession(component, title, message)) {
            return false;
        }
        // Without a window close, only the matching session matters. When the window closes, the
        // other session is also asked whether it may keep running, e.g. SESSION_WORKBENCH with
        // windowClosing true asks the Interactions controller through checkAppContinue.
        if (!windowClosing) {
            return true;
        }
        RunController second = null;
        if (sessionType == SESSION_WORKBENCH) {
            second = interactionsInstance;
        } else if (sessionType == SESSION_INTERACTIONS) {
            second = workbenchInstance;
        }
        if (second == null) {
            return true;
        }
        return second.checkAppContinue(component, message);
    }

    /** Checks if the debugging support classes are available on the classpath. */
    private static boolean isDebuggerClassPresent() {
        // The cached answer is returned after the first call, so changes to the class path after
        // that are not seen.
        if (classCheckDone) {
            return classPresent;
        }
        classCheckDone = true;
        try {
            // Class.forName also initializes the class; only ClassNotFoundException is treated as
            // absence, and other errors propagate.
            Class.forName(messages[8]);
            classPresent = true;
        } catch (ClassNotFoundException notFound) {
            classPresent = false;
        }
        return classPresent;
    }

    /** Copies project files into the target directory under their class-name paths. */
    private static void copySourceFiles(ProjectFile projectFile, File targetDir) {
        // Build files of kind 2 are read with ClassFileScanner. Files for which no class name
        // comes back are skipped, and the rest are placed under their class-name path in
        // targetDir.
        for (File sourceFile : (Set<File>) projectFile.getBuildFiles(2)) {
            String className = ClassFileScanner.readClassName(sourceFile, null, null, true);
            if (className == null) {
                continue;
            }
            // The class name is slash separated here, so each '/' becomes the platform separator;
            // messages[28] is appended as the file suffix.
            String relativePath = className.replace('/', File.separatorChar) + messages[28];
            File targetFile = new File(targetDir, relativePath);
            // An existing target is deleted first (with a warning if that fails) before copyFile
            // writes the new copy.
            if (targetFile.exists()) {
                FileUtils.deleteOrWarn(targetFile, messages[157]);
            }
            FileUtils.copyFile(sourceFile, targetFile);
        }
    }

    /** Copies any dependency classes referenced by the project into the session directory. */
    private static void copyDependencyClasses(ProjectFile projectFile, File targetDir) {
        // Path list 89 from the project preferences gives the directories to search. An empty list
        // means there is nothing to copy.
        List preferenceList = projectFile.getPreferences().getPathList(89, false, true, false);
        if (preferenceList.size() == 0) {
            return;
        }
        List searchDirs = new ArrayList(preferenceList.size());
        for (int i = 0; i < preferenceList.size(); i++) {
            searchDirs.add(i, new File((String) preferenceList.get(i)));
        }
        // Build files of kind 8 are scanned, and readClassName fills the dependencies set for each
        // file.
        List sourceFiles = new ArrayList(projectFile.getBuildFiles(8));
        Set projectNames = new HashSet(searchDirs);
        // Collects the class names of scanned files and dependencies already handled, so each
        // dependency name is copied at most once per call.
        Set copiedNames = new HashSet();
        for (int i = 0; i < sourceFiles.size(); i++) {
            Set dependencies = new HashSet();
            String className = ClassFileScanner.readClassName((File) sourceFiles.get(i), null, dependencies, true);
            if (className != null) {
                copiedNames.add(className);
                for (String dependency : (Set<String>) dependencies) {
                    if (projectNames.contains(dependency) || copiedNames.contains(dependency)) {
                        continue;
                    }
                    copiedNames.add(dependency);
                    // Dependency names are dot separated, unlike the slash form used in
                    // copySourceFiles.
                    String relativePath = dependency.replace('.', File.separatorChar) + messages[28];
                    // The search directories are tried in list order, and the first one containing
                    // the file supplies it; the break stops later directories from overwriting it.
                    for (int j = 0; j < searchDirs.size(); j++) {
                        File foundFile = new File((File) searchDirs.get(j), relativePath);
                        if (foundFile.exists()) {
                            File targetFile = new File(targetDir, relativePath);
                            if (targetFile.exists()) {
                                FileUtils.deleteOrWarn(targetFile, messages[27]);
                            }
                            FileUtils.copyFile(foundFile, targetFile);
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Waits for the process to exit while collecting up to bufferSize bytes each of standard output
     * and error; any further output is read and discarded.
     */
    public static String readProcessOutput(Process process, int bufferSize) {
        // Both streams are drained in one loop until exitValue stops throwing. Draining while
        // waiting keeps a process that writes a lot from blocking on full pipes.
        InputStream inputStream = process.getInputStream();
        InputStream errorStream = process.getErrorStream();
        byte[] outBuffer = new byte[bufferSize];
        int outCount = 0;
        byte[] errBuffer = new byte[bufferSize];
        int errCount = 0;
        byte[] scratch = new byte[100];
        boolean finished = false;
        boolean failed = false;
        while (!finished) {
            try {
                // exitValue throws IllegalThreadStateException while the process is running. The
                // loop still makes one more read pass after it returns, to pick up output still
                // available then.
                process.exitValue();
                finished = true;
            } catch (IllegalThreadStateException wait) {
            }
            try {
                int available = inputStream.available();
                if (available > 0) {
                    // At most bufferSize bytes per stream are kept; later bytes are read into the
                    // 100-byte scratch array and dropped. With bufferSize 0 (as in a silent start)
                    // everything is dropped.
                    if (outCount < outBuffer.length) {
                        outCount += inputStream.read(outBuffer, outCount, Math.min(available, outBuffer.length - outCount));
                    } else {
                        inputStream.read(scratch, 0, Math.min(available, scratch.length));
                    }
                }
                int errAvailable = errorStream.available();
                if (errAvailable > 0) {
                    if (errCount < errBuffer.length) {
                        errCount += errorStream.read(errBuffer, errCount, Math.min(errAvailable, errBuffer.length - errCount));
                    } else {
                        errorStream.read(scratch, 0, Math.min(errAvailable, scratch.length));
                    }
                }
                // The 10 ms sleep happens only when both streams were empty and the process had
                // not yet exited, so busy output is drained without pause.
                if (!finished && available == 0 && errAvailable == 0) {
                    ThreadUtil.sleepQuietly(10);
                }
            } catch (IOException ioError) {
                failed = true;
            }
        }
        if (failed) {
            return "";
        }
        // Standard output comes first and standard error is appended directly after it, using the
        // platform default charset for both.
        return new String(outBuffer, 0, outCount) + new String(errBuffer, 0, errCount);
    }

    /** Escapes double-quote characters in a string, if any. */
    private static String escapeQuotes(String s) {
        // An empty argument is replaced by messages[174].
        if (s.length() == 0) {
            return messages[174];
        }
        if (s.indexOf("") < 0) {
            return s;
        }
        // Capacity is twice the input length, the size needed if every character were a quote.
        // Each '"' is replaced by messages[175] and the other characters are copied unchanged.
        StringBuilder builder = new StringBuilder(s.length() * 2);
        for (int i = 0; i < s.length(); i++) {
            if (s.charAt(i) == '"') {
                builder.append(messages[175]);
            } else {
                builder.append(s.charAt(i));
            }
        }
        return builder.toString();
    }

    /**
     * Splits a command line into individual arguments, honouring double quotes and replacing the
     * list placeholders with the given argument lists.
     */
    public static List splitArguments(String s, List firstArgs, List secondArgs) {
        // Whitespace here means any character below 33, i.e. space and control characters. Runs of
        // it separate arguments and are never part of an unquoted one.
        List result = new ArrayList();
        int length = s.length();
        int i = 0;
        while (i < length) {
            while (i < length && s.charAt(i) < 33) {
                i++;
            }
            int start = i;
            if (i == length) {
                break;
            }
            // Inside quotes, a '%' followed by another character also consumes that character, so
            // %" does not end the argument. The quotes themselves are dropped, e.g. a "b c" d
            // gives [a, b c, d]. An unterminated quote takes the rest of the string.
            if (s.charAt(i) == '"') {
                i++;
                while (i < length && s.charAt(i) != '"') {
                    char ch = s.charAt(i);
                    if (ch == '%' && i + 1 < length) {
                        i++;
                    }
                    i++;
                }
                i++;
                result.add(s.substring(start + 1, i - 1));
            } else {
                while (i < length && s.charAt(i) > 32) {
                    i++;
                }
                String token = s.substring(start, i);
                // Unquoted tokens equal to messages[7], [5], [0] or [3] are replaced by the
                // contents of firstArgs. Tokens equal to messages[2], [6], [4] or [1] are replaced
                // by secondArgs. A null list simply drops the placeholder, and quoted arguments
                // are never replaced.
                if (!token.equals(messages[7]) && !token.equals(messages[5]) && !token.equals(messages[0]) && !token.equals(messages[3])) {
                    if (!token.equals(messages[2]) && !token.equals(messages[6]) && !token.equals(messages[4]) && !token.equals(messages[1])) {
                        result.add(token);
                    } else if (secondArgs != null) {
                        result.addAll(secondArgs);
                    }
                } else if (firstArgs != null) {
                    result.addAll(firstArgs);
                }
            }
        }
        return result;
    }

    /** Resolves the conditional %D/%N and %K/%I sections of a string. */
    public static String expandMacros(String s, boolean alternateMode) {
        // Two passes: the D/N pair is resolved with its choice taken from DocumentFrame.getMode()
        // == 1, then the K/I pair with alternateMode.
        return expandPercentPairs(expandPercentPairs(s, 'D', 'N', DocumentFrame.getMode() == 1), 'K', 'I', alternateMode);
    }

    /**
     * Keeps or drops the text between paired percent markers: the section opened by one marker
     * character is kept and the other dropped, depending on {@code reversed}.
     */
    private static String expandPercentPairs(String s, char secondChar, char thirdChar, boolean reversed) {
        // Returns the input unchanged when it has no '%' at all or none of the four marker
        // spellings can occur.
        if (s.indexOf('%') == -1 || (s.indexOf("" + secondChar) == -1 && s.indexOf("" + thirdChar) == -1
                && s.indexOf(messages[159] + secondChar + "") == -1 && s.indexOf("" + messages[159] + thirdChar + "") == -1)) {
            return s;
        }
        StringBuilder builder = new StringBuilder();
        int i = 0;
        boolean active = false;
        boolean suppress = false;
        char activeChar = ' ';
        int percentAt;
        // Text before each '%' is copied unless inside a suppressed section. A marker may be
        // written %X or %<X>; the four-character braced form is skipped whole.
        while ((percentAt = s.indexOf('%', i)) != -1) {
            if (!suppress) {
                builder.append(s.substring(i, percentAt));
            }
            if (percentAt >= s.length() - 1) {
                i = percentAt;
                break;
            }
            i = percentAt + 1;
            char charAt = s.charAt(percentAt + 1);
            boolean openParen = false;
            if (charAt == '<' && percentAt + 3 < s.length() && s.charAt(percentAt + 3) == '>') {
                openParen = true;
                charAt = s.charAt(percentAt + 2);
            }
            if ((charAt == secondChar || charAt == thirdChar) && (!active || charAt == activeChar)) {
                active = !active;
                if (active) {
                    activeChar = charAt;
                    suppress = charAt == secondChar != reversed;
                } else {
                    suppress = false;
                }
                if (openParen) {
                    i = percentAt + 4;
                } else {
                    i = percentAt + 2;
                }
            } else {
                builder.append('%');
            }
        }
        // The tail after the last '%' is copied unless a section is still open, so an unclosed
        // section drops the rest of the string.
        if (!suppress) {
            builder.append(s.substring(i, s.length()));
        }
        return new String(builder);
    }

    /** Expands % tokens with the default options and no debugger values. */
    public static String expandTokens(String template, FileContext info, FileContext fallbackInfo, String jarArg,
            String packageArg, String scratchPath, String scratchName, String outputArg,
            String directoryArg, boolean leaveFileTokens, IntBox flagsOut, ErrorHolder errorHolder, String projectArg, ProjectFile projectFile) {
        // Delegates with no option or mode boxes, no transport or address, and plan mode off, so
        // the result is always computed text or null on error.
        return expandTokensWithDefaults(template, info, fallbackInfo, jarArg, packageArg, scratchPath,
                scratchName, outputArg, directoryArg, leaveFileTokens, flagsOut, null, null, false, null, null, errorHolder, projectArg, projectFile);
    }

    /**
     * Expands % tokens in a string, with full control over default values, mode flags, and debug
     * state. This is the primary token expansion engine for the launch system. In plan mode nothing
     * is produced; only the flags of the tokens used are collected.
     */
    public static String expandTokensWithDefaults(String template, FileContext info, FileContext fallbackInfo,
            String jarArg, String packageArg, String scratchPath, String scratchName, String outputArg,
            String directoryArg, boolean leaveFileTokens, IntBox flagsOut, IntBox optionsOut, IntBox modeOut,
            boolean planMode, String transportArg, String addressArg, ErrorHolder errorHolder, String projectArg, ProjectFile projectFile) {
        // Outputs are reset first so callers see zero flags and no error even on the early
        // returns. errorHolder must therefore be non-null.
        if (flagsOut != null) {
            flagsOut.value = 0;
        }
        errorHolder.message = null;
        // In plan mode the result is null in every return path; callers use it only for flagsOut.
        if (template.indexOf('%') == -1) {
            return planMode ? null : template;
        }
        int flagsAccum = 0;
        FileContext fallback = fallbackInfo;
        if (fallback == null) {
            fallback = defaultContext;
        }
        StringBuilder builder = null;
        if (!planMode) {
            builder = new StringBuilder();
        }
        int pos = 0;
        // Set after a root-like value that already ends in a separator. The next separator, at the
        // start of the following literal text or of the next value, is then dropped once.
        boolean skipSlash = false;
        while (true) {
            int scope;
            int percentAt = template.indexOf('%', pos);
            if (percentAt == -1) {
                break;
            }
            if (skipSlash && percentAt > pos) {
                if (template.charAt(pos) == File.separatorChar) {
                    pos++;
                }
                skipSlash = false;
            }
            if (!planMode) {
                builder.append(template.substring(pos, percentAt));
            }
            // A lone '%' at the very end stops the loop with pos on it, so the final append copies
            // it unchanged.
            if (percentAt >= template.length() - 1) {
                pos = percentAt;
                break;
            }
            boolean braced = false;
            int innerLength = -1;
            int closeIndex = 0;
            // In the braced form %<name>, percentAt moves onto the '<' so that percentAt + 1
            // points at the name just as in the unbraced form. innerLength is the length of the
            // name, e.g. %<abcd> at index 0 gives closeIndex 6 and innerLength 6 - 1 - 1 = 4.
            if (template.charAt(percentAt + 1) == '<') {
                braced = true;
                percentAt++;
                if (template.regionMatches(percentAt + 1, messages[120], 0, 4)) {
                    // nested tokens: find the matching closing bracket
                    int depth = 1;
                    closeIndex = -1;
                    for (int k = percentAt + 1; k < template.length(); k++) {
                        char charAt = template.charAt(k);
                        if (charAt == '%') {
                            k++;
                            if (k >= template.length()) {
                                break;
                            }
                            if (template.charAt(k) == '<') {
                                depth++;
                            }
                        } else if (charAt == '>') {
                            depth--;
                            if (depth == 0) {
                                closeIndex = k;
                                break;
                            }
                        }
                    }
                    if (depth > 0) {
                        errorHolder.message = messages[133];
                        return null;
                    }
                } else {
                    closeIndex = template.indexOf('>', percentAt + 1);
                }
                // Without a closing '>' expansion stops, and the remaining template from the '<'
                // is appended unchanged by the final append.
                if (closeIndex == -1) {
                    pos = percentAt;
                    break;
                }
                innerLength = closeIndex - percentAt - 1;
            }
            // By default a token reads the primary context and reports FLAG_ONE. A five-character
            // prefix of messages[123] or messages[104] switches it to the fallback context and
            // FLAG_TWO, and innerLength shrinks by 5 so the length checks below apply to the
            // remaining name.
            FileContext source = info;
            scope = FLAG_ONE;
            if (template.regionMatches(percentAt + 1, messages[123], 0, 5) || template.regionMatches(percentAt + 1, messages[104], 0, 5)) {
                source = fallback;
                scope = FLAG_TWO;
                percentAt += 5;
                if (braced) {
                    innerLength -= 5;
                }
            }
            String value = null;
            boolean needsSpaceCheck = false;
            boolean advance = true;
            if (braced && template.regionMatches(percentAt + 1, messages[120], 0, 4)) {
                // This nested form reports messages[109] and stops when Platform.isWindows() is
                // true. Otherwise its body is expanded recursively with the same arguments and,
                // outside plan mode, passed to RegistryReader.readRegistry; the body's flags are
                // merged into this call's flags.
                if (Platform.isWindows()) {
                    errorHolder.message = messages[109];
                    return null;
                }
                IntBox innerFlags = new IntBox(0);
                String inner = expandTokensWithDefaults(template.substring(percentAt + 5, percentAt + 1 + innerLength), info, fallback, jarArg, packageArg, scratchPath, scratchName, outputArg, directoryArg, leaveFileTokens, innerFlags, null, null, planMode, transportArg, addressArg, errorHolder, projectArg, projectFile);
                if (errorHolder.message != null) {
                    return null;
                }
                if (!planMode) {
                    try {
                        value = nativ.RegistryReader.readRegistry(inner);
                    } catch (nativ.NativeException accessError) {
                        errorHolder.message = accessError.getMessage();
                        return null;
                    }
                }
                flagsAccum |= innerFlags.value;
            }
            // The one-character forms are accepted unbraced or as %<c>. Outside plan mode each
            // yields its fixed literal, and pos moves two characters on.
            if ((!braced || innerLength == 1) && template.charAt(percentAt + 1) == '%') {
                if (!planMode) {
                    value = "";
                }
                pos = percentAt + 2;
            } else if ((!braced || innerLength == 1) && template.charAt(percentAt + 1) == '=') {
                if (!planMode) {
                    value = "";
                }
                pos = percentAt + 2;
            } else if ((!braced || innerLength == 1) && template.charAt(percentAt + 1) == '+') {
                if (!planMode) {
                    value = "";
                }
                pos = percentAt + 2;
            } else if ((!braced || innerLength == 1) && template.charAt(percentAt + 1) == '\'') {
                if (!planMode) {
                    value = "";
                }
                pos = percentAt + 2;
            } else if ((!braced || innerLength == 1) && template.charAt(percentAt + 1) == '>') {
                if (!planMode) {
                    value = "";
                }
                pos = percentAt + 2;
            } else if ((!braced || innerLength == 2) && template.regionMatches(percentAt + 1, messages[137], 0, 2)) {
                if (optionsOut != null) {
                    optionsOut.value = 0;
                }
                pos = percentAt + 3;
            } else if ((!braced || innerLength == 2) && template.regionMatches(percentAt + 1, messages[108], 0, 2)) {
                if (optionsOut != null) {
                    optionsOut.value = 8;
                }
                pos = percentAt + 3;
            } else if ((!braced || innerLength == 2) && template.regionMatches(percentAt + 1, messages[102], 0, 2)) {
                if (optionsOut != null) {
                    optionsOut.value = 4;
                }
                pos = percentAt + 3;
            } else if ((!braced || innerLength == 2) && template.regionMatches(percentAt + 1, messages[110], 0, 2)) {
                if (optionsOut != null && Platform.isWinVariantB()) {
                    optionsOut.value = 12;
                }
                pos = percentAt + 3;
            } else if ((!braced || innerLength == 2) && template.regionMatches(percentAt + 1, messages[121], 0, 2)) {
                if (optionsOut != null) {
                    optionsOut.value = 16;
                }
                pos = percentAt + 3;
            } else if ((!braced || innerLength == 2) && template.regionMatches(percentAt + 1, messages[96], 0, 2)) {
                if (modeOut != null) {
                    modeOut.value = 0;
                }
                pos = percentAt + 3;
            } else if ((!braced || innerLength == 2) && template.regionMatches(percentAt + 1, messages[125], 0, 2)) {
                if (modeOut != null) {
                    modeOut.value = 1;
                }
                pos = percentAt + 3;
            } else if ((!braced || innerLength == 6) && template.regionMatches(percentAt + 1, messages[136], 0, 6)) {
                if (!planMode) {
                    if (braced) {
                        value = messages[4];
                    } else {
                        value = messages[2];
                    }
                }
                pos = percentAt + 7;
            } else if ((!braced || innerLength == 5) && template.regionMatches(percentAt + 1, messages[144], 0, 5)) {
                if (!planMode) {
                    if (braced) {
                        value = messages[1];
                    } else {
                        value = messages[6];
                    }
                }
                pos = percentAt + 6;
            } else if ((!braced || innerLength == 5) && template.regionMatches(percentAt + 1, messages[149], 0, 5)) {
                if (!planMode) {
                    if (braced) {
                        value = messages[0];
                    } else {
                        value = messages[7];
                    }
                }
                pos = percentAt + 6;
            } else if ((!braced || innerLength == 4) && template.regionMatches(percentAt + 1, messages[151], 0, 4)) {
                if (!planMode) {
                    if (braced) {
                        value = messages[3];
                    } else {
                        value = messages[5];
                    }
                }
                pos = percentAt + 5;
            } else if ((!braced || innerLength == 2) && template.regionMatches(percentAt + 1, messages[142], 0, 2)) {
                if (!planMode) {
                    value = "";
                }
                pos = percentAt + 3;
            } else if ((!braced || innerLength == 4) && template.regionMatches(percentAt + 1, messages[148], 0, 4)) {
                if (!planMode) {
                    value = "";
                }
                pos = percentAt + 5;
            } else if ((!braced || innerLength == 3) && template.regionMatches(percentAt + 1, messages[122], 0, 3)) {
                if (!planMode) {
                    value = File.separator;
                }
                pos = percentAt + 4;
            } else if ((!braced || innerLength == 1) && (template.charAt(percentAt + 1) == ';' || template.charAt(percentAt + 1) == ':')) {
                if (!planMode) {
                    value = File.pathSeparator;
                }
                pos = percentAt + 2;
            } else if (braced && innerLength == 12 && template.regionMatches(percentAt + 1, messages[112], 0, 12)) {
                flagsAccum |= 0x80;
                if (!planMode) {
                    value = projectArg;
                }
                pos = percentAt + 13;
            } else if (braced && innerLength == 8 && template.regionMatches(percentAt + 1, messages[153], 0, 8)) {
                if (!planMode) {
                    value = source.location;
                }
                needsSpaceCheck = true;
                pos = percentAt + 9;
            } else if ((!braced || innerLength == 8) && template.regionMatches(percentAt + 1, messages[97], 0, 8)) {
                if (!planMode) {
                    value = File.pathSeparator;
                }
                pos = percentAt + 9;
            } else if ((!braced || innerLength == 1) && (template.charAt(percentAt + 1) == '/' || template.charAt(percentAt + 1) == '\\')) {
                if (!planMode) {
                    value = File.separator;
                }
                pos = percentAt + 2;
            } else if ((!braced || innerLength == 12) && template.regionMatches(percentAt + 1, messages[119], 0, 12)) {
                if (!planMode) {
                    value = jarArg;
                }
                pos = percentAt + 13;
            } else if ((!braced || innerLength == 17) && template.regionMatches(percentAt + 1, messages[114], 0, 17)) {
                if (!planMode) {
                    value = packageArg;
                }
                pos = percentAt + 18;
            } else if ((!braced || innerLength == 20) && template.regionMatches(percentAt + 1, messages[126], 0, 20)) {
                // The class path is rebuilt from the directories on every expansion, so files
                // added since the last one are included.
                if (!planMode) {
                    value = buildClassPath();
                }
                pos = percentAt + 21;
            } else if ((!braced || innerLength == 17) && template.regionMatches(percentAt + 1, messages[150], 0, 17)) {
                if (!planMode) {
                    value = AppPaths.getBaseDir().getAbsolutePath() + File.separator + messages[146];
                }
                pos = percentAt + 18;
            } else if ((!braced || innerLength == 4) && template.regionMatches(percentAt + 1, messages[128], 0, 4)) {
                // Tokens that read the chosen context OR in scope, so the caller learns whether
                // the primary (bit 1) or fallback (bit 2) file was needed. startSession fails when
                // the corresponding path is null.
                flagsAccum |= scope;
                if (!planMode) {
                    value = source.rootDirectory;
                }
                needsSpaceCheck = true;
                pos = percentAt + 5;
            } else if ((!braced || innerLength == 11) && template.regionMatches(percentAt + 1, messages[139], 0, 11)) {
                if (!planMode) {
                    try {
                        // A free port is taken at expansion time. A failure reports the
                        // IOException message wrapped between messages[103] and messages[135].
                        value = findFreePort();
                    } catch (IOException e1) {
                        errorHolder.message = messages[103] + e1.getMessage() + messages[135];
                        return null;
                    }
                }
                pos = percentAt + 12;
            } else if ((!braced || innerLength == 11) && template.regionMatches(percentAt + 1, messages[127], 0, 11)) {
                if (!planMode) {
                    value = Platform.isHeadless() ? "" : messages[101];
                }
                pos = percentAt + 12;
            } else if ((!braced || innerLength == 12) && template.regionMatches(percentAt + 1, messages[155], 0, 12)) {
                flagsAccum |= scope;
                if (!planMode) {
                    value = source.getPathPrefix();
                }
                needsSpaceCheck = true;
                pos = percentAt + 13;
            } else if ((!braced || innerLength == 17) && template.regionMatches(percentAt + 1, messages[113], 0, 17)) {
                flagsAccum |= scope;
                if (!planMode) {
                    value = source.getFullDirectory();
                }
                needsSpaceCheck = true;
                pos = percentAt + 18;
            } else if ((!braced || innerLength == 5) && template.regionMatches(percentAt + 1, messages[131], 0, 5)) {
                flagsAccum |= scope;
                if (!planMode) {
                    // The subpath tokens produce a value only for a non-empty subpath; otherwise
                    // value stays null and nothing is appended.
                    String subPath = source.getSubPath();
                    if (subPath != null && subPath.length() > 0) {
                        value = messages[124];
                    }
                }
                needsSpaceCheck = true;
                pos = percentAt + 6;
            } else if ((!braced || innerLength == 12) && template.regionMatches(percentAt + 1, messages[130], 0, 12)) {
                flagsAccum |= scope;
                if (!planMode) {
                    String subPath = source.getSubPath();
                    if (subPath != null && subPath.length() > 0) {
                        value = subPath;
                    }
                }
                needsSpaceCheck = true;
                pos = percentAt + 13;
            } else if ((!braced || innerLength == 12) && template.regionMatches(percentAt + 1, messages[100], 0, 12)) {
                flagsAccum |= scope;
                // Yields the absolute parent of the project file. Nothing is produced when there
                // is no project, no file or no parent, and needsSpaceCheck is set only when a
                // value was found.
                if (!planMode && projectFile != null) {
                    File projectFileRef = projectFile.getFile();
                    if (projectFileRef != null) {
                        File parentFile = projectFileRef.getParentFile();
                        if (parentFile != null) {
                            value = parentFile.getAbsolutePath();
                            needsSpaceCheck = true;
                        }
                    }
                }
                pos = percentAt + 13;
            } else if ((!braced || innerLength == 12) && template.regionMatches(percentAt + 1, messages[145], 0, 12)) {
                if (!planMode) {
                    value = tempPath;
                }
                needsSpaceCheck = true;
                pos = percentAt + 13;
            } else if ((!braced || innerLength == 2) && template.regionMatches(percentAt + 1, messages[99], 0, 2)) {
                if (!planMode) {
                    value = outputArg;
                }
                pos = percentAt + 3;
            } else if ((!braced || innerLength == 2) && template.regionMatches(percentAt + 1, messages[152], 0, 2)) {
                if (!planMode) {
                    value = directoryArg;
                }
                pos = percentAt + 3;
            } else if ((!braced || innerLength == 13) && template.regionMatches(percentAt + 1, messages[107], 0, 13)) {
                // Bit 0x20 marks use of the install root. The library token sets 0x60, i.e. both
                // 0x20 and 0x40, so startSession then requires both the root and the library path
                // to be non-empty.
                flagsAccum |= 0x20;
                if (!planMode) {
                    value = InstallPaths.getRootPath();
                }
                pos = percentAt + 14;
            } else if ((!braced || innerLength == 18) && template.regionMatches(percentAt + 1, messages[147], 0, 18)) {
                flagsAccum |= 0x60;
                if (!planMode) {
                    value = InstallPaths.getLibraryPath();
                }
                pos = percentAt + 19;
            } else if ((!braced || innerLength == 18) && template.regionMatches(percentAt + 1, messages[115], 0, 18)) {
                if (!planMode) {
                    value = InstallPaths.getSelectedSdk();
                }
                pos = percentAt + 19;
            } else if ((!braced || innerLength == 15) && template.regionMatches(percentAt + 1, messages[143], 0, 15)) {
                if (!planMode) {
                    // Produces messages[98] followed by the root name, but only when the name
                    // differs from messages[138].
                    String rootName = InstallPaths.getRootName();
                    if (!messages[138].equals(rootName)) {
                        value = messages[98] + rootName;
                    }
                }
                pos = percentAt + 16;
            } else if (leaveFileTokens) {
                pos = percentAt + 1;
                advance = false;
            } else if ((!braced || innerLength == 4) && template.regionMatches(percentAt + 1, messages[141], 0, 4)) {
                // File tokens from the chosen context; each records scope so missing paths are
                // caught later.
                flagsAccum |= scope;
                if (!planMode) {
                    value = source.path;
                }
                pos = percentAt + 5;
            } else if ((!braced || innerLength == 4) && template.regionMatches(percentAt + 1, messages[106], 0, 4)) {
                flagsAccum |= scope;
                if (!planMode) {
                    value = source.fileName;
                }
                pos = percentAt + 5;
            } else if ((!braced || innerLength == 4) && template.regionMatches(percentAt + 1, messages[105], 0, 4)) {
                flagsAccum |= scope;
                if (!planMode) {
                    value = source.directory;
                }
                pos = percentAt + 5;
            } else if ((!braced || innerLength == 4) && template.regionMatches(percentAt + 1, messages[132], 0, 4)) {
                flagsAccum |= scope;
                if (!planMode) {
                    value = source.name;
                }
                pos = percentAt + 5;
            } else if ((!braced || innerLength == 7) && template.regionMatches(percentAt + 1, messages[111], 0, 7)) {
                if (!planMode) {
                    value = source.getPackageName();
                }
                pos = percentAt + 8;
            } else if ((!braced || innerLength == 5) && template.regionMatches(percentAt + 1, messages[134], 0, 5)) {
                // A qualified name joins package and name with a dot, e.g. package a.b and name C
                // give a.b.C. With an empty package, the name stands alone.
                flagsAccum |= scope;
                if (!planMode) {
                    if (!"".equals(source.getPackageName())) {
                        value = source.getPackageName() + '.' + source.name;
                    } else {
                        value = source.name;
                    }
                }
                pos = percentAt + 6;
            } else if ((!braced || innerLength == 5) && template.regionMatches(percentAt + 1, messages[117], 0, 5)) {
                flagsAccum |= scope;
                if (!planMode) {
                    value = source.name;
                }
                pos = percentAt + 6;
            } else if ((!braced || innerLength == 9) && template.regionMatches(percentAt + 1, messages[116], 0, 9)) {
                // Scratch tokens set bits 4 and 1 (value 5). Bit 4 makes startSession write the
                // scratch file, and bit 1 requires a document path.
                flagsAccum = flagsAccum | 4 | 1;
                if (!planMode) {
                    value = scratchPath;
                }
                pos = percentAt + 10;
            } else if ((!braced || innerLength == 9) && template.regionMatches(percentAt + 1, messages[140], 0, 9)) {
                flagsAccum = flagsAccum | 4 | 1;
                if (!planMode) {
                    value = scratchName;
                }
                pos = percentAt + 10;
            } else if ((!braced || innerLength == 1) && template.regionMatches(percentAt + 1, "", 0, 1)) {
                if (!planMode) {
                    // Platform-dependent literal: messages[154] on Windows, messages[118]
                    // elsewhere.
                    value = Platform.isWindows() ? messages[154] : messages[118];
                }
                pos = percentAt + 2;
            } else if ((!braced || innerLength == 9) && template.regionMatches(percentAt + 1, messages[95], 0, 9)) {
                // Bit 8 marks use of the transport token; startSession then resolves or requires a
                // transport. The braced address token sets bit 0x10.
                flagsAccum |= 8;
                if (!planMode) {
                    value = transportArg;
                }
                pos = percentAt + 10;
            } else if (braced && innerLength == 7 && template.regionMatches(percentAt + 1, messages[129], 0, 7)) {
                flagsAccum |= 0x10;
                if (!planMode) {
                    value = addressArg;
                }
                pos = percentAt + 8;
            } else {
                pos = percentAt + 1;
                advance = false;
            }
            if (advance) {
                // A matched braced token leaves pos on its '>', so one more step skips it.
                if (braced) {
                    pos++;
                }
            } else if (braced) {
                pos = closeIndex + 1;
            }
            if (value != null) {
                // When the previous root-like value ended in a separator, a leading separator of
                // this value is removed once.
                if (skipSlash && value.length() > 0) {
                    if (value.charAt(0) == File.separatorChar) {
                        value = value.substring(1);
                    }
                    skipSlash = false;
                }
                // a root path directly followed by more path text must not produce a doubled separator
                if (needsSpaceCheck && pos < template.length() && !Character.isWhitespace(template.charAt(pos)) && new File(value).getParent() == null && value.endsWith(File.separator)) {
                    // Example on Unix: a root token yielding "/" followed by "/x" in the template
                    // has no parent and ends with the separator, so the literal's leading '/' is
                    // skipped and the result is "/x" rather than "//x".
                    skipSlash = true;
                }
                builder.append(value);
            }
        }
        // A pending skip from the last value also applies to the start of the remaining tail.
        if (skipSlash && template.length() > pos) {
            if (template.charAt(pos) == File.separatorChar) {
                pos++;
            }
        }
        // Flags are only published on a normal end; the early error returns leave the zero written
        // at the start.
        if (flagsOut != null) {
            flagsOut.value = flagsAccum;
        }
        if (planMode) {
            return null;
        }
        builder.append(template.substring(pos, template.length()));
        return new String(builder);
    }

    /** Converts the special escape characters inside a path pattern. */
    public static String unescapePath(String s) {
        // Quick exit for strings without escapes.
        if (s.indexOf('%') == -1) {
            return s;
        }
        int length = s.length();
        StringBuilder builder = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            // %/ and %\ become File.separator, and %: and %; become File.pathSeparator, e.g.
            // a%/b%;c gives a/b:c on Unix. Any other escape drops both characters, and a trailing
            // '%' is kept.
            if (s.charAt(i) == '%' && i + 1 < length) {
                i++;
                switch (s.charAt(i)) {
                    case '/':
                    case '\\':
                        builder.append(File.separator);
                        continue;
                    case ':':
                    case ';':
                        builder.append(File.pathSeparator);
                        continue;
                }
                continue;
            } else {
                builder.append(s.charAt(i));
            }
        }
        return new String(builder);
    }

    /** Coordinates shutting down both running sessions from a common entry point. */
    public static void stopBothSessions() {
        // destroyProcess does nothing for a controller with no process, so calling this with idle
        // sessions has no effect.
        if (workbenchInstance != null) {
            workbenchInstance.destroyProcess();
        }
        if (interactionsInstance != null) {
            interactionsInstance.destroyProcess();
        }
    }

    /** Executes a command and collects the output into a single line. */
    public static String runCommand(String[] commandLine, IntBox errorHolder) throws IOException {
        // Up to 100 bytes of each stream are kept. If exec itself fails, the exception message is
        // returned in place of output.
        String output;
        try {
            output = readProcessOutput(Runtime.getRuntime().exec(commandLine), 100);
        } catch (IOException e1) {
            output = e1.getMessage();
        }
        // Line breaks become spaces so the result fits on one line.
        return output.replace('\n', ' ').replace('\r', ' ');
    }

    /** Sets the path substituted for the corresponding path token. */
    public static void setTempPath(String path) {
        // A null path leaves the previous value in place.
        if (path != null) {
            tempPath = path;
        }
    }

    /** Finds an available TCP port. */
    private static String findFreePort() throws IOException {
        // Binding port 0 lets the system choose a free port. The socket is closed before
        // returning, so the port is free at that moment but not reserved.
        ServerSocket socket = new ServerSocket(0);
        int localPort = socket.getLocalPort();
        socket.close();
        return Integer.toString(localPort);
    }

    /** Builds a path list from the library directories and the matching files inside them. */
    private static String buildClassPath() {
        // Directories are visited in a fixed order, and each present one contributes itself
        // followed by its matching files. Earlier entries therefore come first on the resulting
        // path.
        StringBuilder builder = new StringBuilder();
        File baseDir = DirectoryManager.getBaseDir();
        if (baseDir != null) {
            File libDir = new File(baseDir, messages[88]);
            appendMatchingFiles(new File(libDir, messages[89]), builder);
        }
        File userSubDir = DirectoryManager.getUserDir();
        if (userSubDir != null) {
            appendMatchingFiles(new File(userSubDir, messages[89]), builder);
        }
        File userDir = AppPaths.getUserDir();
        if (userDir != null) {
            File userLib = new File(userDir, messages[89]);
            appendMatchingFiles(new File(userLib, messages[90]), builder);
        }
        File parentFile = AppPaths.getBaseDir().getParentFile();
        if (parentFile != null) {
            File parentLib = new File(parentFile, messages[87]);
            appendMatchingFiles(new File(parentLib, messages[89]), builder);
        }
        File baseLib = new File(AppPaths.getBaseDir(), messages[88]);
        File baseLibSub = new File(baseLib, messages[89]);
        appendMatchingFiles(new File(baseLibSub, messages[90]), builder);
        appendMatchingFiles(baseLibSub, builder);
        int length = builder.length();
        // Each entry was appended with a trailing path separator, so removing the last character
        // leaves a well-formed list.
        if (length > 0) {
            // drop the trailing path separator
            builder.setLength(length - 1);
        }
        return builder.toString();
    }

    /** Appends a non-empty directory and its files with the matching suffix to the path list. */
    private static void appendMatchingFiles(File dir, StringBuilder builder) {
        // Missing, non-directory, unreadable (listFiles returns null) and empty directories add
        // nothing.
        if (!dir.exists() || !dir.isDirectory()) {
            return;
        }
        File[] files = dir.listFiles();
        if (files == null || files.length == 0) {
            return;
        }
        // The directory itself is added whenever it has entries, even if none end with
        // messages[26]. E.g. a directory d holding f and g where only f matches adds d, then d/f.
        builder.append(dir.getAbsolutePath());
        builder.append(File.pathSeparator);
        for (int i = 0; i < files.length; i++) {
            if (files[i].getName().endsWith(messages[26])) {
                builder.append(files[i].getAbsolutePath());
                builder.append(File.pathSeparator);
            }
        }
    }

    /** Checks if a session is still active and asks the user to confirm before going on. */
    public static boolean confirmStart(Component component) {
        // Nothing to confirm when neither controller exists or is active.
        boolean workbenchActive = workbenchInstance != null && workbenchInstance.sessionActive;
        boolean interactionsActive = interactionsInstance != null && interactionsInstance.sessionActive;
        if (!workbenchActive && !interactionsActive) {
            return true;
        }
        String workbenchLabel = null;
        String interactionsLabel = null;
        if (workbenchActive) {
            // Missing labels fall back to fixed texts. The Interactions fallback differs depending
            // on whether a workbench session is also active, so the joined summary reads
            // correctly.
            workbenchLabel = workbenchInstance.sessionLabel != null ? workbenchInstance.sessionLabel : messages[172];
        }
        if (interactionsActive) {
            interactionsLabel = interactionsInstance.sessionLabel != null ? interactionsInstance.sessionLabel : (workbenchActive ? messages[171] : messages[170]);
        }
        String summary = null;
        if (workbenchActive && interactionsActive) {
            summary = workbenchLabel + messages[167] + interactionsLabel + messages[173];
        } else if (workbenchActive) {
            summary = workbenchLabel + messages[166];
        } else if (interactionsActive) {
            summary = interactionsLabel + messages[166];
        }
        // Only the first choice counts as confirmation; any other choice, including closing the
        // dialog, cancels the start.
        int option = MessageDialog.askQuestion(component, summary + messages[168], messages[169], messages[18], messages[22]).getChoice();
        return option == 0;
    }

    /** Stops whatever session this controller is managing, returning the session title if any. */
    public String stopProcessOutput() {
        // A running process takes priority. Otherwise a pending Interactions session (queue not
        // ready) is aborted. Only the process branch can return a title.
        if (process != null) {
            return stopProcess();
        }
        if (!sessionState.ready) {
            abortInteractionsSession();
        }
        return null;
    }

    /** Terminates the active process, if any, and returns the session description. */
    public String stopProcess() {
        return stopProcessInternal(false);
    }

    /** Interrupts the current process with confirmation when multiple sessions might be active. */
    public String confirmStop(ActionCategory category, Component component) {
        // When the running mode matches the requested category no question is asked.
        if (ActionManager.getInstance().getApplicationMode() == category) {
            return stopProcessInternal(false);
        }
        if (ActionManager.getInstance().getApplicationMode() == ActionCategory.WORKBENCH) {
            if (MessageDialog.askQuestion(component, messages[24], messages[19], messages[18], messages[22]).getChoice() != 0) {
                return null;
            }
        } else if (ActionManager.getInstance().getApplicationMode() == ActionCategory.INTERACTIONS) {
            if (MessageDialog.askQuestion(component, messages[23], messages[25], messages[18], messages[22]).getChoice() != 0) {
                return null;
            }
        } else if (ActionManager.getInstance().getApplicationMode() == ActionCategory.NONE) {
            // In the NONE mode the question is asked only while a debug session view exists; a
            // refusal returns null without stopping anything.
            if (ActionManager.getInstance().getSession() != null && MessageDialog.askQuestion(component, messages[21], messages[20], messages[18], messages[22]).getChoice() != 0) {
                return null;
            }
        }
        return stopProcessInternal(false);
    }

    /** Stops the running process; with preserveRestart the stop is not treated as a user stop. */
    public String stopProcessInternal(boolean preserveRestart) {
        // A debug session view is looked up only for Interactions controllers. When one exists, it
        // is the view, not this method, that finishes cleanup.
        DebugViewListener sessionView = null;
        if (!workbenchMode) {
            sessionView = ActionManager.getInstance().getSession();
        }
        if (process != null) {
            // process is cleared before destroy so that printStartMessage and stopProcessOutput
            // already see the session as stopped. With preserveRestart set, stoppedByUser keeps
            // its value.
            Process oldProcess = process;
            process = null;
            restartRequested = preserveRestart;
            if (!preserveRestart) {
                stoppedByUser = true;
            }
            oldProcess.destroy();
            String result = null;
            if (sessionView != null) {
                ActionManager.getInstance().getDebugPanel().setSession(null);
                result = sessionView.getTitle();
            }
            // Without a session view the stop message is printed here, and cleanupSession is told
            // the end message is already printed, so it does not print its own.
            if (sessionView == null) {
                printMessage(messages[11], 128);
                printMessage("\n", 130);
                cleanupSession(true, true);
            }
            return result;
        }
        // No process but a view: the view is detached and the stop is counted as a user stop, and
        // null is returned.
        if (sessionView != null) {
            stoppedByUser = true;
            ActionManager.getInstance().getDebugPanel().setSession(null);
        }
        return null;
    }

    /** Writes a short message any time a session starts or restarts, depending on the current mode. */
    public void printStartMessage(ActionCategory category, ProjectFile projectFile) {
        // Nothing happens while a process is still attached; this runs once the process has gone.
        if (process != null) {
            return;
        }
        boolean printedLine = true;
        if (category == ActionCategory.WORKBENCH) {
            // Workbench sessions use the stopped wording only for a user stop that was not a
            // restart, while Interactions sessions look at stoppedByUser alone. The project's
            // short name is appended when a project is given.
            if (stoppedByUser && !restartRequested) {
                if (projectFile != null) {
                    printMessage(messages[17] + projectFile.getShortName() + "", 128);
                } else {
                    printMessage(messages[13], 128);
                }
            } else {
                if (projectFile != null) {
                    printMessage(messages[10] + projectFile.getShortName() + "", 128);
                } else {
                    printMessage(messages[16], 128);
                }
            }
        } else if (category == ActionCategory.INTERACTIONS) {
            if (stoppedByUser) {
                if (projectFile != null) {
                    printMessage(messages[14] + projectFile.getShortName() + "", 128);
                } else {
                    printMessage(messages[9], 128);
                }
            } else {
                if (projectFile != null) {
                    printMessage(messages[12] + projectFile.getShortName() + "", 128);
                } else {
                    printMessage(messages[15], 128);
                }
            }
        } else if (stoppedByUser) {
            printMessage(messages[11], 128);
        } else {
            printedLine = false;
        }
        if (printedLine) {
            printMessage("\n", 130);
        }
        // The printedLine argument tells cleanupSession whether a line was printed here, so
        // cleanupSession prints its own end message only when nothing was.
        cleanupSession(true, printedLine);
    }

    /** Closes the input stream of the running process. */
    public void closeOutput() {
        // Closing stdin signals end of input to the process. The field stays set until
        // cleanupSession closes and clears it.
        if (stdinStream != null) {
            FileUtils.closeQuietly(stdinStream);
        }
    }

    /** Requests confirmation to stop the current session; returns true if it is no longer running. */
    private boolean confirmStopSession(Component component, String title, String message) {
        // An inactive session needs no confirmation.
        if (!sessionActive) {
            return true;
        }
        String label = sessionLabel;
        if (label == null) {
            label = messages[85];
        }
        // When the label equals message, messages[86] is used instead of appending message a
        // second time.
        boolean sameLabel = label != null && label.equals(message);
        if (MessageDialog.askQuestion(component, (sessionLabel != null ? label : messages[81])
                + messages[82] + (title != null ? title : "") + messages[77]
                + label + (sameLabel ? messages[86] : messages[76] + message) + "",
                messages[80] + label + "",
                messages[75] + (sessionLabel != null ? label : messages[84]) + messages[79],
                messages[75] + (sessionLabel != null ? label : messages[84])).getChoice() != 0) {
            // Any choice other than the first keeps the session and cancels the close.
            return false;
        }
        String stopText = stopProcessOutput();
        // A non-null title means a debug view still owns the session, so the close is refused with
        // an error.
        if (stopText != null) {
            MessageDialog.showError(component, messages[83] + stopText);
            return false;
        }
        // The session may still be active after the stop request, e.g. a debug view that has not
        // finished. That also refuses the close.
        if (sessionActive) {
            MessageDialog.showError(component, messages[78]);
            return false;
        }
        return true;
    }

    /** Asks whether this session should be stopped when the other one closes its window. */
    private boolean checkAppContinue(Component component, String locationName) {
        // The question is only asked for an active session started with option 0x400.
        if (!sessionActive || !debugEnabled) {
            return true;
        }
        String label = sessionLabel;
        if (label == null) {
            label = messages[85];
        }
        int choice = MessageDialog.askQuestion(component, "" + label + messages[164] + locationName + messages[165],
                messages[163] + locationName + "",
                messages[161] + label + messages[162],
                messages[160]).getChoice();
        // Choice 0 keeps this session running and allows the close. Choice 1 stops it first, and
        // any other choice cancels the close.
        if (choice == 0) {
            return true;
        }
        if (choice != 1) {
            return false;
        }
        String stopText = stopProcessOutput();
        if (stopText != null) {
            MessageDialog.showError(component, messages[83] + stopText);
            return false;
        }
        if (sessionActive) {
            MessageDialog.showError(component, messages[78]);
            return false;
        }
        return true;
    }

    /** Returns the project of the session launched by this controller. */
    public ProjectFile getLaunchConfig() {
        return launchConfig;
    }

    /** Launches a workbench session for a document using that document's settings. */
    public static boolean launchSession(String commandLine, String displayName, String startupText, String label,
        String filenameArg, String workingDir, ActionCallback outputColoring,
        ProjectFile projectFile, BooleanIntListener exitCallback) {
        // Settings come from the document's frame when one is found for filenameArg, otherwise
        // from the project settings.
        ActionManager actionManager = ActionManager.getInstance();
        Settings doc = null;
        if (filenameArg != null) {
            doc = DocumentFrame.findOptions(filenameArg, actionManager, false);
        }
        if (doc == null) {
            doc = Settings.getProjectSettings();
        }
        // Path strings 88 and 89 are passed on as jarArg and packageArg, and text 55 becomes the
        // secondary path template.
        String javaPath = doc.getPathString(88);
        String classPath = doc.getPathString(89);
        String secondaryPath = doc.getText(55);
        String sourceRoot = null;
        String effectiveRoot;
        if (filenameArg != null) {
            sourceRoot = ClassPathUtil.readText(filenameArg);
        }
        // The effective root comes from the secondary path when that is non-empty, and falls back
        // to the document's own root.
        if (secondaryPath == null || secondaryPath.length() <= 0) {
            effectiveRoot = sourceRoot;
        } else {
            effectiveRoot = ClassPathUtil.readText(secondaryPath);
        }
        // Options include 0x400, which startSession reads as debugEnabled and passes to the
        // document backup. FLAG_TWO_FIFTY_SIX is added for the default theme and forwarded into
        // the launch flags. FLAG_FOUR is absent, so this always starts in workbench mode.
        int flags = 0xc00 | (LanguageRegistry.isDefaultTheme(doc.getCurrentMode()) ? FLAG_TWO_FIFTY_SIX : 0);
        String currentFileName = doc.getText(56);
        String contextPath = doc.getText(57);
        return getWorkbench().startSession(commandLine, label, messages[156] + label + "", javaPath, classPath, null, null, filenameArg, secondaryPath, actionManager, workingDir, sourceRoot, effectiveRoot, "", "", displayName, "", "", startupText, flags, exitCallback, 15, outputColoring, null, currentFileName, contextPath, projectFile, null);
    }

    /**
     * Launches a Workbench or Interactions session with the given settings. All tokens in the supplied
     * arguments and macros are expanded according to the project context before the process starts.
     */
    public boolean startSession(String commandLine, String label, String titlePart, String jarArg,
            String packageArg, String firstArgs, String secondArgs, String documentPath,
            String secondaryPathTemplate, Component parent, String workingDirTemplate, String primaryRoot,
            String secondaryRoot, String tempFileTemplate, String primaryDetail, String displayName,
            String outputArg, String directoryArg, String startupText, int options,
            BooleanIntListener exitCallback, int formatCode, ActionCallback outputColoring,
            String displayedCommand, String currentFileName, String contextPath, ProjectFile projectFile,
            ErrorHandler errorHandler) {
        String projectLabel = "";
        if (projectFile != null) {
            projectLabel = projectFile.getBaseName();
        }
        // FLAG_SIXTY_FOUR marks a silent run. It may start while a session is active, leaves the
        // session fields alone, shows no dialogs and ends by waiting for the process with its
        // output discarded.
        boolean isSilent = (options & FLAG_SIXTY_FOUR) != 0;
        if (sessionActive && !isSilent) {
            return false;
        }
        // FLAG_FOUR detaches the session from the workbench output, making workbenchMode false.
        // FLAG_EIGHT controls how debug launches are shown.
        boolean isDetached = (options & FLAG_FOUR) != 0;
        boolean isShowing = (options & FLAG_EIGHT) != 0;
        if (!isSilent) {
            stoppedByUser = false;
            restartRequested = false;
            this.exitCallback = exitCallback;
            pauseOnExit = (options & FLAG_ONE) != 0;
        }
        boolean alternateMode = (options & FLAG_TWO) != 0;
        if (!isSilent) {
            sessionActive = true;
            debugEnabled = (options & 0x400) != 0;
            sessionLabel = label;
            workbenchMode = !isDetached;
            launchConfig = projectFile;
        }
        List firstArgList = null;
        // The two extra argument strings are split without placeholders. Their lists later replace
        // the placeholder tokens in the command line.
        if (firstArgs != null) {
            firstArgList = splitArguments(firstArgs, null, null);
        }
        List secondArgList = null;
        if (secondArgs != null) {
            secondArgList = splitArguments(secondArgs, null, null);
        }
        String workingDir = workingDirTemplate;
        // An empty working-directory template means none; the document's parent directory is used
        // instead.
        if (workingDir.length() == 0) {
            workingDir = null;
        }
        String contextValue = contextPath;
        if (contextValue != null) {
            contextValue = unescapePath(contextValue);
        }
        FileContext primaryContext = new FileContext(documentPath, primaryRoot, primaryDetail, contextValue);
        IntBox flagsBox = new IntBox(0);
        ErrorHolder evalError = new ErrorHolder();
        String secondaryTemplate = secondaryPathTemplate;
        String secondaryPath;
        // An empty template keeps the document path. Otherwise the template is expanded against
        // the primary context with leaveFileTokens set.
        if (secondaryTemplate.length() == 0) {
            secondaryPath = documentPath;
        } else {
            String expanded = expandTokens(secondaryTemplate, primaryContext, primaryContext, "", "", "", "", outputArg, directoryArg, true, null, evalError, projectLabel, projectFile);
            if (evalError.message != null) {
                if (isSilent) {
                    return false;
                }
                MessageDialog.showError(parent, messages[61] + secondaryTemplate + messages[46] + evalError.message);
                // Every failure after sessionActive was set clears sessionActive, sessionLabel and
                // launchConfig, so a later start is not refused.
                sessionActive = false;
                sessionLabel = null;
                launchConfig = null;
                return false;
            }
            secondaryPath = expanded;
        }
        FileContext secondaryContext = new FileContext(secondaryPath, secondaryRoot, null, contextValue);
        FileContext argumentContext = secondaryContext;
        // FLAG_SIXTEEN makes fallback-scope tokens in the arguments read the primary context
        // instead of the secondary one.
        if ((options & FLAG_SIXTEEN) != 0) {
            argumentContext = primaryContext;
        }
        int usedFlags = OPTION_NONE;
        if (workingDir != null) {
            // Conditional sections are resolved first, then tokens; the token flags feed the later
            // required-path checks.
            String expanded = expandTokens(expandMacros(workingDir, alternateMode), primaryContext, secondaryContext, "", "", "", "", outputArg, directoryArg, true, flagsBox, evalError, null, projectFile);
            if (evalError.message != null) {
                if (isSilent) {
                    return false;
                }
                MessageDialog.showError(parent, messages[38] + workingDir + messages[42] + evalError.message);
                sessionActive = false;
                sessionLabel = null;
                launchConfig = null;
                return false;
            }
            workingDir = expanded;
            usedFlags |= flagsBox.value;
        }
        String directory = null;
        if (workingDir != null) {
            directory = workingDir;
        } else if (documentPath != null) {
            directory = FileUtils.parentPathOf(documentPath);
        }
        // When the label equals messages[64] and a project exists, project classes and their
        // dependencies are copied under directory/messages[51]/subtitle before launch.
        if (label.equals(messages[64]) && projectFile != null) {
            File outputRoot = new File(directory, messages[51]);
            File targetDir = new File(outputRoot, DocumentFrame.getSubtitle(projectFile.getPreferences()));
            copySourceFiles(projectFile, targetDir);
            copyDependencyClasses(projectFile, targetDir);
        }
        char suffix = 'a';
        File scratchFile;
        if (!isSilent) {
            // pick a scratch file name that is not held by another process
            for (scratchFile = new File(directory, messages[65] + suffix + messages[34]); scratchFile.exists() && !scratchFile.delete() && scratchFile.exists(); scratchFile = new File(directory, messages[65] + suffix + messages[34])) {
                ActionManager.writeSecondaryMessage(messages[50] + scratchFile.getAbsolutePath() + messages[36], 0);
                // Suffixes run from 'a' to 'z'. If the 'z' file is also held, the loop ends with
                // that still-existing file, and the later exists check fails the start if a
                // scratch file is needed.
                suffix++;
                if (suffix > 'z') {
                    break;
                }
            }
        } else {
            // Silent runs use the fixed name messages[67] without checking for an existing file.
            scratchFile = new File(directory, messages[67]);
        }
        // Conditional sections are resolved before splitting, so a section can add or remove whole
        // arguments. The placeholders are replaced during the split.
        List arguments = splitArguments(expandMacros(commandLine, alternateMode), firstArgList, secondArgList);
        IntBox launchOptions = new IntBox(0);
        IntBox inputMode = new IntBox(MODE_MASK);
        for (int i = 0; i < arguments.size(); i++) {
            String argument = (String) arguments.get(i);
            if (argument.length() > 0) {
                // The first pass runs in plan mode only to collect token flags; nothing is
                // substituted yet, so errors can be reported before any side effects.
                expandTokensWithDefaults(argument, primaryContext, argumentContext, "", "", scratchFile.getAbsolutePath(), scratchFile.getName(), outputArg, directoryArg, false, flagsBox, null, null, true, null, null, evalError, projectLabel, projectFile);
                if (evalError.message != null) {
                    if (isSilent) {
                        return false;
                    }
                    MessageDialog.showError(parent, messages[35] + argument + messages[42] + evalError.message);
                    sessionActive = false;
                    sessionLabel = null;
                    launchConfig = null;
                    return false;
                }
            }
            usedFlags |= flagsBox.value;
        }
        String transport = null;
        String detectedLabel = null;
        int index = 0;
        // Only the first argument starting with messages[55] or messages[70] is examined. The
        // value after messages[40] (start + 10) or messages[44] (start + 8) runs to the next comma
        // or the end, e.g. a match at 5 with the 10-character skip reads from 15. Values still
        // starting with '%' are ignored.
        while (index < arguments.size()) {
            String argument = (String) arguments.get(index);
            if (!argument.startsWith(messages[55]) && !argument.startsWith(messages[70])) {
                index++;
            } else {
                int start = argument.indexOf(messages[40]);
                if (start >= 0) {
                    start += 10;
                    int end = argument.indexOf(',', start);
                    if (end == -1) {
                        end = argument.length();
                    }
                    String part = argument.substring(start, end);
                    if (part.length() > 0 && part.charAt(0) != '%') {
                        transport = part;
                    }
                }
                int addressStart = argument.indexOf(messages[44]);
                if (addressStart >= 0) {
                    addressStart += 8;
                    int end = argument.indexOf(',', addressStart);
                    if (end == -1) {
                        end = argument.length();
                    }
                    String part = argument.substring(addressStart, end);
                    if (part.length() > 0 && part.charAt(0) != '%') {
                        detectedLabel = part;
                    }
                }
                break;
            }
        }
        boolean portAssigned = false;
        ListeningConnector connector = null;
        Map map = null;
        boolean debuggerAvailable = isDebuggerClassPresent();
        // With no explicit transport but a transport token in use, the transport is derived from
        // the debug panel's mode label when the debugger classes are present.
        if (debuggerAvailable && transport == null && (usedFlags & 8) != 0) {
            transport = TransportResolver.findTransport(ActionManager.getInstance().getDebugPanel().getModeLabel());
        }
        for (int i = 0; i < arguments.size(); i++) {
            String argument = (String) arguments.get(i);
            if (argument.length() > 0) {
                // The second pass substitutes real values and fills the option and mode boxes.
                // Arguments that expand to empty text become null and are removed below, while
                // arguments that were empty to begin with are kept.
                String expanded = expandTokensWithDefaults(argument, primaryContext, argumentContext, jarArg, packageArg, scratchFile.getAbsolutePath(), scratchFile.getName(), outputArg, directoryArg, false, null, launchOptions, inputMode, false, transport, detectedLabel, evalError, projectLabel, projectFile);
                if (evalError.message != null) {
                    if (isSilent) {
                        return false;
                    }
                    MessageDialog.showError(parent, messages[35] + argument + messages[42] + evalError.message);
                    sessionActive = false;
                    sessionLabel = null;
                    launchConfig = null;
                    if (connector != null) {
                        closeConnector(connector, map);
                    }
                    return false;
                }
                if (expanded.length() == 0) {
                    arguments.set(i, null);
                } else {
                    arguments.set(i, expanded);
                }
            }
        }
        List nonEmpty = new ArrayList();
        for (int i = 0; i < arguments.size(); i++) {
            if (arguments.get(i) != null) {
                nonEmpty.add(arguments.get(i));
            }
        }
        List commandArgs = nonEmpty;
        // On Windows each argument goes through escapeQuotes, so embedded quotes and empty
        // arguments survive the command line.
        if (Platform.isWindows()) {
            for (int i = 0; i < commandArgs.size(); i++) {
                commandArgs.set(i, escapeQuotes((String) commandArgs.get(i)));
            }
        }
        // In a shown launch with a transport but no address, a notice is printed. Otherwise launch
        // options are forced to FLAG_FOUR, overriding any option token.
        if (!isSilent && isShowing) {
            if (transport != null && detectedLabel == null) {
                printMessage("\n", 128);
                printMessage(messages[58], 129);
                printMessage(messages[53], 128);
                printMessage(messages[43], 130);
            } else {
                launchOptions.value = FLAG_FOUR;
            }
        }
        // With no mode token the input mode follows the launch options: 1 when they are 12, else
        // 0.
        if (inputMode.value == MODE_MASK) {
            if (launchOptions.value == FLAG_TWELVE) {
                inputMode.value = FLAG_ONE;
            } else {
                inputMode.value = OPTION_NONE;
            }
        }
        if (!workbenchMode && !isSilent) {
            ActionManager.getInstance().setInputEnabled(inputMode.value);
            ActionManager.getInstance().setEditorVisible(launchOptions.value == FLAG_TWELVE);
        }
        // The base bit is FLAG_TWO when detached and FLAG_ONE otherwise, e.g. detached with option
        // value 8 gives 2 | 8 = 10.
        int launchFlags = (isDetached ? FLAG_TWO : FLAG_ONE) | launchOptions.value;
        if ((options & FLAG_TWO_FIFTY_SIX) != 0) {
            launchFlags |= FLAG_TWO_FIFTY_SIX;
        }
        String startup = startupText;
        if (startup != null) {
            // Each startup line has its conditional sections and tokens expanded. The lines are
            // rejoined with '\n', and the result goes through translateDefinitions with
            // formatCode.
            String[] lines = TextUtils.splitLines(startup);
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < lines.length; i++) {
                String line = expandMacros(lines[i], alternateMode);
                String expanded = expandTokens(line, primaryContext, secondaryContext, jarArg, packageArg, scratchFile.getAbsolutePath(), scratchFile.getName(), outputArg, directoryArg, false, flagsBox, evalError, projectLabel, projectFile);
                if (evalError.message != null) {
                    if (isSilent) {
                        return false;
                    }
                    MessageDialog.showError(parent, messages[29] + line + messages[42] + evalError.message);
                    sessionActive = false;
                    sessionLabel = null;
                    launchConfig = null;
                    if (connector != null) {
                        closeConnector(connector, map);
                    }
                    return false;
                }
                if (i > 0) {
                    builder.append('\n');
                }
                builder.append(expanded);
                usedFlags |= flagsBox.value;
            }
            startup = Settings.translateDefinitions(builder.toString(), formatCode);
        }
        // The collected flags now decide which inputs must exist: 0x80 a project, 0x20 the install
        // root, 0x40 the library path, 1 the document path and 2 the secondary path.
        if ((usedFlags & 0x80) != 0 && projectFile == null) {
            MessageDialog.showError(parent, messages[47]);
            sessionActive = false;
            sessionLabel = null;
            launchConfig = null;
            if (connector != null) {
                closeConnector(connector, map);
            }
            return false;
        }
        if ((usedFlags & 0x20) != 0 && InstallPaths.getRootPath().length() == 0) {
            MessageDialog.showError(parent, messages[73]);
            sessionActive = false;
            sessionLabel = null;
            launchConfig = null;
            if (connector != null) {
                closeConnector(connector, map);
            }
            return false;
        }
        if ((usedFlags & 0x40) != 0 && InstallPaths.getLibraryPath().length() == 0) {
            MessageDialog.showError(parent, messages[49]);
            sessionActive = false;
            sessionLabel = null;
            launchConfig = null;
            if (connector != null) {
                closeConnector(connector, map);
            }
            return false;
        }
        if (((usedFlags & 1) != 0 && documentPath == null) || ((usedFlags & 2) != 0 && secondaryPath == null)) {
            if (isSilent) {
                return false;
            }
            // The message depends on which path is missing and on alternateMode. An errorHandler,
            // when given, receives the text instead of a dialog.
            if ((usedFlags & 1) != 0) {
                if (alternateMode) {
                    MessageDialog.showError(parent, messages[68]);
                } else if (errorHandler != null) {
                    errorHandler.reportError(messages[71]);
                } else {
                    MessageDialog.showError(parent, messages[31]);
                }
            } else if (alternateMode) {
                MessageDialog.showError(parent, messages[30]);
            } else if (errorHandler != null) {
                errorHandler.reportMessage(messages[45]);
            } else {
                MessageDialog.showError(parent, messages[63]);
            }
            sessionActive = false;
            sessionLabel = null;
            launchConfig = null;
            if (connector != null) {
                closeConnector(connector, map);
            }
            return false;
        }
        // With pause-on-exit and a transport token, the start is refused if no transport could be
        // found. The message depends on debugger availability and platform.
        if (!isSilent && pauseOnExit && (usedFlags & 8) != 0 && transport == null) {
            if (!debuggerAvailable) {
                if (Platform.isWindows()) {
                    MessageDialog.showError(parent, messages[54]);
                } else if (Platform.isMac()) {
                    MessageDialog.showError(parent, messages[60]);
                } else {
                    MessageDialog.showError(parent, messages[39]);
                }
            } else {
                MessageDialog.showError(parent, messages[62]);
            }
            sessionActive = false;
            sessionLabel = null;
            launchConfig = null;
            if (connector != null) {
                closeConnector(connector, map);
            }
            return false;
        }
        // Bit 4 means an argument names the scratch file, so its content template is required,
        // expanded without leaving file tokens, and written to a file that must not already exist.
        if (!isSilent && (usedFlags & 4) != 0) {
            String template = tempFileTemplate;
            if (template == null) {
                MessageDialog.showError(parent, messages[72]);
                sessionActive = false;
                sessionLabel = null;
                launchConfig = null;
                if (connector != null) {
                    closeConnector(connector, map);
                }
                return false;
            }
            String expanded = expandTokens(expandMacros(template, alternateMode), primaryContext, secondaryContext, "", "", "", "", outputArg, directoryArg, false, null, evalError, projectLabel, projectFile);
            if (evalError.message != null) {
                MessageDialog.showError(parent, messages[32] + template + messages[42] + evalError.message);
                sessionActive = false;
                sessionLabel = null;
                launchConfig = null;
                if (connector != null) {
                    closeConnector(connector, map);
                }
                return false;
            }
            String content = expanded;
            tempFile = scratchFile;
            if (tempFile.exists()) {
                MessageDialog.showError(parent, messages[56] + tempFile.getAbsolutePath() + messages[41] + messages[33] + messages[37] + messages[59]);
                sessionActive = false;
                sessionLabel = null;
                launchConfig = null;
                if (connector != null) {
                    closeConnector(connector, map);
                }
                return false;
            }
            FileOutputStream stream;
            try {
                stream = new FileOutputStream(tempFile);
            } catch (IOException e1) {
                MessageDialog.showError(parent, FileUtils.describeWriteError(e1, tempFile));
                sessionActive = false;
                sessionLabel = null;
                launchConfig = null;
                if (connector != null) {
                    closeConnector(connector, map);
                }
                return false;
            }
            try {
                stream.write(EncodingUtil.encode(content));
            } catch (IOException e1) {
                MessageDialog.showError(parent, FileUtils.describeIoError(e1, tempFile, messages[69]));
                sessionActive = false;
                sessionLabel = null;
                launchConfig = null;
                // The stream is closed on both the failure and the success path.
                FileUtils.closeQuietly(stream);
                if (connector != null) {
                    closeConnector(connector, map);
                }
                return false;
            }
            FileUtils.closeQuietly(stream);
        }
        // Modified documents are backed up before a workbench launch. A backup failure restores
        // what was already backed up and cancels the start.
        if (!isSilent && workbenchMode) {
            String backupError = DocumentFrame.backupModifiedFiles((options & 0x400) != 0);
            if (backupError != null) {
                DocumentFrame.restoreBackups();
                MessageDialog.showError(parent, backupError);
                sessionActive = false;
                sessionLabel = null;
                launchConfig = null;
                if (connector != null) {
                    closeConnector(connector, map);
                }
                return false;
            }
        }
        String fileName = currentFileName;
        if (fileName != null) {
            fileName = unescapePath(fileName);
        }
        if (!isSilent) {
            // Panel index 0 is the workbench output and 1 the Interactions output; option 0x200 is
            // passed through to setPanelVisible.
            ActionManager.getInstance().setPanelVisible(workbenchMode ? 0 : 1, true, (options & 0x200) != 0);
            ActionManager.getInstance().setTitlePart(titlePart, workbenchMode ? 0 : 1);
            if (directory != null) {
                ActionManager.showFile(new File(directory), displayName, projectFile, workbenchMode);
            }
            if (!workbenchMode) {
                ActionManager.setCurrentFileName(fileName);
            }
            printMessage("\n", 128);
            lastStartTime.setTime(System.currentTimeMillis());
        }
        boolean wordWrap = isSilent ? false : ActionManager.getInstance().isWordWrap();
        if (!isSilent) {
            // A supplied displayedCommand is printed only when isWordWrap is false; otherwise the
            // joined real arguments are printed after messages[66].
            if (displayedCommand != null && !wordWrap) {
                printMessage(displayedCommand + "\n", 129);
            } else {
                printMessage(messages[66] + TextUtils.join((String[]) commandArgs.toArray(new String[0]), " ") + "\n", 129);
            }
            if ((options & FLAG_THIRTY_TWO) != 0) {
                launchFlags |= FLAG_THIRTY_TWO;
            }
            // With isWordWrap set, launch flag 0x80 is added and the formatted start time is
            // printed.
            if (wordWrap) {
                launchFlags |= 0x80;
                printMessage(messages[52] + timeFormat.format(lastStartTime) + "\n", 128);
            }
        }
        // Option FLAG_ONE_TWENTY_EIGHT maps to launch flag FLAG_SIXTY_FOUR.
        if ((options & FLAG_ONE_TWENTY_EIGHT) != 0) {
            launchFlags |= FLAG_SIXTY_FOUR;
        }
        Process newProcess = null;
        String launchError = null;
        try {
            newProcess = ExternalLauncher.launch(commandArgs, directory, startup, launchFlags, parent);
        } catch (LaunchException launchFailure) {
            launchError = launchFailure.getMessage();
        }
        // A silent run blocks here until the process exits, with its output discarded, and reports
        // only whether it started.
        if (isSilent) {
            if (newProcess == null) {
                return false;
            }
            readProcessOutput(newProcess, 0);
            return true;
        }
        if (newProcess == null) {
            // A failed launch undoes the UI changes and the backups and deletes the scratch file.
            // The session fields are reset so the controller can start again.
            printMessage(launchError + "\n", 130);
            ActionManager.showFile(null, null, null, workbenchMode);
            if (!workbenchMode) {
                ActionManager.setCurrentFileName(null);
            }
            if (workbenchMode) {
                DocumentFrame.restoreBackups();
            }
            sessionActive = false;
            sessionLabel = null;
            launchConfig = null;
            if (connector != null) {
                closeConnector(connector, map);
            }
            ActionManager.getInstance().setPanelVisible(workbenchMode ? 0 : 1, false, false);
            ActionManager.getInstance().setTitlePart("", workbenchMode ? 0 : 1);
            if (tempFile != null) {
                FileUtils.deleteOrWarn(tempFile, messages[48]);
            }
            tempFile = null;
            return false;
        }
        if (outputColoring != null) {
            outputMonitor = outputColoring;
            outputMonitor.setHighlighted(true);
        }
        // State the timer listener reads is set before the timer starts. Interactions controllers
        // also hand the process stdin to the trace output.
        process = newProcess;
        exitCode = 0;
        lineCount = 0;
        hasExited = false;
        outputOffset = 0;
        stdoutStream = process.getInputStream();
        stderrStream = process.getErrorStream();
        stdinStream = process.getOutputStream();
        if (!workbenchMode) {
            ActionManager.setTraceOutput(stdinStream);
        }
        // For a debug launch with pause-on-exit, the parsed address is kept for getLastLabel and
        // tracking is switched on.
        if (pauseOnExit && transport != null) {
            lastLabel = detectedLabel;
            ActionManager.getInstance().setTracking(true);
        }
        outputPosition = 0;
        workbenchTimer.start();
        return true;
    }

    /** Cleans up any files, streams, or state associated with the current session. */
    void cleanupSession(boolean withNewline, boolean endMessagePrinted) {
        // Highlighting set at start is removed, and the monitor reference dropped.
        if (outputMonitor != null) {
            outputMonitor.setHighlighted(false);
            outputMonitor = null;
        }
        FileUtils.closeQuietly(stdoutStream);
        FileUtils.closeQuietly(stderrStream);
        FileUtils.closeQuietly(stdinStream);
        stdoutStream = null;
        stderrStream = null;
        stdinStream = null;
        // When the caller has not printed an end message, messages[93] is printed. A non-zero exit
        // code that is not from a restart adds a line, e.g. exit code 3 prints messages[94], 3,
        // messages[92]; otherwise flag 2 is added to the end message.
        if (!endMessagePrinted) {
            if (withNewline) {
                printMessage("\n", 128);
            }
            boolean showExit = exitCode != 0 && !restartRequested;
            printMessage(messages[93], 0x80 | (showExit ? 0 : 2));
            if (showExit) {
                printMessage(messages[94] + exitCode + messages[92], 130);
            }
        }
        ActionManager.showFile(null, null, null, workbenchMode);
        if (!workbenchMode) {
            ActionManager.setCurrentFileName(null);
        }
        // Backups made at a workbench start are restored here.
        if (workbenchMode) {
            DocumentFrame.restoreBackups();
        }
        if (tempFile != null) {
            // Deletion is retried up to 20 times with 100 ms pauses, about two seconds, since the
            // process may still hold the file; after that a warning is shown.
            int attempts = 0;
            while (tempFile.exists() && attempts++ < 20) {
                if (tempFile.delete()) {
                    break;
                }
                ThreadUtil.sleepQuietly(100);
            }
            if (tempFile.exists()) {
                FileUtils.deleteOrWarn(tempFile, messages[91]);
            }
        }
        tempFile = null;
        sessionActive = false;
        sessionLabel = null;
        launchConfig = null;
        ActionManager.getInstance().setPanelVisible(workbenchMode ? 0 : 1, false, false);
        ActionManager.getInstance().setTitlePart("", workbenchMode ? 0 : 1);
        boolean hasOutput = false;
        if (workbenchMode) {
            hasOutput = ActionManager.hasPrimaryLog();
        }
        // The callback is cleared before it is called, so a re-entrant cleanup cannot fire it
        // again. hasOutput is only computed for workbench sessions.
        if (exitCallback != null) {
            BooleanIntListener callback = exitCallback;
            exitCallback = null;
            callback.onChange(hasOutput, exitCode, withNewline);
        }
        if (workbenchMode) {
            ActionManager.refreshTree2();
        }
    }

    /** Sends a message to the appropriate output area depending on which session is active. */
    private void printMessage(String text, int flags) {
        // Workbench sessions write to the primary output and others to the trace output, matching
        // writeOutputBytes.
        if (!workbenchMode) {
            ActionManager.writeTrace(text, flags);
        } else {
            ActionManager.writePrimaryMessage(text, flags);
        }
    }

    /** Sends raw bytes read from the session process to the correct output area. */
    void writeOutputBytes(byte[] bs, int length, int flags) {
        if (!workbenchMode) {
            ActionManager.writeTraceBytes(bs, length, flags);
        } else {
            // The primary output takes an offset, and reads start at 0.
            ActionManager.writePrimaryBytes(bs, 0, length, flags);
        }
    }

    /** Forcibly destroys the current process and performs the necessary cleanup. */
    private void destroyProcess() {
        // Without a process this is a no-op. Otherwise cleanupSession prints its end message too,
        // because endMessagePrinted is false.
        if (process == null) {
            return;
        }
        process.destroy();
        printMessage(messages[74], 128);
        process = null;
        cleanupSession(true, false);
    }

    /** Indicates whether a Workbench or Interactions session is currently active. */
    public boolean isSessionActive() {
        return sessionActive;
    }

    /** Indicates whether a session is active that was started with the pause-on-exit option. */
    public boolean isSessionActiveAndPaused() {
        // Both conditions must hold; pauseOnExit keeps its value after the session ends.
        return sessionActive && pauseOnExit;
    }

    /** Returns the address recorded when the last session was launched. */
    public String getLastLabel() {
        return lastLabel;
    }

    /** Releases a debugger connector; there is nothing to release here. */
    private void closeConnector(ListeningConnector connector, Map map) {
        /* do nothing */
    }

    /** Starts an Interactions session that has no process of its own. */
    public MessageQueue startInteractionsSession(String sessionTitle, String titlePart) {
        // Refused while a session is active. Setting ready to false marks the session as pending
        // for stopProcessOutput and abortInteractionsSession.
        if (sessionActive) {
            return null;
        }
        sessionState.ready = false;
        sessionState.active = false;
        sessionActive = true;
        sessionLabel = sessionTitle;
        // Panel and title index 2 belong to this process-less session. The shared queue is
        // returned for the caller to fill.
        ActionManager.getInstance().setPanelVisible(2, true, false);
        ActionManager.getInstance().setTitlePart(titlePart, 2);
        ActionManager.showFile(null, ConstantStrings.getValue(), null, true);
        interactionsTimer.start();
        return sessionState;
    }

    /** Finishes an Interactions session. */
    final void finishInteractionsSession() {
        // Marks the queue finished and cleared, then releases the session and hides panel 2.
        sessionState.active = true;
        sessionState.ready = true;
        sessionState.clear();
        sessionActive = false;
        sessionLabel = null;
        ActionManager.getInstance().setPanelVisible(2, false, false);
        ActionManager.getInstance().setTitlePart("", 2);
    }

    /** Ends a pending Interactions session if it has not completed yet. */
    public void abortInteractionsSession() {
        // An already finished session is left alone. Otherwise a notice is written and the session
        // finished.
        if (sessionState.ready) {
            return;
        }
        ActionManager.writeSecondaryLine(messages[158]);
        ActionManager.writePrimaryMessage("\n", 2);
        sessionState.ready = true;
        finishInteractionsSession();
    }

    /**
     * Returns the characters of s. A one-character string has its character XORed with 0x23, and
     * other lengths pass through unchanged.
     */
    private static char[] toCharKey(String s) {
        char[] cs = s.toCharArray();
        if (cs.length == 1) cs[0] ^= 0x23;
        return cs;
    }

    private static String decryptString(char[] cs) {
        int length=cs.length;
        for (int i = 0; length>i; i++) {
            // Each character is XORed with one of five constants chosen by its index modulo 5; the
            // result is interned.
            cs[i]^=(i%5==0?0x35:i%5==1?0x3a:i%5==2?0x7f:i%5==3?0x56:0x23);
        }
        return new String(cs).intern();
    }
}
