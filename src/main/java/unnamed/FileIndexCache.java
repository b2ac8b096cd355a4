package unnamed;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.RandomAccessFile;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Reads and writes cache files, and keeps an index of the cached entries so that
 * their data files can be looked up efficiently.
 */
public class FileIndexCache {

    private static Random random = new Random();

    private static LruCache indexCache = new LruCache(4, 20);

    private static boolean indexRebuilt;

    private static NumberedFileFilter fileFilter;

    private static Map listCache = new HashMap();

    private static String currentPath;

    private static File currentIndexFile;

    private static Map blocks = new HashMap();

    private static int nextOffset;


    /**
     * Read a value from the cache file.
     *
     * @param name name of the cache file to read.
     *
     * @return the value read, or null if no such file is found.
     */
    public static Object readCachedFile(String name) {
        if (DirectoryManager.isReleased())
            return null;

        File file = new File(DirectoryManager.getLogDir(), name);
        return readChars(file);
    }


    /**
     * Gets the named cache file located in the main working directory.
     *
     * @param name name of the file.
     *
     * @return the file object, or null if the directories have been released.
     */
    public static File cacheFile(String name) {
        if (DirectoryManager.isReleased())
            return null;

        return new File(DirectoryManager.getLogDir(), name);
    }


    /**
     * Read a value from the user-specific file.
     *
     * @param name file name to read from.
     *
     * @return the object read from the file, or null if it doesn't exist.
     */
    public static Object readExternalFile(String name) {
        File userDir = DirectoryManager.getUserSubDir();
        if (DirectoryManager.isReleased() || userDir == null)
            return null;

        File file = new File(userDir, name);
        return readChars(file);
    }


    /**
     * Reads a whole file as characters.
     *
     * @param file the file to read.
     *
     * @return the characters read, an error message, or null if the file doesn't exist.
     */
     public static Object readChars(final File file) {
         if (!file.exists())
             return null;

         Object result = null;
         BufferedReader reader = null;
         try {
             reader = new BufferedReader(new FileReader(file));
             long fileLen = file.length();
             if (fileLen > Integer.MAX_VALUE) {
                 FileUtils.closeQuietly(reader);
                 return strings[21] + file.getAbsolutePath() +
                         strings[19] + strings[20];
             }

             char[] buf = new char[(int)fileLen];
             int toRead = buf.length;
             int offset = 0;
             int numRead;
             while (toRead > 0 && (numRead = reader.read(buf, offset, toRead)) >= 0) {
                 offset += numRead;
                 toRead -= numRead;
             }
             // Multi-byte characters decode to fewer chars than the file has bytes.
             result = toRead == 0 ? buf : Arrays.copyOf(buf, offset);
         }
         catch (FileNotFoundException e) {
             result = FileUtils.describeOpenError(e, file, strings[1]);
         }
         catch (IOException e) {
             result = FileUtils.describeIoError(e, file, strings[1]);
         }

         FileUtils.closeQuietly(reader);
         return result;
    }


    /**
     * Save a value to the cache file.  If the directories have been released,
     * nothing is written.
     *
     * @param name name of the cache file to write to.
     *
     * @param contents contents to write to the file.
     *
     * @return an error message, or null for success.
     */
    public static String writeCacheFile(String name, String contents) {
        if (DirectoryManager.isReleased())
            return null;

        File file = new File(DirectoryManager.getLogDir(), name);
        return writeFile(file, contents);
    }


     /**
     * Write a value to the user-specific file.
     *
     * @param name file name to write to.
     *
     * @param contents data to write.
     *
     * @return an error message, or null for success.
     */
    public static String writeExternalFile(String name, String contents) {
        File userDir = DirectoryManager.getUserSubDir();
        if (userDir == null)
            return null;

        File file = new File(userDir, name);
        return writeFile(file, contents);
    }


     /**
     * Write a value to a file using the default encoding.
     *
     * @param file file to write to.
     *
     * @param contents data to write.
     *
     * @return an error message, or null for success.
     */
    public static String writeFile(File file, String contents) {
         return writeFileEncoded(file, contents, null);
    }


