/*
 * Presents a wrapped table model's rows in a sortable order without moving any data. An array of
 * Row objects maps each displayed row to a row of the wrapped model. Reads, edits and cell queries
 * pass through this mapping, while row and column counts and metadata come straight from the
 * wrapped model. Sorting reorders only the Row array, comparing the wrapped model's values in the
 * chosen column, and then tells listeners to refresh.
 */
import java.util.Arrays;
import java.util.Collections;

import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

public class SortFilterModel extends AbstractTableModel {
    private TableModel model;
    private int sortColumn;
    /**
     * The array is sized and filled once, in the constructor; rows[r].index is the wrapped-model
     * row shown at position r.
     */
    private Row rows[];
    public SortFilterModel(TableModel m) {
        model = m; 
        rows = new Row[model.getRowCount()];
        for (int i = 0; i < rows.length; i++) {
            rows[i] = new Row();
            rows[i].index = i;
        }
    }
    public void sort(int c, boolean ascending) {
        // This is stored before sorting because Row.compareTo reads sortColumn on every
        // comparison.
        sortColumn = c;
        if(ascending)
            Arrays.sort(rows);
        else
            Arrays.sort(rows,Collections.reverseOrder());
        fireTableDataChanged();
    }
    public Object getValueAt(int r,int c) {
        // The displayed row is translated to the wrapped-model row before the value is read.
        return model.getValueAt(rows[r].index,c);
    }
    public boolean isCellEditable(int r,int c) {
        return model.isCellEditable(rows[r].index,c);
    }
    public void setValueAt(Object a,int r,int c) {
        model.setValueAt(a,rows[r].index,c);
    }
    public int getRowCount() {
        return model.getRowCount();
    }
    public int getColumnCount() {
        return model.getColumnCount();
    }
    public String getColumnName(int c) {
        return model.getColumnName(c);
    }
    public Class getColumnClass(int c) {
        return model.getColumnClass(c);
    }
    private class Row implements Comparable {
        public int index; 
        public int compareTo(Object o) {
            Row row = (Row)o;
          
                Object a = model.getValueAt(index,sortColumn);
                Object b = model.getValueAt(row.index,sortColumn);
                // Columns 3 and 4 hold size strings, so they are compared as numbers; for example,
                // "2K" becomes 2048.0.
                if(sortColumn == 3 || sortColumn == 4){ 
				a=createDouble(a);
				b=createDouble(b);
			}
			// When the values are not Comparable, the comparison falls back to the original model
			// row order.
			if (a instanceof Comparable)
				return ((Comparable)a).compareTo(b);
			else		
				return index-row.index;
        }
        /**
         * The value must be a String. K is checked before M, and M before G, so the first suffix
         * found sets the multiplier; for example, "1.5M" gives 1.5*1048576 = 1572864.0.
         */
        private Double createDouble(Object a){
			Double ret_D=null;
			if(((String)a).indexOf("K") !=-1){
				ret_D =new Double(Double.parseDouble(((String)a).substring(0, ((String)a).indexOf("K")))*1024);
			}
			else if(((String)a).indexOf("M") !=-1){
				ret_D =new Double(Double.parseDouble(((String)a).substring(0, ((String)a).indexOf("M")))*(1024*1024));
			}
			else if(((String)a).indexOf("G") !=-1){
				// 1024*1024*1024 is 1073741824, which still fits in an int.
				ret_D =new Double(Double.parseDouble(((String)a).substring(0, ((String)a).indexOf("G")))*(1024*1024*1024));
			}
			else{
				// A string with no suffix is parsed as a plain number.
				ret_D =new Double((String)a);
			}
			return ret_D;
		}
    }
}
