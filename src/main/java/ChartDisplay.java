/*
 * Runs an external pipeline and charts what it produces. A Collect process writes into a
 * PipedWriter, a Cfilt process reads the connected PipedReader, and the text Cfilt prints is read
 * line by line. In live mode ChartLive plots lines as they arrive and can be paused; in history
 * mode doPtPlot reads the whole output, averages samples into points and sets the axis ticks.
 * colcmd and cfiltcmd start from system properties and must be fully extended before collectArgv
 * and breakLineToArray split them. Timer tasks poll shared progress fields from other threads, and
 * cleanup stops both processes and closes the pipe.
 */
import com.sun.image.codec.jpeg.ImageFormatException;
import com.sun.image.codec.jpeg.JPEGCodec;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PipedReader;
import java.io.PipedWriter;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.StringTokenizer;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.ProgressMonitor;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;

import org.apache.regexp.RE;
import org.apache.regexp.RESyntaxException;

import ptolemy.plot.Plot;

/**
 * The frame is its own OptionsListener: optionsChanged receives new options and replots a history
 * chart with them.
 */
public class ChartDisplay extends JFrame implements OptionsListener {

    /**
     * Shown in the window title, and used as the plot title when the options give an empty chart
     * title.
     */
    int myChartID;
    /**
     * Set by addLegendPanel from the legend panel's preferred height. getPreferredSize adds it to
     * the 425-pixel base height, so it stays 0 until the legend is built.
     */
    private int legendHeight;
    /**
     * Counts the data lines doPtPlot read in its last run, not counting the header line.
     * savePlotData uses it as its progress maximum, and the bar-width formula uses it too.
     */
    int numDataLines;
    /**
     * Lines written so far by savePlotData, including the header line; its timer task reads this
     * on another thread.
     */
    int count;
    /**
     * Number of legend entries after CPU and SMP state stacks are expanded, set by addLegendPanel.
     * It sizes cumulY and the per-point loop in doPtPlot, so addLegendPanel must run before
     * doPtPlot.
     */
    private int numDataSets;
    /**
     * Millisecond timestamp of the last data line parsed by doPtPlot. Progress tasks compare it
     * with endl, and the finishing code sets it to endl so that any later tick takes the finished
     * branch.
     */
    long curTime = 0;
    /**
     * X position of the current data line: either its timestamp or its second column, depending on
     * the x-axis units option.
     */
    private double x = 0.0;
    private double y;
    /**
     * startl and endl as doubles, used as the x positions of the first and last ticks.
     */
    double startdouble, enddouble;
    /**
     * Bounds of the history range in milliseconds, set only by the history constructor; the
     * progress percentage and the x ticks are computed from them.
     */
    long startl, endl;
    /**
     * Chooses live or history behaviour in the toolbar, the menu bar and cleanup.
     */
    private boolean livemode;
    /**
     * Option fragments begin with a space, so appending one to colcmd starts a new token. Values
     * are appended with no separator: for example, list 1234 turns " -P" into " -P1234".
     */
    private String dashP = " -P";
    private String dashPC = " -PC";
    private String dashD = " -D";
    /**
     * Collect switches are appended straight after the trailing space, with nothing between them,
     * so all of them form the single token after -s.
     */
    String dashs = " -s ";
    private String dashC = " -C";
    /**
     * The sample rate is appended directly, so a rate of 10 gives " -i10".
     */
    String dashi = " -i";
    /**
     * The last line read from a Cfilt stream; doPtPlot and savePlotData both assign it.
     */
    String line = null;
    /**
     * Hold the values parsed from the most recent metric command in getCollectOptions and
     * getDashs, and keep them when a later command fails to match.
     */
    private String subsys = null;
    private String list = null;

    /**
     * Points at this window, because inside the anonymous threads and listeners "this" means the
     * inner object.
     */
    ChartDisplay me;
    /**
     * A BorderLayout panel: the chart goes in the centre and the legend in the south. Printing and
     * export draw this whole panel.
     */
    JPanel plotWindow;
    Plot p;
    /**
     * Set only by the live constructor. cleanup touches it only when livemode is true, and the
     * Play/Pause menu item is disabled in history mode.
     */
    ChartLive plotLive;

    /**
     * optionsChanged passes these to doPtPlot, which does not read its date parameters. The
     * history constructor uses locals of the same names.
     */
    Date start, end;
    private Long startLong;
    private Long endLong;

    /**
     * Taken from the current session when the window opens, and replaced by optionsChanged before
     * a replot.
     */
    CollguiOptions plotOptions;

    /**
     * Output writer for savePlotData; doPtPlot sets it back to null.
     */
    BufferedWriter bw;

    /**
     * The processes and pipe ends of the current run. Each run (live setup, doPtPlot,
     * savePlotData) replaces them, and cleanup acts on whichever ones are current.
     */
    Collect collect;
    Cfilt cfilt;
    PipedWriter pw;
    PipedReader pr;
    /**
     * Reader over Cfilt's output, used by the live chart; doPtPlot and savePlotData use their own
     * local readers.
     */
    BufferedReader br;

    //Plot Monitor
    ProgressMonitor monitor;
    /**
     * Timer and task that update the history constructor's progress monitor once a second.
     */
    Timer myTimer;
    TimerTask progressTask;
    /**
     * Set by a progress task when the user cancels. doPtPlot checks it after each line and
     * savePlotData checks it in its loop condition; whoever reacts resets it to false.
     */
    boolean progressCANCEL;

    //Legends
    ChartMeta[] legends;

    //Play Button
    private JButton playButton, pauseButton;
    /**
     * Built by setupToolBar and placed in the north of the content pane.
     */
    JToolBar toolBar;
    /**
     * Tracks the live chart's play state, so the single Play/Pause menu item knows which way to
     * toggle.
     */
    private boolean paused = false;

    //Formater for date/time
    private final SimpleDateFormat df = new SimpleDateFormat("yyyy:MM:dd:HH:mm:ss");
    /**
     * Formats curTime for the "Read up to:" note in the progress monitors.
     */
    final SimpleDateFormat ndf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * Held by the progress tasks and by the finishing blocks. A tick then sees curTime, the
     * monitor and cleanup either before or after the final update, never half way through it.
     */
    final Object progressLock = new Object();

    /**
     * Reused by every breakLineToList call.
     */
    private final ArrayList breakResults = new ArrayList();

    //literals
    String colcmd = "";
    // the archive played back, kept out of colcmd as its path may hold spaces; null when live
    String colfile = null;
    /**
     * Starts as the cfilt system property. getCfiltOptions appends the metric commands and live
     * mode adds -u. The whole string is split on whitespace, so the program path cannot contain
     * spaces.
     */
    String cfiltcmd = "";
    /**
     * Read from the plot system property when the class loads, and again by each constructor.
     */
    static String plot;

    //constants
    private static final double ONEMINUTE = 60000.0;
    /**
     * Milliseconds in a day; ONEMINUTE above is likewise in milliseconds, matching startdouble and
     * enddouble.
     */
    private static final double ONEDAY = 86400000.0;

    //icons
    private static ImageIcon printIcon, saveIcon, saveAsIcon, prefIcon, jpgIcon,
            gifIcon, tiffIcon, print16Icon, save16Icon, pref16Icon, playIcon, pauseIcon;

    //Date/time formats for plot labels
    private static final SimpleDateFormat dfDate = new SimpleDateFormat("yyyy:MMM:dd");
    /**
     * These formatters are static and shared by all chart windows. setX_Ticks picks one of them by
     * how far apart the range's ends are.
     */
    private static final SimpleDateFormat dfTime = new SimpleDateFormat("HH:mm:ss");
    private static final SimpleDateFormat dfHourMinute = new SimpleDateFormat("HH:mm");
    private static final SimpleDateFormat dfDateTime = new SimpleDateFormat("MMM dd, HH:mm");
    private static final SimpleDateFormat dfYearDateTime = new SimpleDateFormat("MMM dd, yyyy:HH:mm");
    /**
     * Formats the -C range bounds for collect, in the same pattern df uses to parse data lines.
     */
    private static final SimpleDateFormat dfCollect = new SimpleDateFormat("yyyy:MM:dd:HH:mm:ss");

    //simple date formats
    private static final SimpleDateFormat dfYear = new SimpleDateFormat("yyyy");
    /**
     * Used only to cut a timestamp down to a single field, so that two dates can be compared field
     * by field.
     */
    private static final SimpleDateFormat dfMonth = new SimpleDateFormat("MM");
    private static final SimpleDateFormat dfDay = new SimpleDateFormat("dd");
    private static final SimpleDateFormat dfHour = new SimpleDateFormat("HH");
    private static final SimpleDateFormat dfMinute = new SimpleDateFormat("mm");