    /**
     * Write a value to a file.
     *
     * @param file file to write to.
     *
     * @param contents data to write.
     *
     * @param encoding encoding of the file, or null for the default encoding.
     *
     * @return an error message, or null for success.
     */
     public static String writeFileEncoded(File file, String contents, String encoding) {
         Writer writer;
         try {
             if (encoding == null)
                 writer = new OutputStreamWriter(new FileOutputStream(file));
             else
                 writer = new OutputStreamWriter(new FileOutputStream(file), encoding);
             writer = new BufferedWriter(writer);
         }
         catch (IOException e) {
             return FileUtils.describeOpenError(e, file, strings[0]);
         }

         try {
             writer.write(contents, 0, contents.length());
         }
         catch (IOException e) {
             FileUtils.closeQuietly(writer);
             return FileUtils.describeIoError(e, file, strings[0]);
         }

         FileUtils.closeQuietly(writer);
         return null;
    }


    /**
     * Removes a stored cache file.
     *
     * @param name name of the file.
     * 
     * @return true if the file was deleted or the directories have been released.
     */
    public static boolean deleteCacheFile(String name) {
        if (DirectoryManager.isReleased())
            return true;

        File outFile = new File(DirectoryManager.getLogDir(), name);
        return outFile.delete();
    }


    /**
     * Reads the cached contents of an entry.
     *
     * @param entry the path of the entry to find.
     *
     * @return the contents of the entry, an error message or null if not found.
     */
    public static Object resolveEntry(String entry) {
        File dir = DirectoryManager.getLogDir();
        if (dir == null)
            return null;

        // Locate the index file for the entry.
        Object indexObj = lookupIndex(entry);
        if (!(indexObj instanceof Integer))
            return indexObj;

        String index = indexObj.toString();
        File indexFile = new File(dir, strings[22] + index);
        File dataFile = new File(dir, strings[4] + index);
        File entryFile = new File(entry);

        // Get the entry.
        Object contentsObj = readEntry(
                indexFile, dataFile, StringUtil.escapeText(entryFile.getName(), true));
        if (contentsObj != null && !(contentsObj instanceof char[])) {
            // Reading failed: report the error and delete both cache files.
            String errorMessage = (String)contentsObj +
                    strings[27] + FileUtils.getParentPath(entryFile) + strings[28];
            FileUtils.deleteOrWarn(indexFile, strings[26]);
            FileUtils.deleteOrWarn(dataFile, strings[29]);
            return errorMessage;
        }

        // Once in 20 calls, remove the entry of a random key whose file no longer exists.
        synchronized (FileIndexCache.class) {
            if (random.nextInt(20) == 5 && indexFile.equals(currentIndexFile)) {
                Object[] keys = blocks.keySet().toArray();
                if (keys.length > 0) {
                    String name;
                    if (keys.length == 1)
                        name = (String)keys[0];
                    else
                        name = (String)keys[random.nextInt(keys.length)];
                    File f = new File(entryFile.getParentFile(), name);
                    if (!f.exists())
                        removeEntry(
                                indexFile, dataFile, FileUtils.getParentPath(entryFile), f.getName());
                }
            }
        }

        return contentsObj;
    }
    

    /**
     * Stores a cache entry.  Creates an index for the entry's directory if there is none yet.
     *
     * @param entry the path of the entry to store.
     * 
     * @param contents string contents to store, or null to remove the entry.
     *
     * @return an error message, or null for success.
     */
    public static String storeEntry(String entry, String contents) {
        File dir = DirectoryManager.getLogDir();
        if (dir == null)
            return null;

        String index = null;
        Object indexObj = lookupIndex(entry);
        if (indexObj instanceof Integer)
            index = ((Integer)indexObj).toString();
        else if (indexObj != null)
            return (String)indexObj;

        File entryFile = new File(entry);
        File indexFile = null;
        if (index == null) {
            // Find a unique key in the filesystem that we can use for the index.
            // Up to 100 random attempts, then up to 100 consecutive keys, then give up.
            int key = 0;
            int numTry = 0;
            for (; numTry < 100; numTry++) {
                key = (random.nextInt(65536) + (char)entry.hashCode()) % 99999;
                indexFile = new File(dir, strings[22] + key);
                if (!indexFile.exists())
                    break;
            }

            numTry = 0;
            while (indexFile.exists() && numTry++ <  100) {
                key = (key + 1) % 99999;
                indexFile = new File(dir, strings[22] + key);
            }

            if (indexFile.exists())
                return strings[23];

            // Got a good index.  Store basic entry data to the index file.
            index = "" + key;

            String errorMessage = appendIndexEntry(entryFile.getParentFile(), index);
            if (errorMessage != null)
                return errorMessage;
        }

        return storeContent(index, StringUtil.escapeText(
                FileUtils.getParentPath(entryFile), true),
                StringUtil.escapeText(entryFile.getName(), true), contents);
    }


