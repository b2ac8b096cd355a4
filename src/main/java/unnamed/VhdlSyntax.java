/*
 * Language support preset to the VHDL language.
 */
package unnamed;

public class VhdlSyntax extends LanguageSupport {
    public VhdlSyntax() {
        super(Language.VHDL);
    }
}
