/*
 * Runs the startup sequence for a Swing application and classifies crash reports. start installs
 * repaint, font, message and error-reporting hooks, then resolves the user and base directories,
 * with dialogs and exit paths when that fails. It claims lock files in those directories,
 * registers a shutdown hook and hands the frame and viewer to the event thread. The package-level
 * check methods match trace, process name and description text against entries of the strings
 * table and return a ReportAction, or null when no rule applies. The strings table is built at
 * class load by XOR-decoding each literal, so every method reads its text from it.
 */
package unnamed;

import java.awt.Font;
import java.awt.Frame;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Calendar;

import javax.swing.JFrame;
import javax.swing.RepaintManager;
import javax.swing.SwingUtilities;

public final class Main
{
    /**
     * Lock file created in the base directory by start; it is scheduled for deletion on exit only
     * when the claim succeeded or the user chose to continue.
     */
    static File primaryLockFile;
    /**
     * Lock file in the user directory, set only by handleKeyFile when a directory from the key
     * file is selected and ready.
     */
    static File secondaryLockFile;

    /**
     * Set by the first checkStackTrace match so the error dialog is shown at most once per run.
     */
    private static boolean reported;

    /**
     * Static members only; the private constructor blocks instantiation.
     */
    private Main()
    {
    }

    /**
     * The steps run in a fixed order: error reporting is installed before any directory work, so
     * later failures reach ErrorReporter. Directories are resolved before the lock files that
     * depend on them are claimed. The UI starts last, on the event thread.
     */
    public static void start(DeferredVisibility frame, JFrame viewer)
    {
        // Replaces any installed repaint manager with a fresh default one before fonts are scaled.
        RepaintManager.setCurrentManager(new RepaintManager());
        FontScaler.scaleFonts(1.0F);
        MessageOverride.setOverride(strings[98]);
        
        // start continues whether or not the hook could be installed.
        installProxyHook();
        JavaVersion jvm_version = JavaVersion.current();
        if (!ArgParser.isDebug())
            startFontLoader();
        // The handler captures the four version components once, so the checks can compare against
        // them later.
        ErrorReporter2 crashHandler = createWindowBounds(jvm_version);
        // clear() zeroes every field, so the timestamp has no time-of-day part; it is computed in
        // the default time zone.
        Calendar cal = Calendar.getInstance();
        cal.clear();
        cal.set(2010, 11, 1);
        ErrorReporter.install(crashHandler, strings[98], ConstantStrings.getValue(), strings[103], strings[104], strings[101], cal.getTime().getTime());
        try
        {
            // Only shows information; it never aborts startup.
            checkDiskUsage(jvm_version, viewer);
            RunController.setTempPath(ArgParser.getOutputDir());
            {

                // An explicit value overrides the user directory before the lib directory is
                // derived from it.
                String userDirArg = ArgParser.getMainClass();
                if (userDirArg != null)
                    AppPaths.setUserDir(new File(userDirArg));

                File libDir = AppPaths.getLibDir();
                // readChars yields a String, a char array or null; the instanceof checks tell
                // these apart, and anything else non-null is cast to char[].
                Object data = FileIndexCache.readChars(new File(libDir, strings[96]));
                if (data instanceof String)
                {
                    MessageDialog.showInformation(viewer, (String) data + strings[102]);
                }
                else if (data != null)
                {
                    // A char array holds key-file content; see handleKeyFile.
                    handleKeyFile((char[]) data, viewer);
                }

                {
                    // The base directory name comes from a file in the user directory if one is
                    // readable, otherwise from the command line.
                    String dirName = null;
                    File userDir = DirectoryManager.getUserDir();
                    if (userDir != null)
                    {
                        data = FileIndexCache.readChars(new File(userDir, strings[97]));
                        if (data instanceof char[])
                        {
                            dirName = new String((char[]) data);
                            // For a name with the prefix, the first four characters are dropped
                            // and the value of a system property is put in their place.
                            if (dirName.startsWith(strings[100]))
                                dirName = System.getProperty(strings[61]) + dirName.substring(4);
                        }
                    }
                    if (dirName == null)
                        dirName = ArgParser.getClasspath();

                    // A non-null result is a problem message. An explicit name that fails is
                    // reported, and then resolution is retried with null.
                    String problem = DirectoryManager.resolveBaseDir(dirName);
                    if (problem != null && dirName != null)
                    {
                        MessageDialog.showInformation(viewer, problem + strings[99]);
                        problem = DirectoryManager.resolveBaseDir((String) null);
                    }
                    // If the default also fails, or no name was given, startup stops with exit
                    // code 1.
                    if (problem != null)
                    {
                        MessageDialog.showError(viewer, problem);
                        System.exit(1);
                    }
                }
            }

            {

                {
                    // A source file argument sets where the file browser opens.
                    String sourceFile = ArgParser.getSourceFile();
                    if (sourceFile != null)
                    {
                        FileBrowserPanel.setStartDirectory(sourceFile);
                    }
                }
            }
            {
                // A null base directory leads to showLockError with no exception, which may exit.
                File baseDir = DirectoryManager.getBaseDir();
                if (baseDir == null)
                {
                    Main.showLockError(viewer, null);
                }
                else
                {
                    // createNewFile is atomic: false means the file already exists, which is
                    // treated as another instance holding the directory.
                    primaryLockFile = new File(baseDir, strings[36]);
                    boolean result = true;
                    try
                    {
                        // result stays true if an IOException is thrown, so after showLockError
                        // returns, the file is still scheduled for deletion.
                        result = primaryLockFile.createNewFile();
                    }
                    catch (IOException io_error)
                    {
                        showLockError(viewer, io_error);
                    }
                    // An existing lock is kept on exit unless the user chose to continue or quit
                    // in the conflict dialog.
                    if (!result)
                    {
                        if (showConflictDialog(viewer, false, baseDir))
                            primaryLockFile.deleteOnExit();
                    }
                    else
                        primaryLockFile.deleteOnExit();
                }
            }
            {
                // Registered only after the lock files are decided.
                CleanupThread cleanup = new CleanupThread();
                Runtime.getRuntime().addShutdownHook(cleanup);
            }
            // Building the UI is deferred to the event dispatch thread; start returns before it
            // runs.
            SwingUtilities.invokeLater(new StarterRunnable(frame, viewer));
        }
        catch (Throwable t)
        {
            // Any failure in the steps above, including Errors, goes to the installed reporter
            // instead of propagating.
            ErrorReporter.reportThrowable(t);
        }
    }