    private static Object lookupIndex(String path) {
        File file = new File(path);
        return findIndex(FileUtils.getParentPath(file));
    }


    /**
     * Lookup the cache index of a directory in the stored index file.
     *
     * @param path the path of a directory for which corresponding cache info is desired.
     *
     * @return the index of the corresponding cache files, message string, or null if not found.
     * */
    private static Object findIndex(String path) {
        File pathFile = new File(path);
        Integer index = (Integer)indexCache.get(pathFile);
        if (index != null)
            return index;

        String indexStr = null;
        File indexFile =  new File(DirectoryManager.getLogDir(), strings[5]);

        // Rebuild the index file if missing, and otherwise at random
        // (1 time out of 30, or out of 200 once it has been rebuilt).
        if (!indexFile.exists() ||
                random.nextInt(indexRebuilt? 200 : 30) == 10) {
            indexStr = rebuildIndex();
            if (indexStr != null)
                return indexStr;
        }

        BufferedReader reader;
        try {
            reader = new BufferedReader(new FileReader(indexFile));
        }
        catch (FileNotFoundException e) {
            return FileUtils.describeOpenError(e, indexFile, strings[1]);
        }

        try {
            reader.readLine();
            // Read the next two lines.
            while (true) {
                String entryName = reader.readLine();
                if (entryName == null)
                    break;

                entryName = StringUtil.unescape(entryName, 0, entryName.length());
                String entryIndex = reader.readLine();
                if (entryIndex == null) {
                    FileUtils.closeQuietly(reader);
                    return failureMessage(indexFile, 1);
                }

                if (new File(entryName).equals(pathFile)) {
                    indexStr = entryIndex;
                    break;
                }
            }
        }
        catch (IOException e) {
            FileUtils.closeQuietly(reader);
            return FileUtils.describeIoError(e, indexFile, strings[1]);
        }

        FileUtils.closeQuietly(reader);

        if (indexStr == null)
            return indexStr;

        int parsed = parseIndex(indexStr);
        if (parsed == -1)
            return failureMessage(indexFile, 2);

        index = parsed;
        indexCache.put(pathFile, index);
        return index;
    }

    
    private static String rebuildIndex() {
        if (fileFilter == null)
            fileFilter = new NumberedFileFilter(null);

        File dir = DirectoryManager.getLogDir();
        File[] files = dir.listFiles(fileFilter);

        File indexFile = new File(dir, strings[5]);
        BufferedWriter writer;
        try {
            writer = new BufferedWriter(new FileWriter(indexFile));
        }
        catch (IOException e) {
            return FileUtils.describeOpenError(e, indexFile, strings[0]);
        }

        try {
            writer.write(strings[8]);
        }
        catch (IOException e) {
            FileUtils.closeQuietly(writer);
            String errorMessage = FileUtils.describeIoError(e, indexFile, strings[0]);
            FileUtils.deleteOrWarn(indexFile, strings[2]);
            return errorMessage;
        }

        // Iteratively write entries to the file.
        for (int i = 0; i < files.length; i++) {
            BufferedReader reader;
            try {
                reader = new BufferedReader(new FileReader(files[i]));
            }
            catch (FileNotFoundException e) {
                continue;
            }

            String header;
            String entry;
            try {
                header = reader.readLine();
                entry = reader.readLine();
            }
            catch (IOException e) {
                FileUtils.closeQuietly(reader);
                continue;
            }

            FileUtils.closeQuietly(reader);
            File entryFile = null;
            if (entry != null)
                entryFile = new File(StringUtil.unescape(entry, 0, entry.length()));

            // Check if the file should be included in the index or not.
            if (entry != null && entry.length() != 0 && "".equals(header) && entryFile.exists()) {
                try {
                    writer.write(entry);
                    writer.write('\n');
                    writer.write(files[i].getName().substring(3));
                    writer.write('\n');
                }
                catch (IOException e) {
                    FileUtils.closeQuietly(writer);
                    String errorMessage = FileUtils.describeIoError(e, indexFile, strings[0]);
                    FileUtils.deleteOrWarn(indexFile, strings[6]);
                    return errorMessage;
                }
            }
            else {
                // Cache file is not valid.  Delete it and its data file.
                FileUtils.deleteOrWarn(files[i], strings[3]);
                String otherFileName = strings[4] + files[i].getName().substring(3);
                FileUtils.deleteOrWarn(new File(files[i].getParentFile(), otherFileName), strings[7]);
            }
        }

        FileUtils.closeQuietly(writer);
        indexRebuilt = true;
        return null;
    }


