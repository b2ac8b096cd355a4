package unnamed;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

public class ClassFileScanner {
    
    private static final int FLAG_PUBLIC = 0x0001;
    private static final int FLAG_PRIVATE = 0x0002;
    private static final int FLAG_PROTECTED = 0x0004;
    private static final int FLAG_STATIC = 0x0008;
    private static final int FLAG_FINAL = 0x0010;
    private static final int FLAG_SYNCHRONIZED = 0x0020;
    private static final int FLAG_NATIVE_256 = 0x100;
    private static final int FLAG_INTERFACE_512 = 0x200;
    private static final int FLAG_ABSTRACT = 0x400;
    private static final int FLAG_STRICT = 0x800;

    public static final int TAG_CLASS = 7;
    public static final int TAG_FIELD_REF = 9;
    public static final int TAG_METHOD_REF = 10;
    public static final int TAG_INTERFACE_METHOD_REF = 11;
    public static final int TAG_STRING = 8;
    public static final int TAG_INTEGER = 3;
    public static final int TAG_FLOAT = 4;
    public static final int TAG_LONG = 5;
    public static final int TAG_DOUBLE = 6;
    public static final int TAG_NAME_AND_TYPE = 12;
    public static final int TAG_UTF8 = 1;

    public static final int SCAN_NAMES = 1;
    public static final int SCAN_CLASSES = 2;
    public static final int SCAN_MEMBERS = 4;
    public static final int SCAN_ATTRIBUTES = 8;
    public static final int SCAN_CODE = 16;
    public static final int SCAN_ALL = 32;

    private static final int KIND_NONE = 0;
    private static final int KIND_METHOD_ATTR = 1;
    private static final int KIND_CODE_ATTR = 2;
    private static final int KIND_CLASS_ATTR = 3;

    private static String[] constantNames = new String[]{
         decodeString(decodeChars("")),
         decodeString(decodeChars("")),
         decodeString(decodeChars("")),
         decodeString(decodeChars("")),
         decodeString(decodeChars("")),
         decodeString(decodeChars("")),
         decodeString(decodeChars("")),
         decodeString(decodeChars("")),
         decodeString(decodeChars("")),
         decodeString(decodeChars("")),
         decodeString(decodeChars("")),
         decodeString(decodeChars(""))
    };

    public ClassFileScanner() {
    }

    public static void readConstantPool(DataInputStream in, Counter2[] pool)
                                        throws IOException {
        int i = 1;
        while (i < pool.length) {
            int tag = in.readUnsignedByte();
            switch (tag) {
              case TAG_UTF8:
                  pool[i] = new TextToken(in.readUTF());
                  break;
              case TAG_CLASS:
              case TAG_STRING:
                  pool[i] = new OffsetItem(tag, in.readUnsignedShort());
                  break;
              case TAG_FIELD_REF:
              case TAG_INTERFACE_METHOD_REF:
              case TAG_METHOD_REF:
                  pool[i] = new IndexedPosition(tag, in.readUnsignedShort(), in.readUnsignedShort());
                  break;
              case TAG_NAME_AND_TYPE:
                  pool[i] = new NameAndTypeConstant(in.readUnsignedShort(), in.readUnsignedShort());
                  break;
              case TAG_INTEGER:  
                  pool[i] = new IndexedHolder(in.readInt());
                  break;
              case TAG_FLOAT:    
                  pool[i] = new FloatOption(in.readFloat());
                  break;
              case TAG_LONG:     
                  pool[i] = new DelayOption(in.readLong());
                  i += 1;
                  pool[i] = new DefaultSizedStore();
                  break;
              case TAG_DOUBLE:   
                  pool[i] = new DoubleLiteral(in.readDouble());
                  i += 1;
                  pool[i] = new DefaultSizedStore();
                  break;
              case 15:  // method handle: a kind byte and an index
                  in.readUnsignedByte();
                  // fall through
              case 16:  // method type, module, package: one index
              case 19:
              case 20:
                  in.readUnsignedShort();
                  pool[i] = new DefaultSizedStore();
                  break;
              case 17:  // dynamic and invokedynamic: two indexes
              case 18:
                  in.readInt();
                  pool[i] = new DefaultSizedStore();
                  break;
              default:
                  pool[i] = new DefaultSizedStore();
                  break;
            }
            ++i;
        }
    }

