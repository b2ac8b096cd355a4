/*
 * Starts a helper executable whose name is chosen at class load from system properties, building
 * its command line from the caller's arguments and running it with Runtime.exec. On one platform
 * branch the static block sets useUrlEncoding, and encodeNonAscii then rewrites arguments before
 * they reach the command. If the executable is absent and the default name is still in use,
 * runSetup asks the user, tests that the data directory is writable, runs two programs from the
 * plugin directory, and checks that the executable appeared. drainProcess reads and discards a
 * process's output until it exits, so each setup program finishes before the next step starts.
 */
package unnamed;

import java.awt.Component;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/* Starts an external helper executable, running a setup step first
 * when it is missing, and drains the output of started processes.
 */
public final class ExternalLauncher {

    /**
     * Holds messages and names built at class load; entry 4 is the default executable name, and
     * comparing against it shows whether the static block kept the default.
     */
    private static String[] strings = {
            unscramble(scramble("")), unscramble(scramble("")), unscramble(scramble("")), unscramble(scramble("")), unscramble(scramble("")),
            unscramble(scramble("")), unscramble(scramble("")), unscramble(scramble("")), unscramble(scramble("")), unscramble(scramble("")),
            unscramble(scramble("")), unscramble(scramble("")), unscramble(scramble("")), unscramble(scramble("")), unscramble(scramble("")),
            unscramble(scramble("")), unscramble(scramble("")), unscramble(scramble("")), unscramble(scramble("")), unscramble(scramble("")),
            unscramble(scramble("")), unscramble(scramble("")), unscramble(scramble("")), unscramble(scramble("")), unscramble(scramble("")),
            unscramble(scramble("")), unscramble(scramble("")), unscramble(scramble("")), unscramble(scramble("")), unscramble(scramble("")),
            unscramble(scramble("")), unscramble(scramble(""))};
    /**
     * File name looked up in the data directory; it is assigned only in the static block.
     */
    private static String executableName;
    /**
     * Set to true in just one static-block branch; while it is false, encodeNonAscii returns its
     * input unchanged.
     */
    private static boolean useUrlEncoding;
    /**
     * Static three-char scratch array that every encodeNonAscii call reuses to hold one encoded
     * character.
     */
    private static char[] encodeBuffer;

    /**
     * Starts the helper executable, running the setup first if needed.
     * @param args additional arguments
     * @param contextArg fourth command element; a system property is used when null
     * @param contextFile second command element
     * @param type third command element
     * @param parentComp component to parent dialogs to
     * @return the Process we created
     * @throws LaunchException if the executable is missing or cannot be started
     */
    public static Process launch(List args, String contextArg, String contextFile, int type, Component parentComp)
            throws LaunchException {
        Runtime runtime = Runtime.getRuntime();
        // Four fixed slots come first: slot 0 takes the executable path once the file is known to
        // exist, and slots 1 to 3 are filled next. With two extra args the array has length 6, and
        // they go in slots 4 and 5.
        String[] cmdArray = new String[args.size() + 4];
        String ctx = contextArg;
        // A null contextArg falls back to a system property whose name comes from the table.
        if(ctx == null) {
            ctx = System.getProperty(strings[6]);
        }
        
        cmdArray[1] = encodeNonAscii(contextFile);
        cmdArray[2] = Integer.toString(type);
        cmdArray[3] = encodeNonAscii(ctx);
        for(int i = 0; i < args.size(); i++) {
            // Each element of args is cast to String, so a non-String element throws
            // ClassCastException.
            cmdArray[i + 4] = encodeNonAscii((String) args.get(i));
        }
        File executable = new File(AppPaths.getDataDir(), executableName);
        // Setup is tried only when the file is missing and the default name is in use; if setup is
        // declined or fails, a LaunchException follows. After a successful setup, or with any
        // other name, the existence check below still runs.
        if(!executable.exists() && executableName.equals(strings[4])
            && !runSetup(parentComp)) {
            throw new LaunchException(strings[5]);
        }
        if(!executable.exists()) {
            throw new LaunchException(missingFileMessage(executable));
        }
        cmdArray[0] = executable.getPath();

        try {
            // An IOException from exec becomes a LaunchException whose text includes the path and
            // the exception message.
            return runtime.exec(cmdArray);
        } catch(IOException e) {
            throw new LaunchException(errorMessage(executable, e.getMessage()));
        }
    }

