/*
 * Runnable that carries the arguments for DocumentFrame.open and calls it on run, after first
 * refreshing and repainting the main window when requested.
 */
package unnamed;

class FileLoadTask implements Runnable {
    private String path;
    private int mode;
    private int offset;
    /**
     * No constructor sets the three range fields, so open always receives -1 for each of them.
     */
    private int rangeStart = -1;
    private int rangeEnd = -1;
    private int rangeLimit = -1;
    private int flags;
    private String label;
    private boolean active;
    private long size;
    private int id;

    public FileLoadTask(String filePath, int startLine, int endLine, int mode0, String label, long size, int id) {
        this.path = filePath;
        // Parameters are stored by position, not by name: startLine goes to mode, endLine to
        // offset and mode0 to flags.
        this.mode = startLine;
        this.offset = endLine;
        this.flags = mode0;
        this.label = label;
        this.size = size;
        this.id = id;
    }

    public FileLoadTask(String filePath, int rangeStart, int rangeEnd, int flags, long size) {
        this(filePath, rangeStart, rangeEnd, flags, null, size, -1);
    }

    public FileLoadTask(String filePath, int mode, int offset, boolean active, long size, int id) {
        // Fixes flags at 7 and label at null; this is the only constructor that sets active.
        this(filePath, mode, offset, 7, null, size, id);
        this.active = active;
    }

    public void run() {
        // The refresh runs only when this task was marked active and the main window's auxVisible
        // flag is on.
        if (this.active && ActionManager.instance.auxVisible) {
            ActionManager.instance.refreshUi();
            ActionManager.instance.repaint();
        }
        DocumentFrame.open(this.path, this.mode, this.flags, ActionManager.getInstance(), this.offset, this.rangeStart, this.rangeEnd, this.rangeLimit, this.label, this.size, this.id);
        // Path and label are cleared after the open, so running the task a second time passes null
        // for both.
        this.path = null;
        this.label = null;
    }
}