    static {
        // Icons are loaded relative to this class's location on the class path.
        Class resourceClass = null;
        try {
            // The class is looked up by name, so it must stay in the default package for this
            // lookup to find it.
            resourceClass = Class.forName("ChartDisplay");
        } catch (ClassNotFoundException e) {
        }

        //Get the plot setting from system properties
        plot = System.getProperty("plot");

        //Add Toolbar Icons
        Toolkit t = Toolkit.getDefaultToolkit();
        // Toolbar icons at 24-pixel size, built once at class load and shared by all windows.
        printIcon = new ImageIcon(t.getImage(resourceClass.getResource("Print24.gif")));
        saveIcon = new ImageIcon(t.getImage(resourceClass.getResource("Save24.gif")));
        saveAsIcon = new ImageIcon(t.getImage(resourceClass.getResource("SaveAs24.gif")));
        prefIcon = new ImageIcon(t.getImage(resourceClass.getResource("Preferences24.gif")));
        jpgIcon = new ImageIcon(t.getImage(resourceClass.getResource("jpgIcon.gif")));
        gifIcon = new ImageIcon(t.getImage(resourceClass.getResource("gifIcon.gif")));
        tiffIcon = new ImageIcon(t.getImage(resourceClass.getResource("tiffIcon.gif")));

        // 16-pixel versions for the menu items.
        print16Icon = new ImageIcon(t.getImage(resourceClass.getResource("Print16.gif")));
        save16Icon = new ImageIcon(t.getImage(resourceClass.getResource("Save16.gif")));
        pref16Icon = new ImageIcon(t.getImage(resourceClass.getResource("Preferences16.gif")));

        // Icons for the live chart's play and pause buttons.
        playIcon = new ImageIcon(t.getImage(resourceClass.getResource("play24.gif")));
        pauseIcon = new ImageIcon(t.getImage(resourceClass.getResource("pause24.gif")));
    }

    //------------------------------------------------------------------------------
    //Constructor for Live Mode
    /**
     * it displays the live mode Chart window
     *
     * @param selectedMetrics
     * @param hostName
     * @param myChartID
     */
    public ChartDisplay(ChartMeta[] selectedMetrics, String hostName, int myChartID) {
        // The constructor returns at once; all setup, including process start, runs on the thread
        // started below.
        me = this;
        this.myChartID = myChartID;
        final ChartMeta[] metas = selectedMetrics;
        final String hostname = hostName;
        // Must be set before setupToolBar and setupMenuBar run, because both pick buttons and
        // listeners from it.
        livemode = true;


        // Builds the window off the calling thread so that a slow process start does not block the
        // caller.
        new Thread() {

            @Override
            public void run() {
                try {
                    //get the plot options
                    plotOptions = MainFrame.currentSession.getOptions();
                    // legends must be assigned before addLegendPanel, which reads it.
                    legends = metas;

                    //Get collect, cfilt and plot settings from system properties
                    try {
                        // getCfiltOptions and getDashs append this chart's options to these.
                        colcmd = System.getProperty("collect");
                        // If the cfilt property is unset, the existence check below gets null. new
                        // File(null) then throws NullPointerException, which the catch below
                        // reports as a chart error.
                        cfiltcmd = System.getProperty("cfilt");
                        plot = System.getProperty("plot");

                        // did we lose the filter program
                        if (!(new File(cfiltcmd).exists())) {
                            JOptionPane.showMessageDialog(me, "Cfilt is not installed", "File not found", JOptionPane.WARNING_MESSAGE);
                            // A ChartDisplayException tells the catch below that the user has
                            // already seen a message, so no second dialog is shown.
                            throw new ChartDisplayException(ChartDisplay.this);
                        }

                        // plotWindow must exist before addLegendPanel, which adds the legend to
                        // it.
                        plotWindow = new JPanel(); //Contains plot area and legend
                        plotWindow.setLayout(new BorderLayout());

                        // The toolbar is added to the content pane just below; setupToolBar itself
                        // only builds it.
                        setupToolBar(plotWindow);
                        setupMenuBar();
                        addLegendPanel(); //Add Legend panel to plot window
                        getContentPane().add(toolBar, BorderLayout.NORTH);
                        getContentPane().add(plotWindow, BorderLayout.CENTER);

                        //Build cfilt dashv options for all metrics
                        getCfiltOptions(metas);
                        //Gather collector options & build collector dash options
                        getDashs(metas);

                        // The command becomes property + " -i" + rate + " -s " + switches, for
                        // example "collect -i10 -s " followed by the switches. getDashs has
                        // already filled dashs.
                        dashi = dashi + String.valueOf(plotOptions.getSampleRate());
                        colcmd = colcmd + dashi + dashs;
                        cfiltcmd = cfiltcmd + " -u";
                        if (CollguiMain.DEBUG) {
                            System.out.println(colcmd);
                            System.out.println(cfiltcmd);
                        }
                        // Creates the processes and the reader but starts nothing; the start calls
                        // come after ChartLive holds the reader.
                        setupCollectCfiltStreams();
                        plotLive = new ChartLive(br, plotOptions, me, myChartID, metas);
                        plotWindow.add(plotLive);
                        // Turns off the chart's own buttons; the toolbar supplies the controls.
                        plotLive.setButtons(false);

                        //Start plotting
                        plotLive.start();
                        // The consumer side (ChartLive, then Cfilt) starts before Collect begins
                        // writing into the pipe.
                        cfilt.start();
                        collect.start();

                    } catch (Exception e) {
                        // Failures that were already reported arrive as ChartDisplayException;
                        // anything else gets one error dialog here.
                        if (!(e instanceof ChartDisplayException)) {
                            if (CollguiMain.DEBUG) {
                                e.printStackTrace();
                            }

                            JOptionPane.showMessageDialog(me, "Error creating chart display:\n" + e.toString(), "Chart Error", JOptionPane.ERROR_MESSAGE);
                        }

                        // Rethrown so the outer catch skips showing the window and closes it
                        // instead.
                        throw new ChartDisplayException(ChartDisplay.this);

                    }//end of inner catch

                    me.setTitle("Collgui (" + hostname + ") - Chart " + ChartDisplay.this.myChartID);
                    // Opens 50 pixels right of and 95 pixels below the main frame, at the 750 by
                    // (425 + legend height) preferred size.
                    me.setBounds(MainFrame.top.getLocation().x + 50,
                            MainFrame.top.getLocation().y + 95, me.getPreferredSize().width,
                            me.getPreferredSize().height);
                    me.validate();
                    me.setVisible(true);

                } catch (Exception e) {
                    try {
                        // Closes the failed window through the first registered WindowListener,
                        // with event id -1. If no listener is registered, the array index throws,
                        // the inner catch swallows it, and the window is never shown.
                        WindowListener[] listeners =
                                me.getListeners(WindowListener.class);
                        listeners[0].windowClosing(new WindowEvent(me, -1));
                    } catch (Exception eto) {
                    }
                }


            };//end of run method

        }.start();

    }