    /**
     * Gets the pool index held by the class or string entry at the given
     * index in the constant pool.
     *
     * @throws ConfigException if entry is not a class or string entry or is unknown.
     */
    public static int getIntConstant(Counter2 pool[], int index)
                                     throws ConfigException {
        Counter2 constant = pool[index];
        if (constant != null && constant instanceof OffsetItem) {
            return OffsetItem.offsetOf((OffsetItem)constant);
        }
        throw new ConfigException();
    }

    public static String getUtf8Constant(Counter2 pool[], int index)
                                         throws ConfigException {
        Counter2 constant = pool[index];
        if (constant != null && constant instanceof TextToken) {
            return ((TextToken)constant).getText();
        }
        throw new ConfigException();
    }

    /**
     * Gets a class name in dotted form at the given entry in the constant pool.
     *
     * @throws ConfigException if entry is not a class entry or is unknown.
     */
    public static String getClassName(Counter2 pool[], int index)
                                      throws ConfigException {
        return getUtf8Constant(pool, getIntConstant(pool, index)).replace('/', '.');
    }

    /**
     * Gets the text referenced by the class or string entry at the given
     * index in the constant pool.
     *
     * @throws ConfigException if entry is not a class or string entry or is unknown.
     */
    public static String getStringConstant(Counter2 pool[], int index)
                                           throws ConfigException {
        return getUtf8Constant(pool, getIntConstant(pool, index));
    }

    /**
     * Gets a name and type constant at the given entry in the constant pool.
     *
     * @throws ConfigException if entry is not a name and type entry or is unknown.
     */
    public static NameAndTypeConstant getNameAndType(Counter2 pool[], int index)
                                        throws ConfigException {
        Counter2 constant = pool[index];
        if (constant != null && constant instanceof NameAndTypeConstant) {
            return ((NameAndTypeConstant)constant);
        }
        throw new ConfigException();
    }

    /**
     * Returns whether the specified pool entry is a field, method, or interface
     * method reference.
     */
    public static boolean isMemberRef(Counter2 pool[], int index) {
        return pool[index].getValue() == TAG_FIELD_REF ||
               pool[index].getValue() == TAG_METHOD_REF ||
               pool[index].getValue() == TAG_INTERFACE_METHOD_REF;
    }

    /**
     * Finds the zero-based source line of the named method at the given
     * bytecode offset.
     *
     * @param  file Class file to scan.
     * @param  name Name of the method.
     * @param  offset Bytecode offset to look up.
     * @return the line found, or -1 if the file does not exist.
     */
    public static int readFlags(String file, String name, int offset) {
        ParseState parseState = new ParseState();
        ParseState.setTargetName(parseState, name);
        ParseState.setMaxIndex(parseState, offset);
        File f = new File(file);
        if (!f.exists()) {
            return -1;
        }
        parseFile(f, parseState, SCAN_CLASSES);
        return ParseState.getResult(parseState);
    }

    /**
     * Parses a class file with the given scan flags and updates the
     * parseState.
     *
     * @param file The class file to parse.
     * @param parseState The state to update for scanner results.
     * @param flags The flags defining what to scan.
     * @return A new name pair containing information from the parsed class file
     *         abstraction, or null if the parse failed.
     */
    private static NamePair parseFile(File file, ParseState parseState, int flags) {
        initSets(parseState, flags);
        InputStream istream = null;
        try {
            istream = new FileInputStream(file);
        } catch (FileNotFoundException exc) {
            return null;
        }
        DataInputStream in = new DataInputStream(istream);
        NamePair result = parseClassFile(in, parseState, flags);
        FileUtils.closeQuietly(in);
        return result;
    }