    /**
     * Appends an entry to the index file.  Doesn't lock the file or check if it already exists.
     *
     * @param entryPath the directory of the entry.
     *
     * @param key the index key of the directory.
     *
     * @return an error message, or null for success.
     */
    private static String appendIndexEntry(File entryPath, String key) {
        File indexFile = new File(DirectoryManager.getLogDir(), strings[5]);

        String escaped = StringUtil.escapeText(entryPath.getAbsolutePath(), true);
        String text = escaped + "\n" + key + "\n";

        long offset = indexFile.length();
        if (offset > 1073741823L)
            return strings[10] + indexFile.getAbsolutePath() + strings[13];
        return writeAt(indexFile, (int)offset, text);
    }


    /**
     * Reads the keys of an index file.
     *
     * @param indexFile the file to read.
     *
     * @return an array filled with the keys of the file, a failure message, or null if file doesn't exist.
     */
    public static Object readIndexFile(File indexFile) {
        List lines = new ArrayList();
        if (!indexFile.exists())
            return null;

        BufferedReader reader;
        try {
            reader = new BufferedReader(new FileReader(indexFile));
        }
        catch (FileNotFoundException e) {
            return FileUtils.describeOpenError(e, indexFile, strings[1]);
        }

        try {
            // Skip the header line and the path line.
            reader.readLine();
            if (reader.readLine() == null) {
                FileUtils.closeQuietly(reader);
                return failureMessage(indexFile, 3);
            }

            // Read the next two lines.
            String key;
            while ((key = reader.readLine()) != null) {
                if (reader.readLine() == null) {
                    FileUtils.closeQuietly(reader);
                    return failureMessage(indexFile, 4);
                }

                lines.add(key);
            }
        }
        catch (IOException e) {
            FileUtils.closeQuietly(reader);
            return FileUtils.describeIoError(e, indexFile, strings[1]);
        }

        FileUtils.closeQuietly(reader);
        String[] result = new String[lines.size()];
        for (int i = 0; i < result.length ; i++)
            result[i] = (String)lines.get(i);
        return result;
    }

    
    /**
     * Lists the types cached for this file.
     *
     * @param path the path of the file to list.
     *
     * @return the list of types for the file.
     */
    public static List listCachedFilesByPath(String path) {
        File file = new File(path);
        return listCached(FileUtils.getParentPath(file), file.getName());
    }

    
    public static List listCachedFiles(File file) {
        return listCached(FileUtils.getParentPath(file), file.getName());
    }
    

    /**
     * Lists the types cached for this file.
     *
     * @param path the directory of the file.
     *
     * @param fileName the name of the file.
     *
     * @return the list of types for the file.
     */
    public synchronized static List listCached(String path, String fileName) {
        String canonPath = path;
        if (canonPath == null) {
            return LanguageRegistry.getWordTypes(fileName);
        }
        File pathFile = new File(canonPath);
        try {
            canonPath = pathFile.getCanonicalPath();
        }
        catch (IOException e) {
            // may not be able to get canonical path; keep the given one
        }

        if (!DirectoryManager.isReleased()) {
            if (currentPath == null || !currentPath.equals(canonPath)) {
                String errorMsg = loadIndex(canonPath);
                if (errorMsg != null)
                    ActionManager.writePrimaryMessage(strings[14] + errorMsg + "\n", 0);
            }

            if (canonPath.equals(currentPath)) {
                List typeList = (List)listCache.get(fileName);
                if (typeList != null)
                    return typeList;
            }
        }

        return LanguageRegistry.getWordTypes(fileName);
    }


