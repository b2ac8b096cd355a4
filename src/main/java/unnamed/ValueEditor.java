package unnamed;

interface ValueEditor {
    public abstract void setValue(Object value);

    public abstract Object getValue();

    public abstract void setEditable(boolean editable);
}
