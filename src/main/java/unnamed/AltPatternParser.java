package unnamed;

/** The parser {@link PatternUtil#parseAlt} hands the editor's regular-expression search to. */
class AltPatternParser extends PatternParser {
}
