import java.awt.Component;
import java.awt.Graphics;
import java.util.HashMap;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Table header renderer drawn as a button. The sort column shows an arrow for its direction, and
 * the pressed column is drawn pressed.
 */
public class SortButtonRenderer extends JButton implements TableCellRenderer {

  public static final int NONE = 0;
  public static final int DOWN = 1;   // ascending
  public static final int UP = 2;     // descending

  private int pressedColumn = -1;
  private final HashMap state = new HashMap();   // column -> Integer

  public SortButtonRenderer() {
    setMargin(new java.awt.Insets(0, 0, 0, 0));
    setHorizontalTextPosition(LEFT);
  }

  public Component getTableCellRendererComponent(JTable table, Object value,
      boolean isSelected, boolean hasFocus, int row, int column) {
    setText((value == null) ? "" : value.toString());
    int s = getState(column);
    setIcon(s == NONE ? null : new ArrowIcon(s == DOWN));
    getModel().setPressed(column == pressedColumn);
    getModel().setArmed(column == pressedColumn);
    return this;
  }

  public void setPressedColumn(int col) {
    pressedColumn = col;
  }

  /** Marks the sort column; marking it again flips it between ascending and descending. */
  public void setSelectedColumn(int col) {
    if (col < 0) { return; }
    int next = (getState(col) == DOWN) ? UP : DOWN;
    state.clear();
    state.put(Integer.valueOf(col), Integer.valueOf(next));
  }

  /** 1 ascending, 2 descending, 0 not sorted. */
  public int getState(int col) {
    Integer s = (Integer) state.get(Integer.valueOf(col));
    return (s == null) ? NONE : s.intValue();
  }

  /** A small triangle: pointing up for ascending, down for descending. */
  private static class ArrowIcon implements Icon {
    private final boolean ascending;

    ArrowIcon(boolean ascending) { this.ascending = ascending; }

    public int getIconWidth() { return 8; }
    public int getIconHeight() { return 6; }

    public void paintIcon(Component c, Graphics g, int x, int y) {
      g.setColor(c.getForeground());
      if (ascending) {
        g.fillPolygon(new int[] {x, x + 4, x + 8}, new int[] {y + 6, y, y + 6}, 3);
      } else {
        g.fillPolygon(new int[] {x, x + 4, x + 8}, new int[] {y, y + 6, y}, 3);
      }
    }
  }
}
