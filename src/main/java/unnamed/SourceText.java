/*
 * Text helpers for error reports. splitLines splits a string into trimmed, non-blank lines.
 * formatLocation describes an error at a byte range of a source buffer, either on one line or with
 * file, line and column numbers and a caret line from caretContext. countLinesBefore gives the
 * zero-based line of an offset. Line counting treats CR, LF and CRLF each as one break, while
 * caretContext finds line bounds by LF alone. Bytes become text through the platform default
 * charset.
 */
package unnamed;

public class SourceText {
   private static String[] strings = {xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars(""))};

   /**
    * Works in two passes: the first counts lines that hold a char above 32, so the array can be
    * sized exactly, and the second fills it. Example: "a\n \nb" gives lines "a", " " and "b", and
    * the blank middle one is dropped, giving ["a", "b"]. An empty string gives an empty array.
    */
   public static String[] splitLines(String source) {
      int length = source.length();
      int lines = 0;
      boolean hadNonWhiteSpace = false;

      int i;
      char ch;
      for(i = 0; i < length; ++i) {
         ch = source.charAt(i);
         if(ch > 32) {
            hadNonWhiteSpace = true;
         }

         // A line ends at LF or at the last char; a trailing CR is later removed by trim.
         if(ch == '\n' || i == length - 1) {
            if(hadNonWhiteSpace) {
               ++lines;
            }

            hadNonWhiteSpace = false;
         }
      }

      if(lines == 0) {
         return new String[0];
      } else {
         String[] result = new String[lines];
         hadNonWhiteSpace = false;
         int start = 0;
         int lineIndex = 0;

         for(i = 0; i < length; ++i) {
            ch = source.charAt(i);
            if(ch > 32) {
               hadNonWhiteSpace = true;
            }

            if(ch == '\n' || i == length - 1) {
               // At the last char, when it is not LF, i is moved past it so the substring includes
               // it; this also ends the loop.
               if(ch != '\n') {
                  ++i;
               }

               if(hadNonWhiteSpace) {
                  result[lineIndex++] = source.substring(start, i).trim();
               }

               hadNonWhiteSpace = false;
               start = i + 1;
            }
         }

         return result;
      }
   }

   /**
    * Requires offset to lie within the buffer. The excerpt holds at most 20 bytes from offset; a
    * range running past sourceSize uses a fixed string instead, chosen by oneline.
    */
   public static String formatLocation(String fileName, String error, byte[] source, int sourceSize, int offset, int length, boolean oneline, boolean showSource) {
      // A zero or negative length is treated as one byte, so the range always covers offset.
      if(length < 1) {
         length = 1;
      }

      String umlatedCaret;
      if(offset + length > sourceSize) {
         umlatedCaret = oneline?strings[3]:strings[4];
      } else {
         if(length <= 0) {
            umlatedCaret = "";
         } else {
            umlatedCaret = new String(source, offset, Math.min(length, 20));
         }

         // The excerpt is cut at its first LF and marked with strings[5], which is also appended
         // when the range is longer than the 20 bytes shown.
         int nl = umlatedCaret.indexOf(10);
         if(nl >= 0) {
            umlatedCaret = umlatedCaret.substring(0, nl) + strings[5];
         } else if(length > 20) {
            umlatedCaret = umlatedCaret + strings[5];
         }

         umlatedCaret = "" + umlatedCaret + "";
      }

      if(oneline) {
         return showSource?error + strings[2] + umlatedCaret:error;
      } else {
         // Positions are 1-based. The loop walks bytes up to the last one before offset + length -
         // 1: startLine and startCol stop at offset, and endLine and endCol reach the range's last
         // byte. Example: "ab\ncd", offset 3, length 2 gives start 2:1 and end 2:2.
         int startLine = 1;
         int startCol = 1;
         int endLine = 1;
         int endCol = 1;

         int caret;
         for(caret = 0; caret < offset + length - 1 && caret < sourceSize; ++caret) {
            ++endCol;
            if(caret < offset) {
               ++startCol;
            }

            if(source[caret] == 10 || source[caret] == 13) {
               ++endLine;
               endCol = 1;
               if(caret < offset) {
                  ++startLine;
                  startCol = 1;
               }

               // A CR directly followed by LF counts as one break, so the LF is skipped.
               if(source[caret] == 13 && caret + 1 < sourceSize && source[caret + 1] == 10) {
                  ++caret;
               }
            }
         }

         String caretLine = caretContext(source, offset);
         // The header runs the file name, start line, start column, end line and end column, then
         // strings[1], the error, the excerpt only when showSource is set, and the caret context.
         return showSource?fileName + ':' + startLine + ':' + startCol + "" + endLine + "" + endCol + strings[1] + error + strings[2] + umlatedCaret + "\n" + caretLine + "\n":fileName + ':' + startLine + ':' + startCol + "" + endLine + "" + endCol + strings[1] + error + "\n" + caretLine + "\n";
      }
   }

   public static int countLinesBefore(int offset, byte[] source, int sourceSize) {
      // Offsets at or past the end are clamped to the last byte; with sourceSize 0 the loop never
      // runs and the result is 0.
      int caret = offset >= sourceSize?sourceSize - 1:offset;
      int line = 0;

      // Counts breaks strictly before caret, with CRLF counted once. Example: "a\r\nb" at offset 3
      // gives 1.
      for(int j = 0; j < caret; ++j) {
         if(source[j] == 10 || source[j] == 13) {
            ++line;
            if(source[j] == 13 && j + 1 < sourceSize && source[j + 1] == 10) {
               ++j;
            }
         }
      }

      return line;
   }

   /**
    * Returns the source line around offset, plus a second line with '^' under offset. The line
    * runs from just after the previous LF to the next LF or the array end; note that it uses
    * source.length, not a given size.
    */
   public static String caretContext(byte[] source, int offset) {
      int lineStart;
      for(lineStart = offset; lineStart > 0 && source[lineStart - 1] != 10; --lineStart) {
         ;
      }

      int lineEnd;
      for(lineEnd = offset; lineEnd < source.length && source[lineEnd] != 10; ++lineEnd) {
         ;
      }

      StringBuilder caretLine = new StringBuilder();
      boolean truncated = false;
      // Lines starting more than 76 bytes before offset are cut to begin there, and both lines get
      // the strings[0] prefix so the caret stays aligned.
      if(lineStart < offset - 76) {
         lineStart = offset - 76;
         caretLine.append(strings[0]);
         truncated = true;
      }

      int count = lineEnd - lineStart;
      // At most 120 bytes of the line are shown.
      if(count > 120) {
         count = 120;
      }

      caretLine.append(new String(source, lineStart, count));
      caretLine.append('\n');
      if(truncated) {
         caretLine.append(strings[0]);
      }

      // Pads with one char per byte before offset, copying tabs so the caret lines up under
      // tab-expanded text.
      for(count = lineStart; count < offset; ++count) {
         if(source[count] == 9) {
            caretLine.append('\t');
         } else {
            caretLine.append(' ');
         }
      }

      caretLine.append('^');
      return caretLine.toString();
   }

   /**
    * If the text is exactly one char, that char is XORed with 0x70.
    */
   private static char[] toXorChars(String text) {
      char[] chars = text.toCharArray();
      if(chars.length == 1) {
         chars[0] = (char)(chars[0] ^ 0x70);
      }

      return chars;
   }

   /**
    * Walks the chars, XORs each with one of five keys chosen by index mod 5, and returns the
    * interned string.
    */
   private static String xorDecode(char[] chars) {
      for(int i = 0; i < chars.length; ++i) {
         int key;
         switch(i % 5) {
         case 0:
            key = 111;
            break;
         case 1:
            key = 83;
            break;
         case 2:
            key = 18;
            break;
         case 3:
            key = 93;
            break;
         default:
            key = 112;
         }

         chars[i] = (char)(chars[i] ^ key);
      }

      return new String(chars).intern();
   }
}
