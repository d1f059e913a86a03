/*
 * Modal dialog that shows a sortable table of process records and lets the user pick rows whose
 * PIDs (column 0) or commands (column 5) are handed to the SubSysUIpro object. The start time, end
 * time, table head and rows come from the Initializer at construction. Outside live mode, a text
 * field and a 0 to 1000 slider both show a position in that time range. Their listeners keep each
 * other in step through the sliderIgnoreEvent flag and record the chosen time in dfDate. Find
 * opens a FindDialog for that time and, on success, swaps in a freshly built table panel.
 */
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;

public class ProcessFrame extends JDialog 
{
    /**
     * Preferred widths for the first six columns; createTable indexes the column model up to this
     * length, so the table must have at least six columns.
     */
    private int[] columnWidth = {53, 70, 53, 50, 50, 110};
    private int recordTotal;
    /**
     * View-row indices of the settled selection, set by SortTableListener and reset to null after
     * each add or table rebuild; null means there is nothing to add.
     */
    private int[] selectedRows;
    private Date firstDate;
    private Date lastDate;
    /**
     * Time currently shown by the date widgets; written by the text and slider listeners and by a
     * successful Find, and passed to FindDialog as its starting time.
     */
    private Date dfDate;
    /**
     * Time that resetDateWidgets restores when a Find fails or is canceled.
     */
    private Date previousDate;
    /**
     * Scratch lists filled on each add click and cleared right after being handed to ssup.
     */
    private ArrayList pids = new ArrayList();
    private ArrayList cmds = new ArrayList();
    private String date;
    private String totalRecord;
    /**
     * When true, the next slider change event is swallowed, so a programmatic setValue does not
     * run the slider listener and overwrite dfDate.
     */
    private boolean sliderIgnoreEvent = false;
    /**
     * In live sessions there is no time browsing: the date field, slider and Find stay disabled
     * and only the three commit buttons work.
     */
    private boolean live = false;
    private Vector procs;
    private Vector legend;
    private JButton find;
    private JButton addPid;
    private JButton addCmd;
    private JButton close;
    private JTable table;
    private JTextField dateField;
    private JSlider dateSlider;
    private JPanel topPanel;
    private JPanel tabPanel;
    private SubSysUIpro ssup;
    private static final String DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
    private static SimpleDateFormat myDateFormater = 
			      new SimpleDateFormat(DATE_TIME_FORMAT);

    /**
     * Static, yet assigned by every constructor, so all instances share the Initializer passed
     * most recently.
     */
    private static Initializer collect;
    private static final int SECOND = 1000;

    
    public ProcessFrame(Initializer collect, SubSysUIpro ssup)
    {
	// Modal dialog owned by MainFrame.top; the setVisible(true) at the end therefore blocks until
	// the dialog is closed.
	super(MainFrame.top, true);
	this.collect = collect;
        this.ssup = ssup;
	firstDate = collect.getProcessTime();
	lastDate = collect.getEndTime();
	live = collect.isLive();
	legend = collect.getTableHead();
	procs = collect.getTableData();	
	
	// Build GUI
	setTitle("Process Selection");
	setBounds(436, 51, 510, 500);
	setResizable(true);

	// Create new top level panel
	topPanel = new JPanel();
	topPanel.setLayout(new BorderLayout());

	// Create components
	tabPanel = createTable(procs, legend);

	// Add composite components
	topPanel.add(createFindPanel(), BorderLayout.NORTH);
	topPanel.add(tabPanel, BorderLayout.CENTER);
	topPanel.add(createButtonPanel(), BorderLayout.SOUTH);
	
	if(!live)
	{
	    TimeTextListener textListener = new TimeTextListener();
	    
	    try 
	    {
		date = myDateFormater.format(firstDate);
	    }
	    catch (Exception e)
	    {
	    
	    }
	    dateField.setText(date);
	    dateField.setToolTipText("Enter time of record to find " +
				 "(YYYY-MM-DD hh:mm:ss)");
	    dateField.addActionListener(textListener);
	    dateField.setEnabled(true);
	    // Runs TimeTextListener once on the initial text, which sets dfDate and previousDate to
	    // firstDate and positions the slider; the slider listener is attached only afterwards, so
	    // that setValue reaches no handler.
	    dateField.postActionEvent();

	    // Set up date slider listener
	    TimeSliderListener sliderListener = new TimeSliderListener();
	    dateSlider.setValue(0);
	    dateSlider.addChangeListener(sliderListener);
	    dateSlider.setPaintTicks(true);
	    dateSlider.setPaintTrack(true);
	    dateSlider.setEnabled(true);

	    if(collect.getHost() == null)
	    {
		setTitle(collect.getFileName());
	    }
	    else
	    {
		setTitle(collect.getHost() + " : " + collect.getFileName());
	    }
	}

	getContentPane().add(topPanel, BorderLayout.CENTER);
	validate();
	
	if(live)
	{
	    // Disables everything, then re-enables only the commit buttons, so Find, the slider and
	    // the date field stay off.
	    this.disableWidgets();
	    addPid.setEnabled(true);
	    addCmd.setEnabled(true);
	    close.setEnabled(true);
	}
	setVisible(true);
    }


