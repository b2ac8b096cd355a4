/*
 * Sets a frame's window icons from image files in the application lib directory, caching them per
 * base name. At class load it looks up, by reflection, a Window method that takes a List. If that
 * lookup succeeds, every suffix's image is loaded and the whole list is passed to that method;
 * otherwise only the last suffix's image is loaded. Either way, the last image in the list is also
 * set through setIconImage.
 */
package unnamed;

import java.awt.Frame;
import java.awt.Image;
import java.awt.Window;
import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class WindowIcons {
    private static String[] iconSuffixes = new String[]{decodeString(decodeChars("")),
                                                        decodeString(decodeChars("")),
                                                        decodeString(decodeChars("")),
                                                        decodeString(decodeChars("")),
                                                        decodeString(decodeChars(""))};
    private static java.lang.reflect.Method iconListSetter;
    private static String iconExtension = decodeString(decodeChars(""));
    private static Map iconCache;

    static {
  try {
   // If the lookup fails, iconListSetter stays null and only one icon per name is loaded.
   iconListSetter = Window.class.getMethod(decodeString(decodeChars("")), java.util.List.class);
  } catch (Exception ignored) {
  }

  iconCache = new HashMap();
 }

 private WindowIcons() {
 }

 public static void setIcons(Frame frame, String name) {
  List icons = (List) iconCache.get(name);

  if (icons == null) {
   icons = new ArrayList();
   // Example: with five suffixes and no list setter, startIdx is 4 and the list holds one image,
   // so index size() - 1 still points at the last suffix.
   int startIdx = iconListSetter == null ? iconSuffixes.length - 1 : 0;

   for (int i = startIdx; i < iconSuffixes.length; ++i) {
    // Each path is the lib dir plus name + suffix + iconExtension.
    File iconFile = new File(AppPaths.getLibDir(), name + iconSuffixes[i] + iconExtension);
    icons.add(frame.getToolkit().createImage(iconFile.getAbsolutePath()));
   }

   // Cached lists are reused for later frames with the same name, so createImage runs once per
   // name.
   iconCache.put(name, icons);
  }

  frame.setIconImage((Image) icons.get(icons.size() - 1));

  // Without the list setter, only the single icon from setIconImage applies; a failing invoke is
  // ignored and leaves that icon in place.
  if (iconListSetter == null) return;

  try {
   iconListSetter.invoke(frame, icons);
  } catch (IllegalAccessException | InvocationTargetException ignored) {
  }
 }

 private static char[] decodeChars(String s) {
  char[] chars = s.toCharArray();
  if (chars.length == 1) {
   chars[0] ^= 34;
  }

  return chars;
 }

 private static String decodeString(char[] cs) {
  int iLen = cs.length;
  char[] chars = cs;
  int i = 0;
  while (iLen > i) {
   char c = (char)chars[i];
   int key;
   switch (i % 5)
 {
      case 0:
    key = 9;
    break;
      case 1:
    key = 98;
    break;
      case 2:
    key = 35;
    break;
      case 3:
    key = 90;
    break;
      default:
    key = 34;
    break;
 }
  chars[i] = (char)(c ^ key);
  i++;
 }

  return new String(chars).intern();
 }
}
