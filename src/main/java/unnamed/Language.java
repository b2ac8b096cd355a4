/*
 * Each constant is built once with its scanning data. The constructor splits the space-separated
 * word list into the keywords set, lower-casing the words of languages that ignore case. isKeyword
 * lower-cases the looked-up word the same way, so for ADA both BEGIN and Begin match.
 */
package unnamed;

/**
 * The languages the editor colours, with what their scanner needs: keywords, comment and string
 * delimiters, and whether keywords ignore case.
 */
public enum Language {
    /**
     * ADA and VHDL pass null block delimiters, having only line comments, and a single quote
     * character.
     */
    ADA(false, new String[] {"--"}, null, null, "\"",
        "abort abs abstract accept access aliased all and array at begin body case constant declare"
        + " delay delta digits do else elsif end entry exception exit for function generic goto if"
        + " in interface is limited loop mod new not null of or others out overriding package"
        + " pragma private procedure protected raise range record rem renames requeue return"
        + " reverse select separate some subtype synchronized tagged task terminate then type"
        + " until use when while with xor"),
    /**
     * quotes lists each quote character; here that is the double and the single quote.
     */
    C(true, new String[] {"//"}, "/*", "*/", "\"'",
        "auto break case char const continue default do double else enum extern float for goto if"
        + " inline int long register restrict return short signed sizeof static struct switch"
        + " typedef union unsigned void volatile while _Bool _Complex _Imaginary"),
    CPP(true, new String[] {"//"}, "/*", "*/", "\"'",
        "alignas alignof and asm auto bool break case catch char class const constexpr const_cast"
        + " continue decltype default delete do double dynamic_cast else enum explicit export"
        + " extern false float for friend goto if inline int long mutable namespace new noexcept"
        + " not nullptr operator or private protected public register reinterpret_cast return"
        + " short signed sizeof static static_assert static_cast struct switch template this"
        + " thread_local throw true try typedef typeid typename union unsigned using virtual void"
        + " volatile wchar_t while xor"),
    JAVA(true, new String[] {"//"}, "/*", "*/", "\"'",
        "abstract assert boolean break byte case catch char class const continue default do"
        + " double else enum extends false final finally float for goto if implements import"
        + " instanceof int interface long native new null package private protected public return"
        + " short static strictfp super switch synchronized this throw throws transient true try"
        + " void volatile while"),
    VHDL(false, new String[] {"--"}, null, null, "\"",
        "abs access after alias all and architecture array assert attribute begin block body"
        + " buffer bus case component configuration constant disconnect downto else elsif end"
        + " entity exit file for function generate generic group guarded if impure in inertial"
        + " inout is label library linkage literal loop map mod nand new next nor not null of on"
        + " open or others out package port postponed procedure process pure range record"
        + " register reject rem report return rol ror select severity signal shared sla sll sra"
        + " srl subtype then to transport type unaffected units until use variable wait when"
        + " while with xnor xor"),
    /**
     * OBJC is case-sensitive, so YES and NO match only as written; words starting with @ are
     * stored with the @.
     */
    OBJC(true, new String[] {"//"}, "/*", "*/", "\"'",
        "auto break case char const continue default do double else enum extern float for goto if"
        + " inline int long register return short signed sizeof static struct switch typedef"
        + " union unsigned void volatile while id self super nil Nil YES NO BOOL SEL IMP Class"
        + " @interface @implementation @end @protocol @class @public @private @protected"
        + " @property @synthesize @dynamic @selector @encode @try @catch @finally @throw"
        + " @synchronized @autoreleasepool @optional @required in out inout bycopy byref oneway");

    final boolean caseSensitive;
    /**
     * An array, so a language can have several line-comment starts; each language shown has one.
     */
    final String[] lineComments;
    /**
     * null for languages without block comments, together with blockEnd.
     */
    final String blockStart;
    final String blockEnd;
    final String quotes;
    /**
     * The field initializer runs before the constructor body, so the set exists by the time words
     * are added.
     */
    final java.util.Set keywords = new java.util.HashSet();

    Language(boolean caseSensitive, String[] lineComments, String blockStart, String blockEnd,
             String quotes, String words) {
        this.caseSensitive = caseSensitive;
        this.lineComments = lineComments;
        this.blockStart = blockStart;
        this.blockEnd = blockEnd;
        this.quotes = quotes;
        // split(" ") treats each single space as a separator, so two spaces in a row would add an
        // empty keyword; the word lists keep exactly one space between words, including at each +
        // join.
        for (String word : words.split(" "))
            keywords.add(caseSensitive ? word : word.toLowerCase());
    }

    boolean isKeyword(String word) {
        // For case-insensitive languages the word is lower-cased like the stored keywords; for the
        // others it must match exactly.
        return keywords.contains(caseSensitive ? word : word.toLowerCase());
    }
}
