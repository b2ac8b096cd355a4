/*
 * Adapts a JDI Method to the Constructor interface. Equality compares wrapped methods through
 * JdiSafeCalls.safeEquals, and two wrappers of null count as equal; hashCode gives 0 for a null
 * method and the method's own hash otherwise.
 */
package unnamed;

import com.sun.jdi.Method;

import solsavo.viewer.jgrdi.Constructor;

/*
 * Wraps a JDI method that represents a constructor.
 */
public class JdiMethodConstructor implements Constructor
   { 
private Method m_constructor;

public JdiMethodConstructor( Method cstr)
   { m_constructor = cstr;
   }

public Object getNativeConstructor() { return m_constructor; }

public boolean equals( Object o)
   { if( !( o instanceof JdiMethodConstructor)) 
        return false;

     JdiMethodConstructor other = ( JdiMethodConstructor) o;
     if (other.m_constructor == null)
	{
	return m_constructor == null;
	}
     return JdiSafeCalls.safeEquals( other.m_constructor, m_constructor);
   }

public int hashCode()
   { if (m_constructor == null) 
     	{
	return 0;
	}
     return m_constructor.hashCode();
   }

}
