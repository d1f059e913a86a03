/*
 * Shows one reusable, modeless dialog for editing the charting options in a CollguiOptions object
 * and reports the result through an OptionsListener. editOptions builds the dialog on its first
 * call; on every call it points the shared static fields at the given listener and options,
 * enables the fields that suit live mode, loads the values into the widgets and shows the dialog.
 * Ok runs saveOptions, which validates and copies all seven widgets back into the options object,
 * then hands that object to the listener and hides the dialog. Cancel only hides it, and Reset
 * reloads defaults through editOptions.
 */
import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/** Edit various Collgui charting options
 */
public class OptionsEditor extends JDialog {

    // singleton
    private static JDialog theEditor;

    /**
     * These fields are static because the button listeners and the static methods share them.
     * editOptions reassigns them on each call, so they always hold the latest call's arguments.
     */
    private static OptionsListener myListener;
    private static CollguiOptions myOptions;
    /**
     * Only the constructor sets this, so Reset reuses the title from the first editOptions call,
     * not from later ones.
     */
    private static String myTitleArg;

    private static JLabel sampleRateLabel, chartStyleLabel, avgSamplesLabel;
    private static JTextField sampleRate, avgSamples, yAxisLabel, chartTitle;
    private static JRadioButton labelXYes, labelXNo;
    private static JComboBox xAxisUnits, chartStyle;

