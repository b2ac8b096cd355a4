/*
 * Builds ranked options for displaying an object as a binary tree from its fields in the debugger.
 * buildStructureOptions takes a base multiplier from substrings of keyName and sorts fields into
 * three lists: fields whose type name is entry 20, array fields and collection fields, scored by
 * scoreByName, scoreArrayField and scoreCollectionField. It then pairs each surviving array field
 * with each name field, and adds one option for each usable collection field. Each option wraps a
 * BinaryTreeStructureType whose expressions are built from encodedStrings entries around the field
 * names.
 */
package solsavo.viewer.presentation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import solsavo.viewer.ViewerException;
import solsavo.viewer.jgrdi.DebugContext;
import solsavo.viewer.jgrdi.Field;
import solsavo.viewer.jgrdi.NotArrayTypeException;
import solsavo.viewer.jgrdi.Type;
import solsavo.viewer.jgrdi.Value;

class FieldSearch
{
    /**
     * Filled once during static initialization; every lookup below uses a fixed index, so the
     * order of entries must not change.
     */
    private static String[] encodedStrings = {
        decode(encode("")),
        decode(encode("")),
        decode(encode("")),
        decode(encode("")),
        decode(encode("")),
        decode(encode("")),
        decode(encode("")),
        decode(encode("")),
        decode(encode("")),
        decode(encode("")),
        decode(encode("")),
        decode(encode("")),
        decode(encode("")),
        decode(encode("")),
        decode(encode("")),
        decode(encode("")),
        decode(encode("")),
        decode(encode("")),
        decode(encode("")),
        decode(encode("")),
        decode(encode("")),
        decode(encode("")),
        decode(encode("")),
        decode(encode("")),
        decode(encode("")),
        decode(encode("")),
        decode(encode("")),
        decode(encode("")),
        decode(encode("")),
        decode(encode("")),
        decode(encode("")),
        decode(encode("")),
        decode(encode("")),
        decode(encode("")),
        decode(encode("")),
        decode(encode("")),
        decode(encode("")),
        decode(encode("")),
        decode(encode("")),
        decode(encode("")),
        decode(encode("")),
        decode(encode("")),
        decode(encode("")),
        decode(encode("")),
        decode(encode("")),
        decode(encode("")),
        decode(encode("")),
        decode(encode("")),
        decode(encode("")),
        decode(encode("")),
    };
    