    //-------------------------------------------------------------------------------
    //Constructor for History Mode
    /**
     * it displays the history mode chart window
     *
     * @param selectedMetrics
     * @param _start
     * @param _end
     * @param hostName
     * @param myChartID
     */
    public ChartDisplay(ChartMeta[] selectedMetrics, Date _start,
            Date _end, String hostName, int myChartID) {
        // Loads everything on the thread below; the window appears only after doPtPlot has read
        // all the data.
        me = this;
        this.myChartID = myChartID;
        final ChartMeta[] metas = selectedMetrics;
        // These locals shadow the start and end fields, which this constructor leaves unset.
        final Date start = _start;
        final Date end = _end;
        // For history charts the "host" argument is the archive file played back; it ends up in
        // colfile.
        final String filename = hostName;
        livemode = false;


        new Thread() {

            @Override
            public void run() {
                try {
                    //Get plot options
                    plotOptions = MainFrame.currentSession.getOptions();

                    // Cleared before the progress task can set it.
                    progressCANCEL = false;
                    //Convert the start/end dates into longs
                    startl = start.getTime();
                    // startl and endl bound both the progress percentage and the x-axis ticks.
                    endl = end.getTime();
                    startdouble = startl;
                    enddouble = endl;
                    legends = metas;



                    //Get collect, cfilt and plot settings from system properties
                    try {
                        colcmd = System.getProperty("collect");
                        cfiltcmd = System.getProperty("cfilt");
                        plot = System.getProperty("plot");

                        // did we lose the filter program
                        if (!(new File(cfiltcmd).exists())) {
                            JOptionPane.showMessageDialog(me, "Cfilt is not installed", "File not found", JOptionPane.WARNING_MESSAGE);
                            throw new ChartDisplayException(ChartDisplay.this);
                        }

                        //Set up progress bar
                        monitor = new ProgressMonitor(new JPanel(), "Loading plot data", "Read up to: ", 0, 100);
                        myTimer = new Timer();
                        // A 2 ms decide and popup delay makes the monitor appear almost at once,
                        // as soon as progress is first set.
                        monitor.setMillisToDecideToPopup(2);
                        monitor.setMillisToPopup(2);

                        // Runs on the Timer's thread while this thread reads the data, so it reads
                        // curTime and endl under progressLock.
                        progressTask = new TimerTask() {
                            // The first tick may report 0; from the second tick on, 0 is raised to
                            // 1 so the bar shows movement.
                            private boolean firstTime = true;

                            @Override
                            public void run() {
                                synchronized (progressLock) {
                                    // Finished only when the last parsed timestamp equals endl
                                    // exactly; otherwise the finally block below stops the timer.
                                    if (curTime == endl) {
                                        myTimer.cancel();
                                        monitor.setProgress(100);
                                        cleanup();
                                    } else if (monitor.isCanceled()) {
                                        myTimer.cancel();
                                        monitor.setProgress(100);
                                        // Only raises the flag; doPtPlot sees it on its next line,
                                        // stops the processes and throws.
                                        progressCANCEL = true;
                                    } else {
                                        long startT = startl;
                                        long duration = endl - startl;
                                        // Share of the range read so far. For example, with a
                                        // range of 3,600,000 ms and curTime 900,000 ms past
                                        // startl, this gives (900000 / 3600000) * 100 = 25.
                                        int prog = (int) (((double) (curTime - startT) / duration) * 100.0);
                                        monitor.setNote("Read up to: "
                                                + ndf.format(new Date(curTime)));
                                        if (CollguiMain.DEBUG) {
                                            System.out.println("Progress task running, curTime = "
                                                    + curTime + "  prog = " + prog);
                                        }

                                        // Raises a later 0 to 1 so the monitor visibly moves past
                                        // the start.
                                        if (prog == 0 && !firstTime) {
                                            prog = 1;
                                        }
                                        firstTime = false;
                                        monitor.setProgress(prog);
                                    }
                                }
                            };
                        };

                        //Build cfilt Options for all selected metrics
                        getCfiltOptions(metas);

                        //Gather  all collector options
                        getCollectOptions(start, end, filename, metas);
                        if (CollguiMain.DEBUG) {
                            System.out.println(colcmd);
                            System.out.println(cfiltcmd);
                        }

                        plotWindow = new JPanel(); //Contains p area and legend
                        plotWindow.setLayout(new BorderLayout());

                        setupToolBar(plotWindow);
                        setupMenuBar();
                        addLegendPanel(); //Add Legend panel to plot window

                        // First tick after one second, then one per second, until one of the
                        // cancel calls stops the timer.
                        myTimer.scheduleAtFixedRate(progressTask, 1000, 1000);                       
                        // doPtPlot below blocks this thread until Cfilt's output ends, so the
                        // window is sized and shown only afterwards.
                        LongOpNotify.start(null, false, "Initializing", "Chart Setup");
                        
                        //Plot data
                            doPtPlot(start, end, myChartID);
                    } catch (Exception e) {
                        // Collect and cfilt are terminated by cleanup() in the
                        // finally block below.

                        if (!(e instanceof ChartDisplayException)) {
                            // As in the live constructor, a ChartDisplayException means a cancel
                            // or an already reported failure, so it gets no dialog.
                            if (CollguiMain.DEBUG) {
                                e.printStackTrace();
                            }

                            JOptionPane.showMessageDialog(me, "Error creating chart display:\n" + e.toString(), "Chart Error", JOptionPane.ERROR_MESSAGE);
                        }

                        throw new ChartDisplayException(ChartDisplay.this);

                    } finally {
                        // Runs on success and on failure, before the exception reaches the outer
                        // catch. Setting curTime to endl makes any tick that is already waiting on
                        // the lock take the finished branch.
                        synchronized (progressLock) {
                            curTime = endl;
                            myTimer.cancel();
                            cleanup();
                            //Update progress bar
                            monitor.setProgress(100);
                        }
                    }

                    // Shown only when no exception escaped the inner try; after a cancel the outer
                    // catch closes the window instead.
                    me.setTitle("Collgui (" + filename + ") - Chart " + ChartDisplay.this.myChartID);
                    me.setBounds(MainFrame.top.getLocation().x + 50, MainFrame.top.getLocation().y + 95, me.getPreferredSize().width, me.getPreferredSize().height);
                    me.validate();
                    me.setVisible(true);

                } catch (Exception e) {
                    try {
                        // Same closing path as the live constructor, including when no listener is
                        // registered.
                        WindowListener[] listeners = me.getListeners(WindowListener.class);
                        listeners[0].windowClosing(new WindowEvent(me, -1));
                    } catch (Exception eto) {
                    }
                }
            };//end of run
        }.start();
    }

    //----------------------------------------------------
    /**
     * starts collect process
     *
     * @throws java.io.IOException
     */
    public void setupCollectCfiltStreams() throws IOException {

        // Create the collect process and break up its command line
        // into the proper process argument vector
        String[] collectcmd = collectArgv();

        // Create the cfilt process and break up its command line
        // into the proper process argument vector
        String[] cfiltArgv = breakLineToArray(cfiltcmd);
        // Builds the live pipeline: Collect writes into pw, Cfilt reads the connected pr, and br
        // wraps Cfilt's input stream. The caller starts the processes.
        try {
            pw = new PipedWriter();
            // Connecting the reader to the writer here links the two processes in memory, with no
            // temporary file.
            pr = new PipedReader(pw);
        } catch (IOException e) {
            throw (e);
        }

        collect = new Collect(pw, collectcmd);
        cfilt = new Cfilt(pr, cfiltArgv);
        // The default charset decodes Cfilt's output.
        br = new BufferedReader(new InputStreamReader(cfilt.getCfiltInputStream()));
    }

    //----------------------------------------------------
    /**
     * getter method to get the chart id
     *
     * @return
     */
    public int getChartID() {
        // The number given at construction; it appears in titles.
        return myChartID;
    }

    //----------------------------------------------------
    /**
     * get the current date
     *
     * @param pattern
     * @return
     */
    public String getCurrentDate(String pattern) {
        // A new formatter is built on each call, so any SimpleDateFormat pattern can be passed; an
        // invalid pattern throws IllegalArgumentException.
        Date d = new Date();
        SimpleDateFormat simpleDate = new SimpleDateFormat(pattern);
        return simpleDate.format(d);
    }

    //----------------------------------------------------
    /**
     * break lines
     *
     * @param inbuf
     * @return
     */
    public String[] breakLineToArray(String inbuf) {
        // Splits on StringTokenizer's default whitespace, so runs of spaces collapse: "a  b" gives
        // ["a", "b"], and a blank line gives an empty array. A null line throws
        // NullPointerException.
        Vector temp = new Vector();
        StringTokenizer strtok = new StringTokenizer(inbuf);

        while (strtok.hasMoreTokens()) {
            temp.addElement(strtok.nextToken());
        }
        String[] stringToArray = new String[temp.size()];
        temp.toArray(stringToArray);

        return stringToArray;

    }

    /** The collect argument vector: colcmd split on whitespace, then -p and the data file whole. */
    String[] collectArgv() {
        // Example: colcmd "collect -F  -C a,b -s x" with colfile "my archive.raw" gives collect,
        // -F, -C, a,b, -s, x, -p, my archive.raw, with the file kept as one argument.
        ArrayList<String> argv = new ArrayList<String>(java.util.Arrays.asList(breakLineToArray(colcmd)));
        if (colfile != null) {
            argv.add("-p");
            argv.add(colfile);
        }
        return argv.toArray(new String[0]);
    }

    //-----------------------------------------------------
    /**
     * break lines
     *
     * @param inbuf
     * @return
     */
    public ArrayList breakLineToList(String inbuf) {
        // Same splitting as breakLineToArray, but into the shared breakResults list, so each call
        // wipes the previous call's result. doPtPlot reads its tokens before the next line is
        // split.
        breakResults.clear();
        StringTokenizer strtok = new StringTokenizer(inbuf);
        while (strtok.hasMoreTokens()) {
            breakResults.add(strtok.nextToken());
        }
        return breakResults;
    }

    /**
     * Called from many paths, often more than once per run: progress ticks, finally blocks, the
     * Close actions and the end of doPtPlot. Each step has its own catch, so a missing process or
     * a closed stream only prints a trace in debug mode and the remaining steps still run.
     */
    public void cleanup() {
        try {
            if (livemode) {
                // plotLive is set only in live mode, so history windows skip this.
                plotLive.stop();
            }
        } catch (Exception e) {
            if (CollguiMain.DEBUG) {
                e.printStackTrace();
            }
        }
        try {
            // cfilt is shut down before collect; before any run both fields are null, and the
            // resulting exceptions are caught here.
            this.cfilt.Destroy();
        } catch (Exception e) {
            if (CollguiMain.DEBUG) {
                e.printStackTrace();
            }
        }
        try {
            cfilt.terminate();
        } catch (Exception e) {
            if (CollguiMain.DEBUG) {
                e.printStackTrace();
            }
        }

        try {
            collect.Destroy();
        } catch (Exception e) {
            if (CollguiMain.DEBUG) {
                e.printStackTrace();
            }
        }
        try {
            collect.terminate();
        } catch (Exception e) {
            if (CollguiMain.DEBUG) {
                e.printStackTrace();
            }
        }
        try {
            // Closing both pipe ends also ends any read still blocked on the pipe.
            pw.close();
        } catch (Exception e) {
            if (CollguiMain.DEBUG) {
                e.printStackTrace();
            }
        }
        try {
            pr.close();
        } catch (Exception e) {
            if (CollguiMain.DEBUG) {
                e.printStackTrace();
            }
        }
    }

