/*
 * Scores how similar source files are to one another. The given paths are expanded into a list of
 * files, and each file is read and tokenized with the lexer registered for its language. For every
 * pair of files, the code counts the token windows of the shorter stream that also occur in the
 * longer one and divides by the shorter length. The pairs are sorted and written, one line each,
 * to the secondary log between a header and a footer message.
 */
package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.filechooser.FileFilter;

public final class FileSimilarity {
    /**
     * Message table decoded once at class load. Entries are used by index as log header, footer
     * and error text.
     */
    private static String[] strings =
	{
	    decodeString(toXorChars("")),
	    decodeString(toXorChars("")),
	    decodeString(toXorChars("")),
	    decodeString(toXorChars("")),
	    decodeString(toXorChars("")),
	    decodeString(toXorChars("")),
	    decodeString(toXorChars("")),
	    decodeString(toXorChars("")),
	    decodeString(toXorChars("")),
	    decodeString(toXorChars(""))
	};

    /**
     * The class only has static methods, so it is never instantiated.
     */
    private FileSimilarity() {
	/* empty */
    }

    /**
     * A null filter accepts every file. With recursive set, directories are walked to any depth;
     * otherwise only files directly inside a given directory are collected.
     */
    public static void compareFiles(String[] paths,FileFilter filter,boolean recursive)
    {
        List list = new ArrayList(paths.length);
        for (int i = 0; i < paths.length; i++)
            list.add(new File(paths[i]));
        List matched = new ArrayList();
        // The list grows while it is scanned, so it acts as a breadth-first queue. An index loop
        // is used because an iterator would throw ConcurrentModificationException after list.add.
        int i = 0;
        while (i < list.size()) {
            File file = (File) list.get(i);
            // A file that fails the filter is not a directory, so it falls through both branches
            // and is dropped.
            if (file.isFile() && (filter == null || filter.accept(file)))
                matched.add(file);
            else if (DirectoryUtil.isRealDirectory(file)) {
                // listFiles returns null on an I/O error, and the files != null test guards
                // against that.
                File[] files = file.listFiles();
                for (int j = 0; files != null && j < files.length; j++) {
                    // In recursive mode children are only queued and get filtered when their turn
                    // comes. Otherwise subdirectories of a given directory are ignored.
                    if (recursive)
                        list.add(files[j]);
                    else if (files[j].isFile()
                             && (filter == null || filter.accept(files[j])))
                        matched.add(files[j]);
                }
            }
            i++;
        }
        List holders = new ArrayList();
        List pairs = new ArrayList();
        Settings settings = Settings.getProjectSettings();
        ActionManager.writeSecondaryLog("\n", 0, true);
        ActionManager.writeSecondaryLog(strings[0], 1, true);
        // Files that cannot be read or lexed yield null and are skipped, so holders can be shorter
        // than matched.
        for (int k = 0; k < matched.size(); k++) {
            ContextHolder contextholder = readFileChars((File) matched.get(k), settings);
            if (contextholder != null)
                holders.add(contextholder);
        }
        // Each unordered pair is scored once: n holders give n(n-1)/2 entries, for example 4 files
        // give 6.
        for (int first = 0; first < holders.size(); first++) {
            for (int second = first + 1; second < holders.size(); second++) {
                int common = 0;
                char[] shorter = ((ContextHolder) holders.get(first)).data;
                char[] longer = ((ContextHolder) holders.get(second)).data;
                String firstName = ((ContextHolder) holders.get(first)).name;
                String secondName = ((ContextHolder) holders.get(second)).name;
                // Only the arrays are swapped, not the names, so primary always names the earlier
                // file in holders.
                if (shorter.length > longer.length) {
                    char[] swap = shorter;
                    shorter = longer;
                    longer = swap;
                }
                int runLength = 8;
                // count the runs of the shorter token stream that also occur in the longer one
                for (int m = 0; m < shorter.length - runLength; m++) {
                    // The break after the first match counts each window of the shorter stream at
                    // most once, however often it appears in the longer one.
                    for (int n = 0; n < longer.length - runLength; n++) {
                        int matchLength;
                        for (matchLength = 0;
                             (matchLength < runLength
                              && shorter[m + matchLength] == longer[n + matchLength]);
                             matchLength++) {
                            /* empty */
                        }
                        if (matchLength == runLength) {
                            common++;
                            break;
                        }
                    }
                }
                // Example: 30 matching windows in a 100-token stream give 0.3. An empty shorter
                // stream gives 0.0/0.0, which is NaN in double arithmetic rather than an
                // exception.
                double d = (double) common / (double) shorter.length;
                SortKey2 sortkey2 = new SortKey2();
                sortkey2.primary = firstName;
                sortkey2.secondary = secondName;
                sortkey2.weight = d;
                pairs.add(sortkey2);
            }
        }
        // Ordering follows SortKey2's own compareTo.
        Collections.sort(pairs);
        for (int k = 0; k < pairs.size(); k++) {
            SortKey2 sortkey2 = (SortKey2) pairs.get(k);
            ActionManager.writeSecondaryLine(sortkey2.primary + " "
                                          + sortkey2.secondary + " " + sortkey2.weight
                                          + "\n");
        }
        ActionManager.writeSecondaryLog(strings[1], 2, false);
    }
    
