/*
 * Open holder of char, int and byte arrays plus a count; nothing checks that they agree.
 */
package unnamed;

public class PackedData {

	public char[] chars;
	public int count;
	public int[] ints;
	public byte[] bytes; 

}
