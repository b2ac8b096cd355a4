/*
 * Sends each class-load notification to a class index for indexing, and passes argument lines on
 * to that index's host.
 */
package unnamed;

class ClassPathListener implements ClassLoadListener
{

   public void onClassLoaded(String s, String s1, String s2, ClassLoader classloader)
   {
      classIndex.indexClass(s, s1, s2, classloader);
   }

   public void onArgs(String as[])
   {
      classIndex.host.addLines(as);
   }

   ClassPathListener(ClassIndex classindex)
   {
      classIndex = classindex;
   }

   final ClassIndex classIndex;
}
