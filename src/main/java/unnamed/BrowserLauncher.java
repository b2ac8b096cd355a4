package unnamed;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Opens a given URL through a launch mechanism chosen once from a system
 * property. Failures are reported as {@link IOException}.
 */
public final class BrowserLauncher
{
    private BrowserLauncher()
    {
        // prevent instancing
    }

    /**
     * Launch mechanism chosen from the system property.
     */
    private static int platform;

    /**
     * True if the launch mechanism could be initialized.
     */
    private static boolean available;

    /**
     * If using reflection, this is the looked-up class.
     */
    private static Class browserClass;

    /**
     * If using reflection, this is the looked-up method.
     */
    private static Method openMethod;

    /**
     * Launch through the reflectively found method.
     */
    private static final int PLATFORM_REFLECTIVE = 0;

    /**
     * Launch through a command with the quoted URL.
     */
    private static final int PLATFORM_COMMAND = 1;

    /**
     * Launch through another command with the quoted URL.
     */
    private static final int PLATFORM_COMMAND_VARIANT = 2;

    /**
     * Launch through a command with a fallback.
     */
    private static final int PLATFORM_OTHER = 3;

    /**
     * Message of the exception thrown if the reflective lookup fails.
     */
    private static String errorMessage;

    private static String[] STRINGS = new String[] {
            decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars(""))};

    /**
     * Determine the launch mechanism from a system property.
     */

    static
    {
        String property = System.getProperty(decodeString(decodeChars("")));
        if (property.startsWith(decodeString(decodeChars(""))))
        {
            platform = PLATFORM_REFLECTIVE;
        }
        else if (property.startsWith(decodeString(decodeChars(""))))
        {
            if (property.indexOf("") != -1)
            {
                platform = PLATFORM_COMMAND_VARIANT;
            }
            else
            {
                platform = PLATFORM_COMMAND;
            }
        }
        else
        {
            platform = PLATFORM_OTHER;
        }
        available = initialize();
    }

    /**
     * Initialize the class.
     * 
     * @return false if the reflective lookup failed
     */
    private static boolean initialize()
    {
        switch (platform)
        {
        case PLATFORM_REFLECTIVE:
            try
            {
                browserClass = Class.forName(STRINGS[0]);
                openMethod = browserClass.getDeclaredMethod(STRINGS[1], String.class);
            }
            catch (ClassNotFoundException e)
            {
                errorMessage = e.getMessage();
                return false;
            }
            catch (NoSuchMethodException e)
            {
                errorMessage = e.getMessage();
                return false;
            }
        }
        return true;
    }

    private static boolean fallbackStarted, execFailed;

    /**
     * This is the static method which is called to open a URL.
     * 
     * @param url
     *            The URL to open.
     * @throws IOException
     *             if anything fails
     */
    public static void openUrl(String url) throws IOException
    {
        if (!available)
        {
            throw new IOException(STRINGS[11] + errorMessage);
        }
        switch (platform)
        {
        case PLATFORM_REFLECTIVE:
        {
            try
            {
                Object[] args = new Object[]
                {
                url
                };
                openMethod.invoke(null, args);
            }
            catch (InvocationTargetException e)
            {
                throw new IOException(STRINGS[10] + e.getMessage());
            }
            catch (IllegalAccessException e)
            {
                throw new IOException(STRINGS[13] + e.getMessage());
            }
            break;
        }
        case PLATFORM_COMMAND:
        {
            Runtime.getRuntime().exec(new String[]
            {
            STRINGS[12], STRINGS[4], STRINGS[2], STRINGS[6], '"' + url + '"'
            });
            break;
        }
        case PLATFORM_COMMAND_VARIANT:
        {
            Runtime.getRuntime().exec(new String[]
            {
            STRINGS[8], STRINGS[4], STRINGS[2], STRINGS[6], '"' + url + '"'
            });
            break;
        }
        case PLATFORM_OTHER:
        {
            if (!BrowserLauncher.execFailed)
            {
                try
                {
                    String[] commandLine = new String[]
                    {
                    STRINGS[5], url
                    };
                    Runtime.getRuntime().exec(commandLine);
                    return;
                }
                catch (IOException innerX)
                {
                    if (BrowserLauncher.fallbackStarted)
                        throw innerX;
                    BrowserLauncher.execFailed = true;
                }
            }
            BrowserLauncher.fallbackStarted = true;
            int bound = 1000;
            Process process = Runtime.getRuntime().exec(new String[]
            {
            STRINGS[3], STRINGS[7], STRINGS[14] + url + STRINGS[9]
            });
            // Wait briefly for the first command; on a non-zero exit try the second.
            for (int i = 0; i < bound; i += 10)
            {
                try
                {
                    int exitCode = process.exitValue();
                    if (exitCode != 0)
                        Runtime.getRuntime().exec(new String[]
                        {
                        STRINGS[3], url
                        });
                    break;
                }
                catch (IllegalThreadStateException inner)
                {
                    try
                    {
                        Thread.sleep(10);
                    }
                    catch (InterruptedException ignore)
                    {
                    }
                }
            }
            break;
        }
        }
    }

    /**
     * First step of decoding a string constant.
     */
    private static char[] decodeChars(String str)
    {
        char[] chars = str.toCharArray();
        if (chars.length == 1)
            chars[0] ^= 0x77;
        return chars;
    }

    /**
     * XORs each character with a five-value repeating key.
     */
    private static String decodeString(char[] chars)
    {
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
            case 0:
                key = 107;
                break;
            case 1:
                key = 96;
                break;
            case 2:
                key = 100;
                break;
            case 3:
                key = 53;
                break;
            default:
                key = 119;
                break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