    /**
     * Parses a class file and updates the parseState.
     * The passed in flags tell the scanner what to scan.
     *
     * @param in The data input stream of the class file to parse.
     * @param parseState The state to update for scanner results.
     * @return A new name pair containing information from the parsed class file
     *         abstraction, or null if the parse failed.
     */
    private static NamePair parseClassFile(DataInputStream in, ParseState parseState, int flags) {
        initSets(parseState, flags);
        Counter2 pool[] = null;
        int thisIndex;
        String sourceName = null;
        String targetName = null;
        try {
            int magic = in.readInt();
            if (magic != 0xCAFEBABE) {
                return null;
            }

            int minorVersion = in.readUnsignedShort();
            int majorVersion = in.readUnsignedShort();
            int poolLength = in.readUnsignedShort();
            pool = new Counter2[poolLength];

            readConstantPool(in, pool);
            @SuppressWarnings("unused")
            int flagsUnused1 = in.readUnsignedShort();
            thisIndex = in.readUnsignedShort();
            int superIndex = in.readUnsignedShort();
            sourceName = getStringConstant(pool, superIndex);
            targetName = getStringConstant(pool, thisIndex);
            if ((flags & SCAN_CODE) != 0) {
                for (int i = 1; i < poolLength; ++i) {
                    if (i != thisIndex && pool[i] != null &&
                        pool[i].getValue() == TAG_CLASS) {
                        // Collect the classes this class refers to.
                        String dependency = getClassName(pool, i);
                        if (!dependency.startsWith("")) {
                            // With SCAN_ALL set, skip the listed prefixes.
                            if ((flags & SCAN_ALL) == 0 ||
                                !(dependency.startsWith(constantNames[4]) ||
                                  dependency.startsWith(constantNames[7]) ||
                                  dependency.startsWith(constantNames[5]) ||
                                  dependency.startsWith(constantNames[8]) ||
                                  dependency.startsWith(constantNames[6]))) {
                                ParseState.getDependencies(parseState).add(dependency);
                            }
                        }
                    }
                }
            }
            // Don't parse more if only looking for classes.
            if ((flags & (SCAN_NAMES | SCAN_CLASSES |
                          SCAN_MEMBERS | SCAN_ATTRIBUTES)) == 0) {
                return new NamePair(sourceName, targetName);
            }

            int interfaceCount = in.readUnsignedShort();
            for (int i = 0; i < interfaceCount; ++i) {
                @SuppressWarnings("unused")
                int unused = in.readUnsignedShort();
            }
            int fieldCount = in.readUnsignedShort();
            skipMembers(in, fieldCount);
            int methodCount = in.readUnsignedShort();
            parseMembers(in, methodCount, pool, parseState, flags);

            // Don't parse more if only looking for field and methods.
            if ((flags & SCAN_MEMBERS) == 0) {
                return new NamePair(sourceName, targetName);
            }
            int attributeCount = in.readUnsignedShort();
            for (int i = 0; i < attributeCount; ++i) {
                parseAttribute(in, pool, KIND_CLASS_ATTR, false, parseState, flags);
            }
        } catch (IOException exc) {
            return null;
        } catch (ArrayIndexOutOfBoundsException exc) {
            return null;
        } catch (ConfigException exc) {
            return null;
        }

        if (sourceName == null || targetName == null) {
            return null;
        }

        return new NamePair(sourceName, targetName);
    }

    /**
     * Allocates the state sets needed by the given flags.
     */
    private static void initSets(ParseState parseState, int flags) {
        if ((flags & SCAN_CODE) != 0) {
            if (ParseState.getDependencies(parseState) == null) {
                ParseState.setDependencies(parseState, new HashSet<String>());
            }
        }
        if ((flags & SCAN_MEMBERS) != 0) {
            if (ParseState.getPending(parseState) == null) {
                ParseState.setPending(parseState, new HashSet<String>());
            }
            if (ParseState.getProcessed(parseState) == null) {
                ParseState.setProcessed(parseState, new HashSet<String>());
            }
        }
    }