    // Make it a singleton
    private OptionsEditor(OptionsListener listener, CollguiOptions options, String title)
    {
        // The no-argument JDialog constructor makes a modeless dialog with no owner.
        // setVisible(true) therefore returns at once, and the caller learns the outcome only
        // through the listener.
        super();
        if (theEditor != null)
            return;		// singleton

        myListener = listener;
        // editOptions replaces this clone with the caller's own object right after construction.
        // Saved values therefore land in the object that was passed in.
        myOptions = (CollguiOptions) options.clone();
        myTitleArg = title;

        // Places the dialog 50 pixels right of and below the main frame's top-left corner, at a
        // fixed 300 by 275 size.
        this.setBounds(MainFrame.top.getLocation().x + 50, MainFrame.top.getLocation().y + 50, 300, 275);

        this.setResizable(false);

        final JPanel labelInputPanel = new JPanel();
        labelInputPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 0, 5));
        labelInputPanel.setLayout(new BorderLayout(10, 10));

        JPanel labelPanel = new JPanel();
        // Seven rows, one per option. They must stay matched to the seven inputs in displayPanel
        // so each label lines up with its field.
        labelPanel.setLayout(new GridLayout(7,1,3,3));		// rows, columns, hspace, vspace
        sampleRateLabel = new JLabel("Sample Rate (sec's): ");
        labelPanel.add(sampleRateLabel);
        avgSamplesLabel = new JLabel("Avg. Samples: ");
        labelPanel.add(avgSamplesLabel);
        labelPanel.add(new JLabel("Label X Axis: "));
        labelPanel.add(new JLabel("X Axis Units: "));
        labelPanel.add(new JLabel("Y Axis Label: "));
        chartStyleLabel = new JLabel("Chart Style : ");
        labelPanel.add(chartStyleLabel);
        labelPanel.add(new JLabel("Chart Title: "));

        JPanel displayPanel = new JPanel();
        displayPanel.setLayout(new GridLayout(7,1,3,3));		// rows, colms, hspace, vspace

        sampleRate = new JTextField();
        sampleRate.setToolTipText("Enter live mode sample interval (in seconds)");
        displayPanel.add(sampleRate);

        avgSamples = new JTextField();
        avgSamples.setToolTipText("Enter # of samples to average prior to charting");
        displayPanel.add(avgSamples);

        JPanel rbPanel = new JPanel();
        ButtonGroup radioGroup = new ButtonGroup();
        labelXYes = new JRadioButton("Yes");
        labelXYes.setActionCommand("labelXYes");
        labelXNo = new JRadioButton("No");
        labelXNo.setActionCommand("labelXNo");
        radioGroup.add(labelXYes);
        radioGroup.add(labelXNo);
        rbPanel.add(labelXYes);
        rbPanel.add(labelXNo);
        displayPanel.add(rbPanel);

        String[] xAxisUnitOptions = { "Time", "Samples"};
        xAxisUnits = new JComboBox(xAxisUnitOptions);
        displayPanel.add(xAxisUnits);

        yAxisLabel = new JTextField();
        yAxisLabel.setToolTipText("Enter optional label to use on Y-Axis");
        displayPanel.add(yAxisLabel);

        String[] chartStyleOptions = { "Line", "Bar"};
        chartStyle = new JComboBox(chartStyleOptions);
        displayPanel.add(chartStyle);

        chartTitle = new JTextField();
        chartTitle.setToolTipText("Enter optional label to use for chart title");
        displayPanel.add(chartTitle);

        // Big panel to hold the ok, reset and cancel buttons
        JPanel buttonPanel = new JPanel();
        JButton okButton = new JButton("Ok");
        okButton.setToolTipText("Click to close and apply any changes made");
        okButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // A false result means a message was shown and focus moved to the bad field, so
                // the dialog stays open for correction.
                if (!saveOptions())
                    return;		// error, don't close

                if (myListener != null)
                    myListener.optionsChanged(myOptions);
                // The dialog is hidden rather than disposed, so the static widgets can be refilled
                // and shown again on the next editOptions call.
                theEditor.setVisible(false);
            }
        }
        );
        buttonPanel.add(okButton);
        JButton resetButton = new JButton("Reset");
        resetButton.setToolTipText("Click to reset back to default values");
        resetButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // This refills every widget from a fresh default object and makes that object the
                // one that Ok will save into and pass to the listener. The caller's original
                // object is left as it was.
                editOptions(myListener, new CollguiOptions(), myTitleArg);
            }
        }
        );
        buttonPanel.add(resetButton);
        JButton cancelButton = new JButton("Cancel");
        cancelButton.setToolTipText("Click to close and abort any changes made");
        cancelButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    theEditor.setVisible(false);
                }
            }
                    );
        buttonPanel.add(cancelButton);

        // Add it all together
        labelInputPanel.add("West", labelPanel);
        labelInputPanel.add("Center", displayPanel);
        labelInputPanel.add("South", buttonPanel);
        this.getContentPane().add(labelInputPanel);

        // theEditor is assigned only after the whole dialog is built. The button listeners read it
        // when clicked, not when they are created.
        setInstance(this);

    } // constructor OptionsEditor()

    private static void setInstance(OptionsEditor instance) {
        theEditor = instance;
    }

    /** Edit the options.   Sample rate is only editable
     * in live mode; average samples and chart style only
     * when not in live mode.
     *
     * @param listener The listener to receive call back when Ok has selected.
     * @param options The current options, all are displayed on this one tab.
     * @param title Descriptive information about current data being graphed.
     */
    public static void editOptions(OptionsListener listener, CollguiOptions options, String title)
    {
        // The constructor runs only when no editor exists. Later calls reuse the same dialog and
        // widgets.
        if (theEditor == null)
            theEditor = new OptionsEditor(listener, options, title);

        myListener = listener;
        myOptions = options;
        String myTitle = "Collgui Charting Options";
        // For example, the title "run1" gives "Collgui Charting Options - run1"; a null title
        // leaves just the base text.
        if (title != null)
            myTitle = myTitle.concat(" - " + title);
        theEditor.setTitle(myTitle);

        // If live, cannot set charting operations
        if (MainFrame.isLive)
        {
            sampleRateLabel.setEnabled(true);
            sampleRate.setEnabled(true);
            avgSamplesLabel.setEnabled(false);
            avgSamples.setEnabled(false);
            chartStyleLabel.setEnabled(false);
            chartStyle.setEnabled(false);
        }
        else
        {
            sampleRateLabel.setEnabled(false);
            sampleRate.setEnabled(false);
            avgSamplesLabel.setEnabled(true);
            avgSamples.setEnabled(true);
            chartStyleLabel.setEnabled(true);
            chartStyle.setEnabled(true);
        }

        sampleRate.setText( Integer.toString(myOptions.getSampleRate()) );
        avgSamples.setText( Integer.toString(myOptions.getAvgSamples()) );
        labelXYes.setSelected( myOptions.getLabelXAxis() );
        labelXNo.setSelected( !myOptions.getLabelXAxis() );

        // Stored value 0 selects "Time"; any other value selects "Samples". saveOptions maps them
        // back as 0 and 1, so a stored value like 2 becomes 1 after Ok.
        if (myOptions.getXAxisUnits() == 0)
            xAxisUnits.setSelectedIndex(0);
        else
            xAxisUnits.setSelectedIndex(1);

        yAxisLabel.setText( myOptions.getYAxisLabel() );
        // Moving the caret to the start makes a long label show its beginning in the narrow field.
        yAxisLabel.setCaretPosition(0);	// to left end

        if (myOptions.getChartStyle() == 0)
            chartStyle.setSelectedIndex(0);
        else
            chartStyle.setSelectedIndex(1);

        chartTitle.setText( myOptions.getChartTitle() );
        chartTitle.setCaretPosition(0);	// to left end

        theEditor.validate();
        // Widgets are refilled on every call because the hidden dialog keeps whatever was typed
        // last time.
        theEditor.setVisible(true);
    } // editOptions


    /** save the label values and constraints
     * This validates entered values.
     */
    private static boolean saveOptions()
    {
        // First, we validate the sample rate
        int tmpInt;
        // parseInt does not trim text. For example, " 5" fails with the same message as "abc", "0"
        // is rejected as not positive, and "5" is accepted.
        try {
            tmpInt = Integer.parseInt(sampleRate.getText());
            if (tmpInt <= 0) {
                JOptionPane.showMessageDialog(MainFrame.top,
                        "Sample Rate value must be an integer > 0.",
                        "Invalid Sample Rate value", JOptionPane.INFORMATION_MESSAGE);
                sampleRate.requestFocus();
                return false;
            }
        }
        catch (NumberFormatException nfe) {
            JOptionPane.showMessageDialog(MainFrame.top,
                    "Sample Rate value must be an integer > 0.",
                    "Invalid Sample Rate value", JOptionPane.INFORMATION_MESSAGE);
            sampleRate.requestFocus();
            return false;
        }
        // The sample rate is stored before avgSamples is checked. A rejected average therefore
        // leaves the new rate already in myOptions.
        myOptions.setSampleRate(tmpInt);

        try {
            tmpInt = Integer.parseInt(avgSamples.getText());
            // For ints, < 1 is the same test as the sample rate's <= 0.
            if (tmpInt < 1) {
                JOptionPane.showMessageDialog(MainFrame.top,
                        "Avg. Sample value must be an integer > 0.",
                        "Invalid Avg. Sample value", JOptionPane.INFORMATION_MESSAGE);
                avgSamples.requestFocus();
                return false;
            }
        }
        catch (NumberFormatException nfe) {
            JOptionPane.showMessageDialog(MainFrame.top,
                    "Avg. Sample value must be an integer > 0.",
                    "Invalid Avg. Sample value", JOptionPane.INFORMATION_MESSAGE);
            avgSamples.requestFocus();
            return false;
        }
        myOptions.setAvgSamples(tmpInt);

        // Only the Yes button is read. The ButtonGroup keeps the pair exclusive, and editOptions
        // always selects one of them.
        myOptions.setLabelXAxis( labelXYes.isSelected() );

        if (xAxisUnits.getSelectedIndex() == 0)
            myOptions.setXAxisUnits(0);
        else
            myOptions.setXAxisUnits(1);

        myOptions.setYAxisLabel(yAxisLabel.getText());

        // Index 0 is "Line" and index 1 is "Bar", matching the order of chartStyleOptions.
        if (chartStyle.getSelectedIndex() == 0)
            myOptions.setChartStyle(0);
        else
            myOptions.setChartStyle(1);

        myOptions.setChartTitle(chartTitle.getText());

        // A true result is returned only after both numbers pass and all seven values have been
        // written.
        return true;		// everything is ok
    }

} // class OptionsEditor
