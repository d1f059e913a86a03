import java.util.ArrayList;

import javax.swing.table.AbstractTableModel;

public class SummaryPanel extends javax.swing.JPanel implements SessionListener {

    private String[] columnNames = {"Subsystem", "Chart Description"};

    private static javax.swing.JButton displayButton;
    private static javax.swing.JLabel btnHeading;

    private static javax.swing.JTable mySummary;

    /**
     * The three lists are parallel: index i in each describes the same row, so every change must
     * touch all three at that index.
     */
    private static ArrayList sumSubsystems;
    private static ArrayList sumDisplays;
    private static ArrayList sumMetas;


    // constructors
    
    public SummaryPanel() {

	// The lists are static, so each new SummaryPanel empties the summary for all callers. The
	// static methods need one to have been built first.
	sumSubsystems = new ArrayList();
	sumDisplays = new ArrayList();
	sumMetas = new ArrayList();

	setLayout(new java.awt.BorderLayout());
	setBorder(javax.swing.BorderFactory.createTitledBorder("Current Chart Summary"));

	javax.swing.JPanel mySummaryPanel = new javax.swing.JPanel();
	mySummaryPanel.setLayout(new java.awt.BorderLayout());

	mySummary = new javax.swing.JTable(new SummaryTableModel(this));
	mySummary.setRowSelectionAllowed(false);
	mySummary.setColumnSelectionAllowed(false);
	mySummary.setCellSelectionEnabled(false);
	mySummary.setBackground(java.awt.SystemColor.controlHighlight);
	mySummary.setSelectionBackground(java.awt.SystemColor.controlHighlight);
	mySummary.setForeground(java.awt.Color.black);
	mySummary.getTableHeader().setBackground(java.awt.Color.lightGray);
	mySummary.setGridColor(java.awt.Color.blue);
	mySummary.sizeColumnsToFit(mySummary.getColumnCount() - 1);    // the last column takes the slack
	// The description column gets four times the preferred width of the subsystem column, 400
	// against 100.
	mySummary.getColumnModel().getColumn(0).setPreferredWidth(100);
	mySummary.getColumnModel().getColumn(1).setPreferredWidth(400);

	// Add the column header separately from the table
	mySummaryPanel.add("North", mySummary.getTableHeader());
	javax.swing.JScrollPane tableScrollPane = new javax.swing.JScrollPane(mySummary);
        tableScrollPane.setBackground(java.awt.Color.lightGray);
	mySummaryPanel.add("Center", tableScrollPane);
	add("Center", mySummaryPanel);

	MainFrame.addSessionListener(this);

   }

    /*** UTILITIES ***/
    public ChartMeta[] getDisplays() {
	// Returns the metas in table row order.
	return((ChartMeta[])(sumMetas.toArray(new ChartMeta[sumMetas.size()])));
    }

    // is this a subsystem which is already used in the chart
    static boolean containsSubsystem(String subsysName) {
	return(sumSubsystems.contains(subsysName));
    }

    // add, change or remove the chart display configuration of a subsystem
    static void setSummaryEntry(String subsysName, ChartMeta meta) {

	// indexOf gives -1 when the subsystem is absent. A null meta then changes nothing, but the
	// events below still fire.
	int sumIndex = sumSubsystems.indexOf(subsysName);
	if (meta == null) {
	    if (sumIndex >= 0) {
		// remove (no chart meta given)
		sumSubsystems.remove(sumIndex);
		sumDisplays.remove(sumIndex);
		sumMetas.remove(sumIndex);
	    }
	} else if (sumIndex == -1) {
	    // add
	    sumSubsystems.add(subsysName);
	    // The table shows the command returned when the entry was set. It is not reread from meta
	    // later.
	    sumDisplays.add(meta.getCommand());
	    sumMetas.add(meta);
	} else {
	    // change
	    sumSubsystems.set(sumIndex, subsysName);
	    sumDisplays.set(sumIndex, meta.getCommand());
	    sumMetas.set(sumIndex, meta);
	}

	// always force a full repaint of the table
	((AbstractTableModel) mySummary.getModel()).fireTableDataChanged();

	// SubsystemPanel's LEDs read containsSubsystem, so they reflect this change only once
	// repainted.
	MainFrame.fireSummaryChanged();
    }

    /*** UI ***/
    public java.awt.Dimension getPreferredSize() { return(new java.awt.Dimension(0, 112)); }

    /***  INNER CLASS TO HANDLE IT ***/
    private static class SummaryTableModel extends AbstractTableModel {
	private final SummaryPanel owner;  // required for inner class...

	// constructors
	public SummaryTableModel(SummaryPanel parent) {
	    owner = parent;  // required for inner class...  this is the qualified reference
	}

	// table model methods backed by the summary lists
	public int getRowCount() { return(sumSubsystems.size()); }
	public int getColumnCount() { return(2); }
	public Object getValueAt(int row, int column) {
	    if (column == 0) {
		return(sumSubsystems.get(row));
	    } else {
		// Every column other than 0 shows the description.
		return(sumDisplays.get(row));
	    }
	}
	public String getColumnName(int column) {
	    if (column == 0) {
		return("Subsystem");
	    } else {
		return("Chart Description");
	    }
	}

	/**
	 * No cell is editable in either column.
	 */
	public boolean isCellEditable(int row, int col) {
	    if (col == 1) {
		return(false);
	    } else {
		return(false);
	    }
	}
    }

    /*** EVENT HANDLING LOGIC ***/

    /** The session information (file name, etc..) has changed */
    public void sessionChanged() { chartChanged(); }
	
    /** Chart has reloaded from scratch with a new file also (start over) */
    public void chartChanged() {
	mySummary.invalidate();
    }

    /**
     *	The summary information has changed
     *  (user changed label text or changed values selected)
     */
    public void summaryChanged() {
    }
}
