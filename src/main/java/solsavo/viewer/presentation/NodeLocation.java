/*
 * Identifies where a node sits in a view: its row, label and entry description.
 */
package solsavo.viewer.presentation;

public interface NodeLocation 
{
   
   int getRow();
   
   String getLabel();
   
   String getEntryDescription();
}
