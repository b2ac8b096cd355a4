/*
 * Contract for something that supplies a Transferable and can clear its contents.
 */
package unnamed;

import java.awt.datatransfer.Transferable;

public interface TransferSource {
   void clear();

   Transferable getTransferable();
}
