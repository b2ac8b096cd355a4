/*
 * Editor panel whose rows are FileItem entries that can carry links. Each row's text is matched
 * against a pattern stored on the row, written as op-code characters, a '-' and a regex, and
 * parseLink turns the groups into a LinkMatch with path, class, member and position data.
 * layoutRow restyles rows from those matches and from the URLs that findUrls locates. resolveLink
 * opens the matched file or class through AppUtil and then selects the row with activateAt, and
 * showPopup opens a URL under a given position. The compiled row pattern and URL pattern are
 * cached per instance; the keys strings and the prefix and suffix bytes are built once at class
 * load.
 */
package unnamed;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.Set;

public abstract class LinkResolvingBase extends EditorPanel
{
    /**
     * Shared buffer for saving a row's attributes in layoutRow; rows longer than its 1000 chars
     * get a fresh array instead.
     */
    private static char [] scratch = new char [1000];

    /**
     * Flags for parseLink. LOCAL only asks whether the row matches, REMOTE asks for the span of
     * the first file group, and FORCE marks the single retry after a stack overflow.
     */
    protected static final int FLAG_LOCAL = 1;
    protected static final int FLAG_REMOTE = 2;
    protected static final int FLAG_FORCE = 4;


  /**
   * Shared result returned for a yes-only LOCAL match and when a REMOTE request finds no file
   * group.
   */
  private static LinkMatch emptyMatch = new LinkMatch();

  /**
   * Compiled regex from after the '-' in patternSource; it is reparsed only when a row brings a
   * different pattern string.
   */
  private Automaton pattern;

  private String patternSource;

  /**
   * Index of the first '-' in patternSource, which equals the number of op-code characters.
   */
  private int     separatorIndex;

  /**
   * True while activateAt changes the selection, so notifyChange can hold back the resulting
   * notifications.
   */
  private boolean updating;

  /**
   * Row last activated by activateAt, or -1 at start and after deactivate; readClipboardData
   * returns it.
   */
  private int     currentIndex = -1;