    /**
     * Reads the whole file, picks the one lexer registered for its path and returns the token
     * codes. Every failure is logged and returns null.
     */
    private static ContextHolder readFileChars
    	(File file, Settings settings) {
    	String absolutePath = file.getAbsolutePath();
    	Object contents = null;
    	FileInputStream fis = null;
    	try {
    	    fis = new FileInputStream(file);
    	} catch (FileNotFoundException e) {
    	    ActionManager.writeSecondaryLine(strings[9]
    					  + absolutePath
    					  + strings[5]);
    	    return null;
    	}
    	// The two spare bytes leave room for the zero byte written after the content.
    	byte[] bytes = new byte[(int) file.length() + 2];
    	int len = (int) file.length();
    	int pos = 0;
    	try {
    	    // read may return fewer bytes than asked, so the loop continues until the expected
    	    // length is reached or read signals end of stream with -1.
    	    while (len > 0) {
    		int len_read = fis.read(bytes, pos, len);
    		if (len_read < 0)
    		    break;
    		pos += len_read;
    		len -= len_read;
    	    }
    	} catch (IOException ioexception) {
    	    // Resetting pos makes the length check below reject the file.
    	    pos = 0;
    	}
    	FileUtils.closeQuietly(fis);
    	// A mismatch also catches a file that changed length while it was being read.
    	if (pos != (int) file.length()) {
    	    // read failed or was incomplete
    	    ActionManager.writeSecondaryLine(strings[7]
    					  + absolutePath
    					  + strings[8]);
    	    return null;
    	}
    	bytes[pos] = (byte) 0;
    	// A null list means no language matches the path; more than one match is treated as
    	// ambiguous and rejected.
    	List list = LanguageRegistry.getWordTypes(absolutePath);
    	if (list == null) {
    	    ActionManager.writeSecondaryLine(strings[3]
    					  + absolutePath
    					  + strings[8]);
    	    return null;
    	}
    	if (list.size() > 1) {
    	    // more than one type matches the file
    	    ActionManager.writeSecondaryLine
    		(strings[4] + absolutePath
    		 + strings[6] + strings[2]);
    	    return null;
    	}
    	int languageType = ((Integer) list.get(0)).intValue();
    	ByteSink lexer = null;
    	lexer = LanguageRegistry.getLexerFactory(languageType);
    	if (languageType == -1 || lexer == null) {
    	    ActionManager.writeSecondaryLine(strings[3]
    					  + absolutePath
    					  + strings[8]);
    	    return null;
    	}
    	// The first capacity guess is one token per 15 bytes plus 10, so 3000 bytes give 210. The
    	// array doubles whenever it fills.
    	char[] tokens = new char[pos / 15 + 10];
    	// The lexer gets the settings and the whole buffer before any tokens are pulled from it.
    	lexer.writeBytes(settings, bytes, pos, absolutePath);
    	Location2 location = new Location2();
    	int token_len = 0;
    	int token_start;
    	// A returned code of 0 ends the stream. Each code is stored narrowed to a 16-bit char.
    	while ((token_start = lexer.indexOf(location)) != 0) {
    	    if (token_len >= tokens.length) {
    		char[] grown = new char[tokens.length * 2];
    		System.arraycopy(tokens, 0, grown, 0, tokens.length);
    		tokens = grown;
    	    }
    	    tokens[token_len++] = (char) token_start;
    	}
    	// The data is trimmed to the exact token count so the comparison loops see no spare slots.
    	ContextHolder contextholder = new ContextHolder();
    	contextholder.name = absolutePath;
    	contextholder.data = new char[token_len];
    	System.arraycopy(tokens, 0, contextholder.data, 0, token_len);
    	return contextholder;
    }

    /**
     * toCharArray gives a fresh array, which decodeString then rewrites in place. Only a
     * one-character input has its character XORed with 0x5.
     */
    private static char[] toXorChars(String s)
    {
        char[] chars = s.toCharArray();
        if (chars.length == 1)
            chars[0] = (char) ((char) chars[0] ^ 0x5);
        return chars;
    }

    // XORs every character with a repeating five-value key
    private static String decodeString(char[] chars)
    {
        // The key is chosen by index modulo 5, so index 7 uses the same key as index 2. The result
        // is interned, so equal strings share one instance.
        int length = chars.length;
        char[] buffer = chars;
        int index = 0;
        while ((length = length) > index) {
            char[] target = buffer;
            int position = index;
            char c = target[position];
            int key;
            switch (index % 5) {
                case 0:
                    key = 14;
                    break;
                case 1:
                    key = 112;
                    break;
                case 2:
                    key = 8;
                    break;
                case 3:
                    key = 90;
                    break;
                default:
                    key = 5;
                    break;
            }
            target[position] = (char) (c ^ key);
            index++;
        }
        return new String(buffer).intern();
    }
}
