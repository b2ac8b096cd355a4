/*
 * Wraps a JDI Method as a MethodInfo entry for listing and sorting. The constructor calls
 * buildArguments to merge argument type names, debug-info parameter names and a parsed generic
 * signature into DisplayName entries. It then derives member flags, per-argument relations,
 * type-argument access, a display string and a sort key, and passes them all to init. Ordering and
 * equality both use the sort key, then the inheritance distance, then the display string.
 * compareOrder uses only the caller-supplied index.
 */
package unnamed;

import com.sun.jdi.AbsentInformationException;
import com.sun.jdi.ClassNotLoadedException;
import com.sun.jdi.ClassType;
import com.sun.jdi.LocalVariable;
import com.sun.jdi.Method;
import com.sun.jdi.NativeMethodException;
import com.sun.jdi.ObjectCollectedException;
import com.sun.jdi.ReferenceType;
import com.sun.jdi.Type;
import com.sun.jdi.VMDisconnectedException;
import com.sun.jdi.VMOutOfMemoryException;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

/**
 * Method member backed by a JDI method.
 **/
public class JdiMethodMember extends MethodInfo {
    
    /**
     * isSuper is updated in place: entries can only change from true to false. It may be null,
     * otherwise it needs at least args.size() entries. Each args element must be a TypedItem whose
     * native type is a ReferenceType, and each typeArgs element a TypedVariable, or the casts
     * throw ClassCastException.
     */
    public JdiMethodMember(final Method member, final boolean isSuper[], final ReferenceType localThis,
            final ReferenceType objType, final List args, final List typeArgs,
            final List typeParamNames,
            final GenericTypeResolver gtr, final int index) {
        method=member;
        // Only public or protected methods count as visible; getDocUrl reads this flag.
        visible=(method.isPublic()||method.isProtected());
        /* Create display strings and arguments. */
        final String sig=JdiSafeCalls.componentSignature(method);
        // When this is null, buildArguments skips signature parsing and getDocUrl falls back to
        // getSignature().
        genericSignature2=JdiSafeCalls.componentGenericSignature(method);
        // Single-element arrays act as out parameters that buildArguments fills with the return
        // type's tooltip and short text.
        final String[] returnTypeToolTip=new String[1];
        final String[] returnTypeDisplay=new String[1];
        final DisplayName[] params=buildArguments(method,typeParamNames,returnTypeToolTip,
                returnTypeDisplay,genericSignature2);

        final boolean constructor=method.isConstructor();
        NamedValue constructorArgs[]=null;
        // Only constructors fetch objType's entries from the resolver; their display names are
        // later listed in the display string.
        if(constructor) {
            constructorArgs=gtr.getMethods(objType);
        }
		this.index=index;
        // When null, the inheritance distance is 0, the declaring name is empty and the display
        // string gets no declaring-type suffix.
        final ReferenceType declaringType=JdiSafeCalls.declaringType2(method);
        /* Compute relation of each argument type to the declaring type. */
        final Applicability relations[]=new Applicability[args.size()];
        for(int x=0;x<args.size();x++) {
          ReferenceType argType=
                    (ReferenceType)((TypedItem)args.get(x)).getType().getNativeType();
          relations[x]=TypeUtils.relationOf(declaringType,argType);
          // Only arguments flagged super whose type relates to the declaring type as SUPER are
          // rechecked here.
          if(isSuper!=null&&isSuper[x]&&relations[x]==Applicability.SUPER) {
            if(declaringType instanceof ClassType&&argType instanceof ClassType) {
              /* We've got to check that we can talk about super. */
              if(method.isPrivate()) {
                // A private method cannot be reached through super, so the flag is dropped
                // outright.
                isSuper[x]=false;
              } else {
                // Otherwise the flag is dropped only when a linking superclass is found and is not
                // accessible at class level; a null result leaves it set.
                final ClassType superType=TypeUtils.findSuperclassOf((ClassType)declaringType,
                  (ClassType)argType);
                if(superType!=null&&!TypeUtils.isAccessible(superType,declaringType,superType,
                    method,AccessLevel.CLASS)) {
                    isSuper[x]=false;
                }
              }
            }
          }
        }
		
        /* Compute level of inheritance. */
        this.inheritanceDistance=(declaringType==null)?0
            :inheritanceDistance(declaringType,objType);
        /* Compute accessibility of type arguments. */
        final boolean[] typeParamAccess=new boolean[typeArgs.size()];
        for(int n=0;n<typeArgs.size();n++) {
            final TypedVariable arg=(TypedVariable)typeArgs.get(n);
            typeParamAccess[n]=TypeUtils.isAccessible(arg.getType(),declaringType,objType,
                method,arg.getOwner());
        }
		
        /* Create display strings. */
        final String name=method.name();
        final String declaringTypeName=declaringType==null?""
            :JdiSafeCalls.typeName(declaringType);
        String shortName=name;
        if(constructor) {
            // JDI reports constructors under a special name, so the declaring type's simple name
            // is used instead: for java.util.ArrayList, lastIndexOf gives 9 and the short name
            // becomes ArrayList.
            final int x=declaringTypeName.lastIndexOf('.');
            shortName=(x<0)?declaringTypeName:declaringTypeName.substring(x+1);
        }
        final boolean isStatic=method.isStatic();
        boolean isEntryPoint=false;
        // An entry point must be public and static, with its short name and erased signature both
        // equal to fixed string-table entries.
        if(isStatic&&method.isPublic()&&shortName.equals(strings[9])
                &&sig.equals(strings[4])) {
            isEntryPoint=true;
        }
        /* See if the method can be invoked non-virtually. */
        boolean isInvokeSuper=false;
        // Instance methods that are neither private nor final, with a known declaring type that
        // TypeUtils does not count as a subtype of localThis, are flagged as invokable
        // non-virtually.
        if(!isStatic&&!method.isPrivate()&&!method.isFinal()
                &&declaringType!=null&&!TypeUtils.isSubtype(declaringType,localThis)) {
            isInvokeSuper=true;
        }
        final StringBuilder display=new StringBuilder();
        final StringBuilder sortKey=new StringBuilder();
        /* Add name to display string and sort key. */
        if(!constructor) {
            sortKey.append(shortName);
            sortKey.append(' ');
            display.append(shortName);
            display.append(strings[7]);
        }
        /* Add modifiers. */
        final String modifiers=TypeUtils.modifierString(method);
        if(modifiers.length()>0) {
          display.append(modifiers);
          display.append(" ");
        }
        final boolean isAbstract=method.isAbstract();
        if(isAbstract) {
            display.append(strings[1]);
        }
        if(method.isSynchronized()) {
            display.append(strings[3]);
        }

        String returnType2String="";
        String returnType2=null;
        String returnTypeDisplay2=null;
        // Constructors leave returnType2 and returnTypeDisplay2 null and add nothing to the sort
        // key's tail.
        if(!constructor) {
            returnType2=method.returnTypeName();
            returnType2String=returnType2+" ";
            returnTypeDisplay2=returnTypeDisplay[0];
            display.append(returnTypeDisplay2);
            display.append(" ");
        }

        display.append(shortName);

        if(constructorArgs!=null) {
            display.append("");
            for(int x=0;x<constructorArgs.length;x++) {
              if(x>0) {
                display.append(strings[8]);
              }
              display.append(constructorArgs[x].getDisplayName());
            }
            display.append("");
        }
		
        display.append("");
        // The display gets each parameter's tooltip, with the separator entry placed only between
        // items. The sort key gets every type name followed by a space.
        for(int x=0;x<params.length;x++) {
            display.append(params[x].getTooltip());
            sortKey.append(DisplayName.typeNameOf(params[x]));
            sortKey.append(' ');
            if(x+1<params.length) {
              display.append(strings[8]);
            }
        }
        display.append("");

        if(declaringType!=null&&!constructor) {
            display.append(strings[2]
                +declaringTypeName+""+shortName
                +strings[5]);
        }
        this.display=display.toString();

        sortKey.append(isStatic?"":"");
        sortKey.append(isAbstract?"":"");
        /* Add return type to end of sort key. */
        sortKey.append(returnType2String);
        // The sort key is name, parameter types, then return type, so same-named overloads order
        // by their parameter types.
        this.sortKey=sortKey.toString();

        final String sigWithoutReturnType=sig;
        // The erased descriptor is cut just after its last ')' to drop the return type: for
        // (ILjava/lang/String;)V the index is 20, giving (ILjava/lang/String;). Without a ')' the
        // whole signature is kept.
        int closeParen=sigWithoutReturnType.lastIndexOf(')');
        String realSignature=sigWithoutReturnType;
        if(closeParen>=0) {
            realSignature=sigWithoutReturnType.substring(0,closeParen+1);
        }
        final String returnString=returnTypeToolTip[0]
            +TypeUtils.simpleTypeName(returnTypeToolTip[0],returnType2,true);
        // Each flag mirrors one boolean computed above or a JDI property.
        final EnumSet flags=EnumSet.noneOf(MemberFlag.class);
        if(constructor) {
          flags.add(MemberFlag.CONSTRUCTOR);
        }
        if(method.isSynthetic()) {
            flags.add(MemberFlag.SYNTHETIC);
        }
        if(isStatic) {
            flags.add(MemberFlag.STATIC);
        }
        if(isAbstract) {
            flags.add(MemberFlag.ABSTRACT);
        }
        if(isEntryPoint) {
            flags.add(MemberFlag.ENTRY_POINT);
        }
        if(isInvokeSuper) {
          flags.add(MemberFlag.CAN_INVOKE_NONVIRTUAL);
        }
        init(name,params,constructorArgs,shortName+strings[6]+realSignature,
            sig,returnType2,returnTypeDisplay2,returnTypeToolTip[0],returnString,isSuper,
            typeParamAccess,relations,declaringTypeName,flags);
    }