  public LinkResolvingBase()
  {
    super(null, null);
    // Rows start editable, with drops disabled and the BOXES and STRIP_CSD text flags active.
    editable    = true;
    dropEnabled = false;
    activeFlags = EnumSet.of(TextFlag.BOXES, TextFlag.STRIP_CSD);
  }
  @Override
  public void dispose()
  {
    super.dispose();
  }
  /**
   * Restyles one row after the base layout. Each cell not carrying 0x200 or 0x100 gets its low six
   * attribute bits replaced by a style code, URL spans get code 12, and the path part of a file
   * match gets bit 0x20. When offset is given, it receives the first cell whose attributes
   * changed, or -1; the method returns false on every path.
   */
  @Override
  protected boolean layoutRow(int row, CounterHolder offset)
  {
    EditorRow line = lines [row];
    // flags is the row's own attrs array, not a copy, so the writes below restyle the row in
    // place.
    char [] flags   = line.attrs;

    char [] saved = null;

    if (offset != null) {
      // Save the flags, so we can later tell if the row's formatting changed.
      char [] src = scratch;
      char [] dst;

      if (src.length < line.length)
        dst = new char [line.length];
      else
        dst = src;

      System.arraycopy(flags, 0, dst, 0, line.length);
      saved = dst;
    }
    // The base layout runs without an offset; change detection is done here instead, against the
    // saved copy.
    super.layoutRow(row, (CounterHolder) null);

    // A REMOTE match, either a file group found by the row's pattern or the shared empty result,
    // gives code 10; otherwise classifyLink picks 9 or 18.
    LinkMatch match = rowWidthDelta(row, FLAG_REMOTE);
    int linkType = (match != null) ? 10 : 18;

    if (linkType == 18)
      linkType = classifyLink(line);

    for (int i = 0; i < line.length; i++)
    {
      int aux = line.attrs [i];

      // Cells flagged 0x200 or 0x100 keep their style; the 0xffc0 mask clears only the low six
      // bits before the code is stored.
      if ((aux & (0x200 | 0x100)) == 0)
      {
        flags [i] &= 0xffc0;
        flags [i] |= linkType;
      }
    }
    // Handle URL links
    UrlEntry [] urls = findUrls(row);

    // Entries are in the order found, so p only moves forward. It skips to the entry's row value,
    // then styles the cells before its column value with code 12, which is the code showPopup
    // tests.
    if (urls != null)
    {
      int p = 0;

      for (int j = 0; j < urls.length; j++)
      {
        // Keep the position we find for the next entry
        while (p < urls [j].row)
          p++;

        while (p < urls [j].column)
        {
          int aux = line.attrs [p];

          if ((aux & (0x200 | 0x100)) == 0)
          {
            flags [p] &= 0xffc0;
            flags [p] |=  12;
          }
          p++;
        }
      }
    }
    if (match != null)
    {
      // match.start and match.end are relative to the text rowText exports, which begins at
      // tryMergeRow(row), so ofs shifts them to cell positions. Example: a path group
      // 'src/a/Foo.java' at 5..19 gives end 19 - 8 = 11, so with ofs 2, cells 7..12 get 0x20,
      // covering only 'src/a/'.
      if (match.end > match.start)
      {
        int ofs = tryMergeRow(row);

        for (int p = match.start; p < match.end; p++)
          flags [ofs+p] |= 0x20;
      }
    }
    // Find out if the formatting changed
    if (offset != null)
    {
      // -1 means no cell changed; the first differing cell replaces it.
      offset.setValue(-1);

      for (int j = 0; j < line.length; j++)
      {
        if (saved [j] != flags [j])
        {
          offset.setValue(j);
          return false;
        }
      }
      return false;
    }
    return false;
  }
  /**
   * Style code for a row with no REMOTE match. It returns 9 when cells 0-3 carry 0x200 and the
   * bytes from cell 4 match prefixBytes, or match suffixBytes followed by the row end or a
   * non-space byte, all without 0x200. It returns 18 otherwise, including for rows of 7 bytes or
   * fewer or with no '-' at byte 6.
   */
  private static char classifyLink(EditorRow line)
  {
    if (line.length > 7 && line.bytes [6] == '-')
    {
      // The first 4 characters must all carry the 0x200 flag
      for (int i = 0; i < 4; i++)
      {
        if ((line.attrs [i] & 0x200) == 0)
          return 18;
      }
      // prefixBytes must fit entirely inside the row; a shorter row counts as a mismatch and falls
      // through to the suffix test.
      int end = prefixBytes.length + 4;
      boolean mismatch = true;

      if (line.length >= end)
      {
        mismatch = false;

        for (int i = 4; i < end; i++)
        {
          int aux = line.attrs [i];

          if ((aux & 0x200) != 0 || line.bytes [i] != prefixBytes [i - 4])
          {
            mismatch = true;
            break;
          }
        }
      }
      if (! mismatch)
        return 9;

      // Otherwise the second byte sequence must start at the same position
      end = suffixBytes.length + 4;

      if (line.length < end)
        return 18;

      for (int i = 4; i < end; i++)
      {
        int aux = line.attrs [i];

        if ((aux & 0x200) != 0)
          return 18;

        if (line.bytes [i] != suffixBytes [i - 4])
          return 18;
      }
      if (line.length == end || line.bytes [end] != ' ')
        return 9;
    }
    return 18;
  }
  public void updateZoom(int row)
  {
    activateAt(row, 0);
  }
  /**
   * Makes row current and selects it from column 1 to one before its end. updating is set
   * meanwhile, so notifyChange skips the notification unless this panel is the active component;
   * the view then scrolls to the row.
   */
  public void activateAt(int row, int flags)
  {
    currentIndex = row;

    updating = true;
    setSelectionRange(row, 1, row, getLineLength(row) - 1, true);
    updating = false;

    scrollToRow(row, flags);
  }
  public void deactivate()
  {
    clearSelection();
    currentIndex = -1;
  }
  /**
   * Scrolls to the last row, countLinks() - 1; currentIndex is left unchanged.
   */
  public void activatePrevious()
  {
    int index = countLinks() - 1;

    revealBlock(index);
  }
  public void revealBlock(int index)
  {
    scrollToLine(index);
  }
  private void scrollToRow(int row, int flags)
  {
    scrollToLine(row);
  }
  public int countLinks()
  {
    int n = 0;

    if (! isEmpty())
      n = getLineCount();

    return n;
  }
  public int readClipboardData()
  {
    return currentIndex;
  }
  public DocumentFrame openLink(int row)
  {
    return resolveLink(row, 0);
  }
  /**
   * Parses the row with flags 0 and tries three targets in turn: lm.path against the row's file, a
   * class open in an editor, then the class's resource path. Each success reactivates the row,
   * found again by identity because lines may no longer hold it at i after the file opens, and
   * returns the frame. options is added to the row's serial passed to AppUtil.
   */
  final DocumentFrame resolveLink(int row, int options)
  {
    DocumentFrame f = null;

    int i = row;
    // With flags 0, parseLink returns null or a new LinkMatch, never emptyMatch, so lm.line can be
    // rewritten below.
    LinkMatch lm = rowWidthDelta(i, 0);

    if (lm == null)
      return null;

    // Keep these, so we can find our way back if necessary
    FileItem compareItem = (FileItem) lines [i];

    File   locHandle = compareItem.file;
    ProjectFile owner     = compareItem.owner;

    if (lm.path != null)
    {
      f = AppUtil.resolveFileWithOptions(lm.path, locHandle, lm.line, lm.start, lm.column, lm.end, true, true, ((FileItem) lines [i]).serial + options, owner);

      i = indexOfItem(i, compareItem);

      if (f != null)
      {
        if (i >= 0)
          activateAt(i, options);

        return f;
      }
    }
    if (lm.className != null)
    {
      // A name with no file separator and no ':' is taken as a class name rather than a path.
      if (lm.className.indexOf(File.separatorChar) == -1 && lm.className.indexOf(':') == -1)
      {
        // Looks like a class name
        f = DocumentFrame.findEditorByClass(lm.className);

        String path = (f == null) ? null : f.getFileName();

        if (path != null)
        {
          // Without a line number, the member name and index locate one in the class. A result of
          // 0 or more is raised by one; a negative result is kept.
          if (lm.line < 0 && lm.memberName != null && lm.memberIndex >= 0)
          {
            lm.line = ClassPathUtil.locateClass(lm.className, lm.memberName, lm.memberIndex, path, f.getPackageName());

            if (lm.line >= 0)
              lm.line++;
          }
          f = AppUtil.resolveFileWithOptions(path, null, lm.line, lm.start, lm.column, lm.end, true, true, ((FileItem) lines [i]).serial + options, owner);

          int newRow = indexOfItem(i, compareItem);

          if (f != null && newRow >= 0)
            activateAt(newRow, options);

          return f;
        }

        // No open editor holds the class, so the class and resource fields give a resource path to
        // open instead.
        path = ClassPathUtil.toResourcePath(lm.className, lm.resource);

        if (path != null && lm.line < 0 && lm.memberName != null && lm.memberIndex >= 0)
        {
          // Resolve the line number using the class resource.
          Settings props = DocumentFrame.findOptions(path, null, false);

          lm.line = ClassPathUtil.locateClass(lm.className, lm.memberName, lm.memberIndex, path, DocumentFrame.getDescription(props));

          if (lm.line >= 0)
            lm.line++;
        }
        f = AppUtil.resolveFileWithOptions(path, locHandle, lm.line, lm.start, lm.column, lm.end, true, true, ((FileItem) lines [i]).serial + options, owner);

        i = indexOfItem(i, compareItem);

        if (f != null && i >= 0)
        {
          activateAt(i, options);

          return f;
        }
      }
    }
    return null;
  }
  /**
   * Reacts only when the cell's low five bits hold 12, the URL code that layoutRow writes. It
   * returns true whenever the row has URL entries, opens the first one only if pos lies within its
   * row..column bounds, and shows keys[4] plus the message if opening fails.
   */
  final boolean showPopup(int row, int pos)
  {
    if ((lines [row].attrs [pos] & 0x1f) != 12)
      return false;

    UrlEntry [] entries = findUrls(row);

    // Only the first URL entry of the row is considered
    if (entries.length > 0)
    {
      UrlEntry e = entries [0];

      if (e.row <= pos && e.column >= pos)
      {
        try
        {
          BrowserLauncher.openUrl(e.url.toString());
        }
        catch (IOException ex)
        {
          String message = keys [4] + ex.getMessage();

          MessageDialog.showError(this, message);
        }
      }
      return true;
    }
    return false;
  }
  /**
   * Finds item by identity: first at the expected row, then scanning from the last row down; -1 if
   * it is no longer in the panel.
   */
  private int indexOfItem(int row, EditorRow item)
  {
    if (row < getLineCount() && lines [row] == item)
      return row;

    for (int j = getLineCount() - 1; j >= 0; j--)
    {
      if (lines [j] == item)
        return j;
    }
    return -1;
  }

