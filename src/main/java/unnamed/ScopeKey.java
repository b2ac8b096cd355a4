/*
 * Value key built from a JDI method and an index; it compares the two strings obtained from the
 * method together with that index.
 */
package unnamed;

import com.sun.jdi.Method;

import solsavo.viewer.jgrdi.Scope;

public class ScopeKey implements Scope {
    private String className;
    private String methodSignature;
    private int lineIndex;

    public ScopeKey(StackFrameInfo frameInfo) {
        // The frame's index is what gets stored as lineIndex.
        this(frameInfo.getMethod(), frameInfo.getFrameIndex());
    }

    public ScopeKey(Method method, int lineIndex) {
        this.className = JdiSafeCalls.componentSignature(method);
        this.methodSignature = JdiSafeCalls.declaringTypeName(method);
        this.lineIndex = lineIndex;
    }

    /**
     * Compares the int first, then both strings; hashCode mixes the same three fields, so equal
     * keys hash alike.
     */
    public boolean equals(Object other) {
        if (!(other instanceof ScopeKey)) {
            return false;
        }
        ScopeKey that = (ScopeKey) other;
        if (this.lineIndex != that.lineIndex)
            return false;
        if (!this.className.equals(that.className))
            return false;
        return this.methodSignature.equals(that.methodSignature);
    }

    public int hashCode() {
        return this.lineIndex * 76391 + this.className.hashCode() * 31 + this.methodSignature.hashCode();
    }
}