    //------------------------------------------------------------------------------------
    /**
     * Get data from collect/cfilt and plot
     */
    final void doPtPlot(Date start, Date end, int myID)
            throws ParseException, IOException, ChartDisplayException {
        // Starts the history pipeline, reads Cfilt's output to the end on the calling thread and
        // fills a fresh plot. The start and end parameters are not read; the range comes from
        // colcmd and from startl and endl. minY starts at Double.MAX_VALUE so the first averaged
        // value replaces it.
        double maxY = 0.0, minY = Double.MAX_VALUE;

        try {

            if (CollguiMain.DEBUG) {
                System.out.println("Entering doPtPlot");
            }

            // Must be at least 1: a value of 0 makes the modulo in the read loop throw
            // ArithmeticException.
            int samplesPerPt = plotOptions.getAvgSamples();

            bw = null;

            try {
                // Builds and attaches the plot on the Swing event thread, and waits for it, so the
                // plot exists before the read loop adds points.
                SwingUtilities.invokeAndWait(new Runnable() {

                    public void run() {
                        p = new CollguiPlot();
                        plotWindow.add(p, BorderLayout.CENTER);
                        //Set Chart Title and Axis labels and Grid
                        setPtPlotOptions();
                        //Set title and label fonts
                        p.setTitleFont("Helvetica-Bold-12");
                        p.setLabelFont("Helvetica-Plain-10");

                        //Add toolbar to chart window
                        getContentPane().add(toolBar, BorderLayout.NORTH);
                        //Add plot window to chart window
                        getContentPane().add(plotWindow, BorderLayout.CENTER);
                    }
                });
            } catch (Exception ex) {
                if (CollguiMain.DEBUG) {
                    System.out.println("Internal error: " + ex.toString());
                    ex.printStackTrace();
                }
                // If the plot cannot be built, nothing is started and the method returns without
                // an error.
                return;
            }

            //Create the correct argv for the Collect process
            String[] collectcmd = collectArgv();

            //Create the correct argv for the Cfilter process
            String[] cfiltArgv = breakLineToArray(cfiltcmd);
            // A fresh pipe and fresh processes on each call, so optionsChanged can replot after a
            // previous run's cleanup.
            pw = new PipedWriter();
            pr = new PipedReader(pw);

            //Create Collect & Cfilt 
            collect = new Collect(pw, collectcmd);
            cfilt = new Cfilt(pr, cfiltArgv);
            BufferedReader br = new BufferedReader(new InputStreamReader(cfilt.getCfiltInputStream()));

            // Unlike the live path, collect starts before cfilt; the pipe buffers collect's output
            // until cfilt reads it.
            collect.start();
            cfilt.start();

            // The first line is a header; only its token count is used, and only in debug output.
            line = br.readLine();

            // With no output at all the method returns quietly, without plotting and without
            // ending LongOpNotify.
            if (line != null) {
                LongOpNotify.end(); //end progress bar
                
                String[] metrics = breakLineToArray(line);
                int length = metrics.length;

                if (CollguiMain.DEBUG) {
                    System.out.println("length = " + length);
                }

                if (line == null) {
                    if (CollguiMain.DEBUG) {
                        System.out.println("doPtPlot: Input stream is null");
                    }
                    br.close();
                    throw new IOException("doPtPlot: Input stream is null");
                }

                if (CollguiMain.DEBUG) {
                    System.out.println("doPtPlot:" + line);
                }

                //Read data values and add to plot
                double[] cumulY = new double[numDataSets];
                // first and the x values below record where the first and last averaged points
                // fall, for the bar width.
                boolean first = true;
                double firstXValue =
                        0, lastXValue =
                        0;

                if (CollguiMain.DEBUG) {
                    System.out.println("doPtPlot: Entering read loop");
                }
                //start reading data line by line
                this.numDataLines = 0;

                // Each line holds a timestamp, a second value and one value per data set,
                // separated by whitespace.
                while ((line = br.readLine()) != null) {
                    if (CollguiMain.DEBUG) {
                        System.out.println("doPtPlot:" + line);
                    }

                    // A cancel from the progress task stops reading at the next line.
                    if (progressCANCEL) {
                        if (CollguiMain.DEBUG) {
                            System.out.println("Progress bar cancel button pressed!!!!");
                        }
                        progressCANCEL = false;
                        cleanup();
                        throw new ChartDisplayException(this);
                    }


                    numDataLines++;
                    ArrayList subline = breakLineToList(line);
                    // reset X value

                    curTime = this.df.parse((String) (subline.get(0))).getTime();
                    // Units 0 plots against time in milliseconds; any other value uses the line's
                    // second column as x.
                    if (plotOptions.getXAxisUnits() == 0) {
                        x = curTime;
                    } else {
                        double dur = Double.parseDouble((String) (subline.get(1)));
                        x = dur;
                    }


                    //iterate through for length of subsystem description
                    for (int j = 2; j < subline.size(); j++) {
                        // Columns from the third on go to data set 0, 1, ... in order. getDouble
                        // accepts K, M and G suffixes.
                        cumulY[j - 2] += getDouble((String) subline.get(j));
                    }

                    // Every samplesPerPt-th line emits averaged points at that line's x. With
                    // samplesPerPt 3 and values 2, 4 and 6, the sum 12 gives 4. Lines after the
                    // last complete group are not plotted.
                    if (numDataLines % samplesPerPt == 0) {

                        if (first) {
                            first = false;
                            firstXValue = x;
                        }
                        lastXValue = x;
                        for (int i = 0; i < numDataSets; i++) {
                            // The running sum is divided by the group size, then reset to 0 below
                            // for the next group.
                            double oneY = cumulY[i] / samplesPerPt;
                            if (oneY > maxY) {
                                maxY = oneY;
                            }
                            if (oneY < minY) {
                                minY = oneY;
                            }
                            // Style 1 is bar mode: points are added unconnected. Otherwise each
                            // point is joined to the previous one.
                            if (plotOptions.getChartStyle() == 1) {
                                p.addPoint(i, x, oneY,

                                        false);
                            } else {
                                p.addPoint(i, x, oneY, true);
                            }
                            cumulY[i] = 0;
                        }
                    }
                }//end while loop
                br.close();

                // Covers a cancel that arrived after the last line was read.
                if (progressCANCEL) {
                    if (CollguiMain.DEBUG) {
                        System.out.println("Progress bar cancel button pressed!!!!");
                    }
                    progressCANCEL = false;
                    cleanup();
                    throw new ChartDisplayException(this);
                }

                //Set the bar widths if in chart in bar mode
                if (plotOptions.getChartStyle() == 1) {
                    // The x span is divided by the number of points, times one plus half a slot
                    // per extra data set. Example: a span of 600,000 over 60 points with 3 data
                    // sets gives 600000 / (60 * 2) = 5000. numDataLines / samplesPerPt is integer
                    // division.
                    double barwidth = (lastXValue - firstXValue) / ((numDataLines / samplesPerPt) * (1.0 + ((double) numDataSets - 1.0) / 2.0));
                    // The second argument is half the bar width, passed as the offset.
                    p.setBars(barwidth, barwidth / 2.0);
                }

                //Cleanup plot, collect and cfilter process
                cleanup();

                //Set the Y Tick marks after adjusting Y range and x tick marks (no range adjust)
                setY_Ticks(minY, maxY);
                // Ticks are set only after the read, because the Y ticks need the observed minimum
                // and maximum.
                setX_Ticks();
            } else {
                return;
            }
        } catch (ChartDisplayException e) {
            // Rethrown as a new exception tied to this window; other exceptions pass up unchanged.
            throw new ChartDisplayException(this);
        } finally {
            if (CollguiMain.DEBUG) {
                System.out.println("Exiting doPtPlot");
            }
        }
    }

    //----------------------------------------------------------------------------------

    /**
     * Set up the y tick marks for the plot before it is drawn
     */
    private void setY_Ticks(double yMin, double yMax) {


        // The Y range is pinned to exactly the observed min and max before the tick labels are
        // placed.
        p.setYRange(yMin, yMax);
        //Set up y-axis labels's formatting
        DecimalFormat df = null;
        try {
            // getInstance may return a NumberFormat that is not a DecimalFormat; then the catch
            // leaves the range set and adds no ticks. This df shadows the data-line parser field.
            df = (DecimalFormat) NumberFormat.getInstance();
            // The pattern follows yMax: 0.25 shows as "0.2500", 512.5 as "512.50", 54321.7 as
            // "54322", and 2500000 as "2.5E06".
            if (yMax <= 1.0) {
                df.applyPattern("0.0000");
            } else if (yMax < 1000) {
                df.applyPattern("##0.00");
            } else if (yMax < 1000000) {
                df.applyPattern("######");
            } else {
                df.applyPattern("0.0E00");
            }

            String yTickLabel;
            // The repeated 0.1 steps add up to just under 1.0, so this makes 11 ticks, from yMin
            // to yMax. For example, yMin 0 and yMax 50 give 0.00, 5.00, up to 50.00.
            for (double factor = 0.0; factor <= 1.0; factor += 0.1) {
                yTickLabel = df.format((factor * (yMax - yMin)) +
                        yMin);
                p.addYTick(yTickLabel, (factor * (yMax - yMin)) + yMin);

            }
        } catch (java.lang.ClassCastException e) {
            return;
        }
    }

