/*
 * Reads menu definition files into a static list and later builds Swing menus from it. Each file's
 * name is mapped to an index by a StringIndexer. Inside a file, a line starting with '!' opens a
 * menu and a line starting with '#' opens an item in the current menu. An item's body is the lines
 * between a start-marker line and an end-marker line. buildMenu rebuilds a JMenu from the menus
 * whose index is -1 or matches the current one, and wires every item to the given listener.
 */
package unnamed;

import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JMenu;

public final class MenuLoader {
    /**
     * Shared by all loads; entries are only ever added, so loading the same file twice lists its
     * menus twice.
     */
    private static List menus;
    private String name;
    private int index;
    private List items;
    private static String[] strings;
    static{
      String[] aString562 = new String[2];
      aString562[0] = decryptString(decryptChars(""));
      aString562[1] = decryptString(decryptChars(""));
      strings = aString562;
    }

    static {
        menus = new ArrayList();
    }

    private MenuLoader() {
      this.items = new ArrayList();
    }

    /**
     * Each trimmed line names a menu file, resolved against this file's directory. A read error
     * ends the loop, and the reader is still closed afterwards.
     */
    public static void loadMenuFile(File file, StringIndexer indexer) {
        BufferedReader br = null;
        File dir = file.getParentFile();
        try {
            br = new BufferedReader(new FileReader(file));
            String str;
            while((str = br.readLine()) != null) {
                loadMenuEntry(dir, str.trim(), indexer);
            }
        } catch (IOException ex) {
            // read errors are ignored
        }
        FileUtils.closeQuietly(br);
    }

    /**
     * Tries every name the directory lists; subdirectories and other entries that cannot be opened
     * as files are skipped by loadMenuEntry.
     */
    public static void loadMenuDirectory(File dir, StringIndexer indexer) {
        if (!DirectoryUtil.isRealDirectory(dir)) {
            return;
        }
        final String[] fileNames = dir.list();
        if(fileNames == null) {
            return;
        }
        for(int i = 0; i < fileNames.length; i++) {
            loadMenuEntry(dir, fileNames[i], indexer);
        }
    }

    private static void loadMenuEntry(File parent, String name, StringIndexer indexer) {
        File f = new File(parent, name);
        BufferedReader br;
        try {
            br = new BufferedReader(new FileReader(f));
        } catch (IOException ex) {
            // unreadable files are skipped
            return;
        }
        // The index comes from the bare file name, not the full path, so files with the same name
        // in different directories share one index.
        parseMenuEntries(br, indexer.lookupIndex(name));
        FileUtils.closeQuietly(br);
    }

    private static void parseMenuEntries(BufferedReader br, int index) {
        Object str = null;
        MenuLoader menu = null;
        ValueHolder4 item = null;
        String line;
        // Lines are not trimmed here, so a marker must be the first char of its line. Blank lines,
        // lines before the first '!', and '#' lines before any menu are all ignored.
        while((line = readLineOrNull(br)) != null) {
            if(line.length() == 0) {
                continue;
            }
            char ch = line.charAt(0);
            if (ch == '!') {
                menu = new MenuLoader();
                menus.add(menu);
                menu.name = line.substring(1, line.length()).trim();
                // A blank name becomes a single space so the menu text is never empty; item titles
                // get the same treatment below.
                if(menu.name.length() == 0) {
                    menu.name = " ";
                }
                menu.index = index;
                str = null;
                continue;
            }
            if (ch == '#' && menu != null) {
                item = new ValueHolder4();
                menu.items.add(item);
                item.title = line.substring(1, line.length()).trim();
                if(item.title.length() == 0) {
                    item.title = " ";
                }
                boolean begin = false;
                // Lines before the start marker are skipped, and each line after it, up to the end
                // marker, is kept verbatim. If the file ends inside an item, the outer loop's next
                // read also returns null and parsing stops.
                while((line = readLineOrNull(br)) != null) {
                    if(!begin) {
                        if (line.startsWith(strings[0])) {
                            begin = true;
                        }
                        continue;
                    }
                    if (line.startsWith(strings[1])) {
                        break;
                    }
                    // items stays null for an item with no body lines, and that null is passed on
                    // to ListMenuItem.setItems.
                    if(item.items == null) {
                        item.items = new ArrayList();
                    }
                    item.items.add(line);
                }
            }
        }
    }

    /**
     * Turns a read error into end of input, so parsing just stops.
     */
    private static String readLineOrNull(BufferedReader br) {
        String str;
        try {
            str = br.readLine();
        } catch (IOException ex) {
            str = null;
        }
        return str;
    }

    public static void buildMenu(JMenu rootMenu, int currentIndex, ActionListener listener) {
        // Detaches the listener from the old menu tree before removeAll, so the discarded items no
        // longer hold it.
        SwingUtil.removeListenerRecursive((JComponent) rootMenu, listener);
        rootMenu.removeAll();
        for(int i = 0; i < menus.size(); i++) {
            final MenuLoader m = (MenuLoader)menus.get(i);
            // Index -1 makes a menu appear for every currentIndex.
            if(m.index == -1 || m.index == currentIndex) {
                final JMenu menu = new JMenu(m.name, true);
                rootMenu.add(menu);
                for(int j = 0; j < m.items.size(); j++) {
                    ValueHolder4 mi = (ValueHolder4)m.items.get(j);
                    ListMenuItem listMenuItem = new ListMenuItem(mi.title);
                    ListMenuItem.setItems(listMenuItem, mi.items);
                    listMenuItem.addActionListener(listener);
                    menu.add(listMenuItem);
                }
            }
        }
    }

    /**
     * Changes only a one-character input, by XOR with a fixed value.
     */
    private static char[] decryptChars(String str){
      char[] chars = str.toCharArray();
      if(chars.length == 1){
         chars[0x0] ^= 0x56;
      }
      return chars;
   }

   /**
    * XORs each char in place with a key picked by position modulo 5 and returns the interned
    * result.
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
               key = 92;
               break;
            }
            case 1:{
               key = 3;
               break;
            }
            case 2:{
               key = 78;
               break;
            }
            case 3:{
               key = 76;
               break;
            }
            default:{
               key = 86;
            }
         }
         buf[i] = (char)(b ^ key);
      }
      return new String(chars).intern();
   }

}
