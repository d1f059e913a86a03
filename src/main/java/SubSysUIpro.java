/*
 * Process panel of the subsystem UI. It keeps a list of PIDs or of command names in the current
 * chart descriptor's user data, slot 1 for PIDs and slot 2 for commands. The radio buttons choose
 * which list is active, and the ProcData list model shows it by reading the descriptor on every
 * call instead of holding items itself. Entries arrive from the text field, the Add button, or
 * addPIDs and addCMNDs. Each change rebuilds the chart command with createChartCmnd and passes it
 * to SummaryPanel. buildTargetUI must run before the controller methods, because they use the
 * widgets and model it creates.
 */
import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultButtonModel;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class SubSysUIpro extends SubSysUI implements SessionListener {

    
//
// Expression definitions
//

    private String[] expressions =     {"%Cpu Usage",
                                        "Physical Mem Used",
                                        "Virtual Mem Used",
                                        "User Time",
                                        "System Time",
                                        "Priority",
                                        "Input Block Ops",
                                        "Output Blocks Ops",
                                        "Major Faults",
                                        "Minor Faults"};
    /**
     * Token written into the command for each checked expression; for example, index 1 writes RSS
     * in place of Physical Mem Used.
     */
    private String[] exprCmnds =       {"%CPU",
                                        "RSS",
                                        "VSZ",
                                        "UsrTim",
                                        "SysTim",
                                        "Pri",
                                        "IBk",
                                        "OBk",
                                        "Maj",
                                        "Min"};
    /**
     * When the descriptor's normalize option is on, a true entry makes createChartCmnd append "#"
     * after the token. Only %CPU at index 0 is false, so RSS becomes RSS# while %CPU stays %CPU.
     */
    private boolean[] normalization =   {false,
                                        true,
                                        true,
                                        true,
                                        true,
                                        true,
                                        true,
                                        true,
                                        true,
                                        true};

//
// Instance variables
//

    private JList procListUI;
    /**
     * Sum checkbox. createChartCmnd asks it whether to put "+" after the panel name.
     */
    JCheckBox sumBtn;
    private JTextField entryField;
    private JButton addBtn;
    private JRadioButton pidButton;
    private JRadioButton cmndButton;
    private JButton clearBtn;
    private JButton displayBtn;

    /**
     * True when PIDs are the active list, false for commands. The radio listener, addPIDs and
     * addCMNDs set it. ProcData reads it to pick descriptor slot 1 or 2, so a change to it needs a
     * refresh before the JList shows the other list.
     */
    private boolean isPID;
    
    /**
     * Created in buildTargetUI and null before that, which is why chartChanged and targetSelected
     * test it.
     */
    private ProcData myData;
    
//
// Constructors
//

    //
    // Default constructor
    //
    public SubSysUIpro() {
        super();

        setExpressions(expressions);
        setExprCommands(exprCmnds);
        setNormalization(normalization);
        setCollectSwitch('p');
        setTargetHeader("Processes:");
    }
    
//
// Accessor methods
//

    public String getDisplayName() {
        // Passed as the first argument of every SummaryPanel.setSummaryEntry call made by this
        // panel.
        return "Process";
    }
    
//
// Mutator methods
//

    public void buildTargetUI() {
        
        //
        // Setup the primary panel
        //
        JPanel pModel = new JPanel();
        pModel.setLayout(new BorderLayout(0, 0));
        pModel.setBorder(BorderFactory.createEmptyBorder(5, 5, 0, 0));
        pModel.add("North", new JLabel(targetHeader));
        
        //
        // Build the process data list
        //
        myData = new ProcData(this);
        // The JList takes its size and rows from ProcData, which reads them straight from the
        // descriptor. The list therefore follows whichever chart is current whenever a
        // contents-changed event fires.
        procListUI = new JList(myData);
        procListUI.setBackground(MainFrame.top.getBackground());
        procListUI.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        pModel.add("Center", new JScrollPane(procListUI));
        
        //
        // Build the control panel and properties
        //
        JPanel ctlMeta = new JPanel();
        // BorderLayout's South slot honours only the preferred height, so the zero width is
        // stretched and the controls get a 115-pixel band.
        ctlMeta.setPreferredSize(new Dimension(0, 115));
        ctlMeta.setLayout(new BorderLayout(0, 0));
        
        JPanel radPnl = new JPanel();
        pidButton = new JRadioButton("PID");
        pidButton.setActionCommand("PID");
        pidButton.setSelected(true);
        // Keeps the flag in step with the PID button selected above, since setSelected fires no
        // ActionEvent.
        isPID = true;
        radPnl.add(pidButton);
        cmndButton = new JRadioButton("Command");
        cmndButton.setActionCommand("Command");
        radPnl.add(cmndButton);
        
        // Grouping makes the two buttons exclusive, so only one can be selected at a time.
        ButtonGroup radGrp = new ButtonGroup();
        radGrp.add(pidButton);
        radGrp.add(cmndButton);
        
        // Shared by both radio buttons. A PID event with PID selected, or a Command event with
        // Command not selected, sets isPID true; a Command event that leaves Command selected sets
        // it false. The rows are then re-read from the other slot, and the summary command is
        // rebuilt for the new list.
        ActionListener radLst = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The cast holds because this listener is added only to the two radio buttons.
                AbstractButton radBtn = (JRadioButton)e.getSource();
                if("PID".equals(e.getActionCommand()) && radBtn.isSelected())
                    isPID = true;
                else if("Command".equals(e.getActionCommand()) && !radBtn.isSelected())
                    isPID = true;
                else
                    isPID = false;
                
                //
                // Refresh the displayed list data
                //
                myData.refresh();
                
                //
                // Update the summary panel
                //
                SummaryPanel.setSummaryEntry(getDisplayName(),
                                             createChartCmnd());

            }
        };
        pidButton.addActionListener(radLst);
        cmndButton.addActionListener(radLst);
        
        ctlMeta.add("North", radPnl);
        
        JPanel botPanel = new JPanel();
        botPanel.setLayout(new GridLayout(2, 2));
        
        entryField = new JTextField(9);
        entryField.setFont(MainFrame.smallFont);
        // Pressing Enter in the field does the same as the Add button: the text goes to the PID or
        // command list according to isPID, and the field is then emptied.
        entryField.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if(isPID)
                    myData.addPID(entryField.getText());
                else
                    myData.addCMND(entryField.getText());
                
                // The field is emptied even when addPID rejected the text, and this fires
                // removeUpdate, which disables Add again.
                entryField.setText("");
            }
        });
        // Keeps Add enabled only while the field holds text; typing "4" enables it and deleting it
        // disables it again. changedUpdate stays empty because it reports attribute changes, not
        // edits to the text.
        entryField.getDocument().addDocumentListener(new DocumentListener() {
            public void changedUpdate(DocumentEvent e) {}
            public void removeUpdate(DocumentEvent e) {
                if(entryField.getText().length() == 0)
                    addBtn.setEnabled(false);
                else
                    addBtn.setEnabled(true);
            }
            public void insertUpdate(DocumentEvent e) {
                if(entryField.getText().length() == 0)
                    addBtn.setEnabled(false);
                else
                    addBtn.setEnabled(true);
            }
        });
        botPanel.add(entryField);
        
        addBtn = new JButton("Add");
        addBtn.setFont(MainFrame.smallFont);
        addBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if(isPID)
                    myData.addPID(entryField.getText());
                else
                    myData.addCMND(entryField.getText());
                
                entryField.setText("");
            }
        });
        // Add starts disabled because the field starts empty. The document listener and
        // summaryChanged enable it later.
        addBtn.setEnabled(false);
        botPanel.add(addBtn);
        
        clearBtn = new JButton("Clear");
        clearBtn.setFont(MainFrame.smallFont);
        clearBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Empties both the PID list and the command list, not only the one on display.
                myData.clearAll();
                
                entryField.setText("");
            }
        });
        botPanel.add(clearBtn);
        
        displayBtn = new JButton("Lookup...");
        // Lookup needs an open data file or a live session. sessionChanged repeats this check when
        // either one changes.
        if(MainFrame.currentDataFile == null
           && !MainFrame.isLive)
            this.displayBtn.setEnabled(false);
        displayBtn.setFont(MainFrame.smallFont);
        displayBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                new ProcessFrame(MainFrame.dataFileInfo,
                                 SubSysUIpro.this);
            }
        });
        botPanel.add(displayBtn);
        
        ctlMeta.add("Center", botPanel);
        
        JPanel sumCtl = new JPanel();
        sumCtl.setLayout(new FlowLayout(FlowLayout.CENTER));
        this.sumBtn = new JCheckBox("Sum Processes");
        // The check state lives in the chart descriptor, not in this model. isSelected reads it
        // back each time. setPressed(false) on an armed press is the release of a click or key, and
        // it writes the opposite of the current state, which toggles the sum flag. A focus loss
        // also releases, unarmed, and leaves the flag.
        this.sumBtn.setModel(new DefaultButtonModel() {
            // Whatever p is, the model's own pressed state is updated next, and the summary entry
            // is rebuilt on every call, for press and release alike.
            public void setPressed(boolean p) {
                
                if(!p && isPressed() && isArmed()) {
                    if(isSelected())
                        MainFrame.currentChartDescriptor.setTargetSumState(getName(), false);
                    else
                        MainFrame.currentChartDescriptor.setTargetSumState(getName(), true);
                }
                super.setPressed(p);
                // Repaints so the check mark shows the value just written to the descriptor.
                sumBtn.repaint();
                
                //
                // Update the summary panel with this selection set
                //
                SummaryPanel.setSummaryEntry(getDisplayName(),
                                             createChartCmnd());

            }
            public boolean isSelected() {
                return MainFrame.currentChartDescriptor.getTargetSumState(getName());
            }
        });
        this.sumBtn.setSelected(MainFrame.currentChartDescriptor
                                .getTargetSumState(getName()));
        sumCtl.add(this.sumBtn);
        ctlMeta.add("South", sumCtl);
        
        pModel.add("South", ctlMeta);
        // BorderLayout's West slot honours only the preferred width, so this panel is 200 pixels
        // wide and as tall as the container allows.
        pModel.setPreferredSize(new Dimension(200, 0));
        this.add("West", pModel);
    }
    
