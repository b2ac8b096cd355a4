package unnamed;

import java.util.EnumSet;

/**
 * Metadata describing a debugger value: its flags, kinds, display position
 * and the texts used to build its display name.
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public class DebugValueInfo implements ValueNode {

    /*
     * Key used for equality and hashing.
     */
    private ValueHolder2 type;

    /** Text returned by {@link #toString()}. */
    private String name;

    /** Error/state flags (for example masked). */
	private EnumSet flags = EnumSet.noneOf( ErrorFlag.class );

    /** Kinds applied to this value. */
	private EnumSet kinds = EnumSet.noneOf( FilterType.class );

    /** Marks value as a primitive. */
	private boolean primitive;

    /** Marker for this value. */
	private Applicability marker = Applicability.MARKER;

    /** Display offset. */
	private int offset;

    /** Display length. */
	private int length;

    /** Repetition limit for this value. */
	private int limit = 10;

    /** Name text for this value. */
	private String text;

    /** Prefix for qualified names, if any. */
	private String prefix;

    /** Give no display name when there is no qualifying value. */
	private boolean skipNull;

    /** Display name is prefix-qualified. */
	private boolean qualified;

    /** Type name. */
	private String typeName;

    /** Fallback type name for cast expressions. */
	private String castName;

    /** Label text. */
	private String label;

    /** Summary text. */
	private String summary;


    // -------------------------------------------------------------------------
    // Access
    // -------------------------------------------------------------------------

    /** Return a copy of the applied error/state flags. */
    public EnumSet getFlags() {
        return flags.clone();
    }

    /** Return a copy of the applied kinds. */
    public EnumSet getKinds() {
        return kinds.clone();
    }

    /**
     * Return the formatter for this value.
     *
     * @return {@code PRIMITIVE} for primitives, {@code OBJECT} otherwise
     */
    public  Formatter getKind() {
        return primitive ? Formatter.PRIMITIVE : Formatter.OBJECT;
    }

    /** Get the marker. */
    public Applicability getMarker() {
        return marker;
    }

    /** Display offset. */
    public int getOffset() {
        return offset;
    }

    /** Display length. */
    public int getLength() {
        return length;
    }

    /** Obtain the repetition limit for this value. */
    public int getLimit() {
        return limit;
    }

    /** Set the display length. */
    public void setLength(int value) {
        length = value;
    }

    // The ValueNode view of the same state: an array node shows a window of level elements from
    // start, of end elements in all.
    public Formatter getFormatter() {
        return getKind();
    }

    public Applicability getApplicability() {
        return marker;
    }

    public int getStart() {
        return length;
    }

    public void setStart(int n) {
        length = n;
    }

    public int getEnd() {
        return offset;
    }

    public int getLevel() {
        return limit;
    }

    public void setLevel(int n) {
        limit = n;
    }

    public Object getValue() {
        return unwrap();
    }

    public String formatWith(String rule, ValueNode other) {
        return toDisplayString(rule, other);
    }

    public String getTooltip() {
        return summary;
    }

    public String getText() {
        return text;
    }

    /** Returns this object. */
    public Object unwrap() {
        return this;
    }


    // -------------------------------------------------------------------------
    // Display
    // -------------------------------------------------------------------------

    /**
     * Build the display name, optionally joined to a scope.
     *
     * @param scope           optional scope placed before the name
     * @param qualifyingValue value that qualifies this one, may be {@code null}
     * @return  <ul>
     *               <li>{@code null} if there is no name text, or if
     *                   {@code skipNull} is set and there is no qualifying value</li>
     *               <li>the prefix-qualified name if {@code qualified} is set</li>
     *               <li>a wrapped expression if the qualifying value is masked</li>
     *               <li>the scope joined with the name otherwise</li>
     *           </ul>
     */
    public String toDisplayString( String scope, ValueNode qualifyingValue ) {
        if( text == null ) {
            return null;
        }
        if( skipNull && qualifyingValue == null ) {
            return null;
        }
        if( qualified ) {
            return prefix + "." + text;
        }
        String lead = scope == null ? "": scope;
        if( scope != null && ! text.startsWith( "[" ) ) {
            lead = lead + '.';
        }
        if( qualifyingValue != null ) {
            DebugValueInfo qualifyingInfo = (DebugValueInfo)qualifyingValue;
            if( qualifyingInfo.flags.contains( ErrorFlag.MASKED ) ) {
                String invokerType = qualifyingInfo.prefix;
                if( invokerType == null ) {
                    // fall back to this value's cast name
                    invokerType = castName;
                }
                return decodedText + invokerType + ")" + lead
                       + text + ")";
            }
        }
        return lead + text;
    }

    public String getTypeName() {
        return typeName;
    }

    public String getLabel() {
        return label;
    }

    public String getSummary() {
        return summary;
    }


    // -------------------------------------------------------------------------
    // Overridden methods
    // -------------------------------------------------------------------------

    @Override // Object
    public String toString() {
        return name;
    }

    @Override // Object
    public boolean equals( Object toCompare ) {
        boolean sameType;
        if( ! ( toCompare instanceof DebugValueInfo ) ) {
            sameType = false;
        } else {
            sameType = type.equals(
                              ( (DebugValueInfo)toCompare ).type );
        }
        return sameType;
    }

    @Override // Object
    public int hashCode() {
        return type.hashCode();
    }

    ValueHolder2 getType() {
        return type;
    }
    void setType( ValueHolder2 type ) {
        this.type = type;
    }

    void setName( String name ) {
        this.name = name;
    }

    void addFlag( ErrorFlag flag ) {
        flags.add( flag );
    }

    void addKind( FilterType kind ) {
        kinds.add( kind );
    }

    void setPrimitive( boolean primitive ) {
        this.primitive = primitive;
    }

    void setMarker( Applicability marker ) {
        this.marker = marker;
    }

    void setOffset( int offset ) {
        this.offset = offset;
    }

    void setText( String text ) {
        this.text = text;
    }

    void setPrefix( String prefix ) {
        this.prefix = prefix;
    }

    void setSkipNull( boolean skipNull ) {
        this.skipNull = skipNull;
    }

	void setQualified( boolean qualified ) {
		this.qualified = qualified;
	}

    void setTypeName( String type ) {
        typeName = type;
    }

    String getCastName() {
        return castName;
    }
    void setCastName( String castName ) {
        this.castName = castName;
    }

    void setLabel( String label ) {
        this.label = label;
    }

    void setSummary( String summary ) {
        this.summary = summary;
    }

    private static char[] xorChars( String input ) {
        char[] chars = input.toCharArray();
        if( chars.length == 1 ) {
            chars[0] ^= 'p';
        }
        return chars;
    }

    private static String decode( char[] chars ) {
        int n = chars.length;
        for( int ii = 0; ii < n; ii++ ) {
            chars[ii] ^= switch( ii % 5 ) {
                case 0 -> 0x1C;
                case 1 -> 0x67;
                case 2 -> 0x73;
                case 3 -> 0x7B;
                default -> 'p';
            };
        }
        return new String( chars ).intern();
    }

    private static String decodedText = decode(
    xorChars( "" ) );
}
