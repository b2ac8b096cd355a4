package unnamed;

class LabelledValue
{

   public LabelledValue(char c, String s, char c1, int i, int j, Object obj)
   {
      keyChar = c;
      text = s;
      prefixChar = c1;
      startIndex = i;
      endIndex = j;
      value = obj;
   }

   public char keyChar;
   public String text;
   public char prefixChar;
   public int startIndex;
   public int endIndex;
   public Object value;
}
