package unnamed;

class DisposingListener implements DisposableListener {
   final ParameterDialog owner;

   DisposingListener(ParameterDialog d) {
    owner = d;
   }

   public void onInit() {}

   public void dispose() {
    owner.dialog.dispose();
   }
}
