/*
 * Holds the two constant-pool indexes of a CONSTANT_NameAndType entry; in the class-file format
 * both point at UTF-8 entries of the same pool.
 */
package unnamed;

/** A name-and-type entry of a class file's constant pool: the indexes of a member's name and descriptor. */
class NameAndTypeConstant extends Counter2 {
	private final int nameIndex;
	private final int descriptorIndex;

	NameAndTypeConstant(int nameIndex, int descriptorIndex) {
		super(12); // ClassFileScanner.TAG_NAME_AND_TYPE
		this.nameIndex = nameIndex;
		this.descriptorIndex = descriptorIndex;
	}

	int getNameIndex() {
		return nameIndex;
	}

	int getDescriptorIndex() {
		return descriptorIndex;
	}
}