    private static String loadIndex(String path) {
        currentPath = path;
        listCache.clear();
        Object indexObj = findIndex(path);
        if (!(indexObj instanceof Integer))
            return (String)indexObj;

        String index = ((Integer)indexObj).toString();
        File dir = DirectoryManager.getLogDir();
        File indexFile = new File(dir, strings[22] + index);
        File dataFile = new File(dir, strings[4] + index);

        // Load index info if not already there.
        if (!indexFile.equals(currentIndexFile)) {
            if (!indexFile.exists())
                return null;
            else {
                String errorMessage = loadIndexFile(indexFile);
                if (errorMessage != null)
                    return errorMessage;
            }
        }

        RandomAccessFile dataStream = null;
        try {
            dataStream = new RandomAccessFile(dataFile, "");
        }
        catch (IOException e) {
            return FileUtils.describeOpenError(e, dataFile, strings[1]);
        }

        try {
            // Read cache entries in ascending offset order.
            SortKey[] orderedKeys = new SortKey[blocks.size()];
            Iterator iter = blocks.keySet().iterator();
            int i = 0;
            while (iter.hasNext()) {
                String key = (String)iter.next();
                Quad block = (Quad)blocks.get(key);
                orderedKeys[i++] = new SortKey(key, block.offset);
            }

            Arrays.sort(orderedKeys);
            byte[] buf = new byte[12];
            for (i = 0; i < orderedKeys.length; i++) {
                dataStream.seek(orderedKeys[i].order);
                int numRead = dataStream.read(buf);
                if (numRead < 6 || buf[0] != '!')
                    continue;

                int pos;
                for (pos = 1; pos < numRead && buf[pos] >= '0' && buf[pos] <= '9'; pos++)
                    ;
                if (pos > numRead - 4 || buf[pos] != ';' || buf[pos + 1] != 's' ||
                        buf[pos + 2] != '\n')
                    continue;

                int type = LanguageRegistry.getTypeForChar((char)buf[pos + 3]);
                if (type >= 0) {
                    // Put in the list here.
                    List list = new ArrayList();
                    list.add(type);
                    listCache.put(orderedKeys[i].key, list);
                }
            }
        }
        catch (IOException e) {
            return FileUtils.describeIoError(e, dataFile, strings[1]);
        }

        FileUtils.closeQuietly(dataStream);
        return null;
    }
    
    
    /**
     * Clears the in-memory cache if it belongs to the directory of the given file.
     *
     * @param file the file whose directory is checked.
     */
    public synchronized static void invalidateFile(File file) {
        if (currentPath != null && currentPath.equals(FileUtils.getParentPath(file)))
            clearCache();
    }


    /**
     * Clears the in-memory cache.
     */
    public synchronized static void clearCache() {
        listCache.clear();
        currentPath = null;
    }


    /**
     * Retrieve an entry from the cache.
     *
     * @param indexFile the file containing information about the cache.
     *
     * @param dataFile the file containing the data for this entry.
     *
     * @param key the key of the entry to retrieve.
     *
     * @return the corresponding entry, message string, or null if not found.
     */
    public synchronized static Object readEntry(File indexFile, File dataFile, String key) {
        if (!indexFile.exists())
            return null;

        if (!indexFile.equals(currentIndexFile)) {
            if (!indexFile.exists())
                return null;
            else {
                String errorMessage = loadIndexFile(indexFile);
                if (errorMessage != null)
                    return errorMessage;
            }
        }

        Quad block = (Quad)blocks.get(key);
        if (block == null)
            return null;

        RandomAccessFile dataStream = null;
        Object contents;
        try {
            dataStream = new RandomAccessFile(dataFile, "");
        }
        catch (IOException e) {
            return FileUtils.describeOpenError(e, dataFile, strings[1]);
        }

        try {
            dataStream.seek(block.offset);
            byte[] buf = new byte[block.length];
            if (dataStream.read(buf) != block.length)
                return FileUtils.missingFileMessage(dataFile);
            contents = new String(buf).toCharArray();
        }
        catch (IOException e) {
            contents = FileUtils.describeIoError(e, dataFile, strings[1]);
        }

        FileUtils.closeQuietly(dataStream);
        return contents;
    }


    /**
     * Store data to the cache files with the given index.
     *
     * @param index index of the cache files.
     *
     * @param filePath the escaped path of the directory this cache represents.
     *
     * @param key the key of the entry.
     *
     * @param newContents new data, or null to remove the entry.
     *
     * @return an error message, or null for success.
     */
    private synchronized static String storeContent(
            String index, String filePath, String key, String newContents) {
        File dir = DirectoryManager.getLogDir();
        return storeContentAt(new File(dir, strings[22] + index),
                new File(dir, strings[4] + index),
                filePath, key, newContents);
    }


