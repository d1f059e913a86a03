/*
 * Builds the chart control area of the main window: a tool bar, placed in the main frame's north,
 * with a chart selector and buttons to display, create, clone, reset and close charts, plus a
 * strip of start/end time fields, sliders and a normalize box. The controls write into
 * MainFrame.currentChartDescriptor and then fire chart or summary change events. The panel hears
 * those events back through its SessionListener callbacks, which enable or lock the controls. Open
 * chart windows sit in the static activeCharts array, one slot per chart number minus one, and are
 * released when their window closes, by closeActiveCharts, or by a shutdown hook. The time fields
 * and sliders mirror each other on a 0..1000 scale across the data's overall time range.
 */
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.ParseException;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Acts as a SessionListener, so MainFrame calls sessionChanged, chartChanged and summaryChanged on
 * it after registration in the constructor.
 */
class TopPanel extends JPanel implements SessionListener{
    private JLabel myFileLabel;
    private JCheckBox myNormalizeData;
    private JComboBox myChartSelector;	// contains a list of all charts
    private JButton displayButton;	// opens up a window wit the desired chart
    private JButton newButton;	// creates a blank new chart
    private JButton copyButton;	// creates a new chart copying all of the current parameters
    JButton resetButton;	// reverts current charts propertes back to what was in effect when started
    JButton closeButton;	// closes current chart display window
    private JLabel startTimeLabel;	// start time of the window to chart
    private JLabel endTimeLabel;	// end time of the window to chart
    private JTextField startTime;	// The text representation of the start time
    private Date startTimeDate;	// The Date representation of the start time
    private JTextField endTime;	// The text representation of the end time
    private Date endTimeDate;	// The Date representation of the end time
    private JSlider startSlider;	// Graphical rep. of start time in (0 .. 1000)
    private JSlider endSlider;	// Graphical rep. of end time in (0 ..1000)
    /**
     * When code calls setValue on a slider, the slider calls the change listener at once; this
     * flag makes TimeSliderListener skip that one event instead of treating it as a user move.
     */
    private boolean sliderIgnoreEvent = false;	// used to block sliders from going into
                                                // an infinite event loop
    private boolean chartChangeOnly = false;	// used to prevent some events from firing
    /**
     * Selector items are named "Chart k", and the selector listener recovers k by stripping the
     * "Chart " prefix, so new items must keep this form.
     */
    private final String INITIAL_CHARTS[] = {"Chart 1"};
    private final String NEW_CHART = "New Chart";
    private final String NEW_CHART_COPY = "New Chart (copy)";
    private final String CREATE = "Display...";
    private final String CLOSE = "Close";
    /**
     * Also bounds the loops in closeActiveCharts and the shutdown hook, which scan every slot.
     */
    private static final int CHART_MAX = 25;	// for timebeing we only allow this many open
                                                // charts at any one time
    static ChartDisplay activeCharts[] = new ChartDisplay[CHART_MAX];


