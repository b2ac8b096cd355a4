package unnamed;

public class VhdlSyntax extends LanguageSyntax {
    public VhdlSyntax() {
        super(LanguageKind.VHDL);
    }
}
