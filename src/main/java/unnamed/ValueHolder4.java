/*
 * Holds a title and a raw item list; the marker constructor just delegates to the default one.
 */
package unnamed;

import java.util.List;

class ValueHolder4 {
	String title;
	List items;

	ValueHolder4() {
	}

	/*synthetic*/ ValueHolder4(HolderAccessMarker n) {
		this();
	}
}