    // Create panel for time and date field text(Find Panel)
    private JPanel createFindPanel()
    {
	JPanel panel = new JPanel();
	panel.setBorder(BorderFactory.createTitledBorder("Locate Process Data"));

	dateField = new JTextField(13);
	dateField.setEnabled(false);
	find = new JButton("Find");
	find.setToolTipText("Start Search");
	find.addActionListener(new FindButtonHandler());
	dateSlider = new JSlider(0, 1000);
	dateSlider.setEnabled(false);

	JPanel text1Panel = new JPanel(new BorderLayout());
	text1Panel.add(new JLabel ("Date:"), BorderLayout.CENTER);
	text1Panel.setBorder(BorderFactory.createEmptyBorder(0,0,20,5));

	JPanel actionPanel1 = new JPanel();
	actionPanel1.setLayout(new BoxLayout(actionPanel1, BoxLayout.Y_AXIS));
	actionPanel1.add(dateField);
	actionPanel1.add(Box.createRigidArea(new Dimension(0,3)));
	actionPanel1.add(dateSlider);
	
	JPanel ctlPanel1 = new JPanel(new BorderLayout());
	ctlPanel1.setBorder(BorderFactory.createEmptyBorder(0,10,20,0));
	ctlPanel1.add(find, BorderLayout.WEST);
	
	panel.add(text1Panel);
	panel.add(actionPanel1);
	panel.add(ctlPanel1);

	return panel;
    }

    // Create panel for the Add PID(s), Add Command(s) and Close buttons
    private JPanel createButtonPanel()
    {
	JPanel panel = new JPanel();
	panel.setBorder(BorderFactory.createTitledBorder("Commit Selections"));
	panel.setLayout(new BorderLayout());

	addPid = new JButton("Add PID(s)");
	addPid.setToolTipText("Add selected PIDs");
	addPid.addActionListener(new SelectButtonHandler());
	addPid.enable();
	addCmd = new JButton("Add Command(s)");
	addCmd.setToolTipText("Add selected Commands");
	addCmd.addActionListener(new SelectButtonHandler());
	addCmd.enable();
	close = new JButton("Close");
	close.setToolTipText("Close Dialog");
	close.addActionListener(new ActionListener()
	{
	    public void actionPerformed(ActionEvent e)
	    {
		ProcessFrame.this.setVisible(false);
		ProcessFrame.this.dispose();
	    }
	});
	close.enable();

	JPanel selectPanel = new JPanel();
	selectPanel.setLayout(new BoxLayout(selectPanel, BoxLayout.X_AXIS));
	selectPanel.add(addPid);
	selectPanel.add(Box.createRigidArea(new Dimension(5,0)));
	selectPanel.add(addCmd);
	
	JPanel rowPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
	rowPanel.setBorder(BorderFactory.createEmptyBorder(0,0,2,0));
	rowPanel.add(close);

	panel.add(selectPanel, BorderLayout.WEST);
	panel.add(rowPanel, BorderLayout.CENTER);

	return panel;
    }