    //-----------------------------------------------------------------------------
    /**
     * Set up the x tick marks for the plot before it is drawn
     */
    private void setX_Ticks() {
        //Convert long variables to Date objects for comparison
        Date dateStart = null, dateEnd = null;
        Date dateStartHour = null, dateEndHour = null;
        Date dateStartYear = null, dateEndYear = null;


        // Five even steps across the range, plus a separate tick at the end.
        long numXticks =5;
        // Turns off the plot's own buttons.
        p.setButtons(false);

        long diff = endl - startl;
        // Long division. For example, a 10-minute range of 600,000 ms gives steps of 120,000 ms:
        // ticks fall at 0, 2, 4, 6 and 8 minutes past the start and at the end.
        long increment = diff / numXticks;


        //set the x axis tick values
        try {


            String st = null, et = null;
            // Formatting with dfDate and parsing back drops the time of day.
            // dateStart.equals(dateEnd) then means both ends fall on the same calendar day.
            st = dfDate.format(new Date(startl));
            et = dfDate.format(new Date(endl));
            dateStart = dfDate.parse(st);
            dateEnd = dfDate.parse(et);
            st = dfHour.format(new Date(startl));
            et = dfHour.format(new Date(endl));
            dateStartHour = dfHour.parse(st);
            dateEndHour = dfHour.parse(et);

            // Truncating to the year lets the comparison below tell a range inside one year from
            // one that crosses years.
            st = dfYear.format(new Date(startl));
            et = dfYear.format(new Date(endl));
            dateStartYear = dfYear.parse(st);
            dateEndYear = dfYear.parse(et);

        } catch (ParseException e) {
            e.printStackTrace();
        }//end of inner catch

        // Tick positions are in milliseconds from startdouble, which only line up with the data
        // when x is the timestamp (units 0).
        if (plotOptions.getLabelXAxis()) {
            if (plotOptions.getXAxisUnits() == 0) {
                p.setXLabel("Time");

                // On a single day, ranges of up to 3 minutes show seconds and longer ones show
                // hours and minutes.
                if (dateStart.equals(dateEnd)) {
                    if ((enddouble - startdouble) <= ONEMINUTE * 3) {
                        for (int k = 0; k <= numXticks - 1; k++) {
                            p.addXTick(dfTime.format(new Date(startl + (increment * k))), startdouble + (increment * k));
                        }
                        p.addXTick(dfTime.format(new Date(endl)), enddouble);
                    } else {
                        for (int i = 0; i <= numXticks - 1; i++) {
                            p.addXTick(dfHourMinute.format(new Date(startl + (increment * i))), startdouble + (increment * i));
                        }
                        p.addXTick(dfHourMinute.format(new Date(endl)), enddouble);
                    }
                } else if (dateStartYear.equals(dateEndYear)) {

                    for (int m = 0; m <= numXticks - 1; m++) {
                        p.addXTick(dfDateTime.format(new Date(startl +
                                (increment * m))),
                                startdouble + (increment * m));
                    }

                    p.addXTick(dfDateTime.format(new Date(endl)),
                            enddouble);
                } else {
                    for (int j = 0; j <= numXticks - 1; j++) {
                        p.addXTick(dfYearDateTime.format(new Date(startl +
                                (increment * j))),
                                startdouble + (increment * j));
                    }
                    p.addXTick(dfYearDateTime.format(new Date(endl)),
                            enddouble);
                }
            } else {
                // In sample-number mode only the label changes, and the plot keeps its default
                // ticks.
                p.setXLabel("Sample Number");

            }
        } else { //No x Labels, just tick marks
            // With x labels off, five blank ticks are placed: at the start, at one, two and three
            // steps, and at the end.
            p.setXLabel("");
            p.addXTick(" ", startdouble);
            p.addXTick(" ", startdouble + increment);
            p.addXTick(" ", startdouble + (2 * increment));
            p.addXTick(" ", startdouble + (3 * increment));
            p.addXTick(" ", enddouble);
        }

    }
    //------------------------------------------------------------------------------

    /**
     * Sets up plot Options
     */
    private void setPtPlotOptions() { //Set Title option
        // An empty title falls back to "Chart N", using this chart's number.
        String title = plotOptions.getChartTitle();
        if (title.compareTo("") == 0) {
            p.setTitle("Chart " + myChartID);
        } else {
            p.setTitle(title);
        }

        //Set bar/line chart option
        if (plotOptions.getChartStyle() == 1) {
            // Bar mode matches chart style 1, the same test doPtPlot uses for addPoint and
            // setBars.
            p.setBars(true);
        } else {
            p.setBars(false);
        }

        //set ylabel
        p.setYLabel(plotOptions.getYAxisLabel());
        // No point markers and no impulse lines, so only lines or bars are drawn.
        p.setMarksStyle("none");
        p.setImpulses(false);
    }

    //------------------------------------------------------------------------------
    /**
     * sets up tool for chart window
     *
     * @param plotWindow
     */
    final void setupToolBar(JPanel plotWindow) {
        // Save and Options are wired only in history mode; in live mode they are disabled, and
        // Play and Pause are added instead.
        toolBar = new JToolBar();

        //Setup and add the print toolbar button and listener
        JButton printButton = new JButton(printIcon);
        printButton.setRolloverEnabled(true);
        printButton.setToolTipText("Print");
        printButton.addActionListener(new PrintAction());
        toolBar.add(printButton);

        //Setup save btn
        JButton saveButton = new JButton(saveIcon);
        saveButton.setToolTipText("Save chart data to a file");
        toolBar.add(saveButton);

        //Setup export plot button
        JButton expButton = new JButton(saveAsIcon);
        expButton.setToolTipText("Export chart to a JPEG file");
        expButton.addActionListener(new ExportAction());
        toolBar.add(expButton);

        //Setup override plot option button
        JButton optionsButton = new JButton(prefIcon);
        optionsButton.setToolTipText("Set chart Options");
        toolBar.add(optionsButton);

        if (livemode) {
            //disable options and save data btns
            optionsButton.setEnabled(false);
            saveButton.setEnabled(false);

            //Add play button to toolbar for live mode
            toolBar.addSeparator();
            toolBar.addSeparator();
            playButton = new JButton(playIcon);
            playButton.setToolTipText("Resume live chart");
            playButton.addActionListener(new PlayButtonListener());
            // A live chart starts out playing, so Play starts disabled and Pause enabled.
            playButton.setEnabled(false);
            toolBar.add(playButton);

            //Add pause button to toolbar
            pauseButton = new JButton(pauseIcon);
            pauseButton.setToolTipText("Pause live chart");
            pauseButton.addActionListener(new PauseButtonListener());
            pauseButton.setEnabled(true);
            toolBar.add(pauseButton);
        } else {
            //add listeners to save data button in history mode
            saveButton.addActionListener(new SaveDataAction());
            optionsButton.addActionListener(new SetPrefAction());
        }

        //Add Close button to toolbar 
        toolBar.addSeparator();
        toolBar.addSeparator();
        JButton close = new JButton("Close Chart");
        close.setToolTipText("Close chart window");
        // Stops the processes before hiding and disposing the window, so nothing keeps writing
        // into a closed chart.
        close.addActionListener(
                new ActionListener() {

                    public void actionPerformed(ActionEvent ev) {
                        cleanup();
                        setVisible(false);
                        dispose();
                    }//end action
                });
        toolBar.add(close);
    }

//setup menu bar for chart window
    final void setupMenuBar() {

        // Mirrors the toolbar: File (Save As, Export, Print, Close), Options and Play. Items a
        // mode cannot use are disabled.
        JMenuBar mainBar = new JMenuBar();
        this.setJMenuBar(mainBar);

        JMenu menu = new JMenu("File");

        mainBar.add(menu);

        JMenuItem menuItem = new JMenuItem("Save As...", save16Icon);

        menu.add(menuItem);

        // Saving data replays the archive, which exists only in history mode.
        if (livemode) {
            //disable save data item
            menuItem.setEnabled(false);
        } else {
            menuItem.addActionListener(new SaveDataAction());
        }

        JMenu expSubmenu = new JMenu("Export...");

        menu.add(expSubmenu);

        menu.addSeparator();

        menuItem = new JMenuItem("Print...", print16Icon);
        menuItem.addActionListener(new PrintAction());
        menu.add(menuItem);


        menuItem = new JMenuItem("Close");
        menuItem.addActionListener(
                new ActionListener() {

                    public void actionPerformed(ActionEvent ev) {
                        cleanup();
                        setVisible(false);
                        dispose();
                    }//end action
                });


        menu.add(menuItem);

        menuItem = new JMenuItem("JPEG...");
        menuItem.addActionListener(new ExportAction());
        expSubmenu.add(menuItem);

        // The EPS entry is added but disabled and has no listener.
        menuItem = new JMenuItem("EPS");
        expSubmenu.add(menuItem);
        menuItem.setEnabled(false);

        menu = new JMenu("Options");
        mainBar.add(menu);

        JMenuItem prefItem = new JMenuItem("Set Preferences...", pref16Icon);
        menu.add(prefItem);

        //======================= Play Menu ===============================
       menu = new JMenu("Play");
        mainBar.add(menu);
        menuItem = new JMenuItem("Play/Pause");
        menuItem.addActionListener(
                new ActionListener() {

                    // Toggles on the paused field, keeping the toolbar buttons in step with the
                    // menu item.
                    public void actionPerformed(ActionEvent ev) {
                        if (paused) {
                            plotLive.start();
                            pauseButton.setEnabled(true);
                            playButton.setEnabled(false);
                            paused = false;
                        } //we are currently playing
                        else {
                            paused = true;
                            plotLive.pause();
                            pauseButton.setEnabled(false);
                            playButton.setEnabled(true);
                        }
                    }
                });
        menu.add(menuItem);

        //add listeners to pref btns based on mode
        if (livemode) {
            prefItem.setEnabled(false);
        } else {
            prefItem.addActionListener(new SetPrefAction());
            // menuItem refers to the Play/Pause item here, the last one assigned, so history
            // charts cannot reach plotLive, which is null for them.
            menuItem.setEnabled(false);
        }
    }

