package unnamed;

import java.util.List;

class ValueHolder4 {
	private String title;
	private List items;

	private ValueHolder4() {
	}

	/*synthetic*/ ValueHolder4(HolderAccessMarker n) {
		this();
	}
}
