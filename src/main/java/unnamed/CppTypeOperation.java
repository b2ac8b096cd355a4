/*
 * Language support bound to Language.CPP; all behaviour comes from LanguageSupport.
 */
package unnamed;

public class CppTypeOperation extends LanguageSupport
{
    public CppTypeOperation(){
        super(Language.CPP);
    }
}