    /**
     * Returns an empty list when keyName contains none of entries 36, 16, 19 or 26. Otherwise the
     * list holds array/name pair options scored out of 100, followed by collection options scored
     * out of 50.
     */
    public static List buildStructureOptions(GenericLinkedView view,
        Value value, Type cls, String keyName, Field[] fields,
        DebugContext dc)
    {
        List options = new ArrayList();
        // mult is a base score mixed into every option score, so the keyName match moves all
        // options together.
        double mult = 0.0;
        double layoutScale = 0.0;
        // When true, array and collection fields whose name score is negative are kept with score
        // 0 instead of being dropped.
        boolean zeroOriginForLocalField = false;
        
        // The first match wins: a keyName containing both entry 36 and entry 19 gets mult 1.0.
        if (keyName.indexOf(encodedStrings[36]) >= 0) {
            mult = 1.0;
            zeroOriginForLocalField = true;
        }
        else if (keyName.indexOf(encodedStrings[16]) >= 0) {
            mult = 0.9;
            zeroOriginForLocalField = true;
        }
        else if (keyName.indexOf(encodedStrings[19]) >= 0)
            mult = 0.6;
        else if (keyName.indexOf(encodedStrings[26]) >= 0)
            mult = 0.5;
        else
            return options;
        
        List nameFields = new ArrayList();
        List arrayFields = new ArrayList();
        List collectionFields = new ArrayList();
        // The three checks are independent, so one field can enter more than one list.
        for (int i = 0; i < fields.length; i++) {
            Type ftype = fields[i].getType(dc);
            String fullName = ftype.getName(dc);
            
            if (fullName.equals(encodedStrings[20]))
                nameFields.add(new FieldScore(fields[i],
                    scoreByName(fields[i], dc)));
            
            if (ftype.isArray()) {
                double score = scoreArrayField(fields[i], dc);
                if (score < 0.0) {
                    // This continue ends the whole loop body for the field, so the collection
                    // check below is skipped for it too.
                    if (!zeroOriginForLocalField)
                        continue;
                    score = 0.0;
                }
                arrayFields.add(new FieldScore(fields[i], score));
            }
            
            if (fullName.equals(encodedStrings[32]) ||
                fullName.equals(encodedStrings[14]))
            {
                double score = scoreCollectionField(fields[i], dc);
                if (score < 0.0) {
                    if (!zeroOriginForLocalField)
                        continue;
                    score = 0.0;
                }
                collectionFields.add(new FieldScore(fields[i], score));
            }
        }
        
        // Pairing needs at least one field of each kind; if either list is empty, both are cleared
        // and the pairing loop adds nothing.
        if (nameFields.size() == 0 || arrayFields.size() == 0) {
            arrayFields.clear();
            nameFields.clear();
        }
        
        // Descending sort, so for each list the best-scored fields produce options first.
        Collections.sort(nameFields);
        Collections.sort(arrayFields);
        
        for (int i = 0; i < arrayFields.size(); i++) {
            FieldScore arrScore = (FieldScore) arrayFields.get(i);
            int arrayLength = 0;
            boolean hasLeader = false;
            
            // For a null object, arrayLength stays 0 and hasLeader false. If getArrayLength
            // throws, the length stays 0; if getArrayElement throws, the length already read is
            // kept.
            if (!value.isNull()) {
                try {
                    Value arr = value.getFieldValue(
                        dc, arrScore.field);
                    arrayLength = arr.getArrayLength(dc);
                    if (arrayLength > 0) {
                        Value leader = arr.getArrayElement(dc, 0);
                        // A null element 0 selects the first set of expressions below and adds one
                        // to the size the name field must stay under.
                        hasLeader = leader.isNull();
                    }
                }
                catch (ViewerException e) {
                }
            }
            
            for (int j = 0; j < nameFields.size(); j++) {
                FieldScore nameScore = (FieldScore) nameFields.get(j);
                int sizeValue = 0;
                
                // This read is not guarded by isNull; any ViewerException leaves sizeValue at 0.
                try {
                    Value m = value.getFieldValue(
                        dc, nameScore.field);
                    sizeValue = m.toInt(dc);
                }
                catch (ViewerException e) {
                    sizeValue = 0;
                }
                
                // Example: array score 0.9, name score 1.0 and mult 1.0 give 2.9/3 ≈ 0.967. With
                // arrayLength 8 and a leader, a sizeValue of 9 or more costs 0.9, leaving ≈ 0.067,
                // which is dropped below.
                double score = (arrScore.score +
                    nameScore.score + mult) / 3;
                if (sizeValue >= arrayLength + (hasLeader? 1: 0))
                    score -= 0.9;
                // Options scoring under 0.1 are never offered, which removes almost every
                // penalised pair.
                if (score < 0.1)
                    continue;
                
                String arrName = nameScore.field.getName();
                String arrayFieldName = arrScore.field.getName();
                GenericLinkedView.BinaryTreeStructureType st =
                    null;

                // The two variants differ only in their first three expressions. Both pass
                // arrayFieldName and a one-element array holding arrName.
                if (hasLeader) {
                    st = view.new BinaryTreeStructureType(
                        encodedStrings[22] + arrName +
                        encodedStrings[28],
                        encodedStrings[22] + arrName +
                        encodedStrings[34],
                        encodedStrings[22] + arrName +
                        encodedStrings[11] + encodedStrings[9],
                        encodedStrings[29] + arrayFieldName +
                        encodedStrings[15],
                        null, null, null, "",
                        encodedStrings[29] + arrayFieldName +
                        encodedStrings[10],
                        encodedStrings[27],
                        arrayFieldName, new String[] { arrName });
                }
                else {
                    st = view.new BinaryTreeStructureType(
                        encodedStrings[22] + arrName +
                        encodedStrings[30],
                        encodedStrings[22] + arrName +
                        encodedStrings[24] + encodedStrings[9],
                        encodedStrings[22] + arrName +
                        encodedStrings[31] + encodedStrings[25],
                        encodedStrings[29] + arrayFieldName +
                        encodedStrings[15],
                        null, null, null, "",
                        encodedStrings[29] + arrayFieldName +
                        encodedStrings[10],
                        encodedStrings[27],
                        arrayFieldName, new String[] { arrName });
                }

                // The score is scaled by 100 and truncated, so 0.967 becomes 96.
                options.add(new GenericLinkedView.StructureTypeOption(
                    st, (int) (score * 100)));
            }
        }
        
        for (int i = 0; i < collectionFields.size(); i++) {
            FieldScore col = (FieldScore) collectionFields.get(i);
            // A score of exactly 0.0 covers both zeroed negative names and names matching no rule,
            // so only recognised names yield collection options.
            if (col.score == 0.0)
                continue;

            boolean hasLeader = false;

            try {
                Value container = value.getFieldValue(
                    dc, col.field);
                
                // Looks up the method named by entry 1 with signature entry 20 and calls it
                // without arguments; its result is read as an int.
                Value size = container.invokeMethod(
                    dc,
                    container.getMethod(
                        dc, encodedStrings[1],
                        encodedStrings[20], null),
                    null);
                // Only for a positive count is the element query made: method entry 33 is called
                // with one argument of type entry 20, created by createPrimitiveValue from a
                // literal.
                if (size.toInt(dc) > 0) {
                    Value headVal = container.invokeMethod(
                        dc,
                        container.getMethod(
                            dc, encodedStrings[33], 
                            encodedStrings[13],
                            new String[] {
                                encodedStrings[20]
                            }),
                        new Value[] {
                            dc.createPrimitiveValue(encodedStrings[20], "")
                        }
                    );
                    // A null result marks a leader, which picks the first variant of expressions
                    // below.
                    if (headVal.isNull()) hasLeader = true;
                }
            }
            catch (ViewerException e) {
                // Any ViewerException drops this collection field, whereas the array loop carries
                // on with default values.
                continue;
            }

            String name = col.field.getName();
            GenericLinkedView.BinaryTreeStructureType st = null;
            
            if (hasLeader) {
                st = view.new BinaryTreeStructureType(
                    encodedStrings[22] + name +
                    encodedStrings[17],
                    encodedStrings[22] + name +
                    encodedStrings[12],
                    encodedStrings[22] + name +
                    encodedStrings[23] + encodedStrings[9],
                    encodedStrings[29] + name +
                    encodedStrings[21],
                    null, null, null, "",
                    encodedStrings[29] + name + encodedStrings[7],
                    encodedStrings[27], name, null);
            }
            else {
                st = view.new BinaryTreeStructureType(
                    encodedStrings[22] + name + encodedStrings[18],
                    encodedStrings[22] + name +
                    encodedStrings[35] + encodedStrings[9],
                    encodedStrings[22] + name +
                    encodedStrings[8] + encodedStrings[25],
                    encodedStrings[29] + name + encodedStrings[21],
                    null, null, null, "",
                    encodedStrings[29] + name + encodedStrings[7],
                    encodedStrings[27], name, null);
            }

            // Example: col.score 0.5 and mult 0.6 give 0.55, which becomes (int) 27.5 = 27. At
            // most 0.5 and 1.0 give 0.75, or 37, so collection options always rank below the best
            // pair options, which can reach 100.
            double score = (col.score + mult) / 2;

            options.add(new GenericLinkedView.StructureTypeOption(
                st, (int) (score * 50)));
        }
        
        return options;
    }
    
