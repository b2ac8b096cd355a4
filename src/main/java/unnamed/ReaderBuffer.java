/*
 * Reads characters from a Reader in chunks of bufferSize. buffer holds valid data up to limit, and
 * offset counts the characters dropped before buffer[0], so offset plus an index gives the
 * position in the stream. readBuffer replaces the buffer's content with the next chunk. refill
 * keeps a tail from a given index and appends a chunk after it in a larger array. The no-argument
 * constructor leaves reader and buffer null, so the read methods need the Reader constructor.
 */
package unnamed;

import java.io.IOException;
import java.io.Reader;

public final class ReaderBuffer {
    static final int DEFAULT_BUFFER_SIZE = 2048;
    private Reader reader;
    private int bufferSize;
    char[] buffer;
    int pos;
    int limit;
    int offset;
    boolean eof;
    private static String message;

    static {
        message = decodeString(toXorChars(""));
    }

    ReaderBuffer() {
        pos = 0;
    }

    public ReaderBuffer(Reader iReader, int bufferSize) {
        reader = iReader;
        this.bufferSize = bufferSize;
        buffer = new char[bufferSize];
        pos = 0;
        limit = 0;
        offset = 0;
        eof = false;
    }

    public ReaderBuffer(Reader iReader) {
        this(iReader, DEFAULT_BUFFER_SIZE);
    }

    // Keeps the characters from iKeep onward and appends newly read data after them.
    int refill(int iKeep) throws IOException {
        if (eof) {
            return limit;
        } else {
            // E.g. limit 2048 and iKeep 2000 keep 48 characters at the front of a 2096-char array
            // and read up to 2048 after them. offset grows by 2000, and 48 is returned as the
            // index where the new data starts.
            int kept = limit - iKeep;
            char[] newBuffer = new char[kept + bufferSize];
            // The read happens before the copy, so at end of stream buffer, offset and limit stay
            // unchanged.
            int read = reader.read(newBuffer, kept, bufferSize);
            if (read > 0) {
                offset += iKeep;
                limit = kept + read;
                System.arraycopy(buffer, iKeep, newBuffer, 0, kept);
                buffer = newBuffer;
                return kept;
            } else {
                eof = true;
                // A read of 0 for a non-empty request is treated as an error. eof is set first, so
                // later calls return limit without reading.
                if (read == 0) {
                    throw new IOException(message);
                } else {
                    return limit;
                }
            }
        }
    }

    boolean readBuffer() throws IOException {
        offset += limit;
        // This reads up to buffer.length, which can exceed bufferSize once refill has enlarged the
        // array. At end of stream, limit becomes -1.
        limit = reader.read(buffer);
        eof = limit == -1;
        return !eof;
    }

    public boolean isEof() {
        return eof;
    }

    private static char[] toXorChars(String text) {
        char[] chars = text.toCharArray();
        if(chars.length == 1) {
           chars[0] ^= 77;
        }

        return chars;
    }

    // Reverses the XOR masking applied to string constants.
    private static String decodeString(char[] chars) {
        int length = chars.length;

        for(int i = 0; length > i; ++i) {
           char c = chars[i];
           int key;
           switch (i % 5) {
            case 0:
               key = 125;
               break;
            case 1:
               key = 85;
               break;
            case 2:
               key = 12;
               break;
            case 3:
               key = 17;
               break;
            default:
               key = 77;
            }

           c = (char)(c ^ key);
           chars[i] = c;
        }

        return (new String(chars)).intern();
    }
}