    /**
     * Skip members (fields or methods) in the class file.
     */
    private static void skipMembers(DataInputStream in, int memberCount)
                                    throws IOException, ConfigException {
        for (int i = 0; i < memberCount; ++i) {
            @SuppressWarnings("unused")
            int flagsUnused2 = in.readUnsignedShort();
            @SuppressWarnings("unused")
            int unused = in.readUnsignedShort();
            @SuppressWarnings("unused")
            int unusedIndex = in.readUnsignedShort();
            int attributeCount = in.readUnsignedShort();
            for (int j = 0; j < attributeCount; ++j) {
                skipAttribute(in);
            }
        }
    }

    /**
     * Parses members (fields or methods) in the class file.
     */
    private static void parseMembers(DataInputStream in,
                                     int memberCount,
                                     Counter2 pool[],
                                     ParseState parseState,
                                     int flags)
        throws IOException, ConfigException {
        for (int i = 0; i < memberCount; ++i) {
            int accessFlags = in.readUnsignedShort();
            int nameIndex = in.readUnsignedShort();
            int descriptorIndex = in.readUnsignedShort();

            int attributeCount = in.readUnsignedShort();
            boolean parseCode = false;
            String name = null;
            if ((flags & (SCAN_NAMES | SCAN_CLASSES)) != 0) {
                 name = getUtf8Constant(pool, nameIndex);
            }
            // Mark the state changed for a public static method with the
            // listed name and descriptor.
            if ((flags & SCAN_NAMES) != 0) {
                 String descriptor = getUtf8Constant(pool, descriptorIndex);
		 if (name.equals(constantNames[11]) && 
                     descriptor.equals(constantNames[10]) &&
                     ((accessFlags & FLAG_STATIC) != 0) &&
		     ((accessFlags & FLAG_PUBLIC) != 0)) {
                       ParseState.setChanged(parseState, true);
                 }
            }
            if ((flags & SCAN_CLASSES) != 0) {
                parseCode = ParseState.getTargetName(parseState).equals(name);
            }
            for (int j = 0; j < attributeCount; ++j) {
                parseAttribute(in, pool, KIND_METHOD_ATTR, parseCode, parseState, flags);
            }
        }
    }

    /**
     * Parses attributes in the class file.
     */
    private static void parseAttribute(DataInputStream in, Counter2 pool[],
                                       int type, boolean parseCode,
                                       ParseState parseState, int flags)
                                       throws IOException, ConfigException {
        String attrName = getUtf8Constant(pool, in.readUnsignedShort());
        int attrLength = in.readInt();
        if (type == KIND_CLASS_ATTR && attrName.equals(constantNames[3])
            && ((flags & SCAN_MEMBERS) != 0)) {
            int entryCount = in.readUnsignedShort();
            for (int i = 0; i < entryCount; ++i) {
                int innerClassIndex = in.readUnsignedShort();
                @SuppressWarnings("unused")
                int unused = in.readUnsignedShort();
                @SuppressWarnings("unused")
                int unused2 = in.readUnsignedShort();
                @SuppressWarnings("unused")
                int unused3 = in.readUnsignedShort();
                String dependency = getStringConstant(pool, innerClassIndex);
                if (!ParseState.getProcessed(parseState).contains(dependency)) {
                    ParseState.getPending(parseState).add(dependency);
                }
            }
        } else if (type == KIND_METHOD_ATTR && attrName.equals(constantNames[1])
            && (parseCode || ((flags & SCAN_ATTRIBUTES) != 0))) {
            @SuppressWarnings("unused")
            int maxStack = in.readUnsignedShort();
            @SuppressWarnings("unused")
            int maxLocals = in.readUnsignedShort();
            int codeLength = in.readInt();
            if (in.skipBytes (codeLength) != codeLength) {
                throw new ConfigException();
            }
            int exceptionCount = in.readUnsignedShort();
            if (in.skipBytes (exceptionCount * 8) != exceptionCount * 8) {
                throw new ConfigException();
            }
            int attributeCount = in.readUnsignedShort();
            for (int i = 0; i < attributeCount; ++i) {
                parseAttribute(in, pool, KIND_CODE_ATTR, parseCode, parseState, flags);
            }
        } else if (type == KIND_CODE_ATTR && attrName.equals(constantNames[2])) {
            int length = in.readUnsignedShort();
            int bestStartPc = -1;
            for (int i = 0; i < length; ++i) {
                int startPc = in.readUnsignedShort();
                int line = in.readUnsignedShort() - 1;
                if (ParseState.getStaleFlags(parseState) != null &&
                    line < ParseState.getStaleFlags(parseState).length &&
                    line > 0) {
                     ParseState.getStaleFlags(parseState)[line] = true;
                }
                if (parseCode && startPc <= ParseState.getMaxIndex(parseState)) {
                      if (startPc > bestStartPc) {
                            bestStartPc = startPc;
                            ParseState.setResult(parseState, line);
                      }
                }
            }
        } else {
            if (in.skipBytes (attrLength) != attrLength) {
                throw new ConfigException();
            }
        }
    }

