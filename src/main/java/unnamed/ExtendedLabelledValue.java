/*
 * Adds no behaviour and passes all six constructor arguments straight to LabelledValue.
 */
package unnamed;

class ExtendedLabelledValue extends LabelledValue
{
  public ExtendedLabelledValue(char kind, String text, char mark, int start, int end, Object value)
  {
    super(kind, text, mark, start, end, value);
  }
}