//
// Controller methods
//

    public boolean isPID() {return this.isPID;}
    
    /**
     * Adds several PIDs at once. It switches to PID mode first so the new entries both go into
     * slot 1 and are shown from it. isPID is set here directly because setSelected on the radio
     * button fires no ActionEvent.
     */
    public void addPIDs(ArrayList pids) {
        this.isPID = true;
        this.pidButton.setSelected(true);
        
        this.myData.addPIDs(pids);
    }
    
    /**
     * Counterpart for commands: switches to Command mode so the entries are shown from slot 2 and
     * the command is written with "command=".
     */
    public void addCMNDs(ArrayList cmnds) {
        this.isPID = false;
        this.cmndButton.setSelected(true);
        
        this.myData.addCMNDs(cmnds);
    }
    
    /**
     * After the base class handles the change, Lookup is enabled only if a data file is open or
     * the session is live.
     */
    public void sessionChanged() {
        super.sessionChanged();
        if(MainFrame.currentDataFile == null
           && !MainFrame.isLive)
            this.displayBtn.setEnabled(false);
        else
            this.displayBtn.setEnabled(true);
    }
    
    /**
     * myData stays null until buildTargetUI runs, so an early chart change does only the base
     * work. Otherwise the list re-reads rows from the new chart's descriptor.
     */
    public void chartChanged() {
        super.chartChanged();
        if(myData != null)
            myData.refresh();
    }
    
    /**
     * While the current chart is active, the list, sum box, field, Add and radio buttons are
     * locked. Otherwise they are unlocked and Add follows the field's text, as it does in the
     * document listener. Clear and Lookup are left untouched here.
     */
    public void summaryChanged() {
        super. summaryChanged();
        
        // A NullPointerException, such as when this runs before buildTargetUI or with no current
        // descriptor, leaves the controls as they are.
        try {
            if(MainFrame.currentChartDescriptor.getActive()) {
                procListUI.setEnabled(false);
                sumBtn.setEnabled(false);
                entryField.setEnabled(false);
                addBtn.setEnabled(false);
                pidButton.setEnabled(false);
                cmndButton.setEnabled(false);
            } else {
                procListUI.setEnabled(true);
                sumBtn.setEnabled(true);
                entryField.setEnabled(true);
                if(entryField.getText().length() > 0)
                    addBtn.setEnabled(true);
                else
                    addBtn.setEnabled(false);
                pidButton.setEnabled(true);
                cmndButton.setEnabled(true);
            }
        } catch(NullPointerException e) {}
    }

    /**
     * Builds the command and legends for the current chart. For example, with sum on, PIDs 12 and
     * 40, expressions 0 and 1 checked and normalize on, the command is the panel name followed by
     * "+:pid=12,40:%CPU:RSS#". The target legends are PID:12 and PID:40, and the expression
     * legends are %Cpu Usage and Physical Mem Used. In command mode with sh, the target part is
     * "command=sh" and its legend is "sh:". Returns null if the list is empty or no expression is
     * checked.
     */
    public ChartMeta createChartCmnd() {
        
        boolean summed = false;
        
        StringBuffer legendHeader = null;   // buffer for the target
                                            // portion of the legend
        
        Vector<String> targetLegends = new Vector<String>();
        Vector<String> exprLegends = new Vector<String>();
        
        // Record whether a target and an expression have been written. Each flag puts a separator
        // before every item after the first, and at the end it shows whether the command is
        // complete.
        boolean tCommand = false;
        boolean eCommand = false;
        
        //
        // Clear the command buffer each time
        //
        cmd.setLength(0);
        
        //
        // DC type
        //
        cmd.append(this.getName());
        
        
        //
        // If we're summing the list items, then place a "+" after the
        // dc type to signify that.
        //
        if(sumBtn.isSelected()) {
            cmd.append("+");
            summed = true;
        }
        cmd.append(":");
        
        //
        // List the PID/Command list
        //
        if(myData.getSize() > 0) {
            
            AbstractList<String> tmpListName = null;
            
            if(this.isPID) {
                tmpListName = myData.getPIDs();
                cmd.append("pid=");
                // Only PID mode uses a legend prefix; in command mode each name is followed by ":"
                // instead.
                legendHeader = new StringBuffer("PID:");
            } else {
                tmpListName = myData.getCMNDs();
                cmd.append("command=");
            }
            
            Iterator pidIter = tmpListName.iterator();
            String tmpItem = null;
            while(pidIter.hasNext()) {
                if(tCommand)
                    cmd.append(",");
                else
                    tCommand = true;
                tmpItem = (String)pidIter.next();
                cmd.append(tmpItem);
                
                //
                // Create legend for target list
                //
                if(this.isPID)
                    targetLegends.add(legendHeader.toString() + tmpItem);
                else
                    targetLegends.add(tmpItem + ":");
            }
        }
        // True only if at least one PID or command was written; an empty list ends with null.
        if(tCommand) {
            
            cmd.append(":");
            
            //
            // Build the expression list
            //
            if(expressions != null) {
                
                for(int i = 0; i < expressions.length; i++) {
                    
                    // Check the property menu for this item
                    if(MainFrame
                       .currentChartDescriptor
                       .getExprListState(this.getName(), i)) {
                        
                        if(eCommand)
                            cmd.append(":");
                        else
                            eCommand = true;
                        cmd.append(exprCmnds[i]);
                        
                        //
                        // If we're normalizing on averages we have to add "#"
                        //
                        if(MainFrame.currentChartDescriptor.getNormalize()
                           && normalization[i])
                            cmd.append("#");
                        
                        //
                        // Add the raw expression to the legends
                        //
                        exprLegends.add(expressions[i]);
                    }
                }
            }
            if(eCommand) {
                
                // The ChartMeta takes the finished command, the sum and normalize flags, this
                // panel's name and its collect switch. The two legend lists built above are then
                // attached to it.
                ChartMeta retVal = new ChartMeta(cmd.toString(),
                                                 summed,
                                                 MainFrame
                                                 .currentChartDescriptor
                                                 .getNormalize(),
                                                 this.getName(),
                                                 getCollectSwitch());

                retVal.setLegends(targetLegends, exprLegends);
                return retVal;

            } else
                return null;
        } else
            return null;
    }
    
    /**
     * True only when the list for the current mode has entries; the other mode's list does not
     * count.
     */
    public boolean targetSelected() {
        if(myData != null && myData.getSize() > 0)
            return true;
        else
            return false;
    }
    
