/*
 * Public tables and bounds for a table-driven parser; subclasses map a state to an action and
 * execute an action over the location and value stacks at index top.
 */
package unnamed;

public abstract class ParserTables
{
  public int count;
  public int base;
  public int limit;
  public short[] shiftTable;
  public short[] reduceTable;
  public short[] gotoTable;
  public short[] lengthTable;
  public short[] symbolTable;
  public short[] ruleTable;
  public short[] kindTable;
  public short[] targetTable;
  public String[] nameTable;
  public short[] checkTable;
  public short[] defaultTable;
  public short[] baseTable;
  public ByteSink grammar;

  public abstract int lookupAction(int state);

  public abstract int execute(int action, Location2[] locations, int top, Object[] values)
    throws Exception;
}
