/*
 * Language support bound to Language.OBJC, adding no behaviour of its own to LanguageSupport.
 */
package unnamed;

public class ObjcLanguage extends LanguageSupport {
   public ObjcLanguage() {
      super(Language.OBJC);
   }
}
