package unnamed;

import java.io.File;
import java.util.List;

import javax.swing.filechooser.FileFilter;

/**
 * A {@code FileFilter} that accepts only filenames with extensions specified
 * by a given {@code LanguageRegistry} entry.
 */
public final class SourceFileFilter extends FileFilter
{
  public static final int ALL_FILES = -1, SOURCE_FILES = -2;


  private int kind;
  private static SourceFileFilter[] instances;


  private SourceFileFilter(int kind)
  {
    this.kind = kind;
  }


  /**
   * Fetches the shared <code>FileFilter</code> for a given kind, creating it
   * on first use.
   *
   * @param kind The language index, or <code>ALL_FILES</code> or
   *             <code>SOURCE_FILES</code>
   *
   * @return The <code>FileFilter</code> object for the specified kind.
   */
  public static SourceFileFilter forKind(int kind)
  {
    if (instances == null)
      instances = new SourceFileFilter[LanguageRegistry.getTypeCount() + 2];
    if (instances[kind + 2] == null)
    {
      return instances[kind + 2] = new SourceFileFilter(kind);
    }
    return instances[kind + 2];
  }


  /**
   * Accepts directories, and files whose language matches this filter's kind.
   * <p>
   * {@inheritDoc}
   */
  @Override
  public boolean accept(File file)
  {
    if (DirectoryUtil.isRealDirectory(file))
      return true;

    if (kind == ALL_FILES)
      return true;

    List language = FileIndexCache.listCached(FileUtils.getParentPath(
      file), file.getName());
    if (language == null)
    {
      if (kind == SOURCE_FILES && (file.getName().endsWith(strings[3])
        || file.getName().endsWith(strings[4])))
        return true;
      return false;
    }

    for (int i = 0; i < language.size(); i++)
    {
      int n = ((Integer)language.get(i)).intValue();
      if (kind == SOURCE_FILES)
      {
        if (n != 6 || file.getName().endsWith(strings[3])
          || file.getName().endsWith(strings[4]))
          return true;
      }
      else if (n == kind)
        return true;
    }
    return false;
  }


  /**
   * {@inheritDoc}
   */
  @Override
  public String getDescription()
  {
    if (kind == ALL_FILES)
      return strings[0];
    if (kind == SOURCE_FILES)
      return strings[2];
    return LanguageRegistry.getName(kind) + strings[1];
  }


  /**
   * Returns {@link #getDescription() getDescription()}.
   */
  @Override
  public String toString()
  {
    return getDescription();
  }


  @Override
  public boolean equals(Object obj)
  {
    if (!(obj instanceof SourceFileFilter))
      return false;
    return kind == ((SourceFileFilter)obj).kind;
  }


  @Override
  public int hashCode()
  {
    return kind;
  }


  /**
   * Returns an <code>int</code> describing this filter.
   */
  public int getKind()
  {
    return kind;
  }


  /**
   * Returns the extensions for this filter's kind. For <code>ALL_FILES</code>
   * and <code>SOURCE_FILES</code>, an empty array is returned.
   */
  public String[] getExtensions()
  {
    if (kind < 0)
      return new String[0];
    return LanguageRegistry.getKeywords(kind);
  }

  private static char[] encodeChars(String input) {
    char[] buf = input.toCharArray();
    boolean valid = buf.length != 1;
    if (!valid) buf[0] ^= '5';
    return buf;
  }

  private static String decodeString(char[] encoded) {
    for (int i = 0, len = encoded.length; i < len; i++) {
      switch (i % 5) {
        case 0: encoded[i] ^= '7'; break;
        case 1: encoded[i] ^= '\004'; break;
        case 2: encoded[i] ^= '\025'; break;
        case 3: encoded[i] ^= 'b'; break;
        default: encoded[i] ^= '5'; break;
      }
    }
    return new String(encoded).intern();
  }

  private static String[] strings = {
    decodeString(encodeChars("")),
    decodeString(encodeChars("")),
    decodeString(encodeChars("")),
    decodeString(encodeChars("")),
    decodeString(encodeChars("")),
  };
}
