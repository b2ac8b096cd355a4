package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * A table that paints a drop indicator between rows and shows
 * tool tips for cells whose text is not fully visible.
 */

public class DropIndicatorTable extends JTable
{
	int hoverRow = -1;

 	/**
 	 * the column containing the label text / key
 	 */
 	private int keyColumn;

 	JCheckBox checkBox = new JCheckBox();

 	private JLabel label = new JLabel( strings[1]);

 	static JList backgroundList = new JList();

 	private static String[] strings = {
    xorDecode(toXorChars("")),
    xorDecode(toXorChars(""))
  };

  /**
 	 * @param key the key column
 	 * @param names the names handed to the table model
 	 */
 	public DropIndicatorTable( int key, String[] names )
 	{
 		super( new CheckedRowTableModel( key, names ));
 		keyColumn = key;

 		new DropHandler(
 			new RowDragHandler( this ) );

 		setAutoscrolls( true);
 		setSelectionMode( ListSelectionModel.SINGLE_SELECTION );

 		setDefaultRenderer( Collapsible.class, new ValueCellRenderer());
 	}

	private static Border defaultBorder;


  /**
   * @return the border from the UI defaults, or a black line border
   * if there is none.
   */
  static Border getDefaultBorder()
  {
  	Border border =
      UIManager.getBorder(strings[0]);

	  if( border == null) {
		  if( defaultBorder != null) {
			  border = defaultBorder;
		  } else {
			  border = defaultBorder = BorderFactory.createLineBorder(Color.black);
		  } // else
	  } // if
	  return border;
  }
 	/**
 	 * @return the row height, fitting both the label and the check box
 	 */
 	@Override
 	public int getRowHeight()
 	{
 		return Math.max(
 			label.getPreferredSize().height,
 			checkBox.getPreferredSize().height );
 	}
		@Override
		public int getRowHeight(int row)
		{
 		return getRowHeight();
 	}

 	/**
 	 * synchs the update to the super
 	 */
 	@Override
 	public void updateUI()
 	{
 		super.updateUI();

 		if( checkBox != null )
 			checkBox.updateUI();

 		if( backgroundList != null )
 			backgroundList.updateUI();

 		if( label != null )
 			label.updateUI();
 	}

 	/**
 	 * @return the background used for rendering
 	 */
 	@Override
 	public Color getBackground()
 	{
 		return backgroundList.getBackground();
 	}

 	//--------------------------------------------------
 	// Drop indication

 	/**
 	 * returns the indicator rectangle before the given row
 	 */
 	Rectangle getIndicatorRect( int row )
 	{
 		if( row < 0 ) return null;

 		// past the last row the indicator goes below the last row
 		int cellRow = row;
 		if( cellRow == getRowCount() )
 			cellRow--;

 		Rectangle rect = getCellRect( cellRow, 1, false );
 		int h = Math.max( 1, ( rect.height + 4 ) / 8 );

 		if( cellRow != row )
 			rect.y += rect.height - h;

 		rect.height = h;

 		if( keyColumn == 1 )
 			return rect;

 		Rectangle rect2 = getCellRect( cellRow,
 			keyColumn + 1, false );

 		rect.width += rect2.width;
 		return rect;
 	}

 	@Override
 	protected void paintComponent( Graphics g )
 	{
 		super.paintComponent(g);

 		// Show indicator
 		if( hoverRow >= 0 ) {
 			Rectangle rect = getIndicatorRect( hoverRow );

 			if( rect != null ) {
 				g.setColor( getForeground() );
 				g.fillRect( rect.x, rect.y, rect.width, rect.height );
 			}
 		}
 	}
		public void onRowMoved(int target, int source)
		{
  }

	/**
	 * @param point at which position
	 * @return the row below
	 */
  int getDropRow(Point point)
  {
	  int row = rowAtPoint(point);
	  if (row < 0) return getRowCount();
	  Rectangle rect = getCellRect(row, 1, false);

	  // place after if we are below ;-)
	  if (point.y > rect.y + rect.height / 2) ++row;
	  return row;
  }

  //-------------------------------------------------------
  // structural


  /**
   * Create the columns for the model.
   * Overridden so the first column gets its own column type.
   */
	@Override
	public void createDefaultColumnsFromModel()
	{
    // Create new columns from the data model info

    TableModel model = getModel();

    if (model != null) {
      // Remove any current columns
      TableColumnModel columnModel = getColumnModel();

      while (columnModel.getColumnCount() > 0) {
        columnModel.removeColumn(columnModel.getColumn(0));
      }

      int n = model.getColumnCount(), i = 0;

      while (i < n)
      	if( i == 0 )
		    addColumn( new FixedWidthColumn( this, i++ ));
		  else
        addColumn(new TableColumn(i++));
    }
  }


  public Object getSelectedItem()
  {
	  int row = getSelectedRow();
	  return
      (row < 0) ? null
      : ( row >= getModel().getRowCount() ) ? null
      : ((	CheckedRowTableModel) getModel()).getValueAt( row,1);
  }

  /**
   * Needs to override this method because we display our
   * initial size regardless of content.
   */
  @Override
  public Dimension getPreferredScrollableViewportSize()
  {
	  return new Dimension( 0,0 );
  }
  //---------------------------------------------------------------
  // Tooltip support

  /**
   * Shows the cell text as tool tip when the cell is too narrow
   * or not fully visible.
   */
  @Override
  public String getToolTipText( MouseEvent evt )
  {
  	Point point = evt.getPoint();
  	int row = rowAtPoint(point), column = columnAtPoint(point);
  	if( column == 0 || row < 0 ) return null;
  	Object value = getValueAt( row,column );

	  // check the cell renderer to see if this field returns
	  // a useful tool text.
	  JLabel rend = (JLabel) getCellRenderer(row, column).
			getTableCellRendererComponent( this, value, false, false, row, column);

		FontMetrics metric = rend.getFontMetrics( rend.getFont() );

		Rectangle vis = getVisibleRect();
		Insets ins = getInsets();

		Rectangle rect = vis.intersection( new Rectangle( ins.left, ins.top,
    	getWidth() - ins.left - ins.right,
    	getHeight() - ins.top - ins.bottom ));

	  Rectangle cell = getCellRect( row,column,false);
	  int saved = cell.width;
	  int check = rend.getPreferredSize().width;
	  cell.width = check;
	  cell.height -= metric.getHeight() / 6 * 2;

	  if( cell.width > 0 && (saved < check || !rect.contains( cell ))) {
			value = rend.getText();
	  } else
	  	 value = null;

	  return (String) value;
	}

	//----------------- string decoding

	private static char[] toXorChars(String value)
	{
		char[] c = value.toCharArray();

		if( c.length == 1)
			c[0] ^= 0x36;

		return c;
	}

	private static String xorDecode(char[] c)
	{
		int l = c.length;

		for( int i=0, m=l; i<m;i++)
        c[i] ^= (i % 5==0)  ? 'A'
               :(i % 5==1)  ? 'H'
               :(i % 5==2)  ? '\b'
               :(i % 5==3)  ? 'Y'
               : '6';

    return new String(c).intern();
  }


}
