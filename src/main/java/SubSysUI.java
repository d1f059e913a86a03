import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultButtonModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;

/**
 * Base panel for one subsystem: a checkable target list on the west and an expression list in the
 * centre. Check states live in MainFrame.currentChartDescriptor, keyed by subsystem name and list
 * index. The Swing lists only draw that state.
 */
public class SubSysUI extends JPanel implements SessionListener {

    // Instance variables specific to this subystem
    String name;
    private JList deviceListUI;
    private JList exprListUI;
    private JButton selectAllBtn;
    private JButton clearBtn;
    JCheckBox sumBtn;
    private ArrayList devices;
    protected String[] expressions;
    protected String[] exprCmnds;
    protected boolean[] normalize;
    protected String deviceLeader = "name=";
    protected char collectSwitch;
    protected String targetHeader;
    protected StringBuffer cmd;
    protected ChartMeta meta;

    public SubSysUI() {
	setLayout(new BorderLayout());
	// Registers at construction, so callbacks can arrive before init has set cmd and devices.
	MainFrame.addSessionListener(this);
    }

    /**
     * Must run before buildTargetUI, targetSelected and createChartCmnd, which use cmd and
     * devices. Subclass constructors set the expressions earlier.
     */
    public void init(Subsystem s) {
	cmd = new StringBuffer();
	name = s.getName();
	devices = (ArrayList)s.getDevices();
    }