    /**
     * Store data to a cache file.  Creates the cache if the index file doesn't exist yet.
     *
     * @param indexFile the index file of the cache.
     *
     * @param dataFile the data file of the cache.
     *
     * @param filePath the escaped path of the directory this cache represents.
     *
     * @param key the key of the entry.
     *
     * @param newContents new data, or null to remove the entry.
     *
     * @return an error message, or null for success.
     */
    public synchronized static String storeContentAt(File indexFile, File dataFile,
                                                       String filePath, String key, String newContents) {
        if (!indexFile.exists()) {
            if (newContents == null)
                return null;

            return rebuildCache(
                    indexFile, dataFile, filePath, key, newContents);
        }

        if (!indexFile.equals(currentIndexFile)) {
            String errorMessage = loadIndexFile(indexFile);
            if (errorMessage != null)
                return errorMessage;
        }

        if (newContents == null)
            return removeEntry(indexFile, dataFile, filePath, key);

        int newDataLen = newContents.getBytes().length;
        Quad block = (Quad)blocks.get(key);
        if (block != null && ((newDataLen > block.capacity && block.capacity + block.offset != nextOffset) ||
                (newDataLen < block.capacity / 4 && block.capacity > 100))) {
            String errorMessage = removeEntry(indexFile, dataFile, filePath, key);
            if (errorMessage != null)
                return errorMessage;
        }

        return updateEntry(indexFile, dataFile, key, newContents);
    }


    /**
     * Update the data for an existing entry.  Add the entry to the cache if it is not there
     * already.
     *
     * @param indexFile the index file of the cache.
     *
     * @param dataFile the data file of the cache.
     *
     * @param key the key of data to store.
     *
     * @param newContents new contents of the entry.
     *
     * @return an error message, or null for success.
     */
    private static String updateEntry(File indexFile, File dataFile, String key, String newContents) {
        int newDataLen = newContents.getBytes().length;
        Quad block = (Quad)blocks.get(key);
        if (block == null) {
            // Append new data.
            long offset = indexFile.length();
            if (offset > 1073741823L)
                return strings[10] + indexFile.getAbsolutePath() + strings[13];
            block = new Quad(nextOffset, newDataLen, newDataLen * 2,
                    (int)offset + key.length() + 1);
            blocks.put(key, block);
            nextOffset += block.capacity;
            String errorMessage = writeAt(indexFile, (int)offset, key + "\n" +
                    BoundsFormat.format(block.offset, block.length, block.capacity, block.indexPosition) + "\n");
            if (errorMessage != null)
                return errorMessage;
        }

        // Update an existing entry, by first updating the index file.
        if (block.capacity < newDataLen) {
            // The new data exceeds the allocated size.  This is only possible for the last block.
            if (block.offset + block.capacity != nextOffset)
                return strings[12];

            // Grow the block to the new length.
            block.capacity = newDataLen;
            block.length = newDataLen;
            nextOffset = block.offset + block.capacity;
            String errorMessage = writeAt(indexFile, block.indexPosition + 4,
                    BoundsFormat.format(block.length) + BoundsFormat.format(block.capacity));
            if (errorMessage != null)
                return errorMessage;
        }
        else if (block.length != newDataLen) {
            // Allocated size already sufficient.  Just update the used length.
            block.length = newDataLen;
            String errorMessage = writeAt(indexFile, block.indexPosition + 4, BoundsFormat.format(block.length));
            if (errorMessage != null)
                return errorMessage;
        }

        return writeAt(dataFile, block.offset, newContents);
    }


    /**
     * Write a block of text to a random access file.
     *
     * @param file the file to write to.
     *
     * @param offset offset within the file to write to.
     *
     * @param text text to write.
     *
     * @return an error message, or null for success.
     */
    private static String writeAt(File file, int offset, String text) {
        RandomAccessFile rwFile;
        try {
            rwFile = new RandomAccessFile(file, strings[17]);
        }
        catch (IOException e) {
            return FileUtils.describeOpenError(e, file, strings[15]);
        }

        String errorMessage = null;
        try {
            rwFile.seek(offset);
            rwFile.write(text.getBytes());
        }
        catch (IOException e) {
            errorMessage = FileUtils.describeIoError(e, file, strings[30]);
        }

        FileUtils.closeQuietly(rwFile);
        return errorMessage;
    }


