/*
 * Holds a reader's state: current chunk, data window, bytes left and an end flag. The private
 * constructor stops creation from outside the class.
 */
package unnamed;

class ByteReader
{
    private ByteReader() {
        this.current = null;
    }
    
    private ChunkBuffer current;
    private byte[] data;
    private int offset;
    private int length;
    private int bytesLeft;
    private boolean eof;
}