    /**
     * Skip attributes in the class file.
     */
    private static void skipAttribute(DataInputStream in)
                                      throws IOException, ConfigException {
        @SuppressWarnings("unused")
        int nameIndex = in.readUnsignedShort();
        int attrLength = in.readInt();
        if (in.skipBytes (attrLength) != attrLength) {
            throw new ConfigException();
        }
    }

    /**
     * Marks the zero-based lines found in the line number tables of the
     * named class files and of the inner classes they list. Sets changed[0]
     * if any of these class files is older than sourcePath.
     * @param sourcePath file to use for source date.
     * @param outputDirectory base directory of the class files
     * @param issueDirectory optional subdirectory of outputDirectory
     * @param name  optional dotted subpath below that directory
     * @param otherNames names of the class files, without the common suffix
     * @param lineCount length of the returned array.
     * @param changed receives whether a class file is out of date
     * @return the marked lines, or an empty array if outputDirectory is null
     *         or a named class file is missing.
     */
    public static boolean[] findStaleClasses(String sourcePath,
                                             String outputDirectory,
                                             String issueDirectory,
                                             String name,
                                             String[] otherNames,
                                             int lineCount,
                                             boolean[] changed) {
        ParseState parseState = new ParseState();
        List workingList;
        String classFilePath;
        String className;
        ParseState.setStaleFlags(parseState, new boolean[lineCount]);
        changed[0] = false;
        long sourceDate = new File(sourcePath).lastModified();
        if (outputDirectory == null) {
            return new boolean[0];
        }
        String otherName = outputDirectory + File.separator;
        if (issueDirectory != null && issueDirectory.length() > 0) {
            otherName = outputDirectory + File.separator +
                                  issueDirectory + File.separator;
        }
        if (name != null && name.length() > 0) {
            otherName += name.replace('.', File.separatorChar)+File.separator;
        }
        for (int j = 0; j < otherNames.length; ++j) {
            classFilePath = otherName + otherNames[j] +
                         constantNames[0];
            File otherFile = new File(classFilePath);
            if (!otherFile.exists()) {
                // A missing class file gives an empty result.
                return new boolean[0];
            }
            long otherDate = otherFile.lastModified();
            if ((sourceDate != 0) && (otherDate != 0) && 
                   otherDate < sourceDate) {
                changed[0] = true;
            }
            NamePair namePair = parseFile(otherFile, parseState, SCAN_MEMBERS | SCAN_ATTRIBUTES);
            if (namePair == null) {
                // target not parseable, skip it totally.
                continue;
            }
            className = NamePair.getTargetName(namePair);
            className.length();
            String prefix = className + "";
            // Follow the listed inner classes until none are left.
            while (ParseState.getPending(parseState).size() > 0) {
                workingList = new ArrayList(ParseState.getPending(parseState));
                for (int i = 0; i < workingList.size(); ++i) {
                    className = (String)workingList.get(i);
                    ParseState.getPending(parseState).remove(className);
                    ParseState.getProcessed(parseState).add(className);
                    // Only classes sharing the prefix are parsed.
                    if (className.startsWith(prefix)) {
                        int leadIndex = className.lastIndexOf('/');
                        if (leadIndex > 0) {
                            className = className.substring(leadIndex+1);
                        }
                        classFilePath = otherName + className +
                                     constantNames[0];
                        otherFile = new File(classFilePath);
                        otherDate = otherFile.lastModified();
                        if ((sourceDate != 0) && (otherDate != 0) && 
                               otherDate < sourceDate) {
                            changed[0] = true;
                        }
                        parseFile(otherFile, parseState, SCAN_MEMBERS | SCAN_ATTRIBUTES);
                    }
                } 
            }
        }
        return ParseState.getStaleFlags(parseState);
    }

