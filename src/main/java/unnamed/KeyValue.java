package unnamed;

final class KeyValue {
	private int code;
	private String label;

	private KeyValue(int code, String label) {
		this.code = code;
		this.label = label;
	}

	// Lets other classes of the package reach the private constructor.
	KeyValue(int code, String label, KeyValueAccess access) {
		this(code, label);
	}

	static int getCode(KeyValue keyValue) {
		return keyValue.code;
	}

	static String getLabel(KeyValue keyValue) {
		return keyValue.label;
	}
}