    /**
     * Remove an entry from the cache, rewrite the index file and remove the entry's
     * data from the data file.
     *
     * @param indexFile index file of the cache.
     *
     * @param dataFile data file of the cache.
     *
     * @param filePath path of the directory this cache represents.
     *
     * @param key key for the entry being removed.
     *
     * @return an error message, or null for success.
     */
    private static String removeEntry(
            File indexFile, File dataFile, String filePath, String key) {
        Quad block = (Quad)blocks.get(key);
        if (block == null)
            return strings[16];

        // Remove the entry from the list.
        blocks.remove(key);

        Iterator iter = blocks.values().iterator();
        while (iter.hasNext()) {
            Quad otherBlock = (Quad)iter.next();
            if (otherBlock.offset > block.offset)
                otherBlock.offset -= block.capacity;
        }

        String errorMessage = writeIndex(indexFile, filePath);
        if (errorMessage != null)
            return errorMessage;

        // Move the data after the removed block down over it and truncate the file.
        RandomAccessFile data;
        try {
            data = new RandomAccessFile(dataFile, strings[17]);
        }
        catch (IOException e) {
            return FileUtils.describeOpenError(e, dataFile, strings[15]);
        }

        int writeOffset = block.offset;
        int readOffset = block.offset + block.capacity;
        byte[] temp = new byte[5000];
        try {
            while (true) {
                data.seek(readOffset);
                int numRead = data.read(temp);
                if (numRead == -1) {
                    data.setLength(nextOffset);
                    break;
                }

                readOffset += numRead;

                data.seek(writeOffset);
                data.write(temp, 0, numRead);
                writeOffset += numRead;
            }
        }
        catch (IOException e) {
            errorMessage = FileUtils.describeIoError(e, dataFile, strings[15]);
        }

        FileUtils.closeQuietly(data);
        return errorMessage;
    }


    /**
     * Writes the index file according to the blocks in the list, and recomputes the
     * end of the data.
     *
     * @param indexFile the file to write the index for.
     *
     * @param filePath the source filePath for this index.
     *
     * @return an error message, or null for success.
     */
    private static String writeIndex(File indexFile, String filePath) {
        BufferedWriter indexWriter;
        try {
            indexWriter = new BufferedWriter(new FileWriter(indexFile));
        }
        catch (IOException e) {
            return FileUtils.describeOpenError(e, indexFile, strings[0]);
        }

        try {
            indexWriter.write(strings[18]);
            indexWriter.write(filePath);
            indexWriter.write("\n");

            int offset = 2 + filePath.length() + 1;
            Iterator iter = blocks.keySet().iterator();
            nextOffset = 0;
            while (iter.hasNext()) {
                String key = (String)iter.next();
                Quad block = (Quad)blocks.get(key);
                indexWriter.write(key);
                offset += key.length();
                indexWriter.write("\n");
                offset++;
                block.indexPosition = offset;
                indexWriter.write(BoundsFormat.format(block.offset, block.length, block.capacity, block.indexPosition));
                indexWriter.write("\n");
                // 16 characters of bounds plus the newline.
                offset += 17;
                if (block.offset + block.capacity > nextOffset)
                    nextOffset = block.offset + block.capacity;
            }
        }
        catch (IOException e) {
            FileUtils.closeQuietly(indexWriter);
            return FileUtils.describeIoError(e, indexFile, strings[0]);
        }

        FileUtils.closeQuietly(indexWriter);
        return null;
    }

    
    /**
     * Rebuild the cache with only one block in it.
     *
     * @param indexFile the file being written.
     *
     * @param dataFile the file containing the data for this entry.
     *
     * @param filePath the path of the directory whose entry is being added.
     *
     * @param key the entry to add.
     *
     * @param data the data to add.
     *
     * @return an error message, or null for success.
     */
    private static String rebuildCache(
            File indexFile, File dataFile, String filePath,
            String key, String data) {
        currentIndexFile = indexFile;
        blocks.clear();

        String errorMessage;
        int capacity = data.getBytes().length * 2;
        if (capacity < 50)
            capacity = 50;

        Quad block = new Quad(0, data.getBytes().length, capacity,
                2 + filePath.length() + 1 + key.length() + 1);
        blocks.put(key, block);
        errorMessage = writeIndex(indexFile, filePath);
        if (errorMessage != null)
            return errorMessage;

        BufferedWriter writer;
        try {
            writer = new BufferedWriter(new FileWriter(dataFile));
        }
        catch (IOException e) {
            return FileUtils.describeOpenError(e, dataFile, strings[0]);
        }

        try {
            writer.write(data);
        }
        catch (IOException e) {
            return FileUtils.describeIoError(e, dataFile, strings[0]);
        }

        FileUtils.closeQuietly(writer);
        return null;
    }


