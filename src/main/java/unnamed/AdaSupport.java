/*
 * Binds the shared language support to Ada by passing Language.ADA to the base constructor.
 */
package unnamed;

public class AdaSupport extends LanguageSupport
{

    public AdaSupport()
    {
        super(Language.ADA);
    }
}
