/*
 * Parses a version string into the numbers major, minor, patch, update, build and preview, and
 * orders versions by comparing those numbers in that sequence. current() parses a system property
 * on its first call and caches the result. equals, hashCode and compareTo all use the parsed
 * numbers, never the text.
 */
package unnamed;

public class JavaVersion
    implements Comparable
{
  private String text;
  private int major;
  private int minor;
  private int patch;
  private int update;
  private int build;
  private int preview;
  private static JavaVersion current;

  public JavaVersion(String text)
  {
    // build and preview start at -1 to mean absent, so a version with neither sorts below one with
    // build or preview 0.
    build = -1;
    preview = -1;
    this.text = text;
    int pos1 = 0;
    // Parsing stops at the first failed number, leaving the later fields at their initial values.
    RecordInfo info = IntParser.parseInt(text, pos1);
    if(info.isFailed())
      return;
    pos1 = info.getEndIndex();
    major = info.getIntValue();
    
    // The character at the end index is skipped without being checked, so any single separator is
    // accepted between numbers.
    info = IntParser.parseInt(text, pos1 + 1);
    if(info.isFailed())
      return;
    pos1 = info.getEndIndex();
    minor = info.getIntValue();
    // Saved so that, when no patch number follows, pos1 returns to the end of minor before the '_'
    // test.
    int minorEnd = pos1;
    info = IntParser.parseInt(text, pos1 + 1);
    pos1 = info.getEndIndex();
    if(!info.isFailed())
      patch = info.getIntValue();
    else
      pos1 = minorEnd;
    if(pos1 < text.length() && text.charAt(pos1) == '_')
    {
      info = IntParser.parseInt(text, pos1 + 1);
      pos1 = info.getEndIndex();
      if(!info.isFailed())
        update = info.getIntValue();
    }
    // One '-' or space may sit between the numbers and a suffix.
    if(pos1 < text.length() && (text.charAt(pos1) == '-' || text.charAt(pos1) == ' '))
      pos1++;
    // Suffix markers are matched case-insensitively over 4 or 2 characters; a marker with no
    // number after it sets its field to 0.
    if(text.regionMatches(true, pos1, strings[1], 0, 4))
    {
      build = 0;
      pos1 += 4;
      info = IntParser.parseInt(text, pos1);
      pos1 = info.getEndIndex();
      if(!info.isFailed())
        build = info.getIntValue();
    } else
    if(text.regionMatches(true, pos1, strings[0], 0, 2))
    {
      preview = 0;
      pos1 += 2;
      info = IntParser.parseInt(text, pos1);
      pos1 = info.getEndIndex();
      if(!info.isFailed())
        preview = info.getIntValue();
    }
  }

  public static JavaVersion current()
  {
    if(current == null)
      current = new JavaVersion(System.getProperty(strings[2]));
    return current;
  }

  public String getText()
  {
    return text;
  }

  public int getMajor()
  {
    return major;
  }

  public int getMinor()
  {
    return minor;
  }

  public int getPatch()
  {
    return patch;
  }

  public int getUpdate()
  {
    return update;
  }

  public int getBuild()
  {
    return build;
  }

  public int getPreview()
  {
    return preview;
  }

  /**
   * Fields are compared in order, and the first difference decides; for example, 1.8.0_292 against
   * 1.8.0_301 differs first at update, giving -1.
   */
  public int compareVersions(JavaVersion other)
  {
    if(major < other.major)
      return -1;
    if(major > other.major)
      return 1;
    if(minor < other.minor)
      return -1;
    if(minor > other.minor)
      return 1;
    if(patch < other.patch)
      return -1;
    if(patch > other.patch)
      return 1;
    if(update < other.update)
      return -1;
    if(update > other.update)
      return 1;
    if(build < other.build)
      return -1;
    if(build > other.build)
      return 1;
    if(preview < other.preview)
      return -1;
    return preview <= other.preview ? 0 : 1;
  }

  public boolean equals(Object other)
  {
    if(!(other instanceof JavaVersion))
      return false;
    return compareVersions((JavaVersion)other) == 0;
  }

  /**
   * Mixes the fields with multipliers and shifts; versions that compare equal have equal fields
   * and so equal hashes.
   */
  public int hashCode()
  {
    return major + (minor * 3141 + (patch << 12) + (update * 987 + ((build << 18) + (preview << 24))));
  }

  /**
   * A non-JavaVersion argument throws ClassCastException from the cast.
   */
  public int compareTo(Object other)
  {
    return compareVersions((JavaVersion)other);
  }

  private static char[] decodeChars(String s)
  {
    char chars[] = s.toCharArray();
    if(chars.length == 1)
      chars[0] ^= '\013';
    return chars;
  }

  // XORs each char with a repeating five-value key
  private static String decodeString(char chars[])
  {
    for(int i = 0; i < chars.length; i++)
    {
      chars[i] ^= i % 5 <= 2 ? i % 5 != 0 ? i % 5 != 1 ? ' ' : '_' : 'N' : i % 5 <= 3 ? 72 : '\013';
    }

    return (new String(chars)).intern();
  }

  private static String strings[] = {
    decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars(""))
  };

}
