/*
 * Forwards class-load notifications to the tool loader's registerClass method and passes argument
 * arrays to its reporter, with no logic of its own.
 */
package unnamed;

class ClassLoaderCallback
implements ClassLoadListener
{
    final ToolLoader toolLoader;
    
    ClassLoaderCallback(final ToolLoader toolLoader) {
        this.toolLoader = toolLoader;
    }
    
    @Override
    public void onClassLoaded(final String s, final String s2, final String s3, final ClassLoader classLoader) {
        this.toolLoader.registerClass(s, s2, s3, classLoader);
    }
    
    @Override
    public void onArgs(final String[] array) {
        this.toolLoader.reporter.handle(array);
    }
}
