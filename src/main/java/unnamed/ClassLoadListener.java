/*
 * Callback interface that receives the program arguments and details of a loaded class, including
 * its loader.
 */
package unnamed;

public interface ClassLoadListener {
	public void onArgs(String args[]);
	public void onClassLoaded(String fileName, String classpath, String classname, ClassLoader loader);
}
