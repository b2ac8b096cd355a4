/*
 * Picks the charset used to turn bytes into chars and back, keeping all state in static fields.
 * setCharset records the requested name and tests it with checkEncoding. If the name fails, it
 * falls back to null, meaning the platform default. If the default also fails, it switches to
 * single-byte identity mode. rebuildCharTable then fills a 256-entry table that decodeBytes and
 * byteToChar read. encode and charToByte use the named charset when one is set, identity bytes in
 * single-byte mode, and the default charset otherwise.
 */
package unnamed;

import java.io.UnsupportedEncodingException;

public final class EncodingUtil
{
  private static String charsetName;
  private static boolean singleByteCharset;
  private static char byteToCharTable[];
  private static boolean initialized;
  private static String lastCharsetName;
  private static char charBuffer[];

  private EncodingUtil()
  {
  }

  public static byte[] encodeLatin1(String s)
  {
    char chars[] = s.toCharArray();
    byte bytes[] = new byte[chars.length];
    for(int i = 0; i < chars.length; i++)
      bytes[i] = (byte)chars[i];

    return bytes;
  }

  public static String decodeLatin1(byte bytes[], int off, int len)
  {
    char chars[] = new char[len];
    for(int k = 0; k < len; k++)
      chars[k] = (char)(bytes[off + k] & 0xff);

    return new String(chars);
  }

  /**
   * Single-byte mode takes priority over any stored name.
   */
  public static String getCharsetName()
  {
    if(singleByteCharset)
      return strings[1];
    if(charsetName == null)
      return strings[0];
    else
      return charsetName;
  }

  /**
   * True when no name is stored and s is null or passes the prefix test; otherwise true only when
   * s equals the stored name.
   */
  public static boolean isCharsetUnchanged(String s)
  {
    if((s == null || s.startsWith("")) && charsetName == null)
      return true;
    return s != null && s.equals(charsetName);
  }

  // Checks whether every two-byte sequence round-trips through the charset
  public static EncodingResult checkEncoding(String charsetName, boolean showMessage)
  {
    EncodingResult encodingResult = EncodingResult.ENCODING_OK;
    byte bytes[] = new byte[2];
    
    stringLoop:
    for(int i = 0; i < 256; i++)
    {
      for(int j = 0; j < 256; j++)
      {
        try
        {
          bytes[0] = (byte)i;
          bytes[1] = (byte)j;
          String s;
          if(charsetName == null)
            s = new String(bytes);
          else
            s = new String(bytes, charsetName);
          if(s.length() != 1 || s.charAt(0) != 0xfffd)
          {
            if(s.length() != 2)
            {
              encodingResult = EncodingResult.ENCODING_NOT_1TO1;
              break stringLoop;
            }
            byte bytes2[];
            if(charsetName == null)
              bytes2 = s.getBytes();
            else
              bytes2 = s.getBytes(charsetName);
            if(bytes2.length != 2)
            {
              encodingResult = EncodingResult.ENCODING_NOT_1TO1;
              break stringLoop;
            }
          }
          // A passing pair goes to the next pair; control reaches the final break only after an
          // exception, which ends both loops.
          continue;
        }
        catch(UnsupportedEncodingException e)
        {
          encodingResult = EncodingResult.ENCODING_NOT_SUPPORTED;
        }
        catch(Throwable t)
        {
          // Any other failure while converting is reported as ENCODING_BUG rather than thrown.
          encodingResult = EncodingResult.ENCODING_BUG;
        }
        break stringLoop;
      }
    }

    // Messages are shown only for failing results, and only when the caller asks for them.
    if(showMessage)
    {
      if(encodingResult == EncodingResult.ENCODING_NOT_SUPPORTED)
        MessageDialog.showInformation(null, strings[12] + charsetName + strings[3] + strings[8]);
      else
      if(encodingResult == EncodingResult.ENCODING_NOT_1TO1 || encodingResult == EncodingResult.ENCODING_BUG)
      {
        String reason;
        if(encodingResult == EncodingResult.ENCODING_NOT_1TO1)
          reason = strings[7];
        else
          reason = strings[11];
        
        if(charsetName != null)
          MessageDialog.showInformation(null, strings[12] + charsetName + strings[5] + reason + strings[9] + strings[2] + strings[10]);
        else
          MessageDialog.showInformation(null, strings[6] + reason + strings[4] + strings[2] + strings[10]);
      }
    }
    return encodingResult;
  }

