/*
 * Declares the JNI entry points that NativeLoader and RegistryReader call once the native library
 * has loaded. The two registry calls return a string whose first character is a status flag, which
 * RegistryReader interprets.
 */
package nativ;

public final class W32NativeDeclarations {

	private W32NativeDeclarations() {
	}

	public static native void setupX();

	public static native void dumpX();

	public static native void setIconX(Object component, String iconName);

	public static native void deleteFilesX(String fileNames, Object owner);

	public static native String getRegStringValueX(
			int c_hive,
			String keyName,
			String valueName);

	public static native String getRegChildX(
			int c_hive,
			String keyName,
			int index);

}
