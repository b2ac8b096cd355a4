package unnamed;

public class ObjcLanguage extends LanguageSettings {
   public ObjcLanguage() {
      super(LanguageType.OBJC);
   }
}
