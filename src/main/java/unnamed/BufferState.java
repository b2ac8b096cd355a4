/*
 * Holds a byte array with a current index and a count, read and written only through static
 * accessors that take the instance; each setter returns the value it stored, so the call can sit
 * inside an expression.
 */
package unnamed;

class BufferState
{
  private byte data[];
  private int index;
  private int count;
    
  BufferState()
  {
  }

  static byte[] setData(BufferState state, byte data[])
  {
    state.data = data;
    return data;
  }

  static int setIndex(BufferState state, int index)
  {
    state.index = index;
    return index;
  }

  static int setCount(BufferState state, int count)
  {
    state.count = count;
    return count;
  }

  static int getCount(BufferState state)
  {
    return state.count;
  }

  static byte[] getData(BufferState state)
  {
    return state.data;
  }

  static int getIndex(BufferState state)
  {
    return state.index;
  }
}
