/*
 * Parses a JVM generic class signature (optional formal type parameters in angle brackets, then
 * the superclass and interface class types) into type parameters, one superclass entry and a list
 * of interfaces. `parse` walks the string with one `position` cursor. Bounds and type arguments
 * are turned into text by `SignatureFormatter.appendSignature`, which returns the position after
 * what it consumed. Type parameters become NamedValue objects, and each class type becomes a
 * NamedItems holding a dotted name and its argument strings. `toString` and `getTypeArgumentsFor`
 * read these fields afterwards, and text fragments come from `decodedStrings`, built once at class
 * load.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class ClassSignature {
   /**
    * One NamedValue per formal type parameter; null when the signature does not start with '<'.
    */
   private List typeArguments;
   /**
    * The first class type after the type parameters.
    */
   private NamedItems superclassSignature;
   /**
    * Created only when a second class type is read; null otherwise.
    */
   private List interfaceSignatures;

   /**
    * Eleven text fragments, each built at class initialisation by passing a literal through
    * `toXorChars` and then `decodeXor`. `parse` and `toString` use them by index.
    */
   private static String[] decodedStrings = {
           decodeXor(toXorChars("")),
           decodeXor(toXorChars("")),
           decodeXor(toXorChars("")),
           decodeXor(toXorChars("")),
           decodeXor(toXorChars("")),
           decodeXor(toXorChars("")),
           decodeXor(toXorChars("")),

           decodeXor(toXorChars("")),
           decodeXor(toXorChars("")),
           decodeXor(toXorChars("")),
           decodeXor(toXorChars(""))
   };

   /** Parses a generic class signature string. */
   public static ClassSignature parse(String string) {
      // Returns null for an empty string and for any malformed part found below. Otherwise
      // `position` only moves forward.
      int length = string.length();

      if (length == 0) {
         return null;
      }

      int position = 0;

      ClassSignature result = new ClassSignature();

      if (string.charAt(0) == '<') { //read the type arguments
         position += 1;

         result.typeArguments = new ArrayList();

         do {
            // The parameter loop stops at '>', at the end of the string, or when no further ':'
            // exists. Each parameter is a name up to its first ':' followed by its bounds.
            if (position >= length || string.charAt(position) == '>') {
               break;
            }

            int nameStart = position;
            int colonIndex = string.indexOf(':', position);

            if (colonIndex < 0) {
               break;
            }

            position = colonIndex + 1;

            if (position >= length) {
               break;
            }

            boolean hasFirstBound = false;

            // A second ':' right after the name means there is no class bound, and the bound text
            // is then assembled with `hasFirstBound` already set.
            if (string.charAt(position) == ':') {
               // read an empty class signature
               hasFirstBound = true;
               position += 1;
            }

            StringBuilder parameters = new StringBuilder(decodedStrings[6]);
            StringBuilder prefix = new StringBuilder(decodedStrings[5]);
            prefix.append(hasFirstBound ? decodedStrings[3] : decodedStrings[6]);

            // Each `appendSignature` call consumes one bound. Another ':' after it means a further
            // interface bound follows, and the separator appended depends on whether a bound was
            // already written.
            do {
               StringBuilder buffer = new StringBuilder();
               position = SignatureFormatter.appendSignature
                       (string, position, length, null, buffer, null, false, null, 0);

               prefix.append(buffer);
               parameters.append(buffer);

               if (position >= length || (string.charAt(position) != ':')) {
                  break;
               }

               position += 1;

               if (!hasFirstBound) {
                  prefix.append(decodedStrings[0]);
               } else {
                  prefix.append(decodedStrings[2]);
               }

               hasFirstBound = true;

               parameters.append(decodedStrings[1]);
            } while (true);

            String parameterText = parameters.toString();
            String prefixText = prefix.toString();

            if (prefixText.equals(decodedStrings[4])) {
               prefixText = "";
               parameterText = "";
            }

            String typeArgumentName = string.substring(nameStart, colonIndex);
            NamedValue typeArgument = new NamedValue(typeArgumentName, prefixText, parameterText);
            result.typeArguments.add(typeArgument);
         } while (true);

         // The parameters must end with '>' and be followed by at least one character. A ';'
         // directly after them returns a result with type parameters but no superclass.
         if (position >= length || string.charAt(position) != '>') {
            return null;
         }

         position += 1;

         if (position >= length) {
            return null;
         }

         if (string.charAt(position) == ';') {
            return result;
         }
      }

      //holds the superclass or interface currently being read
      NamedItems interfaceSignature;

      int count = 0;

      // Each pass reads one class type, such as
      // "Ljava/util/ArrayList<TE;>;Ljava/io/Serializable;". The first pass becomes the superclass
      // "java.util.ArrayList" with one argument; after the ';' the loop advances to the next 'L',
      // which yields the interface "java.io.Serializable".
      for (; position < length; position += 1, count += 1) {
         //read the next superclass or interface
         List typeArgumentStack = null;

         //map each type parameter to a letter by its position
         if (result.typeArguments != null) {
            // Built anew for each class type: type parameter number i is paired with letter 'a' +
            // i (the first with "a", the second with "b"), and the list is handed to
            // `appendSignature` when arguments are read.
            typeArgumentStack = new ArrayList(result.typeArguments.size());

            for (int i = 0; i < result.typeArguments.size(); i++) {
               NamedValue p = (NamedValue) result.typeArguments.get(i);
               String paramDesc = p.getName();
               typeArgumentStack.add(new NamedValue(paramDesc, "" + (char) ('a' + i), ""));
            }
         }

         if (count == 0) {
            interfaceSignature = result.superclassSignature = new NamedItems();
         } else {
            interfaceSignature = new NamedItems();

            if (result.interfaceSignatures == null) {
               result.interfaceSignatures = new ArrayList();
            }

            result.interfaceSignatures.add(interfaceSignature);
         }

         // interfaceSignature holds the name and type arguments of the current
         // superclass or interface

         interfaceSignature.name = "";

         do {
            // The name ends at the first ';' or at an earlier '<'. A missing ';' returns null even
            // if a '<' is present.
            int semicolonIndex = string.indexOf(';', position);
            int angleIndex = string.indexOf('<', position);

            if (angleIndex >= 0 && angleIndex < semicolonIndex) {
               semicolonIndex = angleIndex;
            }

            if (semicolonIndex < 0) {
               return null;
            }

            // `position + 1` skips the character at the cursor (the leading 'L' or a '.'), and
            // slashes become dots.
            interfaceSignature.name += string.substring
                    (position + 1, semicolonIndex).replace('/', '.');

            // The items list is replaced for each name segment, so after a '.' only the last
            // segment's arguments remain.
            interfaceSignature.items = new ArrayList();

            position = semicolonIndex;

            if (string.charAt(position) != '<') {
               break;
            }

            position += 1;

            while (position < length && string.charAt(position) != '>') {
               StringBuilder buffer = new StringBuilder();
               position = SignatureFormatter.appendSignature
                       (string, position, length, null, buffer, null, false, typeArgumentStack, 0);
               interfaceSignature.items.add(buffer.toString());
            }

            // After '>' there must be another character: ';' ends this class type, '.' continues
            // with another segment, and anything else returns null.
            if (position + 1 >= length) {
               return null;
            }

            position += 1;

            if (string.charAt(position) == ';') {
               break;
            }

            if (string.charAt(position) != '.') {
               return null;
            }

            interfaceSignature.name += "";
         } while (true); // while there are type parameters ('<', '>'),
         // or until the next interface signature
      }

      return result;
   }

   /** Returns the type parameters of the generic class; may be null. */
   public List getTypeArguments() {
      // Returns the list itself, so changes made by callers show up in this object.
      return typeArguments;
   }

   @Override
   public String toString() {
      // Produces one line per type parameter, then the superclass name and its arguments, then
      // each interface and its arguments. Each section starts with its own fragment, and each line
      // starts with `decodedStrings[7]`.
      StringBuilder s = new StringBuilder();

      if (typeArguments != null) {
         s.append(decodedStrings[8]);

         for (int i = 0; i < typeArguments.size(); i++) {
            s.append(decodedStrings[7] + typeArguments.get(i) + "\n");
         }
      }

      if(superclassSignature != null) {
         s.append(decodedStrings[9]);
         s.append(decodedStrings[7] + superclassSignature.name + "\n");

         for (int i = 0; i < superclassSignature.items.size(); i++) {
            s.append(decodedStrings[7] + (String) superclassSignature.items.get(i) + "\n");
         }
      }

      if (interfaceSignatures != null) {
         for (int i = 0; i < interfaceSignatures.size(); i++) {
            NamedItems interfaceSignature = (NamedItems) interfaceSignatures.get(i);
            s.append(decodedStrings[10]);
            s.append(decodedStrings[7] + interfaceSignature.name + "\n");

            for (int j = 0; j < interfaceSignature.items.size(); j++) {
               s.append(decodedStrings[7] + (String) interfaceSignature.items.get(j) + "\n");
            }
         }
      }

      return s.toString();
   }

   /** Returns null if the signature for the class doesn't name the given superclass or interface */
   // otherwise returns the strings of type arguments given to that superclass or interface
   public List getTypeArgumentsFor(String superclassName) {
      // The superclass is checked before the interfaces, which are checked in order. The first
      // whose dotted name matches returns its own items list.
      if (superclassSignature.name.equals(superclassName)) {
         return superclassSignature.items;
      }

      if (interfaceSignatures != null) {
         for (int i = 0; i < interfaceSignatures.size(); i++) {
            NamedItems interfaceSignature = (NamedItems) interfaceSignatures.get(i);

            if (interfaceSignature.name.equals(superclassName)) {
               return interfaceSignature.items;
            }
         }
      }

      return null;
   }

   private static char[] toXorChars(String s) {
      // Converts the string to a char array. Only a one-character string has its single character
      // XORed with 66 before `decodeXor`; longer strings pass through unchanged.
      char[] string = s.toCharArray();

      if (string.length == 1) {
         string[0] = (char) (string[0] ^ 66);
      }

      return string;
   }

   /**
    * XORs each character in place with a key chosen by its index mod 5, so index 7 uses the key
    * for case 2, then interns the result.
    */
   private static String decodeXor(char[] string) {
      int c;

      char[] chars = string;

      int length = chars.length;

      for (int i = 0; length > i; i++) {
         switch (i % 5) {
            case 0:  c = 14;   break;
            case 1:  c = 20;   break;
            case 2:  c = 89;   break;
            case 3:  c = 127;  break;
            default: c = 66;
         }

         chars[i] = (char) (chars[i] ^ c);
      }

      return new String(chars).intern();
   }
}