    /**
     * Returns one DisplayName per JDI argument type name, in declaration order, and must run on
     * the event thread. Both array parameters are first set from JDI's return type name. They are
     * overwritten with the parsed strings only when the generic signature parsed cleanly.
     */
    private static DisplayName[] buildArguments(final Method member,
            final List typeParamNames, final String[] returnTypeToolTip,
            final String returnTypeDisplay[], final String signature) {
        TypeUtils.assertEventThread();
        final List types=member.argumentTypeNames();
        returnTypeToolTip[0]=member.returnTypeName();
        returnTypeDisplay[0]=simpleClassName(member.returnTypeName());

        final DisplayName[] out=new DisplayName[types.size()];

        List argTypes=null;
        // Stays null when an argument class is not loaded; the DisplayNames then get a null Type.
        try {
            argTypes=member.argumentTypes();
        } catch(final ClassNotLoadedException ex) { }

        List args=null;
        // Local variables exist only with debug info and for non-native methods; otherwise args
        // stays null.
        try {
            args=member.arguments();
        } catch(final AbsentInformationException ex) { }
        catch(NativeMethodException ex) { }

        /* Attempt to parse a signature on the class file in case we don't have
         * debug info. */
        List parsedNames=null;
        List parsedShortRefs=null;
        if(signature!=null) {
            parsedShortRefs=new ArrayList();
            parsedNames=parseSignature(signature,typeParamNames,true,parsedShortRefs);
            // A clean parse yields one entry per parameter plus the return type; any other count
            // discards both parsed lists.
            if(parsedNames.size()!=types.size()+1) {
                /* Bad parse. */
                parsedNames=null;
                parsedShortRefs=null;
            }
        }

        // Without a clean parse, JDI's erased names are displayed and short names come from
        // simpleClassName.
        List displayNames=types;
        if(parsedNames!=null) {
            displayNames=parsedNames;
        }
        List displayShortRefs=parsedShortRefs;

        final boolean varArgs=member.isVarArgs();

        /* Add arguments we don't have debug info for. */
        int backupArgs=types.size()-(args==null?0:args.size());
        // backupArgs counts leading parameters lacking debug info, which fill the front of out;
        // debug-info arguments fill the rest. With 3 type names and 1 local variable, backupArgs
        // is 2 and the local variable lands in out[2]. The varargs flag is set here only when
        // there is no debug info at all.
        for(int x=0;x<backupArgs;x++) {
            out[x]=new DisplayName(
                /* Full name, including parameter names. */
                (String)displayNames.get(x),
                /* Short name without parameter names. */
                displayShortRefs==null?simpleClassName((String)displayNames.get(x))
                    :(String)displayShortRefs.get(x),
                 /* JDI type. */
                (String)types.get(x),
                 /* Variable name. */
                null,
                 /* JDI Type object. */
                argTypes==null?null:(Type)argTypes.get(x),
                 /* Is variable args? */
                varArgs&&args==null&&x==backupArgs-1);
        }
        
        int badTypes=0;
        /* Add arguments with debug info. */
        for(int x=0;args!=null&&x<args.size();x++) {
            final LocalVariable arg=(LocalVariable)args.get(x);
            /* The type may not be loaded. */
            Type nativeType=null;
            try {
                nativeType=arg.type();
            } catch(final ClassNotLoadedException ex) { }
            String mismatchMarker="";
            // Type names are cross-checked only when some parameters lacked debug info. A mismatch
            // appends a marker entry to the full, short and JDI type strings alike.
            if(backupArgs>0&&!arg.typeName().equals(types.get(x+backupArgs))) {
                /* Some sort of bad JDI debug info. */
                mismatchMarker=strings[0];
            }
            out[x+backupArgs]=new DisplayName(
                /* Full name, including parameter names. */
                ((String)displayNames.get(x+backupArgs))+mismatchMarker,
                /* Short name without parameter names. */
                ((displayShortRefs==null)?simpleClassName((String)displayNames.get(x+backupArgs))
                    :(String)displayShortRefs.get(x+backupArgs))
                    +mismatchMarker,
                /* JDI type. */
                ((String)types.get(x+backupArgs))+mismatchMarker,
                /* Variable name. */
                arg.name(),
                /* JDI Type object. */
                nativeType,
                /* Is variable args? */
                varArgs&&x==args.size()-1);
        }
        /* Fill in the return type. */
        if(parsedNames!=null) {
            // Only reached with a usable parse, since a failed one nulled both lists.
            returnTypeToolTip[0]=(String)parsedNames.get(parsedNames.size()-1);
        }
        if(parsedShortRefs!=null) {
            returnTypeDisplay[0]=(String)parsedShortRefs.get(
                parsedShortRefs.size()-1);
        }
        return out;
    }
    
