import java.awt.Color;
import java.awt.Component;
import java.net.URL;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.ListIterator;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.border.Border;

class SubsystemPanel extends javax.swing.JPanel implements SessionListener {
    private JList subsystemList;
    private SubsystemData subsystemData;

    private javax.swing.JPanel subSystemPanel;

    /**
     * Both maps are static, so every SubsystemPanel shares them. subSystemUIsByDisplayName is keyed
     * by display name and subSystemUIsById by ui.getName().
     */
    private static Hashtable subSystemUIsByDisplayName = new Hashtable();
    private static Hashtable subSystemUIsById = new Hashtable();

    private String currentSubsystemKey;
    
    // constructors
    
    public SubsystemPanel() {
        setBorder(javax.swing.BorderFactory.createTitledBorder("Subsystem Selections"));
        setLayout(new java.awt.BorderLayout());

	subsystemData = new SubsystemData(this);
 
	subsystemList = new JList(subsystemData);

	subsystemList.setSelectionBackground(java.awt.SystemColor.controlHighlight);
	subsystemList.addListSelectionListener(
	    new javax.swing.event.ListSelectionListener() {
		public void valueChanged(javax.swing.event.ListSelectionEvent e) {
		    try {
			// The selection is null when nothing is selected, for example after the model is
			// cleared.
			if (subsystemList.getSelectedValue() != null) {
			    ((java.awt.CardLayout) (subSystemPanel.getLayout())).show(subSystemPanel, (String) subsystemList.getSelectedValue());
			}
		    } catch (Exception ex) {
			return;
		    }
		}
	    }
	);
	subsystemList.setCellRenderer(new SubsystemCellRenderer(this));
	subsystemList.setBackground(java.awt.Color.lightGray);
	subsystemList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

	javax.swing.JScrollPane listPanel = new javax.swing.JScrollPane(subsystemList);
	listPanel.setBackground(java.awt.Color.lightGray);
	listPanel.setPreferredSize(new java.awt.Dimension(155, 100));
	add("West", listPanel);

	subSystemPanel = new JPanel();
	subSystemPanel.setLayout(new java.awt.CardLayout());

	add("Center", subSystemPanel);

	MainFrame.addSessionListener(this);

    }

    public void buildSubsysUIs() {

	SubSysUI ui;

	// Everything is emptied first so a rebuild does not keep cards or entries from the previous
	// subsystem list.
	subSystemUIsByDisplayName.clear();
	subSystemUIsById.clear();

	subsystemData.clear();
	subSystemPanel.removeAll();

	ListIterator dataIter = (MainFrame.dataFileInfo.getSubsystems()).listIterator();

	while (dataIter.hasNext()) {
	    Subsystem nextSubsys = (Subsystem)(dataIter.next());
	    try {
		// The UI class name is "SubSysUI" followed by the subsystem name. Any failure to load or
		// instantiate it, including a class that is not a SubSysUI, falls back to the base class.
		Class dynamicClass = Class.forName("SubSysUI" + nextSubsys.getName());
		ui = (SubSysUI)dynamicClass.newInstance();
	    } catch (Exception ex) {
		// use the base class if no subsystem specific UI class can be created
		ui = new SubSysUI();
	    }
	    ui.init(nextSubsys);

	    // The display name is at once the list entry, the map key and the card name, so the
	    // selection listener can show a card from the selected string. A repeated display name
	    // keeps only the later UI in subSystemUIsByDisplayName.
	    subsystemData.add(ui.getDisplayName());
	    subSystemUIsByDisplayName.put(ui.getDisplayName(), ui);
	    subSystemUIsById.put(ui.getName(), ui);
	    subSystemPanel.add(ui, ui.getDisplayName());
	    subSystemPanel.setBorder(javax.swing.BorderFactory.createEtchedBorder());
	}
    }

    /***  EVENT HANDLING LOGIC ***/

    /** The session information (file name, etc..) has changed */
    public void sessionChanged() {

	for (ListIterator subsysIter = MainFrame.dataFileInfo.getSubsystems().listIterator(); subsysIter.hasNext(); ) {
	    Subsystem nextSubsysRef = (Subsystem)subsysIter.next();
		// Requires buildSubsysUIs to have run for the current subsystem list. A name with no entry
		// gives null here, and buildTargetUI then throws.
		SubSysUI nextSubsysUI = (SubSysUI)getSubsysUIsById().get(nextSubsysRef.getName());
 		nextSubsysUI.buildTargetUI();
		nextSubsysUI.buildExprUI();
		subSystemPanel.add(nextSubsysUI, nextSubsysUI.getDisplayName());
		subSystemPanel.setBorder(javax.swing.BorderFactory.createEtchedBorder());		
	}
	// Selecting the first entry shows its card through the selection listener. JList ignores the
	// index when the list is empty.
	subsystemList.setSelectedIndex(0);
	subsystemData.refresh();

	validate();
    }
	