    static {/* choose the executable from system properties */
        // The default name is set before any property test, so it stays in place when no branch
        // below matches.
        executableName = strings[4];
        encodeBuffer = new char[3];
        String arch = System.getProperty(unscramble(scramble("")));
        String os = System.getProperty(unscramble(scramble("")));
        String version = System.getProperty(unscramble(scramble("")));
        // The os value is tested against four patterns, and arch and version then choose a
        // replacement name; when nothing matches, the default set above stays.
        if(!os.endsWith(unscramble(scramble(""))) && !os.startsWith(unscramble(scramble(""))) && !os.equals(unscramble(scramble(""))) && !os.startsWith(unscramble(scramble("")))) {
            if(arch.equals(unscramble(scramble(""))) && os.startsWith(unscramble(scramble(""))) && (version.startsWith("") || version.startsWith("")))
                executableName = unscramble(scramble(""));
            else if(arch.equals(unscramble(scramble(""))) && os.equals(unscramble(scramble(""))))
                executableName = unscramble(scramble(""));
        }
        else if(arch.equals(unscramble(scramble(""))))
            executableName = unscramble(scramble(""));
        else if(arch.startsWith(unscramble(scramble("")))) {
            // Within this arch branch, three suffix tests choose between the name that turns on
            // argument encoding and a plain name.
            if(!arch.endsWith(unscramble(scramble(""))) && !arch.endsWith(unscramble(scramble(""))) && !arch.endsWith(unscramble(scramble("")))) {
                executableName = unscramble(scramble(""));
                useUrlEncoding = true;
            }
            else {
                executableName = unscramble(scramble(""));
            }
        }
        else if(arch.equals(unscramble(scramble("")))) {
            executableName = unscramble(scramble(""));
        }
    }
    /**
     * Private constructor, since the class is used only through its static members.
     */
    private ExternalLauncher() {}

    /**
     * Runs setup programs.
     * @param parentComp who to parent dialogs to
     * @return whether it ended without error
     */
    private static boolean runSetup(Component parentComp) {
        /* Ask first, check the data directory can be written, run the
         * first setup program, then run the program it leaves behind and
         * check that the executable now exists.
         */
        if(!MessageDialog.confirmWithOptions(parentComp, strings[28],
                strings[17], strings[22], strings[19],
                false)) {
            // Declining the confirmation returns false before any file is created or any program
            // is run.
            return false;
        }

        try {/* check that the data directory is writable */
            // A temporary file is created and then deleted in the data directory as a write test;
            // an IOException shows an error naming that directory and stops setup.
            File tempFile = File.createTempFile(strings[25], strings[15],
                AppPaths.getDataDir());
            FileUtils.deleteOrWarn(tempFile, strings[16]);
        } catch(IOException e) {
            MessageDialog.showError(parentComp,
                strings[20] + AppPaths.getDataDir().getAbsolutePath()
                + strings[31]
                + strings[13] + strings[21]
                + strings[10] + strings[26]
                );
            return false;
        }
        Runtime runtime = Runtime.getRuntime();
        try {
            // Runs the first setup program from the plugin directory with a null environment, so
            // the child inherits this process's environment; drainProcess blocks until it exits.
            Process process = runtime.exec(
                new File(AppPaths.getPluginDir(), strings[27])
                    .getAbsolutePath(),
                null, AppPaths.getPluginDir());
            drainProcess(process);
        } catch(IOException e) {
            MessageDialog.showError(parentComp,
                strings[14] + e.getMessage()
                + "");
            return false;
        }

        // The second program must be left in the plugin directory by the first one; if it is
        // absent, setup reports an error and returns false.
        File program = new File(AppPaths.getPluginDir(), strings[23]);
        if(!program.exists()) {
            MessageDialog.showError(parentComp, strings[29]
                + AppPaths.getPluginDir() + strings[24]
                + strings[18]);
            return false;
        }

        try {
            Process process = runtime.exec(
                program.getAbsolutePath(), null, AppPaths.getPluginDir());
            drainProcess(process);
        } catch(IOException e) {
            MessageDialog.showError(parentComp, strings[30]
                + e.getMessage()
                + "");
            return false;
        }

        // Setup counts as successful only if the executable now exists in the data directory under
        // the name chosen at class load.
        program = new File(AppPaths.getDataDir(), executableName);
        if(!program.exists()) {
            MessageDialog.showError(parentComp, strings[11]
                + AppPaths.getPluginDir()
                + strings[24]
                + strings[18]);
            return false;
        }

        MessageDialog.showMessage(parentComp, strings[12]);
        return true;
    }

