package unnamed;

class NumericTextField extends NumberField implements TextSource {

   /* user supplied value management, which, if set, ensures
    * that we delegate our value access to it 
    */
   protected NumberValueHandler valueHandler;
   
   public NumericTextField(int numCols) {
      super(numCols);
   }
   
   public void setValueHandler(NumberValueHandler valueHandler) {
      this.valueHandler = valueHandler;
   }

   @Override
   public void setValue2(Object value) {
      if (valueHandler != null)
         valueHandler.setNumberValue(((Double)value).doubleValue(), this);
      else
         super.setValue2(value);
   }

   @Override
   public Object getValue3() {
      if (valueHandler != null) 
         return valueHandler.getNumberValue(this);
      return super.getValue3();
   }
   
	@Override
	public String getTextValue() {
		return getText();
   }

	public void replaceText(String text) {
		setText(text);
		setCaretPosition(0); // scroll to see beginning
	}
}
