package unnamed;

class Chunk {
	public byte[] data;
	public int[] offsets;
	public boolean compressed;
	public boolean dirty;

	public Chunk(byte[] data, int[] offsets, boolean dirty) {
		this.data = data;
		this.offsets = offsets;
		this.dirty = dirty;
	}

	public int computeSize() {
		// fixed 20 bytes plus the data and offset arrays
		return 20 + data.length + offsets.length * 4;
	}
}