    /**
     * Loops until the process has terminated, discarding whatever
     * output and error output is available and pausing briefly when
     * there is none.
     * @param process process to check on
     */
    public static void drainProcess(Process process) {
        InputStream processOut = process.getInputStream();
        InputStream processErr = process.getErrorStream();
        // One 1000-byte buffer is shared by both streams; each pass reads and discards at most
        // 1000 bytes from each stream.
        byte[] junk = new byte[1000];
        boolean processFinished = false;

        while(!processFinished) {
            //Checks if process has terminated
            try {
                // exitValue throws IllegalThreadStateException while the process is still running,
                // so returning normally means it has exited.
                process.exitValue();
                processFinished = true;
            } catch(IllegalThreadStateException e) {
            }
            // The streams are still read on the pass that detects exit, so some remaining output
            // is consumed, and the loop ends after that pass.
            try {/* discard available output */
                int num1 = processOut.available();
                if(num1 > 0) {
                    processOut.read(junk, 0, Math.min(num1, junk.length));
                }
                int num2 = processErr.available();
                if(num2 > 0) {
                    processErr.read(junk, 0, Math.min(num2, junk.length));
                }
                
                // Sleeps 10 ms only when the process is still running and neither stream had data,
                // so output that keeps arriving is read without pause.
                if(!processFinished && num1 == 0 && num2 == 0) {
                    ThreadUtil.sleepQuietly(10);
                }
            } catch(IOException e) {
            }
        }
    }
    
    /**
     * Builds the missing-executable message around the absolute path, choosing the closing entry
     * by whether the default name is in use.
     */
    private static String missingFileMessage(File executable) {
        String errorType;
        
        errorType = strings[1]
            + executable.getAbsolutePath()
            + strings[3];
        if(executableName.equals(strings[4])) {
            errorType += strings[0];
        }
        else {
            errorType += strings[2];
        }
        return errorType;
    }
    
    /**
     * When the exception message is not null, it is inserted between the path text and the final
     * table entry.
     */
    public static String errorMessage(File executable, String message) {
        String errorType = strings[1]
            + executable.getAbsolutePath()
            + strings[8];
        if(message != null) {
            errorType += (""
                + message + strings[9]);
        }
        errorType += strings[7];
        return errorType;
    }
    
    /**
     * Returns the input unchanged unless useUrlEncoding is set and at least one char is above 127
     * or is '%'.
     */
    private static String encodeNonAscii(String raw) {
        if(!useUrlEncoding) {
            return raw;
        }
        
        /* Check if any characters need encoding */
        boolean needsEncoding = false;
        for(int i = 0; i < raw.length(); i++) {
            char ch = raw.charAt(i);
            if(ch > 127 || ch == '%') {
                needsEncoding = true;
                break;
            }
        }
        
        if(!needsEncoding) {
            return raw;
        }
        
        StringBuilder out = new StringBuilder(raw.length());
        for(int i = 0; i < raw.length(); i++) {
            int ch = raw.charAt(i);
            // Only chars at or above 256, and '%', are encoded; chars 128 to 255 trigger the
            // encoding pass but are copied through unchanged.
            if(ch >= 256 || ch == '%') {
                out.append("");
                // Splits the char into three 6-bit groups, lowest group into index 2, each offset
                // by 32; 18 bits cover any char. For '%' (37), the groups are 0, 0 and 37, giving
                // ' ', ' ' and 'E'.
                for(int j = 2; j >= 0; j--) {
                    encodeBuffer[j] = (char) (32 + (ch & 63));
                    ch >>= 6;
                }
                out.append(encodeBuffer);
            }
            else {
                out.append((char) ch);
            }
        }
        return out.toString();
    }
    
    /**
     * Only a one-character input is changed, by XOR with 102; any other length is returned as its
     * plain char array.
     */
    private static char[] scramble(String value) {
        char[] characters = value.toCharArray();
        if(characters.length == 1) {
            characters[0] = (char) (characters[0] ^ 102);
        }
        
        return characters;
    }

    /**
     * XORs each char in place with a mask chosen by position modulo 5, so index 3 uses mask 52 and
     * index 5 wraps back to 77.
     */
    private static String unscramble(char[] characters) {
        for (int i = 0, len = characters.length; i < len; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 77;
                    break;
                case 1:
                    mask = 18;
                    break;
                case 2:
                    mask = 78;
                    break;
                case 3:
                    mask = 52;
                    break;
                default:
                    mask = 102;
            }
            characters[i] = (char) (characters[i] ^ mask);
        }

        return new String(characters).intern();
    }
}