  // Returns the offset in the row at which the text scanned for links begins.
  public abstract int tryMergeRow(int index);
  /**
   * Text from the merge offset to the row end, hidden text included, turned into a String with the
   * platform default charset.
   */
  private String rowText(int row)
  {
    // Make a line with marks included
    int startOffset = tryMergeRow(row);

    ByteKey bk = exportText(row, startOffset, row, getLineLength(row), EnumSet.of(TextFlag.GET_HIDDEN), 0);

    return new String(bk.bytes, 0, bk.length);
  }

  /**
   * Matches a row against the pattern stored on its FileItem, passing the row's owner. Only the
   * last row, and only for LOCAL or REMOTE requests, falls back to baseName from setBase.
   */
  protected LinkMatch rowWidthDelta(int row, int flags)
  {
    String pattern = ((FileItem) lines [row]).name;
    ProjectFile owner   = ((FileItem) lines [row]).owner;

    // No local pattern to test it against.
    if ((flags & (FLAG_LOCAL | FLAG_REMOTE)) != 0 && pattern == null && row == getLineCount() - 1)
      pattern = baseName;

    return parseLink(rowText(row), pattern, owner, flags);
  }

  /**
   * Shortest text that is halved and retried after a stack overflow.
   */
  private static final int RECURSION_LIMIT = 10;