    /**
     * Called with the declaring type first and objType second; compareByKey uses the result as a
     * tie-breaker, smaller first. The upward pass starts at objType at level 0, subtracting one
     * per superclass step until the declaring type is a subtype of the current class. A match at
     * objType's second superclass gives -2. The downward pass counts up from the declaring type
     * until objType is a subtype. No match, or a collected, disconnected or out-of-memory JDI
     * error, yields 10000; non-class types yield 0.
     */
    private static int inheritanceDistance(final ReferenceType override, final ReferenceType method) {
        TypeUtils.assertEventThread();
        if(override instanceof ClassType&&method instanceof ClassType) {
            /* Compute up. */
            int level=0;
            ClassType iter=(ClassType)method;
            try {
                while(iter!=null) {
                    if(TypeUtils.isSubtype(override,iter)) {
                      return level;
                    }
                    iter=JdiSafeCalls.superclass(iter);
                    level--;
                }
                //Compute down
                level=0;
                iter=(ClassType)override;
                while(iter!=null) {
                    if(TypeUtils.isSubtype(method,iter)) {
                        return level;
                    }
                    iter=JdiSafeCalls.superclass(iter);
                    level++;
                }
                return 10000;
            } catch(final ObjectCollectedException ex) { }
            catch(final VMDisconnectedException ex) { }
            catch(final VMOutOfMemoryException ex) { }
            return 10000;
        } else {
            /* Can't compute for non-class types. */
            return 0;
        }
    }
    