    /**
     * Returns the name of the class in the given file, or null if parse fails.
     */
    public static String readClassName(File file, boolean[] changed, Set dependencies, boolean scanAll) {
        ParseState parseState = new ParseState();
        int flags = 0;
        if (changed != null) {
            changed[0] = false;
        }
        if (dependencies != null) {
            ParseState.setDependencies(parseState, dependencies);
            flags |= SCAN_CODE;
        }
        if (scanAll) {
            flags |= SCAN_ALL;
        }
        if (changed != null) {
            flags |= SCAN_NAMES;
        }
        NamePair namePair = parseFile(file, parseState, flags);
        if (namePair == null) return null;
        if (changed != null) {
            changed[0] = ParseState.isChanged(parseState);
        }
        return NamePair.getTargetName(namePair);
    }

    /**
     * Returns the names of all classes in the given class and jar files
     * that directly or indirectly extend one of the given class names.
     */
    public static List resolveDependencies(List classFiles, List dependencies) {
        ParseState parseState = new ParseState();
        List pending = new ArrayList();
        Set packageClasses = new HashSet();
        List result = new ArrayList();
        int changeCount = 0;
        for (int i = 0; i < dependencies.size(); ++i) {
            packageClasses.add(dependencies.get(i));
        }
        for (int i = 0; i < classFiles.size(); ++i) {
            File file = (File)classFiles.get(i);
            if (file.getName().endsWith(constantNames[0])) {
                NamePair namePair = parseFile(file, parseState, 0);
                if (namePair == null) {
                    continue;
                }
                namePair.toDottedNames();
                if (packageClasses.contains(NamePair.getSourceName(namePair))) {
                    packageClasses.add(NamePair.getTargetName(namePair));
                    result.add(NamePair.getTargetName(namePair));
                    changeCount += 1;
                } else {
                    pending.add(namePair);
                }
            } else if (file.getName().endsWith(constantNames[9])) {
                JarFile jarFile = null;
                try {
                    jarFile = new JarFile(file);
                } catch (IOException exc) {
                    continue;
                }
                Enumeration entries = jarFile.entries();
                while (entries.hasMoreElements()) {
                    JarEntry entry = (JarEntry)entries.nextElement();
                    if (!entry.getName().endsWith(constantNames[0])) continue;
                    InputStream inputStream = null;
                    try {
                        inputStream = jarFile.getInputStream(entry);
                    } catch (IOException exc) {
                        continue;
                    }
                    DataInputStream dataInputStream = new DataInputStream(inputStream);
                    NamePair namePair = parseClassFile(dataInputStream, parseState, 0);
                    if (namePair == null) {
                        FileUtils.closeQuietly(dataInputStream);
                        continue;
                    }
                    namePair.toDottedNames();
                    // Is the superclass already known.
                    if (packageClasses.contains(NamePair.getSourceName(namePair))) {
                        // Then this class is known too.
                        packageClasses.add(NamePair.getTargetName(namePair));
                        result.add(NamePair.getTargetName(namePair));
                        changeCount += 1;
                    } else {
                        pending.add(namePair);
                    }
                    FileUtils.closeQuietly(dataInputStream);
                }
                FileUtils.closeQuietly(jarFile);
            }
        }
        while (changeCount != 0) {
            changeCount = 0;
            for (int i = 0; i < pending.size(); ++i) {
                NamePair namePair = (NamePair)pending.get(i);
                // Is the superclass already known.
                if (packageClasses.contains(NamePair.getSourceName(namePair))) {
                    // Then add this class if it is new.
                    if (!packageClasses.contains(NamePair.getTargetName(namePair))) {
                        packageClasses.add(NamePair.getTargetName(namePair));
                        result.add(NamePair.getTargetName(namePair));
                        changeCount += 1;
                    }
                }
            }
        }
        return result;
    }

