/*
 * Private state for one chunk: text, bytes, offset, length and three status flags.
 */
package unnamed;

public class ChunkBuffer
{
    private String text;
    private byte data[];
    private int offset;
    private boolean complete;
    private boolean ready;
    private boolean cancelled;
    private int length;
}
