package unnamed;

import java.net.URL;

/** A URL together with a row and column position. */
class UrlEntry {
    public UrlEntry(int row, int column, URL url) {
        this.row = row;
        this.column = column;
        this.url = url;
    }

    /** The row at which the URL appears. */
    public int row;

    /** The column at which the URL appears. */
    public int column;

    /** The URL. */
    public URL url;
}