    /**
     * The first line of the trimmed text names a user directory to select; any text after the
     * first line break becomes the file browser's start directory.
     */
    private static void handleKeyFile(char[] data, JFrame parent)
    {
        String text = new String(data).trim();
        // For "a\nb", the start directory becomes "b" and the directory text "a".
        int pos = text.indexOf('\n');
        if (pos >= 0)
        {
            FileBrowserPanel.setStartDirectory(text.substring(pos + 1));
            text = text.substring(0, pos);
        }
        // An empty first line selects nothing and claims no secondary lock.
        if (text.length() > 0)
        {
            if (DirectoryManager.selectUserDirectory(text, parent) && DirectoryManager.isReady())
            {
                File userDir = DirectoryManager.getUserDir();
                if (userDir != null)
                {
                    secondaryLockFile = new File(userDir, strings[36]);
                    boolean result = true;
                    try
                    {
                        // Unlike the primary lock, an IOException here is ignored silently; result
                        // stays true and the file is scheduled for deletion.
                        result = secondaryLockFile.createNewFile();
                    }
                    catch (IOException io_error)
                    {
                    }
                    // Passes secondary=true, so a reset from the dialog applies to this directory.
                    if (!result)
                    {
                        if (showConflictDialog(parent, true, userDir))
                            secondaryLockFile.deleteOnExit();
                    }
                    else
                        secondaryLockFile.deleteOnExit();
                }
            }
        }
    }

    /**
     * Builds a CrashReportHandler from the major, minor, patch and update numbers of the running
     * JVM.
     */
    private static ErrorReporter2 createWindowBounds(JavaVersion jvm_version)
    {
        int major = jvm_version.getMajor();
        int minor = jvm_version.getMinor();
        int patch = jvm_version.getPatch();
        int update = jvm_version.getUpdate();
        CrashReportHandler handler = new CrashReportHandler(major, minor, patch, update);
        return handler;
    }

