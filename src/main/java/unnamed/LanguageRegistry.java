/*
 * Holds a fixed table of eight handler objects, one per kind index, and routes per-kind queries
 * and parsing to the handler chosen by a caller's Settings mode. Most accessors read a field or
 * call a method on handlers[index] with no range check, so an index outside 0..7 throws. Only
 * kinds 0 to 6 (TYPE_COUNT) are indexed by prefix, by keyword and by mnemonic; slot 7 is never
 * returned by those lookups. Keyword lookups use a word index that is built lazily on first use
 * and rebuilt by rebuildIndex.
 */
package unnamed;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LanguageRegistry {
   private static final int KIND_0 = 0;
   private static final int KIND_1 = 1;
   private static final int KIND_2 = 2;
   public static final int KIND_3 = 3;
   private static final int KIND_4 = 4;
   private static final int KIND_5 = 5;
   public static final int KIND_6 = 6;
   private static final int KIND_7 = 7;
   public static final int TYPE_COUNT = 7;
   /**
    * Sized KIND_7 + 1 = 8 although TYPE_COUNT is 7, so the last handler lies outside every
    * TYPE_COUNT loop.
    */
   private static BaseNode[] handlers = new BaseNode[KIND_7 + 1];
   /**
    * Maps each handler's prefix to its boxed index; if a prefix repeats, the later index wins.
    */
   private static Map typeIndexByName;
   private static StatusListener defaultHandler;
   /**
    * Maps a keyword to the list of kind indexes whose keyword text contains it; it stays null
    * until first built and is guarded by indexLock.
    */
   private static Map indexByWord;
   private static Object indexLock;
   static ColorScheme lastResult;
   /**
    * Serializes parseWithLock so that one call's MatchCache init, use and reset never interleave
    * with another's.
    */
   private static Object parseLock;

   static {
    handlers[KIND_0] = new ColoredTheme();
    handlers[KIND_1] = new DefaultTextStyle();
    handlers[KIND_2] = new DefaultStyle();
    handlers[KIND_3] = new DefaultTheme();
    handlers[KIND_4] = new GreyTheme();
    handlers[KIND_5] = new DefaultSyntaxScheme();
    handlers[KIND_6] = new BlankStringRenderer();
    handlers[KIND_7] = new DimmedStyle();

    typeIndexByName = new HashMap();

    for (int i = 0; i < TYPE_COUNT; ++i) {
     typeIndexByName.put(handlers[i].prefix, i);
    }

    defaultHandler = new SessionListener();
    indexLock = new Object();

    parseLock = new Object();
   }

   static void rebuildIndex() {
    synchronized (indexLock) {
     if (indexByWord == null) {
      indexByWord = new HashMap();
     } else {
      indexByWord.clear();
     }

     // Example: if "x" appears in the keywords of kinds 0 and 3, the index maps "x" to [0, 3]; a
     // word listed twice for one kind adds that kind twice.
     for (int type = 0; type < TYPE_COUNT; ++type) {
      String[] words = getKeywords(type);

      for (int i = 0; i < words.length; ++i) {
       List types = (List) indexByWord.get(words[i]);

       if (types == null) {
        types = new ArrayList();
        indexByWord.put(words[i], types);
       }

       types.add(Integer.valueOf(type));
      }
     }
    }
   }

   /**
    * Called from getWordTypes only while the index is still null, so defaultHandler is registered
    * with the project settings once, right after the first build.
    */
   private static void initRegistry() {
    rebuildIndex();
    Settings.getProjectSettings().addStatusListener(defaultHandler);
   }

   public static int getTypeCount() {
    return TYPE_COUNT;
   }

   public static Object parseWithLock(Settings style, byte[] src, int srcLen, String projectRoot) {
    Object result;
    synchronized (parseLock) {
     // The MatchCache steps stay in this order inside the lock: init sized to srcLen, the
     // handler's attempt, and reset after any fallback table is taken.
     MatchCache.init(srcLen);
     Object scheme = handlers[style.getCurrentMode()].formatValue(style, src, srcLen, projectRoot);

     // A null from the handler means it built no scheme itself, so the table MatchCache holds is
     // returned instead.
     if (scheme == null) {
      scheme = MatchCache.getTable();
     }

     MatchCache.reset();
     result = scheme;
    }

    return result;
   }

   public static Object parseWithDefault(Settings style, byte[] src, int srcLen, String projectRoot) {
    // Same allocate, try, fallback and reset sequence as parseWithLock, but using ChartBuilder and
    // no lock; the fallback chart is built from the mode handler's layout.
    ChartBuilder.allocate(srcLen);
    Object scheme = handlers[style.getCurrentMode()].formatType(style, src, srcLen, projectRoot);

    if (scheme == null) {
     scheme = ChartBuilder.buildChart(handlers[style.getCurrentMode()].getLayout());
    }

    ChartBuilder.reset();
    return scheme;
   }

   public static boolean isSupported(int index) {
    return handlers[index].isExpandable();
   }

   public static int scanWithHandler(Settings style, byte[] src, char[] buffer, int start, int end, int state, CounterHolder outEndState) {
    // With no Settings the scan uses handler 6, the same kind getTypeForName falls back to.
    int handlerIdx = KIND_6;

    if (style != null) {
     handlerIdx = style.getCurrentMode();
    }

    return handlers[handlerIdx].getConfig().scan(style, src, buffer, start, end, state, outEndState);
   }

   public static String getName(int index) {
    return handlers[index].title;
   }

   public static ByteSink getLexerFactory(int index) {
    return handlers[index].getDescriptor();
   }

   public static boolean isSelected(int index) {
    return handlers[index].selected;
   }

   public static boolean isEnabled(int index) {
    return handlers[index].enabled;
   }

   public static String getHandlerText(int index, Settings style) {
    return handlers[index].getLabel(style);
   }

   public static char getMnemonic(int index) {
    return handlers[index].mnemonic;
   }

   public static char getAccelerator(int index) {
    return handlers[index].accelerator;
   }

   public static Color getColor(int index) {
    return handlers[index].color;
   }

   public static String getTypeKey(int index) {
    return handlers[index].prefix;
   }

   public static boolean isCommentCapable(int index) {
    // As filled in the static block, slots 1, 2 and 5 hold instances of these classes.
    return handlers[index] instanceof DefaultTextStyle || handlers[index] instanceof DefaultStyle || handlers[index] instanceof DefaultSyntaxScheme;
   }

   public static boolean isDefaultStyle(int index) {
    return handlers[index] instanceof DefaultStyle;
   }

   public static boolean isDefaultTextStyle(int index) {
    return handlers[index] instanceof DefaultTextStyle;
   }

   public static boolean isDefaultSyntaxScheme(int index) {
    return handlers[index] instanceof DefaultSyntaxScheme;
   }

   public static boolean isDefaultTheme(int index) {
    return handlers[index] instanceof DefaultTheme;
   }

   public static boolean isBlankStringRenderer(int index) {
    return handlers[index] instanceof BlankStringRenderer;
   }

   public static boolean isExpanded(int index) {
    return handlers[index].expanded;
   }

   public static List getWordTypes(String word) {
    // For "a.b.c", idx is the last dot and only "c" is looked up; a word with no dot yields null.
    int idx = word.lastIndexOf('.');

    synchronized (indexLock) {
     // The lazy build happens even when the word has no dot, because this check comes before that
     // early return.
     if (indexByWord == null) {
      initRegistry();
     }

     if (idx < 0) return null;

     word = word.substring(idx + 1);
     List types = (List) indexByWord.get(word);

     if (types == null) return null;

     // The stored list itself is returned, so a caller's changes to it show up in the index until
     // the next rebuild.
     return types;
    }
   }

   public static int getTypeForName(String name) {
    int idx = name.lastIndexOf('.');

    // Both a name with no dot and an unknown suffix fall back to KIND_6.
    if (idx < 0) return KIND_6;

    name = name.substring(idx + 1);
    Integer type = (Integer) typeIndexByName.get(name);

    if (type == null) return KIND_6;

    return type;
   }

   public static int getTypeForChar(char c) {
    // A space never matches; otherwise the first of kinds 0..6 with that mnemonic wins.
    if (c == ' ') return -1;

    for (int i = 0; i < TYPE_COUNT; ++i) {
     if (handlers[i].mnemonic == c) return i;
    }

    return -1;
   }

   public static String[] getKeywords(int type) {
    // Keyword text comes from the project settings for each kind and is split into words by
    // StringUtil.split.
    return StringUtil.split(Settings.getProjectSettings().getText(49, type));
   }

   public static String getKeywordPrefix(int type) {
    return handlers[type].tooltip;
   }
}