    /**
     * Strips the package prefix while leaving type arguments whole. The backward search for
     * character code 46 starts at the first '<', so qualified names inside the brackets are
     * untouched. A name with no match, including an empty one, is returned unchanged.
     */
    private static String simpleClassName(final String className) {
        TypeUtils.assertEventThread();
        int end=className.indexOf('<');
        if(end<0) {
            end=className.length();
        }
        final int x=className.lastIndexOf(46,end);
        if(x>=0) {
            return className.substring(x+1);
        }
        return className;
    }

    
    /**
     * Returns one display string per parameter and then the return type, appending matching short
     * forms to shortReferences in step. It returns early with a partial list if the type-parameter
     * section fails, no '(' follows, or the signature ends at ')'. The caller's size check rejects
     * these. The signature must be non-empty, since its first character is read unconditionally.
     */
    static private List parseSignature(final String signature,
            final List typeParamNames,
            final boolean isPackageRelative, final List shortReferences) {
        final List rc=new ArrayList();
        int x=0;
        final int e=signature.length();
        List entries=typeParamNames;

        if(signature.charAt(x)=='<') {
            final IndexedEntries typeParamEntries=SignatureFormatter.parseTypeParams(
                signature,x);
            if(typeParamEntries==null) {
              return rc;
            }
            x=typeParamEntries.getIndex();
            // The method's own type parameters come first, followed by the names passed in, in a
            // new list so the caller's list is left unmodified.
            if(entries==null) {
              entries=typeParamEntries.getEntries();
            } else if(typeParamEntries.getEntries()!=null) {
              final List oldEntries=entries;
              entries=new ArrayList(typeParamEntries.getEntries());
              entries.addAll(oldEntries);
            }
        }

        if(signature.charAt(x)!='(') {
          return rc;
        }
        x++;
        while(x<e&&signature.charAt(x)!=')') {
            /* Parse a parameter type. */
            final StringBuilder toolTip=new StringBuilder();
            final StringBuilder shortName=new StringBuilder();
            // appendSignature returns the index just past the consumed type, which advances the
            // loop.
            x=SignatureFormatter.appendSignature(signature,x,e,null,toolTip,
                shortName,false,entries,isPackageRelative?1:0);
            rc.add(toolTip.toString());
            shortReferences.add(shortName.toString());
        }
        x++;
        if(x>=e) {
          return rc;
        }
        /* Add the return type, as well. */
        final StringBuilder toolTip=new StringBuilder();
        final StringBuilder shortName=new StringBuilder();
        SignatureFormatter.appendSignature(signature,x,e,null,toolTip,
            shortName,false,entries,isPackageRelative?1:0);
        rc.add(toolTip.toString());
        shortReferences.add(shortName.toString());
        return rc;
    }