  protected LinkMatch parseLink(String subject, String pattern, ProjectFile owner, int flags)
  {
    if (pattern == null)
      return null;

    boolean localMatchesOnly  = (flags & FLAG_LOCAL) != 0;
    boolean remoteMatchesOnly = (flags & FLAG_REMOTE) != 0;

    PatternMatcher rm = new PatternMatcher();

    // The compiled regex is reused while rows bring the same pattern string; a parse failure
    // leaves this.pattern null, so the next call tries again.
    if (this.pattern == null || ! patternSource.equals(pattern))
    {
      // See if the pattern is in the right format
      int i = pattern.indexOf('-');

      if (i == -1 || i + 1 == pattern.length())
        return null;      // No, it isn't

      try
      {
        this.pattern = PatternUtil.parse(pattern.substring(i + 1));
      }
      catch (PatternException x)
      {
        this.pattern = null;
      }
      if (this.pattern == null)
        return null;

      patternSource  = pattern;
      separatorIndex = i;
    }

    try
    {
      // A LOCAL request stops at a yes; other requests go on to read the groups.
      if (rm.matches(subject, this.pattern) && localMatchesOnly)
        return emptyMatch;
    }
    catch (StackOverflowError x)
    {
      // The regex may recurse too deeply on long text; retry once with the first half.
      if ((flags & FLAG_FORCE) == 0 && subject.length() >= RECURSION_LIMIT)
      {
        // FLAG_FORCE on the retry stops a second halving; texts shorter than RECURSION_LIMIT give
        // null.
        return parseLink(subject.substring(0, subject.length() / 2), pattern, owner, flags | FLAG_FORCE);
      }
      return null;
    }
    MatchResult result = rm.getResult();

    if (result == null)
      return null;

    if (result.groupCount() - 1 != separatorIndex)
      return null;      // There must be one group per op-code character

    LinkMatch lm = new LinkMatch();

    lm.project = owner;

    if (remoteMatchesOnly)
    {
      // lm.end stops before the file name in the first non-null 'f' group, so only its directory
      // span is returned.
      for (int i = 0; i < separatorIndex; i++) {
        if (patternSource.charAt(i) == 'f') {
          String filePath = result.group(i + 1);

          if (filePath != null)
          {
            lm.start = result.start(i + 1);

            String s = new File(filePath).getName();
            int e = result.end(i + 1) - s.length();

            lm.end = e;
            return lm;
          }
        }
      }
      return emptyMatch;    // No file group matched
    }
    // Only the first matching group of each op-code is used
    Set opCodes = new HashSet();

    for (int i = 0; i < separatorIndex; i++)
    {
      String s = result.group(i + 1);

      if (s != null)
      {
        char ch = patternSource.charAt(i);

        if (! opCodes.contains(ch))
          opCodes.add(ch);
        else
          continue;

        // Op-code characters not listed fall through the switch and are ignored.
        switch (ch)
        {
          case '1':
          case '2':
          case '3':
          case '4':

            // Non-numeric text leaves the field at its LinkMatch default.
            try
            {
              int j = Integer.parseInt(s);

              if (ch == '1')
                lm.line = j;
              else if (ch == '2')
                lm.start = j;
              else if (ch == '3')
                lm.column = j;
              else if (ch == '4')
                lm.end = j;
            }
            catch (NumberFormatException x) {
            }
            break;

          case 'b':

            try
            {
              lm.memberIndex = Integer.parseInt(s);
            }
            catch (NumberFormatException x) {
            }
            break;

          case 'm':

            lm.memberName = s;
            break;

          case 'u':

            lm.resource = s;
            break;

          case 'c':

            lm.className = s;
            break;

          case 'f':

            lm.path = s;
            break;
        }
      }
    }
    return lm;
  }
  /**
   * Returns a row's URL spans as cell positions. It returns null when the text contains neither
   * keys[3] nor keys[0], the keys[2] regex cannot be parsed, nothing valid is found, or matching
   * overflows the stack. Each search runs on the text after the previous match, and ofs carries
   * the consumed length: a merge offset of 3 and a first match ending at 20 make the next
   * positions start at 23.
   */
  private UrlEntry [] findUrls(int row)
  {
    // Collects the URLs found in the row's text
    String s = rowText(row);

    if (s.indexOf(keys [3]) >= 0 || s.indexOf(keys [0]) >= 0)
    {
      int ofs = tryMergeRow(row);
      PatternMatcher rm = new PatternMatcher();

      // The URL regex is compiled once per instance; after a parse error it stays null and is
      // retried on the next call.
      if (linkPattern == null)
      {
        Automaton a = null;

        try
        {
          a = PatternUtil.parse(keys [2]);
        }
        catch (PatternException x)
        {
        }
          if (a == null)
            return null;

        linkPattern = a;
      }
      ArrayList list = new ArrayList();

      try
      {
        while (rm.find(s, linkPattern))
        {
          MatchResult mr = rm.getResult();

          if (mr == null)
            return null;

          int gc = mr.groupCount();

          // Each of groups 1 to groupCount()-1 is a candidate URL. Text starting with keys[0] gets
          // keys[1] put in front, and strings that URL rejects are skipped.
          for (int j = 1; j < gc; j++)
          {
            String us = mr.group(j);

            if (us != null)
            {
              // Add this URL to the list and continue looking for others
              if (us.startsWith(keys [0]))
                us = keys [1] + us;

              try
              {
                list.add(new UrlEntry(mr.start(j) + ofs, mr.end(j) + ofs, new URL(us)));
              }
              catch (MalformedURLException x)
              {
              }
            }
          }
          ofs += mr.end(0);
          s = s.substring(mr.end(0));
        }
      }
      catch (StackOverflowError x)
      {
        return null;
      }
      if (list.size() == 0)
        return null;

      UrlEntry [] array = new UrlEntry [list.size()];

      for (int i = 0; i < list.size(); i++)
        array [i] = (UrlEntry) list.get(i);

      return array;
    }
    return null;
  }