    /**
     * Saves plot data to a file in a separate Thread. A progress bar is
     * provided to in order to print the status of data loading to the screen.
     */
    public void savePlotData() {

        // Runs the history pipeline again and writes Cfilt's raw lines to a text file; the chooser
        // and the copy run on their own thread. count and the cancel flag are reset before that
        // thread starts.
        count = 0;
        progressCANCEL = false;
        new Thread() {

            @Override
            public void run() {

                if (CollguiMain.DEBUG) {
                    System.out.println("Entering savePlotData");
                }
                curTime = 0;
                // The range is the line count from the last plot, so progress is measured against
                // that run's size.
                final ProgressMonitor monitor = new ProgressMonitor(new JPanel(), "Saving plot data", "Read up to: ", 0, numDataLines);
                final Timer timer = new Timer();
                monitor.setMillisToDecideToPopup(5);
                monitor.setMillisToPopup(10);
                final TimerTask countTask = new TimerTask() {
                    private boolean firstTime = true;

                    @Override
                    public void run() {

                        // count includes the header, while numDataLines does not. Output the same
                        // size as the last plot therefore ends at numDataLines + 1.
                        if (count == numDataLines + 1) //finished
                        {

                            timer.cancel();
                            monitor.setProgress(numDataLines);
                            cleanup();
                        } else if (monitor.isCanceled()) {

                            timer.cancel();
                            monitor.setProgress(numDataLines);
                            // Stopping the processes ends the copy loop's read, and the flag keeps
                            // it from writing further lines.
                            cleanup(); //end existing streams
                            progressCANCEL = true;
                        } else {
                            monitor.setNote("Processing ");
                            if (CollguiMain.DEBUG) {
                                System.out.println("Progress task running, count = " + count + "  numDataLines = " + numDataLines);
                            }

                            // Same bump as the plot progress: a 0 after the first tick shows as 1.
                            if (count == 0 && !firstTime) {
                                count = 1;
                            }
                            firstTime = false;
                            monitor.setProgress(count);
                            Thread.yield();
                        }
                    }
                };

                JFileChooser fc = new JFileChooser(System.getProperty("user.dir"));

                // Offers .txt files and directories in the chooser.
                DataFileFilter jdf = new DataFileFilter(ChartDisplay.this);
                fc.addChoosableFileFilter(jdf);

                ImageFileView imgview = new ImageFileView();
                fc.setFileView(imgview);

                fc.setDialogTitle("Save Plot Data");
                fc.setMultiSelectionEnabled(false);

                int option = fc.showSaveDialog(ChartDisplay.this);

                if (option == JFileChooser.APPROVE_OPTION) {
                    //get file name

                    String filename = fc.getSelectedFile().getPath();
                    // The dot test covers the whole path, so a dot in a folder name, as in
                    // "dir.v2/out", also stops ".txt" from being added.
                    if (filename.lastIndexOf('.') < 0) {
                        filename = filename.concat(".txt");
                    }

                    //open stream and start writing
                    try {

                        //create the file, or replace what it held
                        File f = new File(filename);
                        // FileWriter creates the file or truncates an existing one.
                        bw = new BufferedWriter(new FileWriter(filename));
                        String filetype = Utils.getExtension(f);
                        if (CollguiMain.DEBUG) {
                            System.out.println("filetype = " + filetype);
                        }


                        // Reuses colcmd, colfile and cfiltcmd as built for the chart, so the saved
                        // data cover the same range and metrics as the plot.
                        String[] collectcmd = collectArgv();

                        // Create the cfilt process and break up its command line

                        // into the proper process argument vector
                        String[] cfiltArgv = breakLineToArray(cfiltcmd);

                        pw = new PipedWriter();
                        pr = new PipedReader(pw);

                        //Update Progress
                        timer.scheduleAtFixedRate(countTask, 1000, 1000);

                        // Start the collect process; held in the chart's fields, so cleanup() ends it
                        collect = new Collect(pw, collectcmd);
                        // The new processes replace the chart's fields, so the timer task's
                        // cleanup and the Close action stop these ones.
                        cfilt = new Cfilt(pr, cfiltArgv);

                        collect.start();
                        cfilt.start();

                        BufferedReader br = new BufferedReader(new InputStreamReader(cfilt.getCfiltInputStream()));

                        // readLine runs before the cancel test, so a line read after a cancel is
                        // dropped, not written.
                        while ((line = br.readLine()) != null && !progressCANCEL) {
                            if (CollguiMain.DEBUG) {
                                System.out.println("count = " + count + "     " + line);
                            }
                            count++;
                            // Lines are copied unchanged, including the header, one per output
                            // line.
                            bw.write(line);
                            bw.newLine();
                        }
                        br.close();
                        if (progressCANCEL) {
                            if (CollguiMain.DEBUG) {
                                System.out.println("Progress bar cancel button pressed!!!!");
                            }
                            progressCANCEL = false;
                        }


                        // Processes are stopped before the file is flushed and closed.
                        cleanup();

                        bw.flush();
                        bw.close();
                        br.close();
                        timer.cancel();
                        monitor.setProgress(numDataLines);
                    } catch (IOException e1) {
                        if (CollguiMain.DEBUG) {
                            e1.printStackTrace();
                        }
                        timer.cancel();
                        JOptionPane.showMessageDialog(me, "You do not have file permission to create this data file. \n Choose another folder", "Permission Denied",
                                JOptionPane.ERROR_MESSAGE);
                        return;
                    } catch (SecurityException e2) {
                        if (CollguiMain.DEBUG) {
                            e2.printStackTrace();
                        }
                        timer.cancel();
                        JOptionPane.showMessageDialog(me, "You do not have file permission to create this data file. \n Choose another folder", "Permission Denied",
                                JOptionPane.ERROR_MESSAGE);
                        return;
                    }
                    // Reached after a normal copy; repeating the cancel, progress and cleanup
                    // steps has no further effect.
                    timer.cancel();
                    monitor.setProgress(numDataLines);
                    cleanup();
                } else {
                    // No file chosen: the timer was never scheduled, and cancelling it ends its
                    // background thread.
                    timer.cancel();
                }
            }
        }.start();
    }

