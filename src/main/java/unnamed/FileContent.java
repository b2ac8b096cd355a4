package unnamed;

/** The bytes of a source file, from its open window or from the disk (DocumentFrame.getFileContent). */
public class FileContent {
    private final byte[] data;
    private final int length;

    public FileContent(byte[] data, int length) {
        this.data = data;
        this.length = length;
    }

    public byte[] getData() {
        return data;
    }

    public int getLength() {
        return length;
    }
}
