package unnamed;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import solsavo.PluginOptOut;
import solsavo.Tool;
import solsavo.tool.ToolCreateData;

@SuppressWarnings("unchecked")
public class ToolLoader {
    private static Class[] constructorArgTypes = null;
    private static Comparator sortOrder = new ToolComparator();
    ArrayHandler reporter;
    private List discoveredClasses;
    private List tools;
    private List classNames;
    private boolean needsLoad = true;
    private ClassLoadListener classFilter = new ClassLoaderCallback(this);

    public ToolLoader(ArrayHandler reporter, List classNames) {
        this.reporter = reporter;
        this.classNames = classNames;
    }

    private void loadTools(List dirs) {

        discoveredClasses = new ArrayList();

        ClassScanner.scan(dirs, strings[3], classFilter, strings[10]);

        tools = new ArrayList();

        for (Iterator iter = discoveredClasses.iterator(); iter.hasNext();) {

            Class klass = (Class) iter.next();

            try {

                if (constructorArgTypes == null) {
                    constructorArgTypes = new Class[]{ToolCreateData.class};
                }

                Constructor c = klass.getConstructor(constructorArgTypes);

                ToolDataAdapter data = new ToolDataAdapter();
                Object args[] = new Object[]{data};

                Object tool = c.newInstance(args);
                if (tool instanceof Tool) {
                    tools.add(tool);
                }

            } catch (NoSuchMethodException ex) {
                reporter.handle(new String[]{strings[4]
                        + klass.getName() + strings[1]
                        + strings[11]
                        + strings[2]});

            } catch (InstantiationException ex) {
                reporter.handle(new String[]{strings[4]
                        + klass.getName() + strings[8]
                        + strings[6]});

            } catch (InvocationTargetException ex) {
                if (ex.getTargetException() instanceof PluginOptOut) {
                    continue;
                }
                StringWriter sw = new StringWriter();
                ex.getTargetException().printStackTrace(new PrintWriter(sw));
                String[] content = (strings[5]
                        + klass.getName() + strings[0]
                        + sw.toString()).split(strings[12]);
                reporter.handle(content);

            } catch (IllegalAccessException ex) {
                reporter.handle(new String[]{strings[7]
                        + klass.getName() + strings[9]});
            }
        }

        Collections.sort(tools, sortOrder);
    }

    final void registerClass(String name,
                             String relativeName,
                             String parentDir,
                             ClassLoader loader) {

        String strippedName = (relativeName == null ? "" : relativeName + ".")
                + name.substring(0, name.length() - 6);

        try {

            Class c = loader.loadClass(strippedName);

            discoveredClasses.add(c);

        } catch (Throwable t) {
            // classes that cannot be loaded are skipped
        }
    }

    public List getTools() {
        if (needsLoad) {
            needsLoad = false;
            loadTools(classNames);
        }
        return new ArrayList(tools);
    }

    public void setClassNames(List classNames) {
        needsLoad = true;
        this.classNames = classNames;
    }

    private static String[] strings = {
        decodeString(encodeChars("")),
        decodeString(encodeChars("")),
        decodeString(encodeChars("")),
        decodeString(encodeChars("")),
        decodeString(encodeChars("")),
        decodeString(encodeChars("")),
        decodeString(encodeChars("")),
        decodeString(encodeChars("")),
        decodeString(encodeChars("")),
        decodeString(encodeChars("")),
        decodeString(encodeChars("")),
        decodeString(encodeChars("")),
        decodeString(encodeChars(""))
    };

    private static char[] encodeChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length == 1) {
            chars[0] = (char) (chars[0] ^ '\u0039');
            return chars;
        }
        return chars;
    }

    private static String decodeString(char[] encoded) {
        for (int i = 0, len = encoded.length; i < len; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = '\u001b';
                    break;
                case 1:
                    key = 'K';
                    break;
                case 2:
                    key = '\u0003';
                    break;
                case 3:
                    key = ',';
                    break;
                default:
                    key = '9';
                    break;
            }
            encoded[i] ^= key;
        }
        return new String(encoded).intern();
    }
}