    /**
     * constructor puts together the main control panel in the nothern section
     * of Collgui.
     */
    public TopPanel(){

        // This panel itself only holds the time selector strip in its south; the tool bar goes
        // into the main frame's content pane below.
        this.setLayout(new BorderLayout());


        // Setup tool bar for usage
        JToolBar toolBar = new JToolBar("Collgui Chart Control");
        toolBar.setLayout(new FlowLayout(FlowLayout.LEFT));
        toolBar.setFloatable(true);


        // Setup chart selector
        myChartSelector = new JComboBox(INITIAL_CHARTS);	// At start we get 1 chart to play with
        myChartSelector.setMaximumSize(new Dimension(110, 100));
        myChartSelector.setBackground(SystemColor.controlHighlight);
        myChartSelector.setFont(MainFrame.bigFont);
        myChartSelector.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent ae){
                // Skips the update when nothing is selected.
                String val = (String) ((JComboBox) ae.getSource()).getSelectedItem();
                if(val != null){
                    // For example "Chart 3" gives chartNum 3, which loads descriptor 3 from the
                    // session and selects index 2.
                    int chartNum = Integer.parseInt(val.substring("Chart ".length()));
                    MainFrame.currentChartDescriptor =
                                 MainFrame.currentSession.getChartDescriptor(chartNum);
                    myChartSelector.setSelectedIndex(chartNum-1);
                    // Switching charts must not rebuild the selector, so sessionChanged is told to
                    // refresh only the time and normalize controls from the new descriptor.
                    chartChangeOnly = true;
                    sessionChanged();
                    MainFrame.fireChartChanged();
                }
            }
        });

        myChartSelector.setToolTipText("Select desired charting window");
        toolBar.add(myChartSelector);


        // Setup chart display button
        displayButton = new JButton(CREATE);
        // Stays off until a session is loaded; sessionChanged and summaryChanged turn it on.
        displayButton.setEnabled(false);
        displayButton.setFont(MainFrame.bigFont);
        displayButton.setToolTipText("Click to chart what is in your display summary");
        displayButton.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent ae){
                // An empty slot means the current chart has no window yet, so one is built;
                // otherwise the existing window is reused.
                if(activeCharts[MainFrame.currentChartDescriptor.getChartNumber()-1] == null){
                    resetButton.setEnabled(false);
                    // Marking the descriptor active before building the window lets the summary
                    // change lock the time and normalize controls while the chart is open.
                    MainFrame.currentChartDescriptor.setActive(true);
                    MainFrame.fireSummaryChanged();	// to update the summarypanel
                    ChartDisplay thisCD = null;
                    int chartNum = MainFrame.currentChartDescriptor.getChartNumber();
                    try{
                        // Live mode charts from the data host with no time window; file mode
                        // passes the descriptor's start and end times and the data file name.
                        if(MainFrame.isLive){
                            thisCD = new ChartDisplay(MainFrame.top.getSummaryPanel().getDisplays(),
                                                      MainFrame.dataFileInfo.getHost(), chartNum);
                        }
                        else{
                            thisCD = new ChartDisplay(MainFrame.top.getSummaryPanel().getDisplays(),
                                                      MainFrame.currentChartDescriptor.getStartTime(),
                                                      MainFrame.currentChartDescriptor.getEndTime(),
                                                      MainFrame.dataFileInfo.getFileName(), chartNum);
                        }
                    }
                    catch(Exception e){
                        if(CollguiMain.DEBUG)
                            e.printStackTrace();
                        JOptionPane.showMessageDialog(MainFrame.top,
                                                      "Error creating chart:" + e.toString(),
                                                      "Can't create chart",
                                                      JOptionPane.ERROR_MESSAGE);
                        // On failure the slot is cleared and the descriptor unmarked, so the
                        // controls unlock and a later click retries from scratch.
                        activeCharts[chartNum-1] = null;
                        if(chartNum == MainFrame.currentChartDescriptor.getChartNumber()){
                            resetButton.setEnabled(true);
                            closeButton.setEnabled(false);
                            MainFrame.currentChartDescriptor.setActive(false);
                            MainFrame.fireSummaryChanged();	// to update the summarypanel
                        }
                        return;
                    }

                    // The slot is filled only after construction succeeds.
                    activeCharts[chartNum-1] = thisCD;
                    thisCD.addWindowListener(new WindowAdapter(){
                        // Closing from the title bar takes the same path as a dispose, so the
                        // chart's slot and flags are always released in one place.
                        public void windowClosing(WindowEvent e){
                            windowClosed(e);
                        }
                        // The Close Chart button becomes usable only once the window is really on
                        // screen.
                        public void windowOpened(WindowEvent e){
                            closeButton.setEnabled(true);
                        }

                        public void windowClosed(WindowEvent e){
                            // Uses the window's own chart ID rather than the current descriptor,
                            // because the user may have switched to another chart before closing
                            // this one.
                            int cnum = ((ChartDisplay)e.getWindow()).getChartID();
                            if(activeCharts[cnum-1] != null){
                                // The null check keeps cleanup from running on a slot that has
                                // already been cleared.
                                activeCharts[cnum-1].cleanup();
                                activeCharts[cnum-1] = null;
                            }
                            resetButton.setEnabled(true);
                            closeButton.setEnabled(false);
                            try{
                                // The descriptor may no longer exist, for example after the
                                // session has changed, so a missing descriptor is ignored.
                                MainFrame.currentSession.getChartDescriptor(cnum).setActive(false);
                                MainFrame.fireSummaryChanged();	// to update the summarypanel
                            }
                            catch(NullPointerException npe){}	// ignore if descriptor no longer exists
                        }
                    });
                }
                else{
                    // A window already exists for this chart, so no new one is built.
                    ChartDisplay thisCD = activeCharts[MainFrame.currentChartDescriptor.getChartNumber()-1];
                    if(thisCD.isVisible())
                        thisCD.show();
                }
            }
        });

        displayButton.setEnabled(false);
        toolBar.add(displayButton);


        // Add separators for estheticts
        toolBar.addSeparator();
        toolBar.addSeparator();


        // Setup buttons to create new chart....revert chart back to initial settings
        newButton = new JButton(NEW_CHART);
        newButton.setFont(MainFrame.medFont);
        newButton.setToolTipText("Click to setup a new chart");
        newButton.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent ae){
                // Starts from default settings.
                newChart(false);
            }
        });
        toolBar.add(newButton);


        copyButton = new JButton("Clone Chart");
        copyButton.setFont(MainFrame.medFont);
        copyButton.setToolTipText("Click to setup a new chart starting with current chart parameters");
        copyButton.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent ae){
                // Starts from a clone of the current chart's settings.
                newChart(true);
            }
        });
        toolBar.add(copyButton);


        resetButton = new JButton("Reset Chart");
        resetButton.setFont(MainFrame.medFont);
        resetButton.setToolTipText("Click to reset current chart parameters");
        resetButton.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent ae){
                // The session hands back a descriptor reset to its starting settings, which then
                // becomes the current chart; chartChangeOnly keeps the selector as it is.
                MainFrame.currentChartDescriptor =
                                MainFrame.currentSession.resetChartDescriptor(MainFrame.currentChartDescriptor);
                chartChangeOnly = true;
                sessionChanged();
                MainFrame.fireChartChanged();
            }
        });
        toolBar.add(resetButton);


        closeButton = new JButton("Close Chart");
        closeButton.setFont(MainFrame.medFont);
        closeButton.setToolTipText("Click to close current chart display");
        closeButton.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent ae){
                // Uses the current chart's slot; the button is enabled only while that chart's
                // window is open, per chartChanged and the window listener.
                ChartDisplay thisCD=
                    activeCharts[MainFrame.currentChartDescriptor.getChartNumber()-1];
                thisCD.setVisible(false);
                thisCD.cleanup();
                // Disposing the window fires its window-closed handler, which clears the slot,
                // re-enables Reset and marks the descriptor inactive.
                thisCD.dispose();
                closeButton.setEnabled(false);
            }
        });
        closeButton.setEnabled(false);
        toolBar.add(closeButton);


        // Setup of top dispaly features of chart time positioners
        JPanel timeSelectsTop = new JPanel();
        timeSelectsTop.setLayout(new BorderLayout());


        // Setup the label items of time selectors
        JPanel labels = new JPanel();
        // Two rows so the start and end items line up across the labels, text fields and sliders.
        labels.setLayout(new GridLayout(2, 1, 5, 15));

        startTimeLabel = new JLabel("Start Time:");
        // The time controls start disabled and are enabled by sessionChanged once a data file is
        // loaded outside live mode.
        startTimeLabel.setEnabled(false);
        labels.add(startTimeLabel);

        endTimeLabel = new JLabel("End Time:");
        endTimeLabel.setEnabled(false);
        labels.add(endTimeLabel);

        // One listener serves both fields and tells them apart by the event source.
        TimeTextListener ttl = new TimeTextListener();
        // Setup the text items of time selectors
        JPanel texts = new JPanel();
        texts.setLayout(new GridLayout(2, 1, 5, 15));

        startTime = new JTextField(13);
        startTime.setEnabled(false);
        startTime.setToolTipText("Enter start time for charting (YYYY-MM-DD hh:mm:ss)");
        // Action events fire on Enter, or from postActionEvent in sessionChanged, so typed text
        // takes effect only then.
        startTime.addActionListener(ttl);
        endTime = new JTextField(13);
        endTime.setEnabled(false);
        endTime.setToolTipText("Enter end time for charting (YYYY-MM-DD hh:mm:ss)");
        endTime.addActionListener(ttl);

        texts.add(startTime);
        texts.add(endTime);

        // One listener serves both sliders and tells them apart by the event source.
        TimeSliderListener tsl = new TimeSliderListener();
        // Setup the slider items of time selectors
        JPanel sliders = new JPanel();
        sliders.setBorder(BorderFactory.createEmptyBorder(5,0,0,0));
        sliders.setLayout(new GridLayout(2, 1, 5, 15));

        // Slider positions are thousandths of the way from the data's start time to its end time.
        startSlider = new JSlider(0, 1000);
        startSlider.setEnabled(false);
        startSlider.setValue(0);
        startSlider.addChangeListener(tsl);
        endSlider = new JSlider(0, 1000);
        endSlider.setEnabled(false);
        // The end slider starts at the far right, matching a window that covers the whole range.
        endSlider.setValue(1000);
        endSlider.addChangeListener(tsl);

        sliders.add(startSlider);
        sliders.add(endSlider);


        JPanel times = new JPanel();
        times.setLayout(new BorderLayout());

        JPanel lt = new JPanel();
        lt.add(labels);
        lt.add(texts);

        // Uses the string-constraint form of add, equivalent to BorderLayout.WEST.
        times.add("West", lt);
        times.add("Center", sliders);

        timeSelectsTop.add("Center", times);

        JPanel normalize = new JPanel();
        normalize.setBorder(BorderFactory.createEmptyBorder(0,15,0,5));
        myNormalizeData = new JCheckBox("Normalize Data", false);
        myNormalizeData.setFont(MainFrame.medFont);
        myNormalizeData.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent ae){
                JCheckBox cb = (JCheckBox) ae.getSource();
                // Writes straight into the current chart descriptor and fires a chart change so
                // the other listeners see it.
                MainFrame.currentChartDescriptor.setNormalize(cb.isSelected());
                MainFrame.fireChartChanged();
            }
        });

        myNormalizeData.setToolTipText("Select if all data should be scaled between 1..100 when charted");
        // Normalization cannot be chosen in live mode; sessionChanged and summaryChanged keep it
        // disabled there.
        if(MainFrame.isLive)
            myNormalizeData.setEnabled(false);
        normalize.add(myNormalizeData);

        timeSelectsTop.add("East", normalize);

        // MainFrame.top must already exist when this panel is constructed, since the tool bar is
        // placed directly into its content pane.
        MainFrame.top.getContentPane().add("North", toolBar);
        this.add("South", timeSelectsTop);

        // From here on MainFrame calls the three listener methods below.
        MainFrame.addSessionListener(this);

        // Add shutdown hook to close all active chart displays when Collgui
        // terminates
        Runtime.getRuntime().addShutdownHook(new Thread(){
            // Hides and cleans up every open chart when the JVM exits; windows are not disposed
            // here, only released.
            public void run(){
                ChartDisplay thisCD = null;
                for(int i = 0; i < CHART_MAX; i++){
                    thisCD =  activeCharts[i];
                    if(thisCD != null){
                        thisCD.setVisible(false);
                        thisCD.cleanup();
                        activeCharts[i] = null;
                    }
                }
            }
        });
    }



    /****************************************************************/
    /** Initializes a new chart either as a copy of currently selected
     *  charts properties or as the default property settings
     */
    public void newChart(boolean isCopy){

        // Clone keeps the current chart's times and normalize setting; otherwise a fresh
        // descriptor gets default settings.
        if(isCopy)
            MainFrame.currentChartDescriptor = (ChartDescriptor) MainFrame.currentChartDescriptor.clone();
        else
            MainFrame.currentChartDescriptor = new ChartDescriptor();
        // The new descriptor joins the session before its selector item exists, so the new last
        // item and the last descriptor refer to the same chart.
        MainFrame.currentSession.addChartDescriptor(MainFrame.currentChartDescriptor);
        // Numbers the new item one past the current count; with two items this adds "Chart 3" and
        // selects index 2.
        myChartSelector.addItem("Chart " + Integer.toString(myChartSelector.getItemCount() + 1));
        myChartSelector.setSelectedIndex(myChartSelector.getItemCount() -1);
        // Prevents sessionChanged from rebuilding the selector, which would drop the new selection
        // back to Chart 1.
        chartChangeOnly = true;
        sessionChanged();
        MainFrame.fireChartChanged();
    }


    /****************************************************************/
    /** closes all active charts
     */
    public boolean closeActiveCharts(){
        // Ensures the user is asked at most once, on the first open chart found.
        boolean sureOnly = false;
        ChartDisplay thisCD = null;
        for(int i = 0; i < CHART_MAX; i++){
            if(activeCharts[i] != null){
                if(!sureOnly){
                    sureOnly = true;
                    // Cancelling on the first open chart returns false with nothing closed yet; if
                    // no chart is open there is no prompt and the result is true.
                    if(JOptionPane.OK_OPTION != JOptionPane.showConfirmDialog(
                                   MainFrame.top,
                                   "Ok to close all active charts?",
                                   "Close Active Charts", JOptionPane.OK_CANCEL_OPTION,
                                   JOptionPane.QUESTION_MESSAGE))
                        return false;
                }
                // Passes the 0-based slot index, not the chart number.
                closeChartNow(i);
            }
        }
        closeButton.setEnabled(false);
        return true;
    }



    /****************************************************************/
    /** Responds to a change of sessions
     */
    public void sessionChanged(){

        // A loaded session always allows Display, though summaryChanged may turn it off again when
        // the summary is empty.
        displayButton.setEnabled(true);
        // A true session change rebuilds the selector from the session's chart count, naming items
        // Chart 1..n, and selects the first.
        if(!chartChangeOnly){
            myChartSelector.removeAllItems();
            for(int i = 1; i <= MainFrame.currentSession.getChartCount(); i++)
                myChartSelector.addItem("Chart " + Integer.toString(i));
            myChartSelector.setSelectedIndex(0);
        }
        chartChangeOnly = false;

        // The time window can be edited only when a data file is loaded and not in live mode;
        // otherwise the controls are cleared and disabled.
        if(MainFrame.currentDataFile != null && !MainFrame.isLive){
            startTimeLabel.setEnabled(true);
            endTimeLabel.setEnabled(true);
            startTime.setEnabled(true);
            endTime.setEnabled(true);
            startSlider.setEnabled(true);
            endSlider.setEnabled(true);
            myNormalizeData.setEnabled(true);

            // A descriptor with no start time falls back to the data's overall range from
            // Initializer.
            if(MainFrame.currentChartDescriptor.getStartTime() != null){
                startTime.setText(MainFrame.myDateFormater.format(MainFrame.currentChartDescriptor.getStartTime()));
                // Both dates are stored before either field posts its action, so the start/end
                // order checks in TimeTextListener compare against the new pair rather than the
                // old one.
                startTimeDate = MainFrame.currentChartDescriptor.getStartTime();
                endTime.setText(MainFrame.myDateFormater.format(MainFrame.currentChartDescriptor.getEndTime()));
                endTimeDate = MainFrame.currentChartDescriptor.getEndTime();
                // Posting the actions runs TimeTextListener, which validates the text, stores it
                // in the descriptor and moves the sliders to match.
                startTime.postActionEvent();
                endTime.postActionEvent();
            }
            else{
                startTime.setText(MainFrame.myDateFormater.format(Initializer.getStartTime()));
                startTimeDate = Initializer.getStartTime();
                endTime.setText(MainFrame.myDateFormater.format(Initializer.getEndTime()));
                endTimeDate = Initializer.getEndTime();
                startTime.postActionEvent();
                endTime.postActionEvent();
            }
            myNormalizeData.setSelected(MainFrame.currentChartDescriptor.getNormalize());
        }

        else{
            startTime.setText("");
            endTime.setText("");
            startTimeLabel.setEnabled(false);
            endTimeLabel.setEnabled(false);
            startTime.setEnabled(false);
            endTime.setEnabled(false);
            startSlider.setEnabled(false);
            endSlider.setEnabled(false);
            // Sliders are reset to cover the whole range while no file is charted.
            startSlider.setValue(0);
            endSlider.setValue(1000);
            // Live mode forces normalization off; file mode without data still shows the
            // descriptor's setting.
            if(MainFrame.isLive){
                myNormalizeData.setSelected(false);
                myNormalizeData.setEnabled(false);
            }
            else
                myNormalizeData.setSelected(MainFrame.currentChartDescriptor.getNormalize());
        }
    }


    /****************************************************************/
    /** Responds to a change of chart descriptors
     */
    public void chartChanged(){
        // Keeps the check box in step with whichever descriptor is now current.
        myNormalizeData.setSelected(MainFrame.currentChartDescriptor.getNormalize());

        // An open chart cannot be reset, only closed; a closed chart can be reset but not closed.
        if(MainFrame.currentChartDescriptor.getActive()){
            resetButton.setEnabled(false);
            closeButton.setEnabled(true);
        }
        else{
            resetButton.setEnabled(true);
            closeButton.setEnabled(false);
        }

    }

    /****************************************************************/
    /** Responds to a change in summary panel displays.
     * 	We'll enable display button if there's at least 1 item in summary
     * (ie we can just use the summary's list)
     */
    public void summaryChanged(){
        // Display needs at least one summary display and a data source, either live or a loaded
        // file.
        if(((MainFrame.top.getSummaryPanel().getDisplays().length != 0) &&
            (MainFrame.isLive || MainFrame.currentDataFile != null)))
            displayButton.setEnabled(true);
        else
            displayButton.setEnabled(false);

        // If this chart is active then lock its settings, since
        // changes made while the chart is still active only
        // make the chart look bad
        if(MainFrame.currentChartDescriptor.getActive()){
            // Editing these while the chart's window is open would change the descriptor under the
            // running chart.
            myNormalizeData.setEnabled(false);
            startTime.setEnabled(false);
            endTime.setEnabled(false);
            startSlider.setEnabled(false);
            endSlider.setEnabled(false);
        }
        else{
            // Unlocking respects the same conditions as sessionChanged: normalize only outside
            // live mode, time controls only with a data file.
            if(!MainFrame.isLive)
                myNormalizeData.setEnabled(true);
            if(MainFrame.currentDataFile != null){
                startTime.setEnabled(true);
                endTime.setEnabled(true);
                startSlider.setEnabled(true);
                endSlider.setEnabled(true);
            }
        }
    }


    /*****************************************************************/
    /** closes active chart....private method to be used during cleanup phase
     * @param chartNumber the active number of the desired chart window to close
     * @exception ClassCastException
     */
    private void closeChartNow(int chartNumber) throws ClassCastException{

        // chartNumber here is the slot index, so slot 0 holds chart 1.
        ChartDisplay thisCD = activeCharts[chartNumber];
        thisCD.setVisible(false);
        thisCD.cleanup();
        // Dispose runs only while the window still has native resources.
        if(thisCD.isDisplayable())
            thisCD.dispose();
        // Clears the slot so later scans and the Display button treat the chart as closed.
        activeCharts[chartNumber] = null;
    }





    /***************************************************************/
    /** Private class to allow textfield actions for start and end times
     * within the panel.
     */
    private class TimeTextListener implements ActionListener{
        public TimeTextListener(){}

        public void actionPerformed(ActionEvent ae){
            // Checks run in order: parse, overall data range, then order against the other time,
            // and only a value passing all three is stored.
            JTextField jt = (JTextField) ae.getSource();

            if(jt == startTime){

                try{
                    Date checkTime = MainFrame.myDateFormater.parse(jt.getText());
                    // A time outside the data's overall range puts the field back to the last
                    // accepted start time.
                    if(checkTime.after(Initializer.getEndTime()) ||
                       checkTime.before(Initializer.getStartTime())){
                        JOptionPane.showMessageDialog(MainFrame.top,
                          "Time out of range.  Reseting back.", "Out of range",JOptionPane.ERROR_MESSAGE);
                        startTime.setText(MainFrame.myDateFormater.format(startTimeDate));
                    }

                    else if(checkTime.after(endTimeDate)){  // can't set start after end
                        JOptionPane.showMessageDialog(MainFrame.top,
                         "Can't set start time past end time.  Reseting back.", "Out of range",JOptionPane.ERROR_MESSAGE);
                        startTime.setText(MainFrame.myDateFormater.format(startTimeDate));
                    }

                    else{
                        // The accepted time goes into the field's cached date and the current
                        // descriptor, then moves the slider.
                        startTimeDate = checkTime;
                        MainFrame.currentChartDescriptor.setStartTime(checkTime);

                        sliderIgnoreEvent = true;
                        // Maps the time onto 0..1000; with a range of 0..10000 ms, a start at 2500
                        // ms gives 0.25 and slider value 250.
                        double sliderPos = ((double)(checkTime.getTime() - Initializer.getStartTime().getTime())
                                          / (double)(Initializer.getEndTime().getTime() - Initializer.getStartTime().getTime()));
                        // The cast truncates, so the slider can sit up to one step left of the
                        // exact time.
                        startSlider.setValue((int)(sliderPos*1000));
                        // an unchanged position fires no event, so the flag is cleared here
                        sliderIgnoreEvent = false;
                    }
                }
                catch(ParseException pe){
                    JOptionPane.showMessageDialog(MainFrame.top,
                       "Invalid date/time entered.  Reseting back.", "Bad time", JOptionPane.ERROR_MESSAGE);
                    // Text that does not match the date format is replaced by the last accepted
                    // start time.
                    startTime.setText(MainFrame.myDateFormater.format(startTimeDate));
                }

            }
            else if(jt == endTime){

                try{
                    Date checkTime = MainFrame.myDateFormater.parse(jt.getText());
                    // Same range check as for the start field, against the overall data range.
                    if(checkTime.after(Initializer.getEndTime()) ||
                       checkTime.before(Initializer.getStartTime())){
                        JOptionPane.showMessageDialog(MainFrame.top,
                         "Time out of range.  Reseting back.", "Out of range", JOptionPane.ERROR_MESSAGE);
                        // Restores the last accepted end time.
                        endTime.setText(MainFrame.myDateFormater.format(endTimeDate));
                    }



                    else if(checkTime.before(startTimeDate)){  // can't set end before start
                        JOptionPane.showMessageDialog(MainFrame.top,
                         "Can't set end time earlier than start time.  Reseting back.", "Out of range",JOptionPane.ERROR_MESSAGE);
                        endTime.setText(MainFrame.myDateFormater.format(endTimeDate));
                    }

                    else{
                        // Same suppression as for the start field, cleared after the setValue.
                        sliderIgnoreEvent = true;
                        endTimeDate = checkTime;
                        MainFrame.currentChartDescriptor.setEndTime(checkTime);
                        // Same 0..1000 mapping as the start field; with a range of 0..10000 ms, an
                        // end at 7500 ms gives slider value 750.
                        double sliderPos = (double)(checkTime.getTime() - Initializer.getStartTime().getTime()) /
                                         (double)(Initializer.getEndTime().getTime() - Initializer.getStartTime().getTime());
                        endSlider.setValue((int)(sliderPos*1000));
                        sliderIgnoreEvent = false;
                    }
                }
                catch(ParseException pe){
                    JOptionPane.showMessageDialog(MainFrame.top,
                         "Invalid date/time entered.  Reseting back.", "Bad time", JOptionPane.ERROR_MESSAGE);
                    // Restores the last accepted end time after a parse failure.
                    endTime.setText(MainFrame.myDateFormater.format(endTimeDate));
                }
            }
        }

    }

    /***************************************************************/
    /** Private class to allow moving sliders for start and end times
     * within the panel.
     */
    private class TimeSliderListener implements ChangeListener{
        public TimeSliderListener(){}

        public void stateChanged(ChangeEvent ce){
            JSlider js = (JSlider) ce.getSource();

            // Echo events from code-driven setValue calls are dropped here, as are all slider
            // moves in live mode or before the data range is known; the flag is cleared so the
            // next real move is handled.
            if(sliderIgnoreEvent || MainFrame.isLive || Initializer.getStartTime() == null){
                sliderIgnoreEvent = false;
                return;
            }

            // Acts only when the user releases the knob, not on each intermediate drag position.
            if(!js.getValueIsAdjusting()){
                // Inverse of the text mapping; with a range of 0..10000 ms, slider value 250 gives
                // 0 + 0.25 * 10000 = 2500 ms.
                long slideTime = Initializer.getStartTime().getTime() +
                       (long) (((double)(js.getValue())/ (double)1000) *
                              (double)(Initializer.getEndTime().getTime() - Initializer.getStartTime().getTime()));
                Date thisTime = new Date(slideTime);

                if(js == startSlider){
                    // start time can't pass end time
                    if(thisTime.after(endTimeDate)){
                        // Moving the start past the end is refused with a message, and the knob is
                        // sent back to the last accepted start.
                        JOptionPane.showMessageDialog(MainFrame.top,
                          "Can't set start time past end time. Reseting back.", "Out of range", JOptionPane.ERROR_MESSAGE);
                        final double fract = (double)(startTimeDate.getTime() -
                                                      Initializer.getStartTime().getTime()) /
                                             (double)(Initializer.getEndTime().getTime() - Initializer.getStartTime().getTime());
                        // The flag is set before the deferred setValue so the listener swallows
                        // the resulting event rather than treating it as a new move.
                        sliderIgnoreEvent = true;
                        // Deferred until the current change event has finished.
                        SwingUtilities.invokeLater(new Runnable(){
                            public void run(){
                                startSlider.setValue((int)(fract*1000));
                            }
                        });
                    }
                    else{
                        // An accepted move updates the text field, the descriptor and the cached
                        // date together.
                        startTime.setText(MainFrame.myDateFormater.format(thisTime));
                        MainFrame.currentChartDescriptor.setStartTime(thisTime);
                        startTimeDate = thisTime;
                    }
                }
                else if(js == endSlider){
                    // end time can't precede start time
                    if(thisTime.before(startTimeDate)){
                        // Moving the end before the start is refused, and the knob returns to the
                        // last accepted end.
                        JOptionPane.showMessageDialog(MainFrame.top,
                          "Can't set end time earlier than start time. Reseting back.", "Out of range", JOptionPane.ERROR_MESSAGE);
                        final double fract = (double)(endTimeDate.getTime() -
                                                      Initializer.getStartTime().getTime()) /
                                             (double)(Initializer.getEndTime().getTime() - Initializer.getStartTime().getTime());
                        // As with the start slider, the flag makes the listener ignore the event
                        // caused by the deferred reset.
                        sliderIgnoreEvent = true;
                        SwingUtilities.invokeLater(new Runnable(){
                            public void run(){
                                endSlider.setValue((int)(fract*1000));
                            }
                        });
                    }
                    else{
                        // Keeps the end text, descriptor and cached date in step with the slider.
                        endTime.setText(MainFrame.myDateFormater.format(thisTime));
                        MainFrame.currentChartDescriptor.setEndTime(thisTime);
                        endTimeDate = thisTime;
                    }
                }
            }
        }
    }
}