    //------------------------------------------------------------------------------
    /**
     * Reloads and replots the data with the new options.
     */
    public void optionsChanged(CollguiOptions newOptions) {
        // Replots a history chart with new display options. The collect and cfilt commands are not
        // rebuilt, so the same data are read again with the new options applied.
        if (CollguiMain.DEBUG) {
            System.out.println("Entering optionsChanged");
        }

        progressCANCEL = false;

        Thread t = new Thread() {

            @Override
            public void run() {
                //set progress bar going
                curTime = 0;

                // A fresh monitor and timer for each replot, local to this thread.
                final ProgressMonitor monitor = new ProgressMonitor(new JPanel(), "Loading plot data", "Read up to: ", 0, 100);
                final Timer timer = new Timer();

                monitor.setMillisToDecideToPopup(5);
                monitor.setMillisToPopup(10);

                TimerTask progressTask = new TimerTask() {
                    boolean firstTime = true;

                    @Override
                    public void run() {
                        synchronized (progressLock) {
                            // As in the history constructor, the finished branch fires only when
                            // the last parsed timestamp equals endl; the block after doPtPlot
                            // stops the timer otherwise.
                            if (curTime == endl) {

                                timer.cancel();
                                monitor.setProgress(100);
                                cleanup();
                            } else if (monitor.isCanceled()) {

                                timer.cancel();
                                monitor.setProgress(numDataLines);
                                cleanup(); //end existing streams
                                progressCANCEL = true;
                            } else {
                                long startT = startl;
                                long duration = endl - startl;
                                // Same percentage as the first load: curTime's offset into
                                // startl..endl, times 100.
                                int prog = (int) (((double) (curTime - startT) / duration) * 100.0);

                                monitor.setNote("Read up to: "
                                        + ndf.format(new Date(curTime)));
                                if (CollguiMain.DEBUG) {
                                    System.out.println("Progress task running, curTime = " + curTime + "  prog = " + prog);
                                }

                                if (prog == 0 && !firstTime) {
                                    prog = 1;
                                }
                                firstTime = false;

                                monitor.setProgress(prog);
                                Thread.yield();

                            }
                        }
                    }
                };
                timer.scheduleAtFixedRate(progressTask, 1000, 1000);

                // The window is hidden during the replot and shown again after doPtPlot returns or
                // fails.
                me.setVisible(false);
                // Remove old p
                plotWindow.remove(p);

                //Now get the data and plot
                try {
                    // The start and end fields passed here are not read by doPtPlot.
                    doPtPlot(start, end, myChartID);
                } catch (Exception e) {
                    if (CollguiMain.DEBUG) {
                        e.printStackTrace();
                    }
                    // as when the chart was first drawn; a cancel needs no message
                    if (!(e instanceof ChartDisplayException)) {
                        // A ChartDisplayException means a cancel, so only other failures produce a
                        // dialog.
                        JOptionPane.showMessageDialog(me, "Error creating chart display:\n" + e.toString(), "Chart Error", JOptionPane.ERROR_MESSAGE);
                    }
                }


                // Finishes under progressLock so a tick that is running completes first; cleanup
                // here is the second for a successful replot.
                synchronized (progressLock) {
                    cleanup();
                    timer.cancel();
                    monitor.setProgress(100);
                }


                me.validate();

                me.setVisible(true);

                if (CollguiMain.DEBUG) {
                    System.out.println("Exiting optionsChanged");
                }
            }
        ;
    };
    // Set before the thread starts, so doPtPlot reads the new averaging, axis and style options.
    plotOptions = newOptions;
    t.start();


}

//------------------------------------------------------------------------------
/**
 * Exports plot to the specified file in specified format.
 *
 * @param filename file Name
 */
private void exportFile(String filename) {
    // Paints plotWindow's children into an image of the panel's current size and writes it to the
    // chosen file. Only the jpg extension is encoded; gif and tif files, and other extensions, are
    // created empty.
    try {

        //Create image format
        int pwwidth = plotWindow.getWidth(), pwheight = plotWindow.getHeight();

        // An indexed-colour image holds the painted chart for the encoder.
        BufferedImage bi = new BufferedImage(pwwidth, pwheight, BufferedImage.TYPE_BYTE_INDEXED);
        Graphics g = bi.getGraphics();
        plotWindow.paintComponents(g);

        File f = new File(filename);
        String filetype = Utils.getExtension(f);

        if (CollguiMain.DEBUG) {
            System.out.println("filetype = " + filetype);
        }

        FileOutputStream fos = new FileOutputStream(f);
        if (filetype.equals("jpg")) {
            if (CollguiMain.DEBUG) {
                System.out.println("Save JPEG file");
            }

            // Encodes with the JDK's JPEG codec; encoder failures arrive as ImageFormatException
            // below.
            JPEGCodec.createJPEGEncoder(fos).encode(bi);

            fos.close();

            g.dispose();
        } else if (filetype.equals("gif") || filetype.equals("tif")) {
        }
        // the other types write nothing, but their stream is closed too; a second close does nothing
        fos.close();
    } catch (FileNotFoundException fe) {
        if (CollguiMain.DEBUG) {
            fe.printStackTrace();
        }
        // FileNotFoundException covers a file that cannot be created or opened for writing,
        // reported as a permission problem.
        JOptionPane.showMessageDialog(me, " You do not have permission to write to this directory", "File not found",
                JOptionPane.ERROR_MESSAGE);
        return;
    } catch (java.io.IOException e) {
        if (CollguiMain.DEBUG) {
            e.printStackTrace();
        }
        // Other I/O failures are traced in debug mode only, with no message to the user.
        return;
    } catch (ImageFormatException imfe) {
        if (CollguiMain.DEBUG) {
            imfe.printStackTrace();
        }
        JOptionPane.showMessageDialog(me, "JPEG encode failed", "ImageFormatException", JOptionPane.ERROR_MESSAGE);
        return;
    } catch (SecurityException se) {
        if (CollguiMain.DEBUG) {
            se.printStackTrace();
        }
        JOptionPane.showMessageDialog(me, " You do not have permission to write to this directory", "File not found",
                JOptionPane.ERROR_MESSAGE);
        return;
    }
}

//------------------------------------------------------------------------------

/**
 * Gathers cfilter Options
 *
 * @param dashv
 */
final void getCfiltOptions(ChartMeta[] dashv) { //Now add to command string the dashv info
    // Appends each metric's command after a space. For example, commands A and B turn "cfilt" into
    // "cfilt A B".
    for (int i = 0; i < dashv.length; i++) {
        String expr = dashv[i].getCommand();
        cfiltcmd = cfiltcmd + " " + expr;
    }
}

//------------------------------------------------------------------------------

/**
 * Gathers collect dash options.
 *
 * @param start
 * @param end
 * @param host
 * @param dashv
 * @throws RESyntaxException
 */
final void getCollectOptions(Date start, Date end, String host,
        ChartMeta[] dashv) throws RESyntaxException {

    // The first pattern takes a command's first three word characters, which must be followed by
    // at least one more character, as its subsystem. The second splits text such as
    // "pro:pid=1234:cpu" into "pro", listspec "pid", list "1234" and "cpu".
    RE getSubsys = new RE("^(\\w\\w\\w).+$");
    RE getListandListSpec = new RE("^(\\w\\w\\w\\+?):(\\S+)=([^:]+):(\\S+:?)+$");
    String listspec = null;
    boolean isDisk = false;
    // Flags that record which list options any metric needs, so each list option is appended to
    // colcmd once, after the loop.
    boolean isPIDList = false;
    boolean isCMDList = false;

    //-C option
    String startString = bldDashC(start);
    // Both range ends use dfCollect's pattern, so collect receives whole-second times.
    String endString = bldDashC(end);
    // dashC becomes " -C" plus two dfCollect dates, "yyyy:MM:dd:HH:mm:ss,yyyy:MM:dd:HH:mm:ss". It
    // keeps its leading space, so the command built below contains "-F  -C"; breakLineToArray
    // collapses the double space. Like dashs it is appended to, so a second call would repeat the
    // range and switches.
    dashC = dashC + startString + "," + endString;


    //Generate the '-s' and 'dash' options
    for (int i = 0; i < dashv.length; i++) {
        String expr = dashv[i].getCommand();
        if (CollguiMain.DEBUG) {
            System.out.println("expression = " + expr);
        }

        // start parsing the command string to get subsystem, list, and
        // includes any parameters, as wells as the -s collect option.
        if (getSubsys.match(expr)) {
            // A metric whose command has no three-letter prefix keeps the subsys of the previous
            // metric.
            subsys = getSubsys.getParen(1);
            if (CollguiMain.DEBUG) {
                System.out.println("subsys = " + subsys);
            }
        } else if (CollguiMain.DEBUG) {
            System.out.println("getCollectOptions: regular expression match failed, no subsys match");
        }

        // The match is kept so that the debug prints below do not overwrite its result before it
        // is tested.
        boolean listMatched = getListandListSpec.match(expr);

        if (CollguiMain.DEBUG) {
            System.out.println("Parsing for: " + expr);
            System.out.println("          1:" + getListandListSpec.getParen(1));
            System.out.println("          2:" + getListandListSpec.getParen(2));
            System.out.println("          3:" + getListandListSpec.getParen(3));
            System.out.println("          4:" + getListandListSpec.getParen(4));
        }

        if (listMatched) {
            listspec = getListandListSpec.getParen(2);
            list = getListandListSpec.getParen(3);
        } else if (CollguiMain.DEBUG) {
            System.out.println("getCollectOptions: no list/listspec match");
        }

        if (CollguiMain.DEBUG) {
            System.out.println("listspec= " + listspec);
            System.out.println("list = " + list);
        }

        // Every metric adds its collect switch, whatever its subsystem.
        dashs = dashs + dashv[i].getCollectSwitch();
        // A "dis" metric appends its list to -D. A "pro" metric appends to -P for a "pid" listspec
        // and to -PC for a "command" listspec.
        if (subsys.equals("dis")) {
            dashD = dashD + list;
            isDisk = true;
        } else if (subsys.equals("pro")) {
            if (listspec.equals("pid")) {
                dashP = dashP + list;
                isPIDList = true;
            } else if (listspec.equals("command")) {
                dashPC = dashPC + list;
                isCMDList = true;
            }
        }
    }

    //Build Command String; collectArgv() adds -p and the data file
    colcmd = colcmd + " -F " + dashC
            + dashs;
    // The archive path is kept out of colcmd, so collectArgv can pass it as one argument even when
    // it contains spaces.
    colfile = host;

    if (isDisk) {
        //process the disk list for the '-D' option
        colcmd = colcmd + dashD;
    }

    // When both pid and command lists are present, only -P is added.
    if (isPIDList) {
        colcmd = colcmd + dashP;
    } else if (isCMDList) {
        colcmd = colcmd + dashPC;
    }
}

//------------------------------------------------------------------------------

final void getDashs(ChartMeta[] dashv) throws RESyntaxException {
    // Live-mode counterpart of getCollectOptions. It only collects the -s switches; subsys is
    // parsed but used for debug output alone.
    RE getSubsys = new RE("^(\\w\\w\\w).+$");

    for (int i = 0; i < dashv.length; i++) {
        String expr = dashv[i].getCommand();
        if (CollguiMain.DEBUG) {
            System.out.println("expression = " + expr);
        }
        if (getSubsys.match(expr)) {
            subsys = getSubsys.getParen(1);
            if (CollguiMain.DEBUG) {
                System.out.println("subsys = " + subsys);
            }
        } else if (CollguiMain.DEBUG) {
            System.out.println("getCollectOptions: no subsys match");
        }

        dashs = dashs + dashv[i].getCollectSwitch();
    }
}

//------------------------------------------------------------------------------

/**
 * Add LegendPanel to plotWindow.
 */
final void addLegendPanel() { //Get colors used in plot
    // A CollguiPlot is created only to read its colour table, so legend swatches use the same
    // colours.
    CollguiPlot cp = new CollguiPlot();
    Color[] colors = cp.getColors();

    JPanel legendPanel = new JPanel();
    JPanel legendPane = new JPanel();
    JPanel legendContainer = new JPanel();
    int lcount = 0;
    Vector legendHolder = new Vector();
    // Flattens every metric's legends into legendHolder, one entry per plotted data set, in the
    // column order doPtPlot reads.
    for (int j = 0; j < legends.length; j++) {
        String[] lgs = legends[j].getLegends();
        for (int k = 0; k < lgs.length; k++) {
            //Handle CPU and SMP's StateStack
            if (lgs[k].equals("CPU: State Stack")) {
                StringTokenizer st = new StringTokenizer(
                        "USER+SYS+IDLE+WAIT:USER+SYS+IDLE:USER+SYS:USER", ":");
                while (st.hasMoreTokens()) {
                    StringBuffer sb = new StringBuffer("CPU:");
                    sb.append(st.nextToken());
                    legendHolder.add(sb.toString());
                    lcount++;
                }
            } else if (lgs[k].indexOf("SMP") > 3) {

                StringTokenizer st =
                        new StringTokenizer("USER+SYS+IDLE+WAIT+(cpu*100):" +
                        "USER+SYS+IDLE+(cpu*100):USER+SYS+(cpu*100):USER+(cpu*100)", ":");
                StringTokenizer st2 = new StringTokenizer(lgs[k]);
                String prefix = st2.nextToken();

                while (st.hasMoreTokens()) {
                    StringBuffer sb = new StringBuffer(prefix);
                    sb.append(st.nextToken());
                    legendHolder.add(sb.toString());
                    lcount++;
                }
            } else {
                legendHolder.add(lgs[k]);
                lcount++;
            }
        } //end of inner for loop
    }

    // This count must match the value columns per data line, since doPtPlot sizes its sums by it.
    numDataSets = lcount;

    //Set the colors on the legend panel to match the colors used for the PtPlot
    legendPanel.setLayout(new BorderLayout());
    legendPanel.setBorder(BorderFactory.
            createEmptyBorder(0, 10, 10, 5));

    // Fewer than four entries get one column each, otherwise three columns. With no entries at all
    // GridLayout(0, 0) throws IllegalArgumentException.
    if (legendHolder.size() < 4) {
        legendContainer.setLayout(new GridLayout(0, legendHolder.size(), 10, 0));
    } else {
        legendContainer.setLayout(new GridLayout(0, 3, 10, 0));
    }

    //Add Normalization Header if used
    if (legends[0].isNormalized()) {
        JLabel norm = new JLabel(legends[0].getHeader(), JLabel.CENTER);
        norm.setFont(new Font("Helvetica", Font.ITALIC, 10));
        norm.setForeground(Color.black);
        legendPanel.add(BorderLayout.NORTH, norm);
    }

    for (int i = 0; i < legendHolder.size(); i++) {
        String ldgn = (String) legendHolder.elementAt(i);

        JLabel ldg = new JLabel();

        //Now do ToolTip for every legend to handle possible cropping
        if (ldgn.length() < 25) {
            // Short names are padded with spaces to 24 characters: "CPU:USER" (8 characters) gains
            // 16 spaces.
            ldgn = ldgn.concat("                                                  ".substring(0, 25 - ldgn.length() - 1));
        } else if (ldgn.length() > 25) { //set tooltip
            ldg.setToolTipText(ldgn);
            ldgn = ldgn.substring(0, 22).concat("...");
        }

        ldg.setText(ldgn);
        ldg.setFont(MainFrame.smallFont);
        ldg.setForeground(Color.black);

        JPanel aLgnd = new JPanel();
        aLgnd.setLayout(new BorderLayout());
        JPanel aColor = new JPanel();
        aColor.setSize(12, 12);
        // This is i modulo the number of colours, so with 10 colours entry 12 uses colour 2. Entry
        // i matches data set i in doPtPlot.
        aColor.setBackground(colors[i -
                (colors.length * (i / colors.length))]);
        JPanel colorPanel = new JPanel();
        colorPanel.add(aColor);
        aLgnd.add(BorderLayout.WEST, colorPanel);

        aLgnd.add(BorderLayout.CENTER, ldg);
        legendContainer.add(
                aLgnd);
    }

    legendPane.add(legendContainer);
    legendPanel.add(BorderLayout.CENTER, legendPane);
    plotWindow.add(legendPanel, BorderLayout.SOUTH);

    // Read after the legend is complete, so getPreferredSize can make room for it below the plot.
    legendHeight =
            legendPanel.getPreferredSize().height;

}

// Set to a rectangular shape preferred size with legend size added
public Dimension getPreferredSize() {
    // The width is fixed at 750 and the height grows with the legend, which addLegendPanel must
    // set before the window is sized.
    return new Dimension(750, 425 + legendHeight);

}

//------------------------------------------------------------------------------

/**
 * builds dash-C option for collect
 *
 * @param date
 * @return
 */
private String bldDashC(Date date) {
    // Uses the static dfCollect formatter, the same pattern in which df parses data lines.
    return dfCollect.format(date);

}

//------------------------------------------------------------------------------

/**
 * converts data in string form to double.
 *
 * @param num
 * @return
 */
private double getDouble(String num) {
    // Plain numbers parse directly. Otherwise the text before the first K, M or G is scaled by
    // powers of 1024: "4K" gives 4096 and "1.5M" gives 1572864. Anything after the letter is
    // ignored.
    try {
        return (Double.parseDouble(num));
    } catch (java.lang.NumberFormatException e) {
        if (num.indexOf("K") != -1) {
            num = num.substring(0, num.indexOf("K"));
            return (Double.parseDouble(num) * 1024.0);
        } else if (num.indexOf("M") != -1) {
            num = num.substring(0, num.indexOf("M"));
            return (Double.parseDouble(num) * 1024.0 * 1024.0);
        } else if (num.indexOf("G") != -1) {
            num = num.substring(0, num.indexOf("G"));
            return (Double.parseDouble(num) * 1024.0 * 1024.0 * 1024.0);
        } else {
            // With no suffix, this parse throws the NumberFormatException up to doPtPlot.
            return (Double.parseDouble(num));
        }
    }
}

//------------------------------------------------------------------------------

private class PrintAction implements ActionListener {