    // Shows the trace once when an '_' is followed by the marker before the next line break;
    // later matches are suppressed.
    static ReportAction checkStackTrace(String trace)
    {
        // Scans each '_' in turn; a match needs the marker text to appear after it with no line
        // break in between.
        int p = trace.indexOf('_');
        while (p >= 0)
        {
            // A missing marker after p means no later '_' can match either, so the scan ends.
            int q = trace.indexOf(strings[7], p);
            if (q < 0)
                return null;

            int r = trace.indexOf('\n', p);
            // When a newline comes at or before the marker, the scan resumes at the next '_' after
            // both; r is greater than p, so the loop always advances.
            if (q < 0 || r >= 0 && r <= q)
            {
                p = trace.indexOf('_', Math.max(q, r));
                continue;
            }
            // After the first report, matches return DO_NOTHING without a dialog.
            if (reported)
            {
                return ReportAction.DO_NOTHING;
            }
            reported = true;
            String truncated = trace;
            int w = truncated.length();
            // Long traces keep their first and last 1000 characters around a separator: for w=2500
            // the parts are [0,1000) and [1500,2500).
            if (w >= 2000)
            {
                truncated = truncated.substring(0, 1000) + strings[8] + truncated.substring(w - 1000, w);
            }
            MessageDialog.showError(null, strings[6] + truncated);
            return ReportAction.DO_NOTHING;
        }
        return null;
    }

    /**
     * Rules are tried in order and the first match wins; several require a term within the first
     * 150 characters of the name. Each match returns DO_NOTHING, and some show an error first.
     * null means no rule matched.
     */
    static ReportAction checkProcessName(String name)
    {
        if (name.indexOf(strings[35]) >= 0)
        {
            return ReportAction.DO_NOTHING;
        }
        if ((name.indexOf(strings[33]) >= 0) && (name.indexOf(strings[28]) >= 0))
        {
            MessageDialog.showError(null, strings[24]);
            return ReportAction.DO_NOTHING;
        }
        else if ((name.indexOf(strings[34]) >= 0) && (name.indexOf(strings[34]) < 150))
        {
            MessageDialog.showError(null, strings[23]);
            return ReportAction.DO_NOTHING;
        }
        else if ((name.indexOf(strings[30]) >= 0) && (name.indexOf(strings[30]) < 150) && ((name.indexOf(strings[27]) >= 0) && (name.indexOf(strings[32]) >= 0)))
        {
            MessageDialog.showError(null, strings[31]);
            return ReportAction.DO_NOTHING;
        }
        else if ((name.indexOf(strings[30]) >= 0) && (name.indexOf(strings[30]) < 150) && ((name.indexOf(strings[25]) >= 0) && name.indexOf(strings[25]) < 150))
        {
            MessageDialog.showError(null, strings[29]);
            return ReportAction.DO_NOTHING;
        }
        else if (name.indexOf(strings[26]) >= 0)
        {
            return ReportAction.DO_NOTHING;
        }

        return null;
    }

    /**
     * Applies only when the trace contains the term and the system property starts with the prefix
     * that checkDiskUsage also tests.
     */
    static ReportAction checkEnvironment(String stackTrace)
    {
        if (stackTrace.indexOf(strings[95]) < 0)
            return null;
        String systemValue = System.getProperty(strings[60]);
        if (!systemValue.startsWith(strings[64]))
            return null;
        MessageDialog.showError(null, strings[94]);
        return ReportAction.DO_NOTHING;
    }