//
// Inner classes
//

    //
    // Data list model
    //
    private static class ProcData extends DefaultListModel {
        
        /**
         * The class is static, so it reaches the panel only through owner, whose name and isPID
         * choose the descriptor data.
         */
        private final SubSysUIpro owner;
        
        //
        // Constructors
        //
        public ProcData(SubSysUIpro dcSource) {
            super();
            this.owner = dcSource;
        }
        
        //
        // Accessor methods
        //
        public int getSize() {
            // Size of slot 1 (PIDs) or slot 2 (commands) of this panel's user data, chosen by
            // owner.isPID at the moment of the call. A NullPointerException, such as when no
            // descriptor or data exists, counts as 0 rows.
            try {
                if(this.owner.isPID)
                    return MainFrame
                           .currentChartDescriptor
                           .getUserData(this.owner.getName(), 1)
                           .size();
                else
                    return MainFrame
                           .currentChartDescriptor
                           .getUserData(this.owner.getName(), 2)
                           .size();
            } catch(NullPointerException e) {
                return 0;
            }
        }
        
        public Object getElementAt(int index) {
            // Same lookup as getSize; a NullPointerException gives null for the row.
            try {
                if(this.owner.isPID)
                    return MainFrame
                           .currentChartDescriptor
                           .getUserData(this.owner.getName(), 1)
                           .get(index);
                else
                    return MainFrame
                           .currentChartDescriptor
                           .getUserData(this.owner.getName(), 2)
                           .get(index);
            } catch(NullPointerException e) {
                return null;
            }
        }
        
        //
        // Controller methods
        //
        public void addPIDs(ArrayList entries) {
            // Unlike addPID, these items go in unchecked, with one addToUserData call each.
            Iterator iter = entries.iterator();
            while(iter.hasNext()) {
                MainFrame.currentChartDescriptor.addToUserData(owner.getName(),
                                                               1,
                                                               iter.next());
            }
            // Tells the JList the rows changed, then rebuilds the summary command so it includes
            // the new entries.
            fireContentsChanged(this, 0, getSize() - 1);
            
            SummaryPanel.setSummaryEntry(owner.getDisplayName(),
                                         owner.createChartCmnd());
        }
        
        public void addCMNDs(ArrayList entries) {
            Iterator iter = entries.iterator();
            while(iter.hasNext()) {
                MainFrame.currentChartDescriptor.addToUserData(owner.getName(),
                                                               2,
                                                               iter.next());
            }
            fireContentsChanged(this, 0, getSize() - 1);
            
            SummaryPanel.setSummaryEntry(owner.getDisplayName(),
                                         owner.createChartCmnd());
        }
        
        public void addPID(String entry) {
            
            //
            // Check the validity of the specified PID
            //
            try {
                // parseInt rejects text containing non-digits and values beyond the int range. A
                // negative result is sent to the same handler by throwing, so only whole numbers
                // of zero or more are added.
                if(Integer.parseInt(entry) < 0)
                    throw new NumberFormatException();
            } catch(NumberFormatException e) {
                JOptionPane.showMessageDialog(null,
                                              "Specified PID is invalid!"
                                              + "\nMust be a positive integer.",
                                              "Invalid PID",
                                              JOptionPane.INFORMATION_MESSAGE);
                // When the PID is rejected, nothing is added and the summary is not rebuilt.
                return;
            }
            
            MainFrame.currentChartDescriptor.addToUserData(owner.getName(),
                                                           1,
                                                           entry);
            fireContentsChanged(this, 0, getSize() - 1);
            
            SummaryPanel.setSummaryEntry(owner.getDisplayName(),
                                         owner.createChartCmnd());
        }
        
        public void addCMND(String entry) {
            // Command names go in exactly as typed, with no check.
            MainFrame.currentChartDescriptor.addToUserData(owner.getName(),
                                                           2,
                                                           entry);
            fireContentsChanged(this, 0, getSize() - 1);
            
            SummaryPanel.setSummaryEntry(owner.getDisplayName(),
                                         owner.createChartCmnd());
        }
        
        public void clearAll() {
            MainFrame.currentChartDescriptor.clearUserData(owner.getName(), 1);
            MainFrame.currentChartDescriptor.clearUserData(owner.getName(), 2);
            // Reports a change at row 0 so the JList re-reads the model, which now has no rows.
            fireContentsChanged(this, 0, 0);
            
            SummaryPanel.setSummaryEntry(owner.getDisplayName(),
                                         owner.createChartCmnd());
        }
        
        /**
         * Clears only slot 1; clearCMNDs does the same for slot 2.
         */
        public void clearPIDs() {
            MainFrame.currentChartDescriptor.clearUserData(owner.getName(), 1);
            fireContentsChanged(this, 0, 0);
            
            SummaryPanel.setSummaryEntry(owner.getDisplayName(),
                                         owner.createChartCmnd());
        }
        
        public void clearCMNDs() {
            MainFrame.currentChartDescriptor.clearUserData(owner.getName(), 2);
            fireContentsChanged(this, 0, 0);
            
            SummaryPanel.setSummaryEntry(owner.getDisplayName(),
                                         owner.createChartCmnd());
        }
        
        /**
         * Returns what getUserData gives for slot 1; createChartCmnd iterates it to write the pid=
         * part.
         */
        public ArrayList getPIDs() {
            return MainFrame.currentChartDescriptor.getUserData(owner.getName(), 1);
        }
        
        public ArrayList getCMNDs() {
            return MainFrame.currentChartDescriptor.getUserData(owner.getName(), 2);
        }
        
        /**
         * Called after isPID or the current chart changes, so the JList re-reads rows from the
         * slot and descriptor now in use.
         */
        public void refresh() {
            this.fireContentsChanged(this, 0, this.getSize()-1);
        }
    }
}