    /**
     * Fetches the display string.
     */
    
    @Override
    public String toString() {
        if(isSynthetic()) {
          return ""+display;
        }
        return display;
    }
    
    /**
     * Compares by sort key.
     */
    public int compareByKey(final MethodEntry other) {
        // Casts to JdiMethodMember, so any other MethodEntry throws ClassCastException. Equal sort
        // keys fall to inheritance distance, so a -1 member sorts before a 0 member; full ties
        // fall to the display string.
        final JdiMethodMember umOther=(JdiMethodMember)other;
        final int x=sortKey.compareTo(umOther.sortKey);
        if(x!=0) {
          return x;
        }
        if(inheritanceDistance!=umOther.inheritanceDistance) {
          return (inheritanceDistance<umOther.inheritanceDistance)?-1:1;
        }
        return display.compareTo(umOther.display);
    }
    
    @Override
    public boolean equals(final Object obj) {
        // Checks the same three fields as compareByKey, so equals matches a zero compareByKey
        // result.
        if(!(obj instanceof JdiMethodMember)) {
          return false;
        }
        final JdiMethodMember other=(JdiMethodMember)obj;
        if(sortKey.equals(other.sortKey)==false) {
          return false;
        }
        if(inheritanceDistance!=other.inheritanceDistance) {
          return false;
        }
        if(display.equals(other.display)==false) {
          return false;
        }
        return true;
    }
    
