/*
 * Carries display attributes for a node, such as title, label, mnemonic, color, tooltip, prefix
 * and expansion state, with defaults set by the private constructor. Callers reach it through the
 * package constructor. The formatting and layout hooks here return fixed values, and getConfig
 * hands out one lazily created shared instance.
 */
package unnamed;

import java.awt.Color;

class BaseNode{

    public String title;

    public boolean selected;

    public boolean enabled;

    public String label;

    public char mnemonic;

    public char accelerator;

    public Color color;

    public String tooltip;

    public String prefix;

    public boolean expanded;
    
    
    private static String[] strings;
    
    
    /**
     * Fills strings once, at class load; formatType and formatValue each return one of its two
     * entries.
     */
    static
    {
        String[] aString = new String[0x2];
        aString[0x0] = decryptString(decryptChars(""));
        aString[0x1] = decryptString(decryptChars(""));
        strings = aString;
    }


    /**
     * Instantiates a new base node.
     */
    private BaseNode(){
        super();
        this.accelerator = ' ';
        this.color = Color.white;
        this.tooltip = "";
        this.prefix = "";
    }


    /**
     * Ignores every argument and returns the same first entry of strings on each call; formatValue
     * below does the same with the second entry.
     */
    protected String formatType(Settings settings, byte[] name, int length, String decoder){
       return strings[0x0];
    }

    protected String formatValue(Settings settings, byte[] buf, int length, String decoder){
        return strings[0x1];
    }

    protected ShortValueFunction getLayout(){
        return null;
    }

    /**
     * Creates the TextFlagger in LanguageRegistry.lastResult on first use and returns that same
     * instance on later calls.
     */
    public ColorScheme getConfig(){
        if (LanguageRegistry.lastResult == null) {
           LanguageRegistry.lastResult = new TextFlagger();
        }
        return LanguageRegistry.lastResult;
    }

    public ByteSink getDescriptor(){
       return null;
    }

    protected boolean isExpandable(){
        return false;
    }

    public String getLabel(Settings settings){
        return label;
    }

    /**
     * The listener argument is not used; this only applies the defaults of the private
     * constructor.
     */
    BaseNode(SessionListener listener) {
        this();
    }


    /**
     * Changes only a one-character input, by XOR with a fixed value; empty or longer input comes
     * back as its char array unchanged.
     */
    private static char[] decryptChars(String str){
        char[] chars = str.toCharArray();
        if(chars.length == 1){
           chars[0x0] ^= 0x38;
        }
        return chars;
     }

     /**
      * Replaces each char in place by XOR with a key picked by its position modulo 5, so the keys
      * repeat every five chars, then returns the interned string.
      */
     private static String decryptString(char[] chars){
        int key;
        char[] buf;
        int i;

        for (i = 0x0; chars.length > i; ++i) {
           buf = chars;
           char b = buf[i];
           switch (i % 5) {
              case 0:{
                 key = 88;
                 break;
              }
              case 1:{
                 key = 16;
                 break;
              }
              case 2:{
                 key = 38;
                 break;
              }
              case 3:{
                 key = 10;
                 break;
              }
              default:{
                 key = 56;
              }
           }
           buf[i] = (char)(b ^ key);
        }
        return new String(chars).intern();
     }
}