    /**
     * Checks whether any of the named class files, or any inner class they
     * list, is older than sourcePath.
     * @param sourcePath file to use for source date.
     * @param outputDirectory base directory of the class files
     * @param issueDirectory optional subdirectory of outputDirectory
     * @param name  optional dotted subpath below that directory
     * @param otherNames names of the class files, without the common suffix
     * @return true if any indirect or direct other class is out of date.
     */
    public static boolean isOutOfDate(String sourcePath,
                                      String outputDirectory,
                                      String issueDirectory,
                                      String name,
                                      String[] otherNames) {
        long sourceDate = new File(sourcePath).lastModified();
        if (outputDirectory == null) {
            return false;
        }
        ParseState parseState = new ParseState();
        String otherName = outputDirectory + File.separator;
        if (issueDirectory != null && issueDirectory.length() > 0) {
            otherName = outputDirectory + File.separator +
                                  issueDirectory + File.separator;
        }
        if (name != null && name.length() > 0) {
            otherName += name.replace('.', File.separatorChar)+File.separator;
        }
        for (int j = 0; j < otherNames.length; ++j) {
            String classFilePath = otherName + otherNames[j] +
                         constantNames[0];
            File otherFile = new File(classFilePath);
            if (!otherFile.exists()) {
                // Missing class files are skipped.
                continue;
            }
            long otherDate = otherFile.lastModified();
            if ((sourceDate != 0) && (otherDate != 0) && 
                   otherDate < sourceDate) {
                return true;
            }
            NamePair namePair = parseFile(otherFile, parseState, SCAN_MEMBERS);
            if (namePair == null) {
                // target not parseable, skip it totally.
                continue;
            }
            String className = NamePair.getTargetName(namePair);
            className.length();
            String prefix = className + "";
            // Follow the listed inner classes until none are left.
            while (ParseState.getPending(parseState).size() > 0) {
                List workingList = new ArrayList(ParseState.getPending(parseState));
                for (int i = 0; i < workingList.size(); ++i) {
                    className = (String)workingList.get(i);
                    ParseState.getPending(parseState).remove(className);
                    ParseState.getProcessed(parseState).add(className);
                    // Only classes sharing the prefix are parsed.
                    if (className.startsWith(prefix)) {
                        int leadIndex = className.lastIndexOf('/');
                        if (leadIndex > 0) {
                            className = className.substring(leadIndex+1);
                        }
                        classFilePath = otherName + className +
                                     constantNames[0];
                        otherFile = new File(classFilePath);
                        otherDate = otherFile.lastModified();
                        if ((sourceDate != 0) && (otherDate != 0) && 
                               otherDate < sourceDate) {
                            return true;
                        }
                        parseFile(otherFile, parseState, SCAN_MEMBERS);
                    }
                }
            }
        }
        return false;
    }

    private static char[] decodeChars(String packed) {
        char[] unpacked = new char[packed.length()];
        for (int i = 0; i < unpacked.length; i++) {
            unpacked[i] = packed.charAt(i);
        }
        if (unpacked.length == 1) {
            unpacked[0] = (char) (unpacked[0] ^ 0x73);
        }
        return unpacked;
    }

    private static String decodeString(char[] encoded) {
        char[] token = encoded;
        for (int i = 0, len = token.length; i < len; i++) {
            token[i] ^= (char) (
                i % 5 == 0 ? 112 :
                i % 5 == 1 ? 36 :
                i % 5 == 2 ? 95 :
                i % 5 == 3 ? 64 : 115
            );
        }
        return new String(token).intern();
    }
}
