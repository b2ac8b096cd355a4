package unnamed;

import com.sun.jdi.request.WatchpointRequest;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * A watchpoint request together with a weakly keyed map.
 */
class WatchpointRecord {

	/** request for watchpoint*/
	public WatchpointRequest request;

	/** weakly keyed map */
	public Map cache;

	WatchpointRecord() {
		cache = new WeakHashMap();
	}
}