  public static boolean setCharset(String newCharsetName, boolean showMessage)
  {
    String s = newCharsetName;
    String previousCharsetName;
    if(s.startsWith(""))
      s = null;
    
    // After the first run, a request equal to the current name or the last requested name returns
    // false without testing, so repeating a rejected name does not test it again.
    if(initialized)
    {
      if(charsetName == null && s == null)
        return false;
      if(charsetName != null && charsetName.equals(s))
        return false;
      if(lastCharsetName == null && s == null)
        return false;
      if(lastCharsetName != null && lastCharsetName.equals(s))
        return false;
    }
    
    lastCharsetName = s;
    previousCharsetName = charsetName;
    charsetName = s;

    // A named charset that fails is replaced by null, and then the default is tested; a failing
    // default turns on single-byte mode.
    if(charsetName != null && checkEncoding(charsetName, showMessage) != EncodingResult.ENCODING_OK)
      charsetName = null;
    
    singleByteCharset = false;
    if(charsetName == null && checkEncoding(null, showMessage) != EncodingResult.ENCODING_OK)
      singleByteCharset = true;
    
    // Returns false when the effective charset did not change, skipping the table rebuild; the
    // first call always rebuilds and sets initialized.
    if(initialized && (previousCharsetName == null && charsetName == null || previousCharsetName != null && previousCharsetName.equals(charsetName)))
      return false;

    rebuildCharTable();
    initialized = true;
    
    return true;
  }

  private static void rebuildCharTable()
  {
    byte singleByte[] = new byte[1];
    
    // Decodes each byte on its own: a result of exactly one char is stored, otherwise the byte
    // value itself; an UnsupportedEncodingException leaves that entry as it was.
    for(int i = 0; i < 256; i++)
      if(singleByteCharset)
      {
        byteToCharTable[i] = (char)i;
      } else
      {
        try
        {
          singleByte[0] = (byte)i;
          String s;
          if(charsetName == null)
            s = new String(singleByte);
          else
            s = new String(singleByte, charsetName);
          
          if(s.length() == 1)
            byteToCharTable[i] = s.charAt(0);
          else
            byteToCharTable[i] = (char)i;
        }
        catch(UnsupportedEncodingException e) { }
      }
    if(singleByteCharset)
    {
      return;
    }
    
    // If ASCII maps to itself and all high bytes map to one char, use identity for the high bytes
    boolean withinBounds = true;
    for(int i = 0; i < 128; i++)
    {
      if(byteToCharTable[i] == i)
        continue;
      withinBounds = false;
      break;
    }
    
    if(withinBounds)
    {
      char c = byteToCharTable[128];
      for(int i = 128; i < 256; i++)
      {
        if(byteToCharTable[i] == c)
          continue;
        withinBounds = false;
        break;
      }
      
    }
    
    // For example, when every byte from 128 to 255 decodes to U+FFFD, as US-ASCII decoding gives,
    // those entries would be indistinguishable, so they are reset to identity.
    if(withinBounds)
    {
      for(int i = 128; i < 256; i++)
        byteToCharTable[i] = (char)i;
    }
  }

  /**
   * The & 255 keeps the table index in 0..255; off+len must lie within bytes.
   */
  public static String decodeBytes(byte bytes[], int off, int len)
  {
    char v[] = new char[len];
    for(int i = 0; i < len; i++)
      v[i] = byteToCharTable[bytes[off + i] & 255];

    return new String(v);
  }

  public static String decodeAll(byte bytes[])
  {
    return decodeBytes(bytes, 0, bytes.length);
  }

  public static byte[] encode(String s)
  {
    // A name that throws UnsupportedEncodingException falls through to single-byte mode or the
    // default charset.
    if(charsetName != null)
      try
      {
        return s.getBytes(charsetName);
      }
      catch(UnsupportedEncodingException e) { }
    if(singleByteCharset)
    {
      return encodeLatin1(s);
    } else
    {
      return s.getBytes();
    }
  }

  public static char byteToChar(byte b)
  {
    return byteToCharTable[b & 255];
  }

  /**
   * Encodes the char through the shared one-element buffer and returns only the first byte of the
   * result.
   */
  public static byte charToByte(char c)
  {
    if(charsetName != null)
      try
      {
        charBuffer[0] = c;
        return (new String(charBuffer)).getBytes(charsetName)[0];
      }
      catch(UnsupportedEncodingException e) { }
    if(singleByteCharset)
      return (byte)c;
    charBuffer[0] = c;
    return (new String(charBuffer)).getBytes()[0];
  }

  private static char[] decodeChars(String s)
  {
    char chars[] = s.toCharArray();
    if(chars.length == 1)
      chars[0] ^= 'z';
    return chars;
  }

  // XORs each char with a repeating five-value key
  private static String decodeString(char chars[])
  {
    for(int i = 0; i < chars.length; i++)
    {
      chars[i] ^= i % 5 <= 2 ? i % 5 != 0 ? i % 5 != 1 ? 'G' : '\022' : ' ' : i % 5 <= 3 ? 'q' : 'z';
    }

    return (new String(chars)).intern();
  }

  private static String strings[] = {
    decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), 
    decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars(""))
  };

  /**
   * Runs after the strings initializer above it, because static initializers execute in source
   * order.
   */
  static 
  {
    byteToCharTable = new char[256];
    charBuffer = new char[1];
  }

}