    /**
     * Rules run in order: an immediate ignore, rules only for version 1.5, a REPORT_KNOWN pair, a
     * rule with a dialog, and a rule only for 1.6.0 with update above 12. That last rule needs one
     * term within the first 80 characters.
     */
    static ReportAction checkSystemInfo(String trace, int major, int minor, int patch, int update)
    {
        if (trace.indexOf(strings[11]) >= 0)
        {
            return ReportAction.DO_NOTHING;
        }
        // Both terms must be present together for either rule under this version to apply.
        if (major == 1 && minor == 5)
        {
            if (trace.indexOf(strings[12]) >= 0 && trace.indexOf(strings[22]) >= 0)
            {
                MessageDialog.showError(null, strings[19]);
                return ReportAction.DO_NOTHING;

            }
            if (trace.indexOf(strings[15]) >= 0 && trace.indexOf(strings[16]) >= 0)
            {
                return ReportAction.DO_NOTHING;
            }
        }
        // The only rule that returns REPORT_KNOWN instead of DO_NOTHING.
        if (trace.indexOf(strings[17]) >= 0 && trace.indexOf(strings[10]) >= 0)
        {
            return ReportAction.REPORT_KNOWN;
        }
        if (trace.indexOf(strings[14]) >= 0)
        {
            MessageDialog.showError(null, strings[18]);
            return ReportAction.DO_NOTHING;
        }
        if (major == 1 && minor == 6 && patch == 0 && update > 12)
        {
            if (trace.indexOf(strings[13]) >= 0 && trace.indexOf(strings[13]) < 80
                    && (trace.indexOf(strings[20]) >= 0)
                    && (trace.indexOf(strings[21]) >= 0))
            {
                return ReportAction.DO_NOTHING;
            }
        }
        return null;
    }

    /**
     * Both terms must appear in the description; major and minor take no part in the decision.
     */
    static ReportAction checkDescription(String description, int major, int minor)
    {
        if (description.indexOf(strings[66]) >= 0)
        {
            if (description.indexOf(strings[68]) >= 0)
            {
                MessageDialog.showError(null, strings[67]);
                return ReportAction.DO_NOTHING;
            }
        }
        return null;
    }

    //
    // internal warning methods
    //
    static void warnFirst()
    {
        MessageDialog.showError(null, strings[9]);
    }

    static void warnSecond()
    {
        MessageDialog.showError(null, strings[1]);
    }

    static void showRecursiveWarning()
    {
        MessageDialog.showError(null, strings[2]);
    }

    /**
     * Under the same property prefix, and for a JVM version between two bounds (both inclusive),
     * adds up the sizes of files with a given suffix in a directory under a system-property path.
     */
    private static void checkDiskUsage(JavaVersion jvm_version, JFrame parent)
    {
        String systemValue = System.getProperty(strings[60]);
        if (systemValue.startsWith(strings[64]))
        {
            if (jvm_version.compareVersions(new JavaVersion(strings[55])) >= 0
                && jvm_version.compareVersions(new JavaVersion(strings[59])) <= 0)
            {
                String rootPath = System.getProperty(strings[61]);
                File scanDir = new File(new File(rootPath), strings[65]);
                long size = 0;
                String[] files = scanDir.list();
                // A missing directory makes list() return null, so size stays 0 and nothing is
                // shown.
                for (int i = 0; files != null && i < files.length; i++)
                {
                    if (files[i].toLowerCase().endsWith(strings[52]))
                    {
                        size += new File(scanDir, files[i]).length();
                        // Stops once the total passes 500000 bytes, because only crossing that
                        // threshold matters.
                        if (size > 500000)
                            break;
                    }
                }
                if (size > 500000)
                {
                    MessageDialog.showInformation(parent, strings[57] + jvm_version.getText() + strings[62]
                            + strings[53]
                            + strings[63]
                            + strings[54]
                            + strings[56]
                            + strings[58]);
                }
            }
        }
    }

    /**
     * Everything is looked up reflectively, so if a class or method is absent the call returns
     * false instead of failing startup.
     */
    private static boolean installProxyHook()
    {
        try
        {
            Class hookClass = Class.forName(strings[51]);
            Method instanceGetter = hookClass.getMethod(strings[49]);
            // invoke(null) calls the getter as a static method to obtain the instance.
            Object instance = instanceGetter.invoke(null);

            Class proxyInterface = Class.forName(strings[48]);
            Method installMethod = hookClass.getMethod(strings[47], proxyInterface);

            Class targetClass = Class.forName(strings[46]);
            Method toggleMethod = targetClass.getMethod(strings[50], boolean.class);
            // The handler is built around a method that takes one boolean.
            HandledInvocationHandler handler = new HandledInvocationHandler(toggleMethod);

            // The dynamic proxy implements the looked-up interface and forwards its calls to the
            // handler; it is then passed to the install method on the instance.
            Object proxy = Proxy.newProxyInstance(proxyInterface.getClassLoader(), new Class[]{proxyInterface}, handler);
            installMethod.invoke(instance, proxy);
            return true;
        }
        catch (Throwable t)
        {
            return false;
        }
    }

