/*
 * Lets a ParameterDialog serve as a DebugCallback: a cancel disposes its dialog, and updates are
 * ignored.
 */
package unnamed;

class DisposingListener implements DebugCallback {
   final ParameterDialog owner;

   DisposingListener(ParameterDialog d) {
    owner = d;
   }

   public void update() {}

   public void cancel() {
    owner.dialog.dispose();
   }
}
