/*
 * Turns a URL's file part into a local path. Percent-escapes are decoded as UTF-8, anything from
 * the last '!' on is cut, two fixed prefixes are stripped, and slashes become the platform
 * separator.
 */
package unnamed;

import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public final class UrlPaths {

    private static String[] strings = new String[]{decodeString(toCharArray("")), decodeString(toCharArray(""))};

    private UrlPaths() {
    }

    public static String urlToPath(URL url) {
        String file = decodePercent(url.getFile());
        int bang = file.lastIndexOf('!');
        if (bang >= 0)
            file = file.substring(0, bang);
        // The prefix in entry 1 is tested before entry 0, so both can be removed, in that order.
        if (file.startsWith(strings[1]))
            file = file.substring(strings[1].length());
        if (file.startsWith(strings[0]))
            file = file.substring(strings[0].length());
        if (File.separatorChar != '/')
            file = file.replace('/', File.separatorChar);
        // Windows files seem to need the initial separator character stripped off
        if (Platform.isWindows()) {
            // For example, \C:\dir becomes C:\dir.
            if ((file.charAt(0) == File.separatorChar && file.length() > 2) && (file.charAt(2) == ':'))
                file = file.substring(1);
        }
        return file;
    }

    /**
     * Input with no '%' is returned as is. Otherwise each escape becomes one byte, so "a%20b"
     * becomes "a b", and "%C3%A9" rebuilds "é" in the UTF-8 decode.
     */
    private static String decodePercent(String input) {
        int strlen = input.length();
        if (strlen == 0)
            return input;
        int index = input.indexOf('%');
        if (index < 0)
            return input;
        // the escapes are UTF-8 bytes, so decode the whole path as bytes
        byte[] bytes = input.getBytes(StandardCharsets.UTF_8);
        strlen = bytes.length;
        byte[] chars = new byte[strlen];
        byte ch;
        int j = 0;
        // A '%' among the last two bytes stops decoding, so "ab%4" yields "ab".
        for (int i = 0; i < strlen; ++i) {
            if ((ch = bytes[i]) != '%')
                chars[j++] = ch;

            else if (i < strlen - 2) {
                int charCode = hexDigitValue(bytes[++i]);
                charCode = charCode << 4 | hexDigitValue(bytes[++i]);
                chars[j++] = (byte) charCode;
            } else
                break;
        }
        return new String(chars, 0, j, StandardCharsets.UTF_8);
    }

    /**
     * Maps ASCII digits and letters by their distance from '0', or from 'a' or 'A' plus 10; any
     * other byte, including negative ones, gives 0.
     */
    private static int hexDigitValue(int digit) {
        if (digit >= 0x30 && digit <= 0x39)
            return digit - 0x30;
        else if (digit >= 0x61 && digit <= 0x7A)
            return digit - 0x61 + 0x0A;
        else if (digit >= 0x41 && digit <= 0x5A)
            return digit - 0x41 + 0x0A;
        else
            return 0x00;
    }

    private static char[] toCharArray(String input) {
        char[] chars = input.toCharArray();
        if (chars.length == 1) chars[0] ^= 0x12;
        return chars;
    }

    /**
     * XORs each character in place with the key entry at its index mod 5, then interns the result.
     */
    private static String decodeString(char[] array) {
        int length = array.length;
        for (int i = 0; length > i; i++) {
            array[i] ^= new int[]{76, 102, 85, 56, 18}[i % 5];
        }
        return new String(array).intern();
    }
}
