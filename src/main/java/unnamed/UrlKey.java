/*
 * Map key pairing a URL with an int index; two keys are equal only when both parts are equal.
 */
package unnamed;

import java.net.URL;

/*
 * Key made of a URL and an index.
*/
class UrlKey {

    URL url;
    int index;

    public UrlKey(URL url, int val) {
        this.url = url;
        index = val;
    }

    public boolean equals(Object obj) {
        if (!(obj instanceof UrlKey))
            return false;

        UrlKey uKey = (UrlKey) obj;
        return index == uKey.index && url.equals(uKey.url);
    }

    public int hashCode() {
        // Example: index 2 adds 1586094 to the URL hash, and int overflow wraps around.
        return url.hashCode() + (index * 793047);
    }
}
