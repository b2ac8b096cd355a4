/*
 * Defines a fixed default style node. The constructor sets its title, label, prefix, mnemonic,
 * accelerator and a reddish color, taking all texts from a table decoded at class load. Value
 * formatting is passed on to TextRenderer. getConfig shares one scheme that is created on the
 * first request, while getDescriptor builds a new object on every call.
 */
package unnamed;

import java.awt.Color;

class DefaultStyle extends BaseNode {
	private static ColorScheme defaultScheme = null;
	

	public DefaultStyle() {
		super(null);
		title = encodedStrings[2];
		selected = true;
		enabled = true;
		label = encodedStrings[0];
		prefix = encodedStrings[1];
		mnemonic = '+';
		accelerator = 'C';
		color = new Color(225, 90, 90);
	}

	@Override
	protected String formatValue(Settings settings, byte[] bytes, int index, String text) {
		return TextRenderer.formatValue(settings, bytes, index, text);
	}

	@Override
	public ColorScheme getConfig() {
		// Created lazily on the first call and shared by all instances after that.
		if (defaultScheme == null) defaultScheme = new CppTypeOperation();
		return defaultScheme;
	}

	@Override
	public ByteSink getDescriptor() {
		// Unlike getConfig, a new instance is returned on every call.
		return new CppTypeOperation();
	}
	
	private static char[] decryptChars(String s) {
	    char[] chars = s.toCharArray();
	    if (chars.length == 1) (chars[0]) = (char)(((int)chars[0]) ^ 9);
	    return chars;
	}
	
	private static String decryptString(char[] chars) {
	   	int maxval = chars.length;
	   	for (int offset=0; maxval>offset; offset++) 
	   		chars[offset] = (char) (chars[offset] ^ ((offset % 5)==0 ? 93 : ((offset % 5)==1 ? 123 : ((offset % 5)==2 ? 26 : ((offset % 5)==3 ? 32 : 9 )))));        
		return new String(chars).intern();	    
	}		
	  
	/**
	 * Declared after the helpers but read by the constructor; static initialization finishes
	 * before any instance can exist, so the entries are ready.
	 */
	private static String[] encodedStrings = {
		decryptString(decryptChars("")),
		decryptString(decryptChars("")),
		decryptString(decryptChars(""))
	}; 
}