    @Override
    public int hashCode() {
        // Mixes the fields equals compares, so equal members hash alike.
        return sortKey.hashCode()*7231+display.hashCode()*31+inheritanceDistance;
    }
    
    /**
     * Builds the documentation reference for this method, or returns null
     * if none applies.
     */
    
    public String getDocUrl() {
        final String className=getName();
        if(className.equals("")) {
          return null;
        }
        // A member that is neither public nor protected gets no reference when its name starts
        // with either of two fixed table prefixes.
        if((className.startsWith(strings[11])
                ||className.startsWith(strings[10]))&&!visible) {
            return null;
        }
        final StringBuilder urlToolTip=new StringBuilder();
        // Yields the whole name when there is no '.', since lastIndexOf then returns -1.
        final String shortName=className.substring(className.lastIndexOf('.')+1);
        final String genSignature=genericSignature2!=null?genericSignature2
            :getSignature();
        // Constructors pass their short name as owner text; other methods pass getOwner().
        SignatureFormatter.appendSignature(genSignature,0,genSignature.length(),
            isConstructor()?shortName:getOwner(),urlToolTip,null,isConstructor(),
            null,2);
        return urlToolTip.toString();
    }
    
    /**
     * Compares by index.
     */
    
    public int compareOrder(final MethodEntry other) {
        // Orders by the constructor's index argument, independent of the sort key.
        final JdiMethodMember umOther=(JdiMethodMember)other;
        if(index==umOther.index) {
          return 0;
        }
        return (index<umOther.index)?-1:1;
    }
    
    /**
     * Fetches the underlying method.
     */
    
    public Method getMethod() {
      return method;
    }
    
    /**
     * Fetches the parameter name.
     */
    
    public String getParameterName(final int x) {
        // Reads the name slot set in buildArguments, which was null for parameters lacking debug
        // info.
        return DisplayName.nameOf((DisplayName)getParameter(x));
    }

    public int compareTo(Object o) {
      // Natural ordering is the sort-key ordering of compareByKey.
      return compareByKey((MethodEntry)o);
    }
    
    private Method method;
    private String display;
    private String sortKey;
    private int index;
    /**
     * Result of inheritanceDistance, or 0 without a declaring type.
     */
    private int inheritanceDistance;
    private boolean visible;
    private String genericSignature2;

    private static final int MAX_DEPTH=10000;

    /**
     * Fixed text pieces, indexed by the numbered comments and decoded once at class load. They
     * supply separators, markers, prefixes and comparison values.
     */
    private static String[] strings = {
      //0
      decodeString(toXorChars("")),
      decodeString(toXorChars("")),
      decodeString(toXorChars("")),
      decodeString(toXorChars("")),
      //4
      decodeString(toXorChars("")),
      decodeString(toXorChars("")),
      decodeString(toXorChars("")),
      decodeString(toXorChars("")),
      //8
      decodeString(toXorChars("")),
      decodeString(toXorChars("")),
      //10
      decodeString(toXorChars("")),
      decodeString(toXorChars(""))  
    };

    /**
     * Only a one-character string gets an extra XOR before decodeString.
     */
    private static char[] toXorChars(String s) {
        char[] chars=s.toCharArray();
        if(chars.length== 1) {
            chars[0]^=7;
        }
        return chars;
    }

    /**
     * XORs each character in place with a key picked by its position modulo 5, then interns the
     * result.
     */
    private static String decodeString(char[] chars) {
        for(int i=0,len=chars.length;i<len;i++) {
            final int key;
            switch(i%5) {
                case 0:
                    key=86;
                    break;
                case 1:
                    key=61;
                    break;
                case 2:
                    key=66;
                    break;
                case 3:
                    key=92;
                    break;
                default:
                    key=7;
                    break;
            }
            chars[i]^=key;
        }
        return new String(chars).intern();
    }
}
