package unnamed;

class BufferState
{
  private byte data[];
  private int index;
  private int count;
    
  private BufferState()
  {
    
  }
  
  BufferState(BufferStateAccess access)
  {
    this();
  }

  static byte[] _access$102(BufferState state, byte data[])
  {
    state.data = data;
    return data;
  }

  static int _access$202(BufferState state, int index)
  {
    state.index = index;
    return index;
  }

  static int _access$302(BufferState state, int count)
  {
    state.count = count;
    return count;
  }

  static int _access$300(BufferState state)
  {
    return state.count;
  }

  static byte[] _access$100(BufferState state)
  {
    return state.data;
  }

  static int _access$200(BufferState state)
  {
    return state.index;
  }
}