    public void buildTargetUI() {
	// A subsystem with no devices gets no target panel. Its list, buttons and sum box stay null,
	// and later code checks for that.
	if (devices.size() > 0) {
	    JPanel sp = new JPanel();
	    sp.setLayout(new BorderLayout());
	    sp.setBorder(BorderFactory.createEmptyBorder(5, 5, 0, 0));
	    if (targetHeader != null) {
		sp.add(BorderLayout.NORTH, new JLabel(targetHeader));
	    } else {
		sp.add(BorderLayout.NORTH, new JLabel(getDisplayName() + "s:"));
	    }
	    // add device list to ui
	    deviceListUI = new JList(devices.toArray());
	    // ListID tells the shared renderer and CheckListener whether to read and toggle target
	    // state or expression state.
	    deviceListUI.putClientProperty("ListID", "TARGET");
	    deviceListUI.setBackground(MainFrame.top.getBackground());
	    // Single selection, because doCheck toggles only the one selected index.
	    deviceListUI.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	    deviceListUI.setCellRenderer(new CheckBoxCellRenderer(this));
	    // Create an event handler to handle checking/unchecking of items
	    CheckListener chkListener = new CheckListener(deviceListUI);
	    deviceListUI.addMouseListener(chkListener);
	    deviceListUI.addKeyListener(chkListener);
	    // Add list to scroll pane and to target panel
	    sp.add(BorderLayout.CENTER, new JScrollPane(deviceListUI));
	    // Create button panel
	    JPanel bp = new JPanel();
	    // The 55-pixel-high panel holds the 22-pixel button row above the sum check box. A width
	    // of 0 leaves the width to the enclosing BorderLayout.
	    bp.setPreferredSize(new Dimension(0, 55));
	    bp.setLayout(new BorderLayout());
	    // construct upper button subpanel and buttons
	    JPanel bp1 = new JPanel();
	    bp1.setLayout(new GridLayout(1,2));
	    bp1.setPreferredSize(new Dimension(0, 22));
	    clearBtn = new JButton("Clear");
	    clearBtn.setFont(MainFrame.smallFont);
	    clearBtn.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    // clear all set targets
		    for (int i=0; i<getTargetCount(); i++) {
			// Only descriptor state changes here. The list shows it after the repaint below,
			// because the renderer reads the descriptor.
			MainFrame.currentChartDescriptor.setTargetListState(name, i, false);
		    }
		    // repaint list
		    deviceListUI.repaint();
		    // call driver object to repaint summary table entry for this subsystem
		    SummaryPanel.setSummaryEntry(getDisplayName(), createChartCmnd());
		}
	    });
	    bp1.add(clearBtn);
	    selectAllBtn = new JButton("Select All");
	    selectAllBtn.setFont(MainFrame.smallFont);
	    selectAllBtn.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    // set all targets
		    for (int i=0; i<getTargetCount(); i++) {
			MainFrame.currentChartDescriptor.setTargetListState(name, i, true);
		    }
		    // repaint list
		    deviceListUI.repaint();
		    // call driver object to repaint summary table entry for this subsystem
		    SummaryPanel.setSummaryEntry(getDisplayName(), createChartCmnd());
		}
	    });
	    bp1.add(selectAllBtn);
	    bp.add(BorderLayout.NORTH, bp1);
	    // construct lower button subpanel and buttons
	    JPanel bp2 = new JPanel();
	    bp2.setLayout(new FlowLayout(FlowLayout.CENTER));
	    sumBtn = new JCheckBox("Sum Selected");
	    // The model keeps no checked state of its own. isSelected reads the descriptor, and
	    // releasing an armed press flips the stored flag (a focus loss also releases, unarmed).
	    // Both press and release refresh the summary entry.
	    sumBtn.setModel(new DefaultButtonModel() {
		public void setPressed(boolean b) {
		    if (!b && isPressed() && isArmed()) {
			if (sumBtn.isSelected()) {
			    MainFrame.currentChartDescriptor.setTargetSumState(name, false);
			} else {
			    MainFrame.currentChartDescriptor.setTargetSumState(name, true);
			}
		    }
		    super.setPressed(b);
		    sumBtn.repaint();
		    // call driver object to repaint summary table entry for this subsystem
		    SummaryPanel.setSummaryEntry(getDisplayName(), createChartCmnd());
		}
		public boolean isSelected() {
		    return MainFrame.currentChartDescriptor.getTargetSumState(name);
		}
	    });
	    sumBtn.setSelected(MainFrame.currentChartDescriptor.getTargetSumState(name));
	    bp2.add(sumBtn);
	    bp.add(BorderLayout.SOUTH, bp2);
	    // put everything together
	    sp.add(BorderLayout.SOUTH, bp);
	    // A preferred width of 200 fixes the target column. A height of 0 lets the WEST slot take
	    // the panel height.
	    sp.setPreferredSize(new Dimension(200, 0));
	    add(BorderLayout.WEST, sp);
	}
    }

    /**
     * Built only when a subclass set a non-empty expression list; otherwise exprListUI stays null.
     */
    public void buildExprUI() {
	// Create expressions panel and add expression list to it
	if (expressions != null && expressions.length > 0) {
	    JPanel ep = new JPanel();
	    ep.setLayout(new BorderLayout());
	    ep.setBorder(BorderFactory.createEmptyBorder(5, 5, 0, 0));
	    ep.add(BorderLayout.NORTH, new JLabel("Expressions:"));
	    // add expressions list to ui
	    exprListUI = new JList(expressions);
	    exprListUI.putClientProperty("ListID", "EXPR");
	    exprListUI.setBackground(MainFrame.top.getBackground());
	    exprListUI.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	    exprListUI.setCellRenderer(new CheckBoxCellRenderer(this));
	    // add check list event handler to the list
	    CheckListener chkListener = new CheckListener(exprListUI);
	    exprListUI.addMouseListener(chkListener);
	    exprListUI.addKeyListener(chkListener);
	    // Add it to expressions panel
	    ep.add(BorderLayout.CENTER, new JScrollPane(exprListUI));
	    // Add expressions panel to subsystem panel
	    add(BorderLayout.CENTER, ep);
	}
    }

    public char getCollectSwitch() {
	return collectSwitch;
    }

    /**
     * Gives 0 before init has set devices.
     */
    public int getTargetCount() {
	if (devices == null) {
	    return 0;
	} else {
	    return devices.size();
	}
    }

    /**
     * Gives 0 when no subclass set expressions.
     */
    public int getExprCount() {
	if (expressions == null) {
	    return 0;
	} else {
	    return expressions.length;
	}
    }

    public String getName() {
	return name;
    }

    /**
     * Subclasses override this with their own display name, which also keys the summary entry.
     */
    public String getDisplayName() {
	return name + " - " + "Unknown";
    }

    protected void setExpressions(String[] exprMenu) {
	expressions = exprMenu;
    }

    protected void setExprCommands(String[] exprCommands) {
	exprCmnds = exprCommands;
    }

    protected void setNormalization(boolean[] norm) {
	normalize = norm;
    }

    protected void setDeviceLeader(String s) {
	deviceLeader = s;
    }

    protected void setCollectSwitch(char c) {
	collectSwitch = c;
    }

    protected void setTargetHeader(String s) {
	targetHeader = s;
    }

    /**
     * Needs init to have run, since devices is read directly.
     */
    public boolean targetSelected() {
	// Check to see whether any target is selected
	for (int i=0; i<devices.size(); i++) {
	    if (MainFrame.currentChartDescriptor.getTargetListState(name, i)) {
		return true;
	    }
	}
	return false;
    }

    public boolean metricSelected() {
	// Check to see whether any metric is selected. Exit at first true.
	if (expressions != null) {
	    for (int i=0; i<expressions.length; i++) {
		if (MainFrame.currentChartDescriptor.getExprListState(name, i)) {
		    return true;
		}
	    }

	}
	return false;
    }

    /*****************************************************************
    *
    *  inner class CheckBoxCellRenderer
    *
    *****************************************************************/
    public static class CheckBoxCellRenderer extends JCheckBox implements ListCellRenderer {

	private final SubSysUI owner;

	public CheckBoxCellRenderer(SubSysUI owner) {
	    this.owner = owner;
	    setOpaque(true);
	}

	/**
	 * One component is reused for every cell, so the enabled state, text and check mark are all
	 * reset on each call. The list's selection highlight is ignored, and the check mark comes from
	 * the descriptor.
	 */
	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean hasFocus) {
	    if (list.isEnabled()) {
		setEnabled(true);
	    } else {
		setEnabled(false);
	    }
	    setText(value.toString());
	    if (((String)list.getClientProperty("ListID")).equals("TARGET")) {
		setSelected(MainFrame.currentChartDescriptor.getTargetListState(owner.name, index));
	    } else {
		setSelected(MainFrame.currentChartDescriptor.getExprListState(owner.name, index));
	    }
	    return this;
	}
    }

    /*****************************************************************
    *
    *  inner class CheckListener
    *
    *  Description: implements Mouse and Key Listeners to set
    *  and unset metrics and volumes when list entry is clicked or
    *  the space bar is pressed.
    *
    *****************************************************************/
    private class CheckListener implements MouseListener, KeyListener {

	protected JList myList;

	public CheckListener(JList target) {
	    myList = target;
	}

	public void mouseClicked(MouseEvent e) {
	    doCheck();
	}

	public void mousePressed(MouseEvent e) {
	}

	public void mouseReleased(MouseEvent e) {
	}

	public void mouseEntered(MouseEvent e) {
	}

	public void mouseExited(MouseEvent e) {
	}

	/**
	 * VK_SPACE equals the character ' ', so comparing it with getKeyChar detects the space bar.
	 */
	public void keyPressed(KeyEvent e) {
	    // Take action only on spacebar press
	    if (e.getKeyChar() == KeyEvent.VK_SPACE) {
		doCheck();
	    }
	}

	public void keyTyped(KeyEvent e) {
	}

	public void keyReleased(KeyEvent e) {
	}

	/**
	 * Toggles the descriptor state of the selected entry, then refreshes the summary entry.
	 * Nothing happens when no entry is selected or the list is disabled.
	 */
	protected void doCheck() {
	    int index = myList.getSelectedIndex();
	    if (index >= 0 && myList.isEnabled()) {
		// Toggle the selection of this item.  If item is selected, unselect
		if (((String)myList.getClientProperty("ListID")).equals("TARGET")) {
		    if (MainFrame.currentChartDescriptor.getTargetListState(name, index)) {
			MainFrame.currentChartDescriptor.setTargetListState(name, index, false);
		    } else {
			MainFrame.currentChartDescriptor.setTargetListState(name, index, true);
		    }
		} else {
		    if (MainFrame.currentChartDescriptor.getExprListState(name, index)) {
			MainFrame.currentChartDescriptor.setExprListState(name, index, false);
		    } else {
			MainFrame.currentChartDescriptor.setExprListState(name, index, true);
		    }
		}
	    } else {
		return;
	    }
	    // call driver object to repaint summary table entry for this subsystem
	    SummaryPanel.setSummaryEntry(getDisplayName(), createChartCmnd());
	}
    }

    /**********************************************************************************
    *
    *  Define a generic method for updating summary table
    *
    **********************************************************************************/
    public ChartMeta createChartCmnd() {

	// Rebuilds the shared cmd buffer from the checked items. Example: name N, sum on, devices d1
	// and d2 checked, the disk expressions 0 and 8, normalisation on, gives
	// "N+:name=d1,d2:R/S+W/S#:%BSY". Returns null when devices exist but none is checked, or when
	// no expression is checked.
	Vector ds = new Vector();
	Vector ex = new Vector();
	boolean targetSelected = false;
	boolean exprSelected = false;
	boolean sumOn = false;
	StringBuffer entry = new StringBuffer();

	// Start constructing command by appending current device name + selected attributes
	cmd.setLength(0);
	cmd.append(name);

	if (sumBtn != null && sumBtn.isSelected()) {
	    cmd.append("+");
	    sumOn = true;
	}
	cmd.append(":");
	// If there are devices defined for this subsystem gather selected devices
	// as the targets for current command.
	if (devices.size() > 0) {
	    cmd.append(deviceLeader);
	    for (int i=0; i<devices.size(); i++) {
		if (MainFrame.currentChartDescriptor.getTargetListState(name, i)) {
		    if (targetSelected) {
			cmd.append(",");
		    } else {
			targetSelected = true;
		    }
		    cmd.append((String)devices.get(i));

		    entry.setLength(0);
		    // Legend prefix depends on the subsystem name. Device "a0" under "sin" gives legend
		    // "CPUA0:".
		    if (name.equals("mes")) entry.append("ID");
		    else if (name.equals("sin")) entry.append("CPU");
		    entry.append(((String)devices.get(i)).toUpperCase());
		    entry.append(":");
		    ds.add(entry.toString());
		}
	    }
	}
	// Determine result Target Set Separator
	// If target is selected, append appropriate target set separator.
	// If no targets found for this subsystem then don't return a command.
	if (targetSelected) {
	    cmd.append(":");
	} else if (devices.size() > 0) {
	    return null;
	}

	if (expressions != null) {
	    for (int i=0; i<expressions.length; i++) {
		if (MainFrame.currentChartDescriptor.getExprListState(name, i)) {
		    if (exprSelected) {
			cmd.append(":");
		    } else {
			exprSelected = true;
		    }
		    // exprCmnds and normalize are indexed like expressions, so all three must have the
		    // same length.
		    cmd.append(exprCmnds[i]);
		    if (MainFrame.currentChartDescriptor.getNormalize()) {
			// "#" is added only when normalisation is on globally and flagged for this expression.
			if (normalize[i]) cmd.append("#");
		    }
		    ex.add(expressions[i]);
		}
	    }
	}
	// If no metrics found for this subsytem don't return a command.
	if (exprSelected) {
	    meta = new ChartMeta(cmd.toString(), sumOn, MainFrame.currentChartDescriptor.getNormalize(), getName(), getCollectSwitch());
	    // With no target legends, one legend is made from the upper-cased name.
	    if (ds.isEmpty()) ds.add(name.toUpperCase()+":");
	    meta.setLegends(ds, ex);
	    return meta;
	}
	return null;
    }

    /**
     * Any exception, for example from a call before init, is swallowed so the notification goes no
     * further.
     */
    public void sessionChanged() {
	// Delegate to current active subsystem ui to update summary table in render panel
	try {
	    SummaryPanel.setSummaryEntry(getDisplayName(), createChartCmnd());
	} catch (Exception ex) {
	    // Do nothing for now
	}
    }

    public void chartChanged() {
	// Delegate to current active subsystem ui to update summary table in render panel
	try {
	    SummaryPanel.setSummaryEntry(getDisplayName(), createChartCmnd());
	} catch (Exception ex) {
	    // Do nothing for now
	}
    }

    /**
     * While the chart is active, every control is disabled so the selection cannot change. The
     * null checks cover panels that were never built.
     */
    public void summaryChanged() {
	// Update ui components in response to active charts being added to or removed from summary.
	if (MainFrame.currentChartDescriptor.getActive()) {
	    if (sumBtn != null) { sumBtn.setEnabled(false); }
	    if (selectAllBtn != null) { selectAllBtn.setEnabled(false); }
	    if (clearBtn != null) { clearBtn.setEnabled(false); }
	    if (deviceListUI != null) { deviceListUI.setEnabled(false); }
	    if (exprListUI != null) { exprListUI.setEnabled(false); }
	} else {
	    if (sumBtn != null) { sumBtn.setEnabled(true); }
	    if (selectAllBtn != null) { selectAllBtn.setEnabled(true); }
	    if (clearBtn != null) { clearBtn.setEnabled(true); }
	    if (deviceListUI != null) { deviceListUI.setEnabled(true); }
	    if (exprListUI != null) { exprListUI.setEnabled(true); }
	}
	return;
    }
}
