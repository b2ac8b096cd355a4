/*
 * URLClassLoader that starts with an empty search path and exposes addURL publicly, so locations
 * can be added after construction.
 */
package unnamed;

import java.net.URL;
import java.net.URLClassLoader;

public class PluginClassLoader extends URLClassLoader {
    
    public PluginClassLoader() {
        super(new URL[0]);
    }
    
    public void addUrl(URL url) {
        final URL url2 = url;
        this.addURL(url2);
    }
}
