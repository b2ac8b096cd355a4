package unnamed;

public class CppTypeOperation extends LanguageOperation
{
    public CppTypeOperation(){
        super(Language.CPP);
    }
}