    /**
     * With no exception, a fixed message stands in for the error text.
     */
    private static void showLockError(JFrame parent, IOException io_error)
    {
        String errorText = io_error == null ? strings[42] : io_error.getMessage();
        DialogResult answer = MessageDialog.askQuestion(parent, strings[38] + errorText + strings[37] + strings[45] + strings[44] + strings[41], strings[43], strings[40], strings[39]);
        // Choice 1 ends the process with status 1; any other answer continues startup.
        if (answer.getChoice() == 1)
            System.exit(1);
    }

    /**
     * Both variants use the same title and closing text but different bodies and button labels,
     * chosen by secondary.
     */
    private static boolean showConflictDialog(Frame frame, boolean secondary, File file)
    {
        DialogResult answer = secondary
                ? MessageDialog.askQuestion(
                        frame,
                        strings[76] + file.getAbsolutePath() + strings[82] + strings[87] + strings[84] + strings[93] + strings[74] + strings[92] + strings[72] + strings[69] + strings[81] + strings[80] + strings[75] + strings[90],
                        strings[43],
                        strings[85],
                        strings[88])
                : MessageDialog.askQuestion(
                        frame,
                        strings[70] + file.getAbsolutePath() + strings[82] + strings[71] + strings[86] + strings[79] + strings[91] + strings[89] + strings[83] + strings[73] + strings[78] + strings[80] + strings[75] + strings[90],
                        strings[43],
                        strings[77],
                        strings[39]);
        // 3 exits with status 0; 2 resets the matching directory; 1 marks the application as
        // quitting.
        int choice = answer.getChoice();
        if (choice == 3)
            System.exit(0);
        if (choice == 2)
            DirectoryManager.reset(secondary);
        if (choice == 1)
            ActionManager.setQuitting();
        // true only for 0 or 1, the cases where the caller schedules the lock file for deletion.
        return choice == 0 || choice == 1;
    }

    /**
     * The one-element array is a mutable flag shared with the FontWarmer thread. A Font is
     * constructed on this thread, and then the flag is set.
     */
    private static void startFontLoader()
    {
        final boolean[] cancelled = new boolean[1];
        FontWarmer warmer = new FontWarmer(cancelled);
        warmer.start();
        new Font(strings[0], Font.PLAIN, 12);
        cancelled[0] = true;
    }

    static void printStatus()
    {
        System.err.println(strings[5]);
        // Writes one line for platforms other than Windows and Mac, and a different one for those
        // two.
        if (!Platform.isWindows() && !Platform.isMac())
        {
            System.err.println(strings[3]);
        }
        else
        {
            System.err.println(strings[4]);
        }
    }

    // Encoded message strings, decoded when the class is loaded
    private static String[] strings = {
            xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
            xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
            xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
            xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
            xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
            xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
            xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
            xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
            xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
            xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
            xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
            xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
            xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
            xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
            xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
            xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
            xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
            xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
            xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
            xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
            xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars(""))
    };

    /**
     * A one-character input gets an extra XOR with 13 before xorDecode, so in total its character
     * is XORed with 13 and then 87.
     */
    private static char[] toXorChars(String input)
    {
        char[] data = input.toCharArray();
        if (data.length == 1)
        {
            data[0] = (char) (data[0] ^ 13);
        }
        return data;
    }

    /**
     * XORs each character with a mask that repeats every five positions (87, 58, 17, 66, 13), so
     * index 7 uses 17. Applying it twice restores the input.
     */
    private static String xorDecode(char[] input)
    {
        int i = 0;
        int length = input.length;
        for (i = 0; i < length; i++)
        {
            int mask = 0;
            switch (i % 5)
            {
                case 0:
                    mask = 87;
                    break;
                case 1:
                    mask = 58;
                    break;
                case 2:
                    mask = 17;
                    break;
                case 3:
                    mask = 66;
                    break;
                case 4:
                    mask = 13;
                    break;
            }
            input[i] = (char) (input[i] ^ mask);
        }
        // Decodes in place, so the char array passed in is changed. intern() returns the canonical
        // String instance for the decoded text.
        return new String(input).intern();
    }

}