  @Override
  protected void notifyChange()
  {
    // Skip notifications caused by activateAt() selecting a row, unless this is the active editor.
    if (! updating || ComponentRegistry.getActive() == this)
      super.notifyChange();
  }
  /**
   * Rows are FileItem objects, which the casts in rowWidthDelta and resolveLink rely on.
   */
  @Override
  protected EditorRow createLine()
  {
    return new FileItem(this);
  }
  /**
   * baseName becomes the fallback pattern for the last row in rowWidthDelta.
   */
  public void setBase(File file, String name, ProjectFile owner)
  {
    baseDir = file;
    baseName  = name;
    linkContext   = owner;
  }
  protected File baseDir;
  protected ProjectFile linkContext;
  protected String  baseName;
  @Override
  protected EditorPanel2 createView()
  {
    return new GraphMouseHandler(this, true);
  }
  /**
   * True for an empty row, or for one whose every cell carries 0x200 and holds byte 0xcf; any
   * other cell makes it false.
   */
  @Override
  protected boolean isRowSpanStart(int row)
  {
    EditorRow line = lines [row];
    int      length = line.length;

    if (length == 0)
      return true;

    for (int i = length - 1; i >= 0; i--)
    {
      if ((line.attrs [i] & 0x200) != 0)
      {
        if (line.bytes [i] != (byte) 0xcf)
          return false;
      }
      else
        return false;
    }
    return true;
  }
  private Automaton linkPattern;

