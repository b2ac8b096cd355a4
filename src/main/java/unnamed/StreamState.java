package unnamed;

/**
 * Holds a byte buffer, a count, a label and a flag for its enclosing code.
 */
class StreamState {
    private byte[] data;
    private int count;
    private String label;
    private boolean enabled;

    private StreamState() {
    }
}