    /** Chart has reloaded from scratch with a new file also (start over) */
    public void chartChanged() {
    }

    /**
     *	The summary information has changed
     *  (user changed label text or changed values selected)
     */
    public void summaryChanged() {
	subsystemList.repaint();
    }

    public static int getSubsystemCount() {
	return(subSystemUIsByDisplayName.size());
    }

    public static Hashtable getSubsystemUIs() {
	return(subSystemUIsByDisplayName);
    }

    public static Hashtable getSubsysUIsById() {
	return(subSystemUIsById);
    }

    /** Inner class.  Implements the list model interface. */
    private static class SubsystemData extends DefaultListModel {

	/**
	 * The list reads myData through the overridden getSize and getElementAt, not through
	 * DefaultListModel's own storage.
	 */
	private ArrayList myData;
	private final SubsystemPanel owner;  // required for inner class...

	// constructors
	public SubsystemData(SubsystemPanel parent) {
	    owner = parent;  // required for inner class...  this is the qualified reference
	    myData = new ArrayList();
	}

	// list model methods backed by myData
	public int getSize() {
	    return(myData.size());
	}

	public Object getElementAt(int elementIndex) {
	    return(myData.get(elementIndex));
	}

	// Other list methods
	public void add(String item) {
	    // Fires no event, so the list learns of new entries only through refresh or clear.
	    myData.add(item);
	}

	// reset the list to zero elements
	public void clear() {
	    myData.clear();
	    fireContentsChanged(this, 0, 0);
	}

	// alert that the data of an element changed though the elements themselves hasn't
	public void refresh() {
	    // Covers every row so each LED is redrawn. On an empty list the range is 0 to -1.
	    fireContentsChanged(this, 0, this.getSize() - 1);
	}
    }

    /** Inner class.  Implements the ListCellRenderer interface. */
    static class SubsystemCellRenderer extends JLabel implements ListCellRenderer {
        private Border nullBorder;
        private Border listBorder;

	/**
	 * Resolved relative to this class's package. A missing file yields null here.
	 */
	final URL greenUrl = getClass().getResource("LEDGreen.gif");
	final URL yellowUrl = getClass().getResource("LEDYellow.gif");
	final URL goneUrl = getClass().getResource("LEDGone.gif");
	final ImageIcon activeIcon = new ImageIcon(java.awt.Toolkit.getDefaultToolkit().getImage(greenUrl));
	final ImageIcon inProgressIcon = new ImageIcon(java.awt.Toolkit.getDefaultToolkit().getImage(yellowUrl));
	final ImageIcon notActiveIcon = new ImageIcon(java.awt.Toolkit.getDefaultToolkit().getImage(goneUrl));

	private final SubsystemPanel owner;  // required for inner class...

	// constructors
	public SubsystemCellRenderer(SubsystemPanel parent) {
            owner = parent;  // required for inner class...  this is the qualified reference
            nullBorder = BorderFactory.createEmptyBorder(2, 2, 2, 2);
            listBorder = UIManager.getBorder("List.focusCellHighlightBorder");
	    setForeground(Color.black);
	    setOpaque(true);
  	}

	public Component getListCellRendererComponent(
            JList list,
            Object value,            // value to display
            int index,               // cell index
            boolean isSelected,      // is the cell selected
            boolean cellHasFocus) {  // the list and the cell have the focus

	    // std colors and opacity 
            if (isSelected) {
                setBackground(list.getSelectionBackground());
            } else {
                setBackground(list.getBackground());
            }

	    // yellow LED when a target or metric is selected but not yet in the summary
	    SubSysUI tempSubsys = (SubSysUI)(subSystemUIsByDisplayName.get(value));
	    
	    // handle the in progress/complete LED logic
	    if (SummaryPanel.containsSubsystem(value.toString())) {
		// Green when the subsystem is in the summary, yellow when only a target or metric is
		// chosen, otherwise the gone LED.
		setIcon(activeIcon);
	    } else {
		if (tempSubsys.targetSelected() || tempSubsys.metricSelected()) {
		    setIcon(inProgressIcon);
		} else {
		    setIcon(notActiveIcon);
		}
	    }

	    // setup the cell text and format options
	    setText((value == null) ? "" : value.toString());
            // The empty 2-pixel border pads cells that lack the focus highlight.
            setBorder((cellHasFocus) ? listBorder : nullBorder);

            return(this);
  	}
    }
};