    private static String loadIndexFile(File f) {
        String errorMessage = null;
        BufferedReader reader;
        try {
            reader = new BufferedReader(new FileReader(f));
        }
        catch (FileNotFoundException e) {
            return FileUtils.describeOpenError(e, f, strings[1]);
        }

        blocks.clear();
        currentIndexFile = null;
        try {
            String filePath = reader.readLine();
            if (reader.readLine() == null || !filePath.equals("")) {
                FileUtils.closeQuietly(reader);
                return failureMessage(f, 5);
            }

            boolean badFile = false;
            String line;
            nextOffset = 0;
            while ((line = reader.readLine()) != null) {
                String bounds = reader.readLine();
                if (bounds == null) {
                    badFile = true;
                    errorMessage = failureMessage(f, 6);
                    break;
                }
                
                if (bounds.length() != 16) {
                    errorMessage = failureMessage(f, 7);
                    badFile = true;
                    break;
                }

                Quad block = new Quad(bounds);
                if (block.isValid())
                    blocks.put(line, block);
                else {
                    errorMessage = failureMessage(f, 8);
                    badFile = true;
                    break;
                }
                
                if (block.offset + block.capacity > nextOffset)
                    nextOffset = block.offset + block.capacity;
            }

            if (badFile) {
                FileUtils.closeQuietly(reader);
                return errorMessage;
            }
        }
        catch (IOException e) {
            // Exceptions of the class named by strings[9] are ignored.
            if (!e.getClass().getName().equals(strings[9])) {
                FileUtils.closeQuietly(reader);
                return FileUtils.describeIoError(e, f, strings[1]);
            }
        }

        FileUtils.closeQuietly(reader);

        // Check that the blocks are contiguous, start at 0 and fit their allocated sizes.
        Object[] values = blocks.values().toArray();
        Arrays.sort(values);
        for (int i = 0; i < values.length; i++) {
            Quad block = (Quad)values[i];
            if (block.length > block.capacity || (i == 0 && block.offset != 0) ||
                    (i < values.length - 1 && block.offset + block.capacity != ((Quad)values[i + 1]).offset))
                return strings[10] + f.getAbsolutePath() +
                        strings[11];
        }

        currentIndexFile = f;
        return null;
    }


    /**
     * Converts an index string to an integer.
     *
     * @param indexStr the index, as a string.
     *
     * @return the corresponding file index, or -1 if the string is invalid.
     */
    private static int parseIndex(String indexStr) {
        int result;
        try {
            result = Integer.parseInt(indexStr);
        }
        catch (NumberFormatException e) {
            return -1;
        }
        
        return result;
    }


    private static String failureMessage(File f, int errNo) {
        return "" + errNo + strings[25] + f.getAbsolutePath() + strings[24];
    }


    /** Stored strings, decoded at class initialization. */
    private static String[] strings = {
            // 0
            decodeString(encodeString("")),
            decodeString(encodeString("")),
            decodeString(encodeString("")),
            decodeString(encodeString("")),
            decodeString(encodeString("")),
            // 5
            decodeString(encodeString("")),
            decodeString(encodeString("")),
            decodeString(encodeString("")),
            decodeString(encodeString("")),
            decodeString(encodeString("")),
            // 10
            decodeString(encodeString("")),
            decodeString(encodeString("")),
            decodeString(encodeString("")),
            decodeString(encodeString("")),
            decodeString(encodeString("")),
            // 15
            decodeString(encodeString("")),
            decodeString(encodeString("")),
            decodeString(encodeString("")),
            decodeString(encodeString("")),
            decodeString(encodeString("")),
            // 20
            decodeString(encodeString("")),
            decodeString(encodeString("")),
            decodeString(encodeString("")),
            decodeString(encodeString("")),
            decodeString(encodeString("")),
            // 25
            decodeString(encodeString("")),
            decodeString(encodeString("")),
            decodeString(encodeString("")),
            decodeString(encodeString("")),
            decodeString(encodeString("")),
            // 30
            decodeString(encodeString(""))
    };

    /** Converts a string to characters, XORing the first one with 0x1D if it has fewer than two. */
    private static char[] encodeString(String string) {
       char[] arr = string.toCharArray();
       if (arr.length == 1)
          arr[0] ^= 0x1D;
       return arr;
    }

    /** Decodes characters by XORing them with a repeating five-value key. */
    private static String decodeString(char[] arr) {

        for (int i = 0, n = arr.length; i < n; i++)
        {
            char xor;
            switch (i % 5) {
                case 0: xor = 0x7A; break;
                case 1: xor = 0x3A; break;
                case 2: xor = 0x17; break;
                case 3: xor = 0x30; break;

                default: xor = 0x1D; break;
            }
            arr[i] ^= xor;
        }

        String ret = new String(arr).intern();
      
        return ret;
    }
}
