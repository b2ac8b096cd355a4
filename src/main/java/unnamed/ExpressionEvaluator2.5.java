package unnamed;
import com.sun.jdi.Accessible;
import com.sun.jdi.ArrayReference;
import com.sun.jdi.ArrayType;
import com.sun.jdi.BooleanType;
import com.sun.jdi.BooleanValue;
import com.sun.jdi.ByteValue;
import com.sun.jdi.CharValue;
import com.sun.jdi.ClassNotLoadedException;
import com.sun.jdi.ClassType;
import com.sun.jdi.DoubleType;
import com.sun.jdi.DoubleValue;
import com.sun.jdi.Field;
import com.sun.jdi.FloatType;
import com.sun.jdi.FloatValue;
import com.sun.jdi.IntegerType;
import com.sun.jdi.IntegerValue;
import com.sun.jdi.InterfaceType;
import com.sun.jdi.LocalVariable;
import com.sun.jdi.LongValue;
import com.sun.jdi.Method;
import com.sun.jdi.ObjectReference;
import com.sun.jdi.PrimitiveType;
import com.sun.jdi.PrimitiveValue;
import com.sun.jdi.ReferenceType;
import com.sun.jdi.ShortValue;
import com.sun.jdi.StackFrame;
import com.sun.jdi.StringReference;
import com.sun.jdi.ThreadReference;
import com.sun.jdi.Type;
import com.sun.jdi.TypeComponent;
import com.sun.jdi.Value;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ExpressionEvaluator2 {
    private static Map typeCache;

    private static Map fieldCache;
    private static BreakpointRequest2 defaultOptions;
    private static BreakpointRequest2 activeBreakpoint;
    static List noArguments;
    private static List failedTypes;
    private static Map descriptorToName;
    private static Map classLookup;
    private static Map fieldCache2;

    DebugSession debugSession;
    ThreadContext threadContext;
    private ObjectReference thisObject;
    private ReferenceType contextType;
    private boolean invokeInProgress;
    private boolean strictMode;
    private boolean optionFlag;
    private boolean ignoreAccess;
    private Map breakpointsByLine;
    private Map localTypes;
    private Map importedTypes;
    private Set enabledClasses;
    private Set disabledNames;
    SessionHandle importScope;
    AbortChecker abortChecker;


    /**
     * Resolves the name segment at segmentIndex of a name path as a variable, a type or a package.
     */
    private Object resolveName(NamePath namePath, ExtraOptionsPanel expectedKind, int arrayRank, int segmentIndex) {
        EntryHolder segment = (EntryHolder)NamePath.segmentsOf(namePath).get(segmentIndex);
        String segmentText = EntryHolder.nameOf(segment);

        if (segmentIndex == 0) {
            // check for variable - unless we're only looking for a type (or package in all cases)
            if (expectedKind == ExtraOptionsPanel.EXPRESSION || expectedKind == ExtraOptionsPanel.AMBIGUOUS) {
                CachedValue variable =
                    resolveVariable(segmentText,
                        EntryHolder.sourceOf(segment),
                        EntryHolder.copyOf(segment));
                if (variable == null && expectedKind == ExtraOptionsPanel.EXPRESSION) {
                    Location2 errorPos = EntryHolder.copyOf(segment) == null
                                          ? EntryHolder.sourceOf(segment)
                                          : EntryHolder.copyOf(segment);
                    reportErrorWithFallback(encodedStrings[130] + segmentText + encodedStrings[48] + describeReferenceType(contextType), errorPos, errorPos);
                }
                // In EXPRESSION mode a missing variable ends here with null after the error above.
                // In AMBIGUOUS mode the search falls through to the type lookups.
                if (variable != null || expectedKind == ExtraOptionsPanel.EXPRESSION) {
                    return variable;
                }
            }
            // local type?
            if (expectedKind == ExtraOptionsPanel.TYPE || expectedKind == ExtraOptionsPanel.PACKAGE_OR_TYPE || expectedKind == ExtraOptionsPanel.AMBIGUOUS) {
                ReferenceType foundType = null;
                // Member-type and suffix lookups are skipped while an invocation is in progress.
                // Only imported, package-qualified and unqualified type names are tried then.
                if (!invokeInProgress) {
                    foundType = findMemberType(contextType, segmentText);
                }
                if (foundType == null && !invokeInProgress) {
                    foundType = findTypeBySuffix(contextType, segmentText);
                }
                // is this the name of an imported type?
                if (foundType == null && importScope != null) {
                    if (importedTypes != null) {
                        foundType = (ReferenceType)importedTypes.get(segmentText);
                    }
                    // then look in the session's imported types
                    if (foundType == null) {
                        foundType = (ReferenceType)SessionHandle.typesOf(importScope).get(segmentText);
                    }
                }

                // try the context's package
                if (foundType == null) {
                    String contextPkg = getPackageName((Type)contextType, null);
                    // An empty package name means the context is in the default package. No
                    // qualified name is built, and only the bare name is tried.
                    if (!contextPkg.equals("")) {
                        foundType = findType(contextPkg + '.' + segmentText, null);
                    }
                    if (foundType == null) {
                        foundType = findType(segmentText, null);
                    }
                }

                // search all enabled packages for the type
                if (foundType == null) {
                    String foundPkg = null;
                    Set candidatePackages;
                    if (importScope == null) {
                        candidatePackages = new HashSet();
                    } else {
                        candidatePackages = new HashSet(SessionHandle.namesOf(importScope));
                    }

                    // This fixed entry is added before the disabled names are removed, so
                    // disabling it excludes it as well.
                    candidatePackages.add(encodedStrings[201]);
                    if (enabledClasses != null) {
                        candidatePackages.addAll(enabledClasses);
                    }
                    if (disabledNames != null) {
                        candidatePackages.removeAll(disabledNames);
                    }

                    // If a type of this name exists in two candidate packages, it is an error and
                    // null is returned. The candidates are a HashSet, so which of the two is
                    // reported as found first is not fixed.
                    for (Iterator i = candidatePackages.iterator(); i.hasNext(); ) {
                        String packagePrefix = (String)i.next();
                        ReferenceType testType = findType(packagePrefix + "." + segmentText, null);
                        if (testType != null) {
                            if (foundType != null) {
                                reportErrorWithFallback(encodedStrings[51] + segmentText + encodedStrings[213] + typeNameDotted((Type)foundType) + encodedStrings[48] + foundPkg + encodedStrings[210] + typeNameDotted((Type)testType) + encodedStrings[48] + packagePrefix + encodedStrings[205]
                                + encodedStrings[202] + encodedStrings[209]
                                , EntryHolder.sourceOf(segment), EntryHolder.sourceOf(segment));
                                return null;
                            } else {
                                foundType = testType;
                                // The first match and its package are remembered, so a second
                                // match can name both in the error.
                                foundPkg = packagePrefix;
                            }
                        }
                    }
                }

                if (foundType == null && expectedKind == ExtraOptionsPanel.TYPE) {
                    reportErrorWithFallback(encodedStrings[89] + segmentText + encodedStrings[48] + describeReferenceType(contextType), EntryHolder.sourceOf(segment), EntryHolder.sourceOf(segment));
                    return null;
                }
                if (foundType != null || expectedKind == ExtraOptionsPanel.TYPE) {
                    if (foundType != null && !isAccessible(foundType, contextType, contextType, EntryHolder.sourceOf(segment), true)
                        ) {
                        return null;
                    }
                    // For array rank n, the suffix is appended n times to the element type's name,
                    // and the array type is looked up by that name. For example, rank 2 appends it
                    // twice.
                    if (arrayRank > 0) {
                        StringBuilder sb = new StringBuilder();
                        sb.append(getTypeName((Type)foundType, null));
                        for (int i = 0; i < arrayRank; i++) {
                            sb.append(encodedStrings[64]);
                        }
                        foundType = findType(sb.toString(), null);
                    }
                    return foundType;
                }
            }
            // Reached in PACKAGE mode, and when nothing matched in AMBIGUOUS or PACKAGE_OR_TYPE
            // mode. The segment is then treated as the start of a package name.
            return segmentText;  // return as package name
        } else {
            // resolve the preceding segments first
            ExtraOptionsPanel expectedBase;
            if (expectedKind != ExtraOptionsPanel.TYPE && expectedKind != ExtraOptionsPanel.PACKAGE_OR_TYPE) {
                if (expectedKind == ExtraOptionsPanel.PACKAGE) {
                    // this expression must always be a package
                    expectedBase = ExtraOptionsPanel.PACKAGE;
                } else {
                    // this expression can be a package, a type, or a variable name
                    expectedBase = ExtraOptionsPanel.AMBIGUOUS;
                }
            } else {
                // this expression can be nothing other than a type or package
                expectedBase = ExtraOptionsPanel.PACKAGE_OR_TYPE;
            }

            // The array rank belongs only to the last segment, so preceding segments are always
            // resolved with rank 0. Their expected kind is narrowed: a type context allows only
            // package or type, and a package context allows only a package.
            Object base = this.resolveName(namePath, expectedBase, 0, segmentIndex - 1);
            if (base == null) {  // resolving the preceding segments failed
                return null;
            }
            if (base instanceof String) {  // base is a String, could be beginning of package or type name
                // A package name cannot be followed by a variable. In expression mode this prefix
                // is therefore an error: the preceding segment named no variable, type or package
                // member.
                if (expectedKind == ExtraOptionsPanel.EXPRESSION) {

                    // we can only get here when error
                    EntryHolder firstSegment = (EntryHolder)NamePath.segmentsOf(namePath).get(0);
                    if (segmentIndex < 1) {
                        reportErrorWithFallback(encodedStrings[130] + EntryHolder.nameOf(firstSegment) + encodedStrings[48] + describeReferenceType(contextType), EntryHolder.sourceOf(firstSegment), EntryHolder.sourceOf(firstSegment));
                    } else {
                        EntryHolder segmentBefore = (EntryHolder)NamePath.segmentsOf(namePath).get(segmentIndex - 1);
                        reportErrorWithFallback(encodedStrings[89] + EntryHolder.nameOf(segmentBefore) + encodedStrings[157] + namePath.pathUpTo(segmentIndex - 1), EntryHolder.copyOf(segmentBefore), EntryHolder.sourceOf(segmentBefore));
                    }
                    return null;
                }

                String packageOrTypeName = (String)base + '.' + segmentText;
                // In PACKAGE mode the name is only extended. A type is never looked up there.
                if (expectedKind != ExtraOptionsPanel.PACKAGE) {
                    // is this a type name?
                    ReferenceType refType = findArrayType(packageOrTypeName, arrayRank, null);
                    if (refType == null) {  // couldn't find type
                        if (expectedKind == ExtraOptionsPanel.TYPE) {
                            EntryHolder seg = (EntryHolder)NamePath.segmentsOf(namePath).get(segmentIndex);
                            reportErrorWithFallback(encodedStrings[89] + segmentText + encodedStrings[157] + namePath.pathUpTo(segmentIndex), EntryHolder.copyOf(seg), EntryHolder.sourceOf(seg));
                        }
                    }
                    if (refType != null || expectedKind == ExtraOptionsPanel.TYPE) {
                        // if the previous segment was a package and we've found a type
                        // make sure the type is accessible.....
                        // test for access as we go, so we can report correct source position
                        if (refType != null && !isAccessible(refType, contextType, contextType, EntryHolder.sourceOf(segment), true)
                            ) {
                            return null;  // return null == failure
                        }
                        return refType;  // return type or type name
                    }
                }
                // An unresolved package-or-type prefix keeps growing, and a later segment may
                // complete it into a type name.
                return packageOrTypeName;  // return package name
            } else {  // the previous segment evaluated to a field or a type
                Location2 errorPos = EntryHolder.copyOf(segment) == null
                                      ? EntryHolder.sourceOf(segment)
                                      : EntryHolder.copyOf(segment);
                if (base instanceof ReferenceType) {  // the segment evaluated to a class or a type
                    ReferenceType baseRefType = (ReferenceType)base;
                    if (expectedKind == ExtraOptionsPanel.EXPRESSION || expectedKind == ExtraOptionsPanel.AMBIGUOUS) {
                        // The defaultOptions lookup is cast to Field and the activeBreakpoint
                        // lookup to ReferenceType. Each cast relies on that option object
                        // returning only members of that kind.
                        Field fld = (Field)findAccessibleMember(contextType, baseRefType, segmentText, defaultOptions, EntryHolder.sourceOf(segment));
                        if (fld == null) {
                            if (expectedKind == ExtraOptionsPanel.EXPRESSION) {
                                reportErrorWithFallback(encodedStrings[130] + segmentText + encodedStrings[48] + describeReferenceType(baseRefType), errorPos, errorPos);
                                return null;  // expression mode - no package or type with that name
                            }
                        } else if (!fld.isStatic()) {
                            reportErrorWithFallback(encodedStrings[161] + segmentText + encodedStrings[162] + encodedStrings[163], errorPos, errorPos);
                            return null;
                        } else {
                            return new StaticFieldVariable(this, null, baseRefType, fld, segmentText, EntryHolder.copyOf(segment), null);
                        }
                    }
                    // Reached in AMBIGUOUS mode when no field matched, and in TYPE or
                    // PACKAGE_OR_TYPE mode directly. A nested type of the base type is tried.
                    ReferenceType nestedType = (ReferenceType)findAccessibleMember(contextType, baseRefType, segmentText, activeBreakpoint, EntryHolder.sourceOf(segment));
                    if (nestedType == null) {
                        reportErrorWithFallback(encodedStrings[206] + segmentText + encodedStrings[48] + describeReferenceType(baseRefType), EntryHolder.sourceOf(segment), EntryHolder.sourceOf(segment));
                    }
                    return nestedType;
                } else {  // the segment evaluated to a field
                    CachedValue valueVar = (CachedValue)base;
                    if (expectedKind == ExtraOptionsPanel.TYPE || expectedKind == ExtraOptionsPanel.PACKAGE_OR_TYPE) {
                        // a variable can't be followed by a package or a type name
                        String whatWasWanted = expectedKind == ExtraOptionsPanel.TYPE ? encodedStrings[204] : encodedStrings[208];
                        String whatWeFound = valueVar instanceof FieldTarget ? encodedStrings[203] : encodedStrings[200];
                        reportErrorWithFallback(encodedStrings[207] + whatWasWanted + encodedStrings[212] + whatWeFound,
                              valueVar.location, valueVar.location);
                        return null;
                    }
                    Type refTypeValue = valueVar.getType();
                    // Only reference types can have members selected. A primitive value followed
                    // by a name is reported.
                    if (!(refTypeValue instanceof ReferenceType)) {  // value must evaluates to an object
                        reportErrorWithFallback(typeNameDotted(refTypeValue) + encodedStrings[127], errorPos, errorPos);
                        return null;
                    }

                    ReferenceType refType = (ReferenceType)refTypeValue;
                    // do we have a ArrayVar followed by length?
                    if ((refType instanceof ArrayType) && segmentText.equals(encodedStrings[129])) {
                        return new ArrayElementVariable3(this, valueVar, EntryHolder.copyOf(segment), null);
                    }
                    Field fld = (Field)findAccessibleMember(contextType, refType, segmentText, defaultOptions, EntryHolder.sourceOf(segment));
                    if (fld != null) {
                        if (fld.isStatic()) {
                            return new StaticFieldVariable(this, valueVar, refType, fld, segmentText, EntryHolder.copyOf(segment), null);
                        }
                        return new FieldVariable(this, valueVar, fld, segmentText, EntryHolder.copyOf(segment), null);
                    }
                    // no field of this name
                    if (expectedKind == ExtraOptionsPanel.EXPRESSION) {
                        reportErrorWithFallback(encodedStrings[206] + segmentText + encodedStrings[48] + describeReferenceType(refType), EntryHolder.sourceOf(segment), EntryHolder.sourceOf(segment));
                        return null;  // expression mode only, always an error
                    }
                    // In AMBIGUOUS mode without a field, a missing nested type is reported first.
                    // The final error is always reported too, and null is returned either way.
                    if (findAccessibleMember(contextType, refType, segmentText, activeBreakpoint, EntryHolder.sourceOf(segment)) == null) {
                        reportErrorWithFallback(encodedStrings[206] + segmentText + encodedStrings[48] + describeReferenceType(refType), EntryHolder.sourceOf(segment), EntryHolder.sourceOf(segment));
                    }
                    String whatWeFound = valueVar instanceof FieldTarget ? encodedStrings[203] : encodedStrings[200];
                    reportErrorWithFallback(encodedStrings[211] + whatWeFound, valueVar.location, valueVar.location);
                    return null;
                }
            }

        }
    }

    /**
     * Tries to find a type by a simple (or partially qualified) name.
     */
    private ReferenceType findTypeBySuffix(ReferenceType contextClass, String suffix) {
        if (contextClass == null) {
            return null;
        }
        String classPath = getTypeName((Type)contextClass, null);
        if (classPath.endsWith(suffix)) {  // check for simple name
            int lastDotIndex = classPath.length() - suffix.length()-1;
            // A match must end at a name boundary. For "p.Outer$Inner" (length 13) and suffix
            // "Inner" (length 5), the index is 13 - 5 - 1 = 7, which holds '$', so it matches. The
            // suffix "nner" lands on 'I' and does not match. An index of -1 means the whole name
            // equals the suffix.
            if (lastDotIndex < 0 || (classPath.charAt(lastDotIndex) == '$' || classPath.charAt(lastDotIndex) == '.')) {
                return contextClass;
            }
        }
        List parentClasses = enclosingClassNames(classPath);
        Iterator i = parentClasses.iterator();
        while (i.hasNext()) {
            String parentTypeName = (String)i.next();
            // check for full name, or partially qualified name
            if (parentTypeName.endsWith(suffix)) {
                int lastDotIndex = parentTypeName.length() - suffix.length()- 1;
                if (lastDotIndex < 0 || parentTypeName.charAt(lastDotIndex) == '$' || parentTypeName.charAt(lastDotIndex) == '.') {
                    return findType(parentTypeName, null);
                }
            }
        }
        return null;
    }

    /**
     * Finds a member type in the type or one of its enclosing types.
     */
    private ReferenceType findMemberType(ReferenceType contextType, String name) {
        ReferenceType memberType = null;
        ReferenceType classToSearch = contextType;
        while (classToSearch != null) {
            memberType = (ReferenceType)findUniqueMember(classToSearch, name,
                                         activeBreakpoint, null);
            // Ambiguity inside findUniqueMember also yields null, so the search silently moves on
            // to the enclosing type. With a null error position, that ambiguity is reported
            // without a source location.
            if (memberType == null) {
                classToSearch = getEnclosingType(classToSearch);
            } else { // found memberType

                break;
            }
        }
        return memberType;
    }

    /**
     * Finds a field in the context type or its enclosing types and creates a field variable.
     */
    private CachedValue resolveFieldName(String name, Location2 currentLoc, Location2 errorLoc) {
        // During an invocation no field lookup is attempted, and the name resolves to nothing.
        if (invokeInProgress) {
            return null;
        }

        Field fld = null;
        CachedValue fldReceiver = null;
        ReferenceType type = contextType;

        fldReceiver = thisObject == null ? null
                                         : resolveThisReceiver(currentLoc, false);

        // The loop ends either with a field or when getEnclosingType returns null at the outermost
        // type.
        while (fld == null) {
            fld = (Field)findUniqueMember(type, name, defaultOptions, currentLoc);
            if (fld == null) {
                ReferenceType prevType = type;
                type = getEnclosingType(type);
                if (type == null) {  // couldn't find field of this name
                    return null;
                }
                // The receiver has to follow the walk outward. Each hop maps the receiver of the
                // inner type to the instance of its enclosing type, so an instance field found at
                // an outer level is read from the right object.
                if (fldReceiver != null) {
                    fldReceiver = findMatchingField(prevType, type, fldReceiver, currentLoc);
                    // The abort check runs after every hop, because mapping the receiver can query
                    // the target.
                    if (abortChecker.test()) {
                        reportError(encodedStrings[45], null, false);
                        return null;
                    }
                }
            }
        }
        // A static field needs no receiver. An instance field needs one, and it is missing when
        // there is no this object or when mapping to an enclosing instance failed.
        if (fldReceiver == null && !fld.isStatic()) {
            Location2 srcLoc = (errorLoc == null ? currentLoc : errorLoc);
            reportErrorWithFallback(encodedStrings[161] + name + encodedStrings[162] + encodedStrings[163], srcLoc, srcLoc);
            return null;
        }
        CachedValue var = fld.isStatic() ? (CachedValue)
                                      new StaticFieldVariable(this, null, type, fld, name, currentLoc, null)
                                        : (CachedValue)new FieldVariable(this, fldReceiver, fld, name, currentLoc, null
            );
        return var;
    }

    /**
     * Finds the single member of this name; reports an ambiguity error if there are several.
     */
    private Accessible findUniqueMember(ReferenceType type, String name,
                                                BreakpointRequest2 options, Location2 errorPos) {
        List foundMembers = collectMembers(type, null, name, options);
        if (foundMembers.size() == 0) {
            return null;
        }
        if (foundMembers.size() == 1) {
            return (Accessible)foundMembers.get(0);
        }
        // Only the first two candidates are named in the ambiguity error, however many were found.
        Accessible firstMember = (Accessible)foundMembers.get(0);
        Accessible secondMember = (Accessible)foundMembers.get(1);
        String firstUnique = null, secondUnique = null;
        // The message differs for fields (TypeComponent) and types. Both candidates are assumed to
        // be of the same kind as the first.
        if (firstMember instanceof TypeComponent) {       // it's a field
            firstUnique = encodedStrings[52] + getComponentName((TypeComponent)firstMember);
            secondUnique = encodedStrings[52] + getComponentName((TypeComponent)secondMember);
        } else {                                  // it's a type
            firstUnique = encodedStrings[54] + typeNameDotted((Type)(ReferenceType)firstMember);
            secondUnique = encodedStrings[54] + typeNameDotted((Type)(ReferenceType)secondMember);
        }
        reportErrorWithFallback(encodedStrings[51] + name + encodedStrings[53] + firstUnique + encodedStrings[48] +
              describeOwner(firstMember) + encodedStrings[50] + secondUnique + encodedStrings[48] + describeOwner(secondMember) + encodedStrings[49],
              errorPos, errorPos);
        return null;
    }

    /**
     * Like findUniqueMember(), but keeps only members accessible from the context type.
     */
    private Accessible findAccessibleMember(ReferenceType contextType,
                                                    ReferenceType targetType,
                                                    String name,
                                                    BreakpointRequest2 finderOptions,
                                                    Location2 sourceRef) {
        // find all members
        List candidates = collectMembers(targetType, null, name, finderOptions);

        // now filter the candidates down
        List filteredMatches = new ArrayList();
        for (int i = 0; i < candidates.size(); i++) {
            Accessible ac = (Accessible)candidates.get(i);
            // Members are filtered for accessibility before counting, so an inaccessible duplicate
            // never makes the name ambiguous. ignoreAccess disables the filter.
            if (ignoreAccess || isAccessible(ac, targetType, contextType, sourceRef, false)) {
                filteredMatches.add(ac);
            }
        }

        if (filteredMatches.size() == 0) {
            return null;
        }
        if (filteredMatches.size() == 1) {
            return (Accessible)filteredMatches.get(0);
        }

        Accessible first = (Accessible)filteredMatches.get(0);
        Accessible second = (Accessible)filteredMatches.get(1);
        String firstDesc = null, secondDesc = null;
        if (first instanceof TypeComponent) {       // it's a field
            firstDesc = encodedStrings[52] + getComponentName((TypeComponent)first);
            secondDesc = encodedStrings[52] + getComponentName((TypeComponent)second);
        } else {                                  // it's a type
            firstDesc = encodedStrings[54] + typeNameDotted((Type)(ReferenceType)first);
            secondDesc = encodedStrings[54] + typeNameDotted((Type)(ReferenceType)second);
        }
        reportErrorWithFallback(encodedStrings[51] + name + encodedStrings[53] + firstDesc + encodedStrings[48] +
              describeOwner(first) + encodedStrings[50] + secondDesc + encodedStrings[48] + describeOwner(second) + encodedStrings[49],
              sourceRef, sourceRef);
        return null;
    }

    /**
     * Find a Field or NestedType in the given type or one of its super types.
     */
    private List collectMembers(ReferenceType type,
                                         ReferenceType caller,
                                         String name, BreakpointRequest2 options) {
        // find all members
        List foundMembers = new ArrayList();
        List interfaceTypes;

        Accessible member = options.find(type, name, this);
        // A direct hit stops the search. Supertypes are not consulted, so a member declared here
        // hides same-named members in superclasses and interfaces.
        if (member != null) {
            // Precedence makes this caller == null || (!isPrivate && accessible). A member reached
            // through a superclass must be non-private and accessible from the subclass. A member
            // that fails the test is still returned as an empty list, so it hides anything further
            // up that branch.
            if (caller == null || !member.isPrivate() &&
                isAccessible(member, caller, caller, null, false)
                ) {
                foundMembers.add(member);
            }
            return foundMembers;
        }

        if (type instanceof ClassType) {
            ClassType superClass = getSuperclass((ClassType)type, null);
            if (superClass != null) {
                // The superclass result replaces the empty list, so superclass members come first.
                // Interface members are appended afterwards.
                foundMembers = collectMembers(superClass, type, name, options);
            }
            interfaceTypes = getInterfaces((ClassType)type, null);
        } else if (type instanceof InterfaceType) {
            interfaceTypes = getSuperinterfaces((InterfaceType)type, null);
        } else {                                // no parent
            return foundMembers;
        }

        for (Iterator i = interfaceTypes.iterator(); i.hasNext(); ) {
            InterfaceType interfaceType = (InterfaceType)i.next();
            // Interfaces are searched with a null caller, so their members are not filtered by the
            // private/accessibility test.
            List parentElements = collectMembers(interfaceType, null, name, options);
            for (int k = 0; k < parentElements.size(); k++) {
                Accessible interfaceMember = (Accessible)parentElements.get(k);
                // The same interface can be reached along several paths. Deduplication keeps one
                // diamond-inherited member from being reported as ambiguous.
                if (!foundMembers.contains(interfaceMember)) {
                    foundMembers.add(interfaceMember);
                }
            }
        }
        return foundMembers;
    }

    /**
     * Resolves a simple variable name: known variables first, then locals of the stack frame, then fields.
     */
    private CachedValue resolveVariable(String sym, Location2 sourceRef, Location2 errorPos) {
        StackFrame sf;
        LocalVariable lv;

        // Lookup order is evaluator local types, then the names in breakpointsByLine, then debug
        // session values, then object ids, then frame locals, then fields. An earlier source
        // shadows a later one of the same name.
        Type varType = localTypes == null ? null
                                          : (Type)localTypes.get(sym);
        if (varType != null) {
            return new FieldVariable2(this, varType, sym, sourceRef, null);
        }

        if (breakpointsByLine != null) {
            varType = (Type)breakpointsByLine.get(sym);
        }
        if (varType != null) {
            return new VariableLocation(this, varType, sym, sourceRef, null);
        }

        // next, ask the debug session
        ValueTypePair res = debugSession.lookupValue(sym);
        if (res != null) {
            return new VariableLocation(this, res.getType(), sym, sourceRef, null);
        }

        res = debugSession.getObjectById(sym);
        if (res != null) {
            return new LocalVariableValue(this, res.getType(), sym, sourceRef, null);
        }

        // next, check stack frame
        sf = threadContext.getStackFrame();
        if (sf != null) {
            lv = findVisibleVariable(sf, sym);
            if (lv != null) {
                return new LocalVariableItem(this, lv, sym, sourceRef, null);
            }
        }

        // no local variable, look for a field
        return resolveFieldName(sym, sourceRef, errorPos);
    }

    /**
     * Resolves a field selected on the value of an expression.
     */
    public CachedValue selectField(CachedValue fieldList, Location2 paramPos, Location2 sourceRef, String desc, Location2 errorPos) {
        Field fld = null;

        Type targetType = fieldList.getType();

        if (!(targetType instanceof ReferenceType)) {
            // The selector position is preferred. The error position is used only when no selector
            // position was given.
            Location2 pos = sourceRef == null ? errorPos : sourceRef;
            reportErrorWithFallback(typeNameDotted((Type)targetType) + encodedStrings[127], pos, pos);
            return null;
        }
        ReferenceType targetRefType = (ReferenceType)targetType;
        if ((targetRefType instanceof ArrayType) && desc.equals(encodedStrings[129])) {
            return new ArrayElementVariable3(this, fieldList, sourceRef, null);
        }
        fld = (Field)findAccessibleMember(contextType, targetRefType, desc, defaultOptions, errorPos);
        if (fld != null) {
            return fld.isStatic() ?
                    new StaticFieldVariable(this, fieldList, targetRefType, fld,
                                  desc, sourceRef, null)
                    :
                    new FieldVariable(this, fieldList, fld, desc, sourceRef, null)
            ;
        }
        Location2 pos = sourceRef == null ? errorPos : sourceRef;
        reportErrorWithFallback(encodedStrings[130] + desc + encodedStrings[48] +
              describeReferenceType(targetRefType),
              pos, pos);
        return null;
    }

    /**
     * Parses an array access expression and returns the matching array element variable.
     */
    public ArrayElementVariable parseArrayAccess(NamePath path, Location2 openBracket, CachedValue index, Location2 errorPos) {
        // resolve the array expression
        CachedValue arrayVar = (CachedValue)evaluateAs(path, ExtraOptionsPanel.EXPRESSION);
        if (arrayVar == null) {
            return null;
        }
        return createArrayAccess(arrayVar, openBracket, NamePath.rootOf(path), index, errorPos);
    }

    /**
     * Creates a variable for an array element access.
     */
    public ArrayElementVariable createArrayAccess(CachedValue arrayVar, Location2 openBracket, Location2 closeBracket, CachedValue indexVar, Location2 errorPos) {
        Type targetType = arrayVar.getType();
        if (!(targetType instanceof ArrayType)) {
            reportErrorWithFallback(encodedStrings[195] + typeNameDotted(targetType) + encodedStrings[194],
              openBracket, openBracket);
            return null;
        }

        Type indexType = indexVar.getType();
        PrimitiveType indexPrimType = primitiveTypeOf(indexType);
        // The index must map to the integral primitive named by encodedStrings[34] through the
        // cache below. Both primitive and wrapper type names are looked up there.
        if (!(indexPrimType instanceof IntegerType)) {
            reportIncompatible(typeNameDotted(indexType), encodedStrings[34], indexVar.location, errorPos);
            return null;
        }

        return new ArrayElementVariable(this, arrayVar, indexVar, openBracket, null);
    }

    /**
     * Gets argument types. If some of them are not loaded and strictMode is set,
     * the classes are loaded in the target and the JDI call is retried.
     */
    private List argumentTypesLoaded(Method method, Location2 errorPos) {
        List argTypes = null;
        try {
            argTypes = method.argumentTypes();
        } catch (ClassNotLoadedException cfe) {
            // Without strictMode, unloaded argument types end resolution with null, and nothing is
            // loaded in the target.
            if (!strictMode) {
                return null;
            }
            // load missing classes
            List classNames = method.argumentTypeNames();
            // A first pass asks for each declared argument type by name before argumentTypes() is
            // retried.
            for (Iterator cni = classNames.iterator(); cni.hasNext(); ) {
                String typeName = (String)cni.next();
                findType(typeName, errorPos);
            }

            Set classesTried = null;
            ThreadReference evalThread = null;

            // Each retry loads the one class JDI reports as missing. The loop ends when all types
            // resolve, when the same class is reported twice (loading did not help), when no
            // evaluation thread is available, or when an abort is requested.
            while (true) {
                try {
                    argTypes = method.argumentTypes();
                    return argTypes;
                } catch (ClassNotLoadedException rcfe) {
                    try {
                        // The evaluation thread is fetched once and reused for later loads.
                        evalThread = evalThread == null ? getEvalThread() : evalThread;
                    } catch (EvaluationException eex) {
                        String msg = eex.getMessage();
                        reportError(msg, errorPos, false);
                        return null;
                    }
                    if (classesTried == null) {
                        classesTried = new HashSet();
                    }
                    String targetClass = rcfe.className();
                    if (classesTried.contains(targetClass)) {
                        return null;
                    }
                    classesTried.add(targetClass);
                    debugSession.findClassForThread(targetClass, evalThread);
                    if (abortChecker.test()) {
                        reportError(encodedStrings[45], null, false);
                        return null;
                    }
                }
            }
        }
        return argTypes;
    }

    /**
     * Reads the contents of a JDI StringReference.
     */
    private String stringValueOf(ObjectReference strObj)
        throws EvaluationException {
        // The text is read by invoking a method on the string object in the target. This needs a
        // thread usable for invocation, and failures surface as EvaluationException.
        ReferenceType stringType = findTypeOrThrow(encodedStrings[47]
            );
        if (!(stringType instanceof ClassType)) {
            throw new EvaluationException(this, encodedStrings[142]);
        }
        Method m = concreteMethod((ClassType)stringType, encodedStrings[143], encodedStrings[115]
            );
        StringReference sRef = (StringReference)invokeMethod2(m, noArguments, strObj, false);
        String res = readString(sRef);
        return res;
    }

    /**
     * Creates the arguments for a method.
     */
    private List marshalArguments(Method meth, List argValues) throws EvaluationException {
        // With no values, an empty list is returned before argument types are loaded.
        if (argValues.size() == 0) {
            return new ArrayList();
        }

        List argTypes = argumentTypesLoaded(meth, null);
        if (argTypes == null) {
            return null;
        }

        List jdiArgValues = new ArrayList(argTypes.size());

        // special processing needed to create array for trailing arguments, if needed
        boolean isVarArgs = meth.isVarArgs();
        // Take (String, int...), which has 2 declared types. With 4 values the sizes differ: 1
        // value is passed directly, and the remaining 3 go into a new array of length 3. With 1
        // value an empty array is created.
        boolean arrayNeeded =
            isVarArgs && argValues.size() != argTypes.size();
        // With equal counts, the last value is passed as-is if it is assignable to the array type.
        // Otherwise, say a single int for int..., it is wrapped in an array of length 1. A null
        // mirror is passed unchanged.
        if (isVarArgs && argValues.size() == argTypes.size()) {
            // check if the last argument can be passed as the array itself
            int idx = argTypes.size() - 1;
            Value lastValue = ((ValueBase)argValues.get(idx)).mirror();
            if (lastValue != null) {
                Type exprType = typeOf(lastValue);
                if (exprType == null) {
                    return null;
                }
                if (!isValueAssignable(exprType, (Type)argTypes.get(idx), null)
                    ) {
                    arrayNeeded = true;
                }
            }
        }
        // This is the number of values passed one-to-one to declared parameters. The last
        // parameter is excluded when the trailing values go into an array.
        int notLastArgCount = argTypes.size() - (arrayNeeded ? 1 : 0);

        for (int i = 0; i < notLastArgCount; i++) {
            Type targetType = (Type)argTypes.get(i);
            ValueBase argVal = (ValueBase)argValues.get(i);
            // Each value is converted to its parameter type before its mirror is taken.
            argVal = wrapValue(argVal, targetType);
            jdiArgValues.add(argVal.mirror());
        }
        if (arrayNeeded) {
            int arrayLen = argValues.size() - notLastArgCount;
            ArrayType arrayType = (ArrayType)argTypes.get(argTypes.size() - 1);

            // create the array and assign the elements, if the array is not empty
            ArrayReference newArrayRef = newArray(arrayType, arrayLen);
            if (newArrayRef == null) {
                return jdiArgValues;
            }

            // set the array object as the last argument
            jdiArgValues.add(newArrayRef);
            if (arrayLen > 0) {
                Type arrayComponentType = getComponentType(arrayType, null);
                if (arrayComponentType == null) {
                    return jdiArgValues;
                }
                // assign the values to the array elements
                for (int i = notLastArgCount; i < argValues.size(); i++) {
                    ValueBase argVal = (ValueBase)argValues.get(i);
                    // Trailing values are converted to the array's component type, and each is
                    // stored at its offset from the first trailing value.
                    argVal = wrapValue(argVal, arrayComponentType);
                    ArrayElementVar varray =
                        new ArrayElementVar(this, newArrayRef, i - notLastArgCount);
                    varray.visit(argVal.mirror());
                }
            }
        }
        return jdiArgValues;
    }

    /**
     * Wraps a JDI primitive value in the matching evaluator value.
     */
    private TypeNameOperation wrapPrimitive(PrimitiveValue val) {
        if (val instanceof BooleanValue) {
            return new BooleanValueNode(this, ((BooleanValue)val).value());
        }
        if (val instanceof ByteValue) {
            return new ByteValue2(this, ((ByteValue)val).value());
        }
        if (val instanceof CharValue) {
            return new CharLiteral(this, ((CharValue)val).value());
        }
        if (val instanceof DoubleValue) {
            return new DoubleValue2(this, ((DoubleValue)val).value());
        }
        if (val instanceof FloatValue) {
            return new FloatValue2(this, ((FloatValue)val).value());
        }
        if (val instanceof IntegerValue) {
            return new DoubleLiteral2(this, ((IntegerValue)val).value());
        }
        if (val instanceof LongValue) {
            return new LongValue2(this, ((LongValue)val).value());
        }
        if (val instanceof ShortValue) {
            return new ShortValue2(this, ((ShortValue)val).value());
        }

        return null;
    }

    // Cache for used PrimitiveTypes
    private Map instanceFields;

    private PrimitiveType primitiveTypeOf(Type type) {
        if (type == null) {
            return null;
        }
        // The cache is built lazily on the first call. Several type names map to the same
        // primitive type, and a name not listed yields null.
        if (instanceFields == null) {
            instanceFields = new HashMap(12);
            instanceFields.put(encodedStrings[141], primitiveType(encodedStrings[39]));
            instanceFields.put(encodedStrings[65], primitiveType(encodedStrings[38]));
            instanceFields.put(encodedStrings[68], primitiveType(encodedStrings[34]));
            instanceFields.put(encodedStrings[69], primitiveType(encodedStrings[34]));
            instanceFields.put(encodedStrings[66], primitiveType(encodedStrings[34]));
            instanceFields.put(encodedStrings[70], primitiveType(encodedStrings[34]));
            instanceFields.put(encodedStrings[67], primitiveType(encodedStrings[35]));
            instanceFields.put(encodedStrings[39], primitiveType(encodedStrings[39]));
            instanceFields.put(encodedStrings[38], primitiveType(encodedStrings[38]));
            instanceFields.put(encodedStrings[34], primitiveType(encodedStrings[34]));
            instanceFields.put(encodedStrings[36], primitiveType(encodedStrings[34]));
            instanceFields.put(encodedStrings[37], primitiveType(encodedStrings[34]));
            instanceFields.put(encodedStrings[40], primitiveType(encodedStrings[34]));
            instanceFields.put(encodedStrings[35], primitiveType(encodedStrings[35]));
        }
        // The lookup is by type name, so wrapper type names resolve to their primitive type the
        // same way primitive names do.
        PrimitiveType primType = (PrimitiveType)instanceFields.get(safeTypeName(type));
        return primType;
    }

    /**
     * Returns true for non-boolean primitive types, and for other types whose
     * boxedName() result is present and not encodedStrings[33].
     */
    private boolean isAssignableValue(Type type) {
        if (type == null) {
            return false;
        }
        // For primitives, every type except boolean qualifies. Other types are judged by their
        // boxed name.
        if (type instanceof PrimitiveType) {
            return !(type instanceof BooleanType);
        }
        String boxedName = boxedName(safeTypeName(type));
        return !(boxedName == null || boxedName.equals(encodedStrings[33]));
    }

    /**
     * Returns true if the type is an integral type.
     */
    private boolean isIntegral(Type type) {
        if (type == null) {
            return false;
        }
        // Primitive integral means not boolean, float or double. For other types the boxed name is
        // checked against the same exclusions.
        if (type instanceof PrimitiveType) {
            return (!(type instanceof BooleanType)) &&
                (!(type instanceof FloatType)) &&
                (!(type instanceof DoubleType));
        }
        String boxedName = boxedName(safeTypeName(type));
        return !(boxedName == null ||
                 boxedName.equals(encodedStrings[33]) ||
                 boxedName.equals(encodedStrings[38]) ||
                 boxedName.equals(encodedStrings[39]));
    }

    /**
     * Returns true if the type's name equals encodedStrings[191].
     */
    private boolean isSpecialNamedType(Type type) {
        if (type == null) {
            return false;
        }
        return safeTypeName(type).equals(encodedStrings[191]
            );
    }

    /**
     * Returns true if the Type is a boolean value.
     */
    private boolean isBooleanLike(Type type) {
        if (type == null) {
            return false;
        }
        if (type instanceof PrimitiveType) {
            // A primitive counts only if it is boolean. Any other type counts only by name.
            return type instanceof BooleanType;
        }
        return safeTypeName(type).equals(encodedStrings[134]
            );
    }

}