    /**
     * Scores the lower-cased name: exact entries 1, 3, 4, 2 or 6 give 1.0, exact entry 0 gives
     * 0.7. Containing entry 1 without entry 5 gives 0.6, containing entry 0 without entry 5 gives
     * 0.1, and anything else gives 0.
     */
    private static double scoreByName(Field f, DebugContext dc)
    {
        String fieldName = f.getName();
        fieldName = fieldName.toLowerCase();
        
        if (fieldName.equals(encodedStrings[1]) ||
            fieldName.equals(encodedStrings[3]) ||
            fieldName.equals(encodedStrings[4]) ||
            fieldName.equals(encodedStrings[2]) ||
            fieldName.equals(encodedStrings[6]))
        {
            return 1.0;
        }
        else if (fieldName.equals(encodedStrings[0]))
            return 0.7;
        else if (fieldName.indexOf(encodedStrings[1]) >= 0 &&
            fieldName.indexOf(encodedStrings[5]) < 0)
            return 0.6;
        else if (fieldName.indexOf(encodedStrings[0]) >= 0 &&
            fieldName.indexOf(encodedStrings[5]) < 0)
            return 0.1;
        else
            return 0.0;
    }
    
    /**
     * The first matching name test sets the base score. The suffix tests for entries 43 and 42
     * give -1.0, which the caller treats as rejection unless zeroOriginForLocalField is set. An
     * object element type then adds 0.5: an exact entry 41 name reaches 1.0, while a rejected
     * suffix only reaches -0.5 and stays negative.
     */
    private static double scoreArrayField(Field f, DebugContext dc)
    {
        String name = GenericLinkedView.stripPrefix(
            f.getName().toLowerCase());
        double score = 0.0;
        
        // The exact entry 41 test runs before the suffix tests, so it wins even if that name also
        // ends with entry 43 or 42.
        if (name.equals(encodedStrings[41]))
            score = 0.5;
        else if (name.endsWith(encodedStrings[43]))
            score = -1.0;
        else if (name.endsWith(encodedStrings[42]))
            score = -1.0;
        else if (name.indexOf(encodedStrings[41]) >= 0)
            score = 0.4;
        else if (name.equals(encodedStrings[38]) ||
            name.equals(encodedStrings[46]) ||
            name.equals(encodedStrings[45]) ||
            name.equals(encodedStrings[49]) ||
            name.equals(encodedStrings[44]) ||
            name.equals(encodedStrings[37]) ||
            name.equals(encodedStrings[40]))
            score = 0.3;
        else if (name.indexOf(encodedStrings[38]) >= 0)
            score = 0.25;
        else if (name.indexOf(encodedStrings[48]) >= 0 ||
            name.indexOf(encodedStrings[39]) >= 0 ||
            name.indexOf(encodedStrings[45]) >= 0 ||
            name.indexOf(encodedStrings[37]) >= 0 ||
            name.indexOf(encodedStrings[40]) >= 0)
            score = 0.2;
        
        try {
            Type componentType = f.getType(dc).getArrayElementType(dc);
            if (componentType != null && componentType.isObject())
                score += 0.5;
        }
        catch (NotArrayTypeException e) {
            ;
        }
        
        return score;
    }
    
