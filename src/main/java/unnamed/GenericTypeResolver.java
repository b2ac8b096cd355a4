/*
 * Reads a JDI reference type's generic signature and parses it into a ClassSignature. It then
 * either lists the declared type arguments or resolves concrete argument strings along an
 * inheritance path. getMethodsOfType strips array dimensions and delegates to getMethods, while
 * getArgumentTypes wraps resolveArgumentTypes in a result cache. Both caches are HashMaps created
 * lazily and never cleared in this class. Only getMethodsOfType and getMethods assert that they
 * run on the event thread.
 */
package unnamed;

import com.sun.jdi.ArrayType;
import com.sun.jdi.ReferenceType;
import com.sun.jdi.Type;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GenericTypeResolver {
   /**
    * Copies the template, replacing each NUL character and the letter after it with the argument
    * at that letter's offset from 'a'. With args ["String","Integer"], "Map<\0b>" becomes
    * "Map<Integer>". Returns null when a NUL is the last character, when args is null, or when the
    * letter falls outside args.
    */
   private static String expandTemplate(String template, List args) {
      StringBuilder template2 = new StringBuilder(template.length());
      int old = 0;
      int mark;
      while ((mark = template.indexOf(0, old)) >= 0) {
         template2.append(template.substring(old, mark));
         if (mark + 1 >= template.length())
            return null;
         char next = template.charAt(mark + 1);
         // A character below 'a' gives a negative index and is rejected on the next line.
         int argn = next - 'a';
         if (args == null || argn < 0 || argn >= args.size())
            return null;
         template2.append((String) args.get(argn));
         // Skips both the NUL and its letter.
         old = mark + 2;
      }
      if (old < template.length())
         template2.append(template.substring(old, template.length()));
      return template2.toString();
   }

   public ParamDescriptor[] getMethodsOfType(Type t) {
      TypeUtils.assertEventThread();
      Type t2 = t;
      // Unwraps every array level, so String[][] reduces to String. A primitive element type, or a
      // null component, fails the ReferenceType check and yields null.
      while (t2 != null && t2 instanceof ArrayType) {
         t2 = JdiSafeCalls.componentType((ArrayType) t2);
      }
      if (!(t2 instanceof ReferenceType))
         return null;
      ReferenceType rt = (ReferenceType) t2;
      NamedValue[] methodTypes = getMethods(rt);
      return methodTypes;
   }

   /**
    * Copies the declared type arguments into an array, casting each one to NamedValue. Returns
    * null when the signature is missing or unparseable, or when it has no type-argument list.
    */
   public NamedValue[] getMethods(ReferenceType of) {
      TypeUtils.assertEventThread();
      ClassSignature csig = getMethodData(of);
      if (csig == null)
         return null;
      List targs = csig.getTypeArguments();
      if (targs == null)
         return null;
      NamedValue[] rv = new NamedValue[targs.size()];
      for (int i = 0; i < targs.size(); i++) {
         rv[i] = (NamedValue) targs.get(i);
      }
      return rv;
   }

   /**
    * Holds parsed signatures keyed by ReferenceType. Only successful parses are stored, so a
    * failure is retried on every call.
    */
   private Map methodCache;
   /**
    * Holds resolved lists keyed by TypeListKey, including null results.
    */
   private Map resultCache;

   /*
    * Parse and cache the generic signature of a class, ignoring
    * any available context.
    */
   private ClassSignature getMethodData(ReferenceType forClass) {
      if (forClass == null)
         return null;
      ClassSignature any;
      if (methodCache != null)
         any = (ClassSignature) methodCache.get(forClass);
      else
         any = null;
      if (any != null)
         return any;
      String sig = JdiSafeCalls.genericSignature(forClass);
      if (sig == null)
         return null;
      any = ClassSignature.parse(sig);
      if (any == null)
         return null;
      if (methodCache == null)
         methodCache = new HashMap();
      methodCache.put(forClass, any);
      return any;
   }

   /**
    * Walks from original along the path returned for original and referTo. At each level it takes
    * the arguments that level passes to the next type and substitutes the current context into
    * them. If the walk ends with as many strings as referTo declares variables, each variable name
    * is paired with its resolved string. Every other failure returns the declared variables, and
    * only a missing target signature gives null.
    */
   private List resolveArgumentTypes(List context, ReferenceType original, ReferenceType referTo) {
      ClassSignature csig = null;
      List args = context;
      ReferenceType path = original;
      /*
       * Get the type arguments as declared in the class. These are
       * returned whenever the context cannot be resolved.
       */
      csig = getMethodData(referTo != null ? referTo : path);
      if (csig == null)
         return null;
      /*
       * Find path which shows how calling context is inherited, if any.
       */
      ReferenceType subPath[] = TypeUtils.findInheritancePath(path, referTo);
      List typeVars = csig.getTypeArguments();
      if (subPath == null)
         return typeVars;
      for (int i = 0; i < subPath.length; i++) {
         String next = JdiSafeCalls.typeName(subPath[i]);
         if (next == null)
            return typeVars;
         /*
          * Get generics decl for the current level of the path.
          */
         csig = getMethodData(path);
         /*
          * Narrow it by context from the next level up.
          */
         List left = csig == null ? null : csig.getTypeArgumentsFor(next);
         List left2 = null;
         if (left != null) {
            left2 = new ArrayList(left.size());
            for (int k = 0; k < left.size(); k++) {
               String nat2 = (String) left.get(k);
               /*
                * Replace \0a, \0b, ... references with the context arguments.
                */
               nat2 = expandTemplate(nat2, args);
               if (nat2 == null)
                  /*
                   * Fall back to the declared type arguments.
                   */
                  return typeVars;
               left2.add(nat2);
            }
         }
         // A null left makes args null. Any later template containing a marker then falls back,
         // and so does the final check.
         args = left2;
         path = subPath[i];
      }
      // If the counts differ, the declared variables are returned unchanged instead of a partial
      // pairing.
      if (args == null || typeVars == null || args.size() != typeVars.size())
         return typeVars;
      List rv = new ArrayList(args.size());
      for (int j = 0; j < args.size(); j++) {
         String varName = ((NamedValue) typeVars.get(j)).getName();
         NamedValue var = new NamedValue(varName, (String) args.get(j), "");
         rv.add(var);
      }
      return rv;
   }

   /*
    * Resolve the type arguments of referTo (or original, if referTo is null)
    * using the given context arguments. Results, including null ones, are
    * cached per key.
    */
   public List getArgumentTypes(List context, ReferenceType original, ReferenceType referTo) {
      final TypeListKey key = new TypeListKey(context, original, referTo);
      List rv;
      if (resultCache == null)
         resultCache = new HashMap();
      else {
         // The containsKey check tells a cached null apart from an absent key, so failed
         // resolutions are not recomputed. The first call creates the map and skips the lookup.
         rv = (List) resultCache.get(key);
         if (rv != null)
            return rv;
         else if (resultCache.containsKey(key))
            return rv;
      }
      rv = resolveArgumentTypes(context, original, referTo);
      resultCache.put(key, rv);
      return rv;
   }

};
