/*
 * Checked exception whose message is a fixed string, built once at class load by the two decode
 * helpers below.
 */
package unnamed;

public class ConfigException extends Exception
{

    public ConfigException()
    {
        super(message);
    }

    /**
     * Static initialisation runs decodeChars and then decodeString, and the constructor reads the
     * result, so every instance shares one interned message.
     */
    private static String message = decodeString(decodeChars(""));

    /**
     * Only a one-character input gets this extra XOR; longer input passes unchanged to
     * decodeString.
     */
    private static char[] decodeChars(String s)
    {
        char chars[] = s.toCharArray();
        if(chars.length == 1)
            chars[0] ^= '!';
        return chars;
    }

    // XOR-decodes the characters with a key that cycles over five values
    private static String decodeString(char chars[])
    {
        for(int i = 0; i < chars.length; i++)
        {
            char key;
            switch(i % 5)
            {
            case 0:
                key = '/';
                break;

            case 1:
                key = '\\';
                break;

            case 2:
                key = 'q';
                break;

            case 3:
                key = '[';
                break;

            default:
                key = '!';
                break;
            }
            // The key for position i is chosen by i % 5, so characters 0 and 5 share a key.
            chars[i] = (char)(chars[i] ^ key);
        }

        return (new String(chars)).intern();
    }
}
