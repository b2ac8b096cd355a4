/*
 * Expands the backslash escapes of a literal's body in one left-to-right pass.
 */
package unnamed;

/** Turns the text between the quotes of a Java char or string literal into the characters it denotes. */
final class CharFormatter {
    private CharFormatter() {
    }

    static String unescapeJava(String text) {
        StringBuilder out = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // A lone trailing backslash and every non-escape character are copied as they are.
            if (c != '\\' || i + 1 >= text.length()) {
                out.append(c);
                continue;
            }
            c = text.charAt(++i);
            switch (c) {
                case 'b': out.append('\b'); break;
                case 't': out.append('\t'); break;
                case 'n': out.append('\n'); break;
                case 'f': out.append('\f'); break;
                case 'r': out.append('\r'); break;
                // \s gives a space.
                case 's': out.append(' '); break;
                case 'u': {
                    while (i + 1 < text.length() && text.charAt(i + 1) == 'u') {
                        i++;
                    }
                    out.append((char) Integer.parseInt(text.substring(i + 1, i + 5), 16));
                    i += 4;
                    break;
                }
                default:
                    if (c >= '0' && c <= '7') {
                        // Up to three octal digits, the first at most 3 when there are three.
                        int end = i + 1;
                        // Example: \101 reads three digits, 65, giving 'A'; \477 starts above 3,
                        // so only "47" is read (39, an apostrophe) and the 7 is copied next.
                        int max = c <= '3' ? i + 3 : i + 2;
                        while (end < max && end < text.length() && text.charAt(end) >= '0' && text.charAt(end) <= '7') {
                            end++;
                        }
                        out.append((char) Integer.parseInt(text.substring(i, end), 8));
                        i = end - 1;
                    } else {
                        // Other escaped characters, such as a quote or a backslash, stand for
                        // themselves.
                        out.append(c);
                    }
            }
        }
        return out.toString();
    }
}