    // Create process data table
    private JPanel createTable(Vector data, Vector head)
    {
	// With null data an empty panel is returned and this.table is not assigned.
	if(data == null)
	{
	    return new JPanel();
	}

	MyDefaultTableModel model = new MyDefaultTableModel(data, head);
	SortFilterModel sorter = new SortFilterModel(model);
	// The JTable shows the sorting wrapper, so selected row indices are view indices and
	// table.getValueAt returns the values the user sees in those rows.
	JTable table = new JTable(sorter);

	JTableHeader header = table.getTableHeader();
	header.setToolTipText("Click to Sort");
	SortButtonRenderer renderer = new SortButtonRenderer();
	TableColumnModel tcm = table.getColumnModel();
	int columns = columnWidth.length;
	for(int i = 0; i < columns; i++) 
	{
	    tcm.getColumn(i).setHeaderRenderer(renderer);
	    tcm.getColumn(i).setPreferredWidth(columnWidth[i]);
	}
	// Header clicks sort through HeaderListener, which casts the table model back to
	// SortFilterModel.
	header.addMouseListener(new HeaderListener(header, renderer));
	
	// Now set the GUI
	JPanel panel = new JPanel(new BorderLayout());
	panel.setBorder(BorderFactory.createTitledBorder("Select Processes"));
	
	ListSelectionModel tableSelectionModel = table.getSelectionModel();
	tableSelectionModel.addListSelectionListener(new SortTableListener(table));
	table.setShowVerticalLines(false);
	table.setShowHorizontalLines(true);
	JScrollPane sp = new JScrollPane(table, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
	sp.setViewportBorder(BorderFactory.createLoweredBevelBorder());
	panel.add(sp,BorderLayout.CENTER);

	this.table = table;
	return panel;
    }


    /* Print a message to standard error */
    private void spew(String error_msg)
    {
	System.err.println(error_msg);
    }

	
    // Utility functions
    private void disableWidgets()
    {
	addPid.setEnabled(false);
	addCmd.setEnabled(false);
	find.setEnabled(false);
	dateSlider.setEnabled(false);
	dateField.setEnabled(false);
	close.setEnabled(false);
    }

	
    private void enableWidgets()
    {
	addPid.setEnabled(true);
	addCmd.setEnabled(true);
	find.setEnabled(true);
	dateSlider.setEnabled(true);
	dateField.setEnabled(true);
	close.setEnabled(true);
    }

	
    /**
     * Shows new_date in the field and moves the slider to its share of the firstDate to lastDate
     * range, scaled to 0 to 1000. For example, with a range of 10:00:00 to 10:10:00 and new_date
     * 10:02:30, delta is 150000 ms of 600000, fract is 0.25 and the slider is set to 250.
     */
    private void resetDateWidgets(Date new_date)
    {   
	long delta;
	double fract;
	dateField.setText(myDateFormater.format(new_date));
    // Set before setValue so the resulting change event does not feed back into dfDate.
    sliderIgnoreEvent = true;
    delta=new_date.getTime()-firstDate.getTime();
    fract = (double)delta/(double)(lastDate.getTime()-firstDate.getTime());

	dateSlider.setValue((int)(fract*1000.0));
	// setValue fires no event when the position is unchanged, so the flag is cleared here
	sliderIgnoreEvent = false;
    }

    
    // Internal classes
    class MyDefaultTableModel extends DefaultTableModel
    {
	// Make the cells uneditable
	public MyDefaultTableModel(Vector data, Vector columnNames)
	{
	    super(data, columnNames);
	}

	/**
	 * Every cell is read-only, so double-clicks never open an editor.
	 */
	public boolean isCellEditable(int row, int column)
	{
	    return false;
	}
    }

    static class HeaderListener extends MouseAdapter 
    {
	JTableHeader       header;
	SortButtonRenderer renderer;

	HeaderListener(JTableHeader header, SortButtonRenderer renderer) 
	{
	    this.header   = header;
	    this.renderer = renderer;
	}

	public void mousePressed(MouseEvent e) 
	{
	    int col =
		header.columnAtPoint(e.getPoint());
	    // col is the view column and drives the renderer; sortCol is the model column, which
	    // differs from col once columns have been dragged.
	    int sortCol =    
		header.getTable().convertColumnIndexToModel(col);
	    renderer.setPressedColumn(col);
	    renderer.setSelectedColumn(col);
	    header.repaint();
 
	    // Any running edit is committed before the rows are reordered.
	    if( header.getTable().isEditing() )
		header.getTable().getCellEditor().stopCellEditing();

	    boolean isAscent;
	    // Renderer state DOWN means ascending; any other state sorts descending.
	    if( SortButtonRenderer.DOWN == renderer.getState(col) ) 
	    {
		isAscent = true;
	    } 
	    else 
	    {
		isAscent = false;
	    }
	    ( (SortFilterModel)header.getTable().getModel()).
		sort(sortCol, isAscent);
	}

	public void mouseReleased(MouseEvent e) 
	{
	    int col =
		header.columnAtPoint(e.getPoint());
	    // -1 means no column is drawn pressed; the selected column stays marked.
	    renderer.setPressedColumn(-1); // clear
	    header.repaint();
	}
    }
    
    class SortTableListener implements ListSelectionListener
    {
	JTable stable;
	
	public SortTableListener(JTable stable)
	{
	    this.stable = stable;
	}
        public void valueChanged(ListSelectionEvent e) 
	{
	    int firstIndex = e.getFirstIndex();
	    int lastIndex = e.getLastIndex();
	    boolean isAdjusting = e.getValueIsAdjusting();
	    
	    // Only the final state of a drag selection is recorded.
	    if (!isAdjusting) 
	    {
		selectedRows = stable.getSelectedRows();	
	    } 
        }

    }

    class SelectButtonHandler implements ActionListener
    {
	public void actionPerformed(ActionEvent e)
	{

	    Object source = e.getSource();
	    boolean doPid = false;
	    boolean doCmd = false;
	    String name = null;

	    // Widgets are disabled while the handler runs; in live mode they are left alone so the
	    // date widgets never get enabled afterwards.
	    if (!live){
                disableWidgets();
	    }
	    table.setRowSelectionAllowed(false);

	    if(source ==  addPid)
	    {
		doPid = true;
		doCmd = false;
		name = "Process IDs";
	    }
	    else if(source == addCmd)
	    {
		doCmd = true;
		doPid = false;
		name = "Commands";
	    }

	    // With no selection the user is told and the widgets and row selection are restored before
	    // returning.
	    if(selectedRows == null)
	    {
		JOptionPane.showMessageDialog(ProcessFrame.this,
					      "No " + name + " Selected",
					      "Nothing to Add", 
					      JOptionPane.INFORMATION_MESSAGE);
		if (!live){
		    enableWidgets();
		}
		table.setRowSelectionAllowed(true);
		return;
	    }
	
	    if(doPid)
	    {
		String pid = null;
		for(int i = 0; i < selectedRows.length; i++)
		{
		    // Column 0 must hold Integer values; each PID is passed on as its decimal string.
		    pid = ((Integer)table.getValueAt(selectedRows[i], 0)).
			    toString();

		    pids.add(pid);
		}
                ssup.addPIDs(pids);
		// Cleared right after the call, so each click sends only the rows selected now.
		pids.clear();
		if(CollguiMain.DEBUG) 
		{
		    System.out.println("Selected PIDs:");
		    for(int i = 0; i < selectedRows.length; i++)
		    {
			System.out.println("\t" + table.getValueAt(selectedRows[i], 0));
		    }
		}
		table.clearSelection();
	    }
	    else if (doCmd)
	    {
		for(int i = 0; i < selectedRows.length; i++)
		{
		    // Column 5 values are passed on as they are, without conversion.
		    cmds.add(table.getValueAt(selectedRows[i], 5));
		}
                ssup.addCMNDs(cmds);
		cmds.clear();
		if(CollguiMain.DEBUG) 
		{
		    System.out.println("Selected Commands:");
		    for(int j = 0; j < selectedRows.length; j++)
		    {
			System.out.println("\t" + table.getValueAt(selectedRows[j], 5));
		    }
		}
		table.clearSelection();
	    }

	    if (!live)
	    {
		enableWidgets();
	    }
	    table.setRowSelectionAllowed(true);
	    // Forces a new selection before the next add.
	    selectedRows = null;
	}
    }


    private class FindButtonHandler implements ActionListener
    {
	public void actionPerformed(ActionEvent e)
	{
	    if(e.getSource() == find)
	    {
		// Failure paths restore this value, so the widgets fall back to the start of the range
		// rather than to the time shown before Find.
		previousDate = firstDate;
		FindDialog f = new FindDialog(collect, dfDate, topPanel);

		// A false result means the dialog was either canceled or ended with an error code, handled
		// below.
		if(f.showDialog())
		{
		    // Get Data
		    Vector data = f.getData();
		    if (data == null)
		    {
			JOptionPane.showMessageDialog(ProcessFrame.this, "No Process data found", "No Data", JOptionPane.ERROR_MESSAGE);
			resetDateWidgets(previousDate);
			return;
		    }
		    else
		    {
		    // Reset the table contents
		        table.setRowSelectionAllowed(false);
			// The time that collect reports for the found data becomes dfDate and is shown in both
			// widgets.
			dfDate = collect.getFoundTime();
			dateField.setText(myDateFormater.format(dfDate));
			
			sliderIgnoreEvent = true;
			
			double fract = (double)(dfDate.getTime()-firstDate.getTime())/ 
			(double)(lastDate.getTime() - firstDate.getTime());
			
			dateSlider.setValue((int)(fract*1000.0));
			sliderIgnoreEvent = false;
			// The old table panel is replaced, not refilled; createTable builds a new JTable with
			// its own sorter and listeners and repoints this.table.
			topPanel.remove(tabPanel);

			tabPanel = createTable(data, legend);
			// rows picked in the old table do not index the new one
			selectedRows = null;
			topPanel.add(tabPanel, BorderLayout.CENTER);
			topPanel.validate();
		    }
		}
		else if(f.isCanceled())
		{
		    resetDateWidgets(previousDate);
		}
		else if(f.hasError())
		{
		    // Codes 1 to 3 show a message naming the problem before resetting; any other code only
		    // resets the widgets.
		    int error = f.getError();
		    switch (error)
		    {
			case 1:
			    JOptionPane.showMessageDialog(ProcessFrame.this, "Supplied date out of range", "Out of range", JOptionPane.ERROR_MESSAGE);
			    resetDateWidgets(previousDate);
			    break;
			case 2:
			    JOptionPane.showMessageDialog(ProcessFrame.this, "Internal Error", "Datafile IO Error", JOptionPane.ERROR_MESSAGE);
			    resetDateWidgets(previousDate);
			    break;
			case 3:
			    JOptionPane.showMessageDialog(ProcessFrame.this, "Internal Error", "RE Syntax Error. Call support", JOptionPane.ERROR_MESSAGE);
			    resetDateWidgets(previousDate);
			    break;
			default:
			    resetDateWidgets(previousDate);
		    }
		}
		// Reached on every path except the no-data one, which returns earlier.
		f.dispose();
	    }
	}
    }


    // Private class to listen to date text field events
    private class TimeTextListener implements ActionListener
    {
	// Sets date text field
	public TimeTextListener()
	{
	}

	// Handle modification of text field(time)
	public void actionPerformed(ActionEvent e)
	{
	    JTextField datetext = (JTextField)e.getSource();
	    Date typedDate;
	    	    
	    try
	    {
		// Input must match yyyy-MM-dd HH:mm:ss; anything else raises ParseException.
		typedDate = myDateFormater.parse(datetext.getText());
		// A time outside firstDate to lastDate resets the field to firstDate and leaves dfDate and
		// the slider unchanged.
		if(typedDate.after(lastDate) || typedDate.before(firstDate))
		{
		    JOptionPane.showMessageDialog(ProcessFrame.this, "Time out of range.  Reseting.", "Out of range", JOptionPane.ERROR_MESSAGE);
		    
		    dateField.setText(myDateFormater.format(firstDate));
		}
		else if(typedDate.after(lastDate))
		{
		    JOptionPane.showMessageDialog(ProcessFrame.this, "Can't set start time past end time.  Reseting.", "Out of range", JOptionPane.ERROR_MESSAGE);
		    
		    dateField.setText(myDateFormater.format(firstDate));
		}
		else
		{
		    // A valid time becomes both the current and the fallback time, and the slider moves to
		    // match.
		    previousDate = dfDate = typedDate;

		    double fract = 
			(double)(dfDate.getTime()-firstDate.getTime())/ 
			(double)(lastDate.getTime() - firstDate.getTime());

		    sliderIgnoreEvent = true;
		    dateSlider.setValue((int)(fract*1000.0));
		    sliderIgnoreEvent = false;
		}
	    }
	    catch(ParseException pe)
	    {
		JOptionPane.showMessageDialog(ProcessFrame.this, "Invalid date/time entered.  Reseting.", "Bad time", JOptionPane.ERROR_MESSAGE);
		
		// Puts back the last accepted time.
		dateField.setText(myDateFormater.format(dfDate));
	    }
	}
    }

    private class TimeSliderListener implements ChangeListener
    {
	public TimeSliderListener()
	{
	}

	public void stateChanged(ChangeEvent e)
	{
	    JSlider s = (JSlider)e.getSource();
	    // Consumes one programmatic change and clears the flag.
	    if(sliderIgnoreEvent)
	    {
		sliderIgnoreEvent = false;
		return;
	    }

	    // Only the released position counts. For example, value 500 over a 600000 ms range gives
	    // fract 0.5 and 300000 ms, so the chosen time is firstDate plus five minutes.
	    if(!s.getValueIsAdjusting())
	    {
		double fract = (double)s.getValue()/1000.0;
			
		long time = (long)(fract * 
				  (lastDate.getTime() - firstDate.getTime()));
		Date slideDate = new Date(firstDate.getTime() + time);

		// Quick and dirty boundary check
		if(slideDate.after(lastDate))
		{
		    JOptionPane.showMessageDialog(ProcessFrame.this, 
			"Can't set start time past end time. Reseting.", 
			"Out of range", JOptionPane.ERROR_MESSAGE);

		    // Moves the slider back to dfDate; invokeLater defers setValue until this event has
		    // finished, and the flag set beforehand swallows the event that setValue fires.
		    fract = (double)(dfDate.getTime()-firstDate.getTime())/
    			    (double)(lastDate.getTime()-firstDate.getTime());	
			
		    final double fract2 = fract;
		    sliderIgnoreEvent = true;
		    SwingUtilities.invokeLater(new Runnable() 
		    {
			public void run()
			{
			    dateSlider.setValue((int)(fract2*1000.0));
			}
		    });
		}
		else
		{
		    // An in-range position updates the field and becomes the time that Find searches from.
		    dateField.setText(myDateFormater.format(slideDate));
		    dfDate = slideDate;
		}
	    }
	}
    }
}
