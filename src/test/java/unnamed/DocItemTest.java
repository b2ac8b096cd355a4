/*
 * Round-trips a DocItem through the escaped, tab-separated string it is parsed from and
 * serialize() writes, and checks how DocItems sort.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;

/** The member entries of a diagram node, as GraphNodeView saves them to and reads them from GML. */
class DocItemTest {

	@Test
	void aSavedMemberIsReadBack() {
		// The seven fields are read, in order, as name, descriptor, an empty field, modifiers, an
		// empty field, alias and className, as the assertions below check.
		String saved = StringUtil.escapeAll(
				new String[] { "run", "()V", "", "9", "", "()Ljava/lang/Object;", "a.B" });
		// Parsed, serialized and parsed again, so a field that serialize drops or moves fails the
		// test.
		DocItem back = new DocItem(null, new DocItem(null, saved).serialize());
		assertEquals("run", back.name);
		assertEquals("()V", back.descriptor);
		assertEquals(9, back.modifiers);
		assertEquals("()Ljava/lang/Object;", back.alias);
		assertEquals("a.B", back.className);
		assertTrue(back.isMethod());
	}

	@Test
	void fieldsAreListedBeforeMethodsThenByNameAndDescriptor() {
		List items = new ArrayList();
		for (String m : new String[] { "b\t(I)V", "a\t(J)V", "z\tI", "a\t(I)V" })
			items.add(new DocItem(null, m + "\t\t1\t\t\ta.B"));
		Collections.sort(items);
		assertEquals("[z I, a (I)V, a (J)V, b (I)V]", describe(items));
	}

	private static String describe(List items) {
		List out = new ArrayList();
		for (Object o : items)
			out.add(((DocItem) o).name + " " + ((DocItem) o).descriptor);
		return out.toString();
	}
}
