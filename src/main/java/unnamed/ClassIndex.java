package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Index of the classes found on a class path, keyed by the name
 * decoded from each class file's name.
 */
public class ClassIndex {

	/**
	 * Receives reports of duplicate classes.
	 */
	LinesReceiver host;
	
	/**
	 * Classpath available to classes to be loaded.
	 */
	private List items;

	/**
	 * <code>true</code> if items has changed since the last time
	 * this index was built.
	 */
	private boolean dirty = true;

	/**
	 * Maps each decoded name to a <code>Map</code> keyed by
	 * <code>ClassLoader</code>, whose values map the full class
	 * name to the class path it was found in.
	 */
	private Map index;

	/**
	 * Orders the loaded classes.
	 * @see #findClasses(java.util.List)
	 */
	private Comparator comparator = new ClassNameComparator( this );

	/**
	 * Receives the class files found in the class path.
	 */
	private ClassLoadListener callback = new ClassPathListener(this);

	private static String[] strings = { decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")),
			decodeXor(toXorChars("")),
			decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")) };

	/**
	 * @param host receiver for reports of duplicate classes.
	 * @param items list of STRING tokens, each identifying a path to be searched
	 * for classes.
	 */
	public ClassIndex( LinesReceiver host, List items ) { 
		this.host = host;
		this.items = items;
	}
	
	/**
	 * Loads the indexed classes for the given names, rebuilding
	 * the index first if the class path has changed.
	 * @param value STRING tokens identifying classes
	 * @return the classes indexed under the given names, sorted.
	 */
	public List findClasses(List value) {
		List pending = null;
		Map built;
		synchronized( this ) {
			if( dirty ) {
				dirty = false;
				pending = items;
			}
			if( pending != null ) {
				buildIndex( pending );
			}
			built = index;
		}
		List result = new ArrayList();
		for( int i = 0; i < value.size(); ++i ) {
			Map value2 = (Map)built.get( value.get( i ) );
			if( value2 != null ) {
				for( Iterator loaderIt = value2.entrySet().iterator(); loaderIt.hasNext();) {
					Map.Entry entry = (Map.Entry)loaderIt.next(); 
					ClassLoader samClass = (ClassLoader)entry.getKey();
					for( Iterator classIt = ((Map)entry.getValue()).keySet().iterator(); classIt.hasNext();  ) {
						String token = (String)classIt.next();
						try {
							result.add(samClass.loadClass(token));
						} catch (Throwable e) {
						}
					}
				}
			}
		}
		Collections.sort( result, comparator );
		return result;
	}
	
	/**
	 * Indexes the specified items.
	 * @param classEntries STRING tokens identifying the class paths
	 * to index.
	 */
	private void buildIndex( List classEntries) {
		index = new HashMap();
		ClassScanner.scan( classEntries, strings[0], callback, strings[1] );
	}
	
	/**
	 * Indexes one class file.
	 * @param entry class file simple name and extension.
	 * @param root package name, or <code>null</code>.
	 * @param classPath class path the file was found in.
	 * @param loader class loader for the class.
	 */
	final void indexClass( String entry, String root, String classPath, ClassLoader loader ) {
		// Remove the six-character extension from the end.
		int endIndex = entry.length() - 6;
		String entry2 = entry.substring( 0, endIndex );
		String stem = entry2;

		// Cut at the last underscore.
		int startIndex = entry.lastIndexOf( '_' );
		if( startIndex < 1 ) {
			return;
		}
		entry2 = entry2.substring( 0, startIndex );

		// Replace the escape sequences in this name.
		entry2 = toClassName( entry2 );

		// If conversion succeeded, index the class.
		String qualifiedName;
		if( entry2 != null ) {
			Map value = (Map)index.get( entry2 );
			if( value == null ) {
				value = new HashMap();
				index.put( entry2, value );
			}
			qualifiedName = (root == null ? stem : root + '.' + stem);
			Map pathsByName = (Map) value.get(loader);
			if (pathsByName == null) {
				pathsByName = new HashMap();
				value.put(loader, pathsByName);
			}
			String duplicate = (String)pathsByName.get( qualifiedName );
			if( duplicate != null ) {
				host.addLines( new String[] { strings[3] + qualifiedName + strings[2], strings[5] + duplicate + "", strings[4] + classPath + "" } );
			}
			else {
				pathsByName.put( qualifiedName, classPath );
			}
		}
	}
	
	/**
	 * Converts an escaped name to a class name.
	 * @param className name with underscore escape sequences.
	 * @return class token, or <code>null</code> for an unknown escape.
	 */
	private String toClassName( String className ) {
		StringBuilder result = new StringBuilder( className.length() );
		for( int i = 0; i < className.length(); ++i ) {
			char value = className.charAt( i );
			if( value != '_' ) {
				result.append( value );
			}
			else if( i + 1 < className.length() ) {
				value = className.charAt( ++i );
				if( value == '_' ) {
					result.append( '.' );
				}
				else if( value == 'U' ) {
					result.append( '_' );
				}
				else if( value == 'S' ) {
					result.append( '$' );
				}
				else if( value == 'A' ) {
					result.append( strings[6] );
				}
				else if( value == 'X' ) {
					result.append( '*' );
				}
				else {
					return null;
				}
			}
			else {
				result.append( '_' );
			}
		}
		return result.toString();
	}
	
	/**
	 * Sets a new classpath.
	 * @param value list of class paths as STRING tokens.
	 */
	public synchronized void setItems( List value ) {
		dirty = true;
		items = value;
	}

	private static char[] toXorChars(String s){char []result=s.toCharArray();if(result.length== 1){result[0] ^= 0x1e;}return result;}
	private static String decodeXor(char []s){for(int i=0,len=s.length;i<len;++i){
		int k;
		switch(i%5){case 0:k=0x72;break;case 1:k=0x76;break;case 2:k=0x2a;break;case 3:k=0x6a;break;default:k=0x1e;break;}
		s[i]^=k;}return new String(s).intern();
	}

}