    public void actionPerformed(ActionEvent ev) { //Print the plot
        // Prints plotWindow, so the legend is printed with the plot.
        PrintUtilities.printComponent(plotWindow);
    }
}

//------------------------------------------------------------------------------

private class SaveDataAction implements ActionListener {

    public void actionPerformed(ActionEvent ev) {
        // Wired only in history mode, where colfile names the archive to replay.
        savePlotData();

    }
}

//------------------------------------------------------------------------------

private class SetPrefAction implements ActionListener {

    public void actionPerformed(ActionEvent ev) { //Set Preferences

        // Opens the options editor on this chart's current options; it is wired only for history
        // charts.
        OptionsEditor.editOptions(me, plotOptions, null);

    }
}

//------------------------------------------------------------------------------

private class ExportAction implements ActionListener {

    /*
     * (non-Javadoc)
     *
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    public void actionPerformed(ActionEvent ev) { //Export the plot
        // The chooser starts in the working directory; ".jpg" is added when the chosen path has no
        // dot.
        JFileChooser fc = new JFileChooser(System.getProperty("user.dir"));

        ImageFilter jpeg = new ImageFilter();

        fc.addChoosableFileFilter(
                jpeg);

        ImageFileView imgview = new ImageFileView();
        fc.setFileView(imgview);

        ImagePreview iprvw = new ImagePreview(fc);
        fc.setAccessory(iprvw);

        fc.setDialogTitle(
                "Export Plot");
        fc.setMultiSelectionEnabled(
                false);
        int option = fc.showSaveDialog(me);

        if (option == JFileChooser.APPROVE_OPTION) { //get file name

            String filename = fc.getSelectedFile().getPath();
            if (filename.lastIndexOf('.') < 0) {
                filename =
                        filename.concat(".jpg");
            }

            // exportFile writes a JPEG only for the jpg extension.
            exportFile(filename);
        }
    }
}

/**
 * Unchecked, so it can leave run methods and carry a cancel or an already reported failure.
 * Catchers use its type to skip showing another error dialog.
 */
public static class ChartDisplayException extends RuntimeException {
    private final ChartDisplay chartDisplay;

    public ChartDisplayException(ChartDisplay chartDisplay) {
        super();
        this.chartDisplay = chartDisplay;
    }

    public ChartDisplayException(ChartDisplay chartDisplay, String message) {
        super(message);
        this.chartDisplay = chartDisplay;
    }
}

/**
 * Limits the save chooser to directories and .txt files.
 */
static class DataFileFilter extends FileFilter {
    private final ChartDisplay chartDisplay;

    DataFileFilter(ChartDisplay chartDisplay) {
        this.chartDisplay = chartDisplay;
    }

    //Accept all directories and all txt files.
    public boolean accept(File f) {
        if (f.isDirectory()) {
            return true;
        }

        String extension = Utils.getExtension(f);
        // A file with no extension is rejected; the comparison is case sensitive, so "TXT" is
        // rejected too.
        if (extension != null) {
            if (extension.equals("txt")) {
                return true;
            } else {
                return false;
            }
        }


        return false;

    }

    //The description of this filter
    public String getDescription() {
        return "Text File(.txt)";
    }
}

//------------------------------------------------------------------------------
private class PlayButtonListener implements ActionListener {

    //Resumes plotting
    public void actionPerformed(ActionEvent e) {
        // Resumes ChartLive, swaps which button is enabled, and keeps paused in step with the menu
        // toggle.
        plotLive.start();
        playButton.setEnabled(false);
        pauseButton.setEnabled(true);
        paused = false;
    }
}

//------------------------------------------------------------------------------

private class PauseButtonListener implements ActionListener {

    //Pauses plotting
    public void actionPerformed(ActionEvent e) {
        // Pauses ChartLive and records the state so the Play/Pause menu item resumes it next time.
        plotLive.pause();
        pauseButton.setEnabled(false);
        playButton.setEnabled(true);
        paused = true;
    }
}
}