    /**
     * Uses the same ladder as scoreArrayField, but with tiers of 0.35, 0.3 and 0.25 and no
     * element-type bonus, so the maximum is 0.5.
     */
    private static double scoreCollectionField(Field f, DebugContext dc)
    {
        String name = GenericLinkedView.stripPrefix(
            f.getName().toLowerCase());
        double score = 0.0;
        
        if (name.equals(encodedStrings[41]))
            score = 0.5;
        else if (name.endsWith(encodedStrings[43]))
            score = -1.0;
        else if (name.endsWith(encodedStrings[42]))
            score = -1.0;
        else if (name.indexOf(encodedStrings[41]) >= 0)
            score = 0.4;
        else if (name.equals(encodedStrings[38]) ||
            name.equals(encodedStrings[46]) ||
            name.equals(encodedStrings[45]) ||
            name.equals(encodedStrings[44]) ||
            name.equals(encodedStrings[37]) ||
            name.equals(encodedStrings[40]))
            score = 0.35;
        else if (name.indexOf(encodedStrings[38]) >= 0)
            score = 0.3;
        else if (name.indexOf(encodedStrings[39]) >= 0 ||
            name.indexOf(encodedStrings[45]) >= 0 ||
            name.indexOf(encodedStrings[37]) >= 0 ||
            name.indexOf(encodedStrings[40]) >= 0 ||
            name.indexOf(encodedStrings[47]) >= 0)
            score = 0.25;
        
        return score;
    }
    
    private static char[] encode(String s)
    {
        // A single-character string gets its character xored with 0x0f.
        char[] ca = s.toCharArray();
        if (ca.length == 1)
            ca[0] ^= 0x000f;
        return ca;
    }
    
    /**
     * The argument array is changed in place; xoring with the same keys again would restore the
     * input.
     */
    private static String decode(char[] s)
    {
        // Xors each character with a key that repeats every five characters.
        int k;
        for (int i = 0, len = s.length; i < len; ++i) {
            switch (i % 5) {
            case 0:
                k = 0x0035;
                break;
            case 1:
                k = 0x0054;
                break;
            case 2:
                k = 0x0056;
                break;
            case 3:
                k = 0x000e;
                break;
            default:
                k = 0x000f;
                break;
            }
            s[i] ^= k;
        }
        String str = new String(s);
        // Interning means equal table entries share one pooled String instance.
        return str.intern();
    }
}
