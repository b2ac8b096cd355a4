/*
 * Table cell editor that builds the column class's value from the typed text through that class's
 * single-String constructor. getTableCellEditorComponent must run first: it clears the value, sets
 * a black border and finds the constructor that stopCellEditing later calls. If the conversion
 * fails, the border turns red and editing stays open.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.lang.reflect.Constructor;

import javax.swing.DefaultCellEditor;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.border.LineBorder;

class ConstructorCellEditor extends DefaultCellEditor {
	private Class[] argumentTypes = { String.class };
	private Constructor constructor;
	private Object value;

	public ConstructorCellEditor() {
		super(new BoundedTextField());
	}

	@Override
	public boolean stopCellEditing() {
		String str = (String) super.getCellEditorValue();

		// Empty text skips the constructor: String columns store it, and other columns leave the
		// value null.
		if ("".equals(str)) {
			if (this.constructor.getDeclaringClass() == String.class) {
				this.value = str;
			}
			return super.stopCellEditing();
		}

		try {
			this.value = this.constructor.newInstance(new Object[] { str });
		} catch (Exception e) {
			((JComponent) getComponent()).setBorder(
					new LineBorder(Color.red));

			return false;
		}

		return super.stopCellEditing();
	}

	@Override
	public Component getTableCellEditorComponent(JTable table,
			Object cellValue, boolean isSelected, int row,
			int column) {
		this.value = null;

		((JComponent) getComponent())
				.setBorder(new LineBorder(Color.black));
		try {
			Class cls = table.getColumnClass(column);
			// Object columns are edited as plain strings.
			if (cls == Object.class) {
				cls = String.class;
			}
			this.constructor = cls.getConstructor(this.argumentTypes);
		} catch (NoSuchMethodException e) {
			// Null means no editor component when the class has no String constructor.
			return null;
		}

		return super.getTableCellEditorComponent(table, cellValue,
				isSelected, row, column);
	}

	@Override
	public Object getCellEditorValue() {
		return this.value;
	}
}
