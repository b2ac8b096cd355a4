/*
 * Event object that carries a URL along with its source, readable through getUrl.
 */
package unnamed;

import java.net.URL;
import java.util.EventObject;

public class UrlEvent extends EventObject {
	private URL url;

	public UrlEvent(Object source, URL url) {
		super(source);

		this.url = url;
	}

	public URL getUrl() {
		return url;
	}
}