  private static byte [] prefixBytes;
  private static byte [] suffixBytes;

  /**
   * Built at class load by the two XOR routines. keys[0] and keys[3] trigger the URL scan, keys[2]
   * is the URL regex, keys[1] goes before URLs starting with keys[0], and keys[4] prefixes browser
   * error messages.
   */
  private static String [] keys =
  {
    unscrambleString(scrambleChars("")),
    unscrambleString(scrambleChars("")),
    unscrambleString(scrambleChars("")),

    unscrambleString(scrambleChars("")),
    unscrambleString(scrambleChars(""))
  };

  /**
   * classifyLink compares prefixBytes and suffixBytes byte by byte from cell 4; getBytes uses the
   * platform default charset.
   */
  static
  {
    prefixBytes = unscrambleString(scrambleChars("")).getBytes();
    suffixBytes = unscrambleString(scrambleChars("")).getBytes();
  };
  static int instanceCount;
  /**
   * Only a one-character input is changed, XORed with 109.
   */
  private static char [] scrambleChars(String line)
  {
    char [] cs = line.toCharArray();

    if (cs.length == 1)
      cs [0] ^= 109;

    return cs;
  }
  /**
   * XORs each character with a key picked by its index mod 5 and interns the result.
   */
  private static String unscrambleString(char [] cs)
  {
    int len = cs.length;

    for (int i = 0; len > i; i++)
    {
      switch (i % 5)
      {
        case 0:

          cs [i] ^= 30;
          continue;

        case 1:

          cs [i] ^= 20;
          continue;

        case 2:

          cs [i] ^= 91;
          continue;

        case 3:

          cs [i] ^= 63;
          continue;

        default:

          cs [i] ^= 109;
          continue;
      }
    }
    return new String(cs).intern();
  }

    /** Closes the group the last line left open: its mark -89 becomes the closing -87. */
    public void finalizeLine() {
        int last = getLineCount() - 1;
        if (lines[last].bytes[2] == -89) {
            lines[last].bytes[2] = -87;
            // 552 is 0x200 | 0x20 | 0x8; the 0x200 bit is the one that classifyLink and
            // isRowSpanStart test.
            lines[last].attrs[2] |= 552;
            // Re-processes just the last row so its display reflects the changed byte.
            this.reparseRange(last, last, false);
        }

    }
}
