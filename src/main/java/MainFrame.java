import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Enumeration;
import java.util.Timer;
import java.util.Vector;

import javax.help.CSH;
import javax.help.HelpBroker;
import javax.help.HelpSet;
import javax.swing.Box;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.ProgressMonitor;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.filechooser.FileFilter;

/**
 * This class is the main window for the application.
 * The main windwo os divided into three parts:
 * (1) A top menu and tool bar.
 * (2) A list of sub-system buttons.
 * (3) A Summary area that displays sub-system status.
 */
public class MainFrame extends JFrame {

  private MainMenuHandler        menuHandler;      // Listens to menu events.
  private JMenuItem              fileOpenItem;     
  JMenuItem              filePropertiesItem;    // Package access for ArchiveProgressTask.
  private JMenuItem              fileGoLiveItem;
  private JMenuItem              fileResetItem;
  private JMenuItem              fileExitItem;
  private JMenuItem              optionsSetItem;
  private JMenuItem              BIbasic;
  private JMenuItem              BImemory;
  private JMenuItem              BIdisk;
  private JMenuItem              BInetwork;
  private JMenuItem              settingsSaveItem; 
  private JMenuItem              settingsRestoreItem; 
  private JMenuItem              helpOverviewItem;
  private JMenuItem              helpAboutItem;
  private JFileChooser           myFileDialog;       // For opening / saving files
  private TopPanel               topPanel;         // Menu and tool bar panel.
  private static SubsystemPanel  midPanel;         // Button panel.
  private SummaryPanel           botPanel;        // Summary panel.
  ProgressMonitor monitor;         // Used for progress information.

  private final String helpSetName = "collgui_help";  // Help set file name
  private HelpSet mainHS = null;
  static HelpBroker mainHB;

  //Vector used to manage sessionListeners --  SessionListener implementors that want to be notified of interesting events.
  private static Vector sessionListeners;

  private static final String DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";   
  public static final int initialWindowWidth  = 635;  // Initial app window width
  public static final int initialWindowHeight = 525;  // Initial app window height

  static boolean   isLive = false;     //True if live data is read instead of an archive file
  static boolean   isQuickInit = false; //True if quick initialization should be performed
                                        //False for full initialization
  static MainFrame top;                // Pointer to top frame (this) for static methods
  static SimpleDateFormat myDateFormater = new SimpleDateFormat( DATE_TIME_FORMAT );
  static File currentDataFile;                     // Currently open archive file (null if none)
  static Initializer dataFileInfo;                 // Initializer for the current data source
  static UISession currentSession = null;          // Current session settings
  static ChartDescriptor currentChartDescriptor;   // Description of the selected chart

  // Font Definitions.
  static final Font smallFont = new Font("Helvetica", Font.PLAIN, 10);
  static final Font medFont   = new Font("Helvetica", Font.BOLD, 10);
  static final Font bigFont   = new Font("Helvetica", Font.BOLD, 12);
  static final Font hugeFont  = new Font("Helvetica", Font.BOLD, 16);

  /** 
   * Creates the main app. frame.
   * Sets look and feel.
   * Required initialization of mainframe static vairables.
   * Creates UI.
   */
  public MainFrame(File collectFile, boolean isQuick, boolean isCollectLive) {

    super();  

    top = this;              //Set MainFrame self-reference for static methods.
    setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

    MainFrame.isLive = isCollectLive;
    MainFrame.isQuickInit = isQuick;

    sessionListeners = new Vector();  //Used for managing UISession dependencies
    currentSession = new UISession(); //Initialize with default session (used between creation of UI and call to createInitializer).

    //Set Java Look and Feel
    try {UIManager.setLookAndFeel("javax.swing.plaf.metal.MetalLookAndFeel");} 
    catch (Exception e) {}

    //Set may font variables for application
    UIManager.put("ToolTip.font", smallFont);
    UIManager.put("PopupMenu.font", smallFont);
    UIManager.put("CheckBox.font", smallFont);
    UIManager.put("RadioButton.font", smallFont);
    UIManager.put("TitledBorder.font", smallFont); 
    UIManager.put("List.font", smallFont);
    UIManager.put("Button.font",  medFont);
    UIManager.put("TextField.font",  medFont);
    UIManager.put("TextArea.font",  medFont);
    UIManager.put("ComboBox.font",  medFont);
    UIManager.put("Label.font",  medFont);
    UIManager.put("JComponent.font", medFont);
    UIManager.put("Menu.font", medFont);
    UIManager.put("MenuItem.font", medFont);
    UIManager.put("Table.font", smallFont);
    UIManager.put("TableHeader.font",  medFont);
    UIManager.put("JOptionPane.font",  bigFont); 

    //Set up main help set -- else display message.
    try {
      ClassLoader cl = MainFrame.class.getClassLoader();
      URL hsURL = HelpSet.findHelpSet(cl, helpSetName);
      mainHS = new HelpSet(cl, hsURL);
      mainHB = mainHS.createHelpBroker(); 
    } catch (Exception ee) {System.err.println("Help Set " + helpSetName
        + " not found");}

    // Main program starts below -- created bellow to prevent exception before help set is initialized.

    setVisible(false);          // Hide while constructing.

    UIcreate();  // Create the UI for the app.

    setBounds( 100, 50, initialWindowWidth, initialWindowHeight);

    validate();
    setVisible(true); 

    createInitializer(collectFile);              // Set up initializer for collectFile (or live)
  }

  private void createInitializer(File collectFile) {      
    /*
    * Check if current thread is the event-dispatcher 
    * thread. If so, run the initialization on a separate
    * thread so the event-dispatcher thread is not blocked.
    */
    if (SwingUtilities.isEventDispatchThread()) {
      new InitializerThread(this, collectFile).start();
    } else {                                  
      //Not in dispatch thread -- run this on current thread.
      _createInitializer(collectFile);
    }      
  }
    
  /**
   * Initializes the UI data for the specified datafile.
   */
  final void _createInitializer(File collectFile) {  
    String vCollectFile;    //Holds "local" reference for call to static initializer.
    Initializer creator = null;

    //If a null collectFile was supplied turn off UI
    if (collectFile == null && !isLive) {
      currentDataFile = null;
      setTitle("Collgui (no archive file open)"); 
      filePropertiesItem.setEnabled(false);
      try{
        dataFileInfo = new Initializer(false);

      } catch (Exception ee){ 
        if (CollguiMain.DEBUG) { ee.printStackTrace(); }
          JOptionPane.showMessageDialog(top, "Internal error: " + ee.toString(), "Internal error", JOptionPane.ERROR_MESSAGE);  
          return;
      }
      fireSessionChanged();

      //If isLive is true then initialize without specifying collectFile
    } else if (isLive) {     
      try{
        creator = new Initializer(true);

      } catch (InitializationException ex) { 
        if (CollguiMain.DEBUG) { ex.printStackTrace(); }
          JOptionPane.showMessageDialog(top, "Error initializing collgui. Insure that you are\n"+
          "running collgui as root.", " ", JOptionPane.ERROR_MESSAGE);  
      } catch ( Exception e){ 
        if (CollguiMain.DEBUG) { e.printStackTrace(); }
          JOptionPane.showMessageDialog(top, "Internal error: " + e.toString(), "Internal error", JOptionPane.ERROR_MESSAGE);  
      }
      if (creator != null) {    // Initalization succeeded --> set up the UI
        dataFileInfo = creator;
        currentDataFile = null;
        setTitle("Collgui (" + dataFileInfo.getHost() + ": live)"); 
        filePropertiesItem.setEnabled(false);
        fireSessionChanged();
      }

      //Otherwise use collectFile name to initialize
    } else {

      //Process collectFile name -- use the path if available, otherwise the name.
      if (collectFile.getPath() != null) {
          vCollectFile = collectFile.getPath();
      } else {
          vCollectFile = collectFile.getName();
      }
      final String filePath = vCollectFile;
      final File theFile = collectFile;

      if (isQuickInit) {
        try{
          creator = new Initializer(filePath, isQuickInit);

        } catch (InitializationException ex) { 
          if (CollguiMain.DEBUG) {ex.printStackTrace();}
          JOptionPane.showMessageDialog(top, "Can't open Collect archive file:\n" + 
          "Insure that you are running as root (or in the\n" +
          "system group) and that the specified file is a\n" +
          "valid Collect archive file.", "Can't open archive file",  JOptionPane.ERROR_MESSAGE);

        } catch (HeaderNotFoundException hnf) {
          if (CollguiMain.DEBUG) {hnf.printStackTrace();}
          JOptionPane.showMessageDialog(top, "Collect archive file does not contain a header.\n" +
          "Re-start specifing full initialization (-c).", "No header in archive file",  JOptionPane.INFORMATION_MESSAGE);

        } catch ( Exception e){ 
          if (CollguiMain.DEBUG) { e.printStackTrace(); }
          JOptionPane.showMessageDialog(top, "Internal error: " + e.toString(), "Internal error", JOptionPane.ERROR_MESSAGE);  

        }
        if (creator != null) {      // Initialization succeeded --> set up the UI
          dataFileInfo = creator;
          currentDataFile = theFile;
          setTitle("Collgui  (" + dataFileInfo.getHost() + " : " + dataFileInfo.getFileName() +")");
          filePropertiesItem.setEnabled(true);
          fireSessionChanged();
        }

      } else {
        //Set up timer task to monitor full initialization procees -- it completes the UI set up.
        ArchiveProgressTask initializeProgress = new ArchiveProgressTask(this, theFile); 
        new Timer().scheduleAtFixedRate(initializeProgress, 100, 500);
          
        //If the static initializer throws an exception these dataFileInfo will be null.
        dataFileInfo = null;

        try{
          //Heavy duty here -- if collectFile is not a Collect archive this is where the pain starts!!
          dataFileInfo = new Initializer(filePath, isQuickInit);

        } catch (InitializationException ex) { 
          if (CollguiMain.DEBUG) {ex.printStackTrace();}
          JOptionPane.showMessageDialog(top, "Can't open Collect archive file:\n" + 
          "Insure that you are running as root (or in the\n" +
          "system group) and that the specified file is a\n" +
          "valid Collect archive file.", "Can't open archive file",  JOptionPane.ERROR_MESSAGE);

        } catch ( Exception e){ 
          if (CollguiMain.DEBUG) { e.printStackTrace(); }
          JOptionPane.showMessageDialog(top, "Internal error: " + e.toString(), "Internal error", JOptionPane.ERROR_MESSAGE);  

        }
      }
    }
  }                                        

  /**
   * Initializes the UI for this application.
   */
  private void UIcreate() {
    if (CollguiMain.DEBUG) System.out.println("Starting init().");

    setupMenuBar();

    JPanel appMainPanel = new JPanel(); 
    appMainPanel.setLayout(new BorderLayout());

    //Create new component panels.
    topPanel = new TopPanel();
    midPanel = new SubsystemPanel();
    botPanel = new SummaryPanel();

    //Place panels on main.
    appMainPanel.add("North", topPanel);
    appMainPanel.add("Center", midPanel);
    appMainPanel.add("South", botPanel);

    getContentPane().add("Center", appMainPanel);
 
    if (CollguiMain.DEBUG)System.out.println("Finished UIcreate().");
  }

  /*
   * Set up Menu bar
   */
  private void setupMenuBar(){
    menuHandler = new MainMenuHandler(this);  // Handler for UI menu bar

    JMenu fileMenu, predefinedMenu; 
    JMenu settingsMenu, optionsMenu, helpMenu; 

    JMenuBar mainMenuBar = new JMenuBar();  
    setJMenuBar(mainMenuBar);

    fileMenu = new JMenu("File");
    mainMenuBar.add(fileMenu);

    fileOpenItem = new JMenuItem("Open Archive File...");
    fileOpenItem.addActionListener(menuHandler);
    fileMenu.add(fileOpenItem);

    filePropertiesItem = new JMenuItem("Archive Summary");
    filePropertiesItem.addActionListener(menuHandler);
    //Disable this for now -- only used if data file is open.
    if (currentDataFile == null) {filePropertiesItem.setEnabled(false); }

    fileMenu.add(filePropertiesItem);

    fileMenu.addSeparator();

    fileGoLiveItem = new JMenuItem("Go Live");
    fileGoLiveItem.addActionListener(menuHandler);
    fileMenu.add(fileGoLiveItem);

    fileMenu.addSeparator();

    fileResetItem = new JMenuItem("Reset");
    fileResetItem.addActionListener(menuHandler);
    fileMenu.add(fileResetItem);

    fileMenu.addSeparator();

    fileExitItem = new JMenuItem("Exit");
    fileExitItem.addActionListener(menuHandler);
    fileMenu.add(fileExitItem);

    optionsMenu = new JMenu("Options");
    optionsSetItem = new JMenuItem("Set Preferences...");
    optionsSetItem.addActionListener(menuHandler);
    optionsMenu.add(optionsSetItem);
    mainMenuBar.add(optionsMenu);

    settingsMenu = new JMenu("Settings");

    predefinedMenu = new JMenu("Predefined");
    BIbasic = new JMenuItem("Basic  (I/O, net, mem, cpu)");
    BIbasic.addActionListener(menuHandler);
    BImemory = new JMenuItem("Memory  (Free, paging)");
    BImemory.addActionListener(menuHandler);
    BIdisk = new JMenuItem("Disk  (trans/sec, KB/sec)");
    BIdisk.addActionListener(menuHandler);
    BInetwork = new JMenuItem("Network  (packets/sec, KB/sec)");
    BInetwork.addActionListener(menuHandler);

    predefinedMenu.add(BIbasic);
    predefinedMenu.add(BImemory);
    predefinedMenu.add(BIdisk);
    predefinedMenu.add(BInetwork);
    settingsMenu.add(predefinedMenu);

    settingsMenu.addSeparator();

    settingsSaveItem = new JMenuItem("Save As...");
    settingsSaveItem.addActionListener(menuHandler);
    settingsMenu.add(settingsSaveItem);

    settingsRestoreItem = new JMenuItem("Restore...");
    settingsRestoreItem.addActionListener(menuHandler);
    settingsMenu.add(settingsRestoreItem);

    mainMenuBar.add(settingsMenu);

    helpMenu = new JMenu("Help");
    mainMenuBar.add(Box.createHorizontalGlue());
    mainMenuBar.add(helpMenu);

    helpOverviewItem = new JMenuItem("Overview...");
    if (mainHB != null) {   //No help set was found -- the item stays inert
      helpOverviewItem.addActionListener(new CSH.DisplayHelpFromSource(mainHB));
    }
    helpMenu.add(helpOverviewItem);

    helpMenu.addSeparator();
    helpAboutItem = new JMenuItem("About...");
    helpAboutItem.addActionListener(menuHandler);
    helpMenu.add(helpAboutItem);

  }

  /**
   * Public access to top panel for interested classes.
   */
  public TopPanel getTopPanel() { 
    return topPanel;
  }

  /**
   * Public access to summary panel for interesteed classes.
   */
  public SummaryPanel getSummaryPanel() {
    return botPanel;
  }
  
  /*
   * Methods for maintianing session listeners list.
   */
  public static void addSessionListener(SessionListener listener) {
    sessionListeners.addElement(listener);    
  }
  
  /**
   * This method fires a sessionChanged event to all of the registered session listeners
   * It is the responsibility of interested session-aware components to register themselves
   * with the MainFrame.addSessionListener method.
   */
  public static void fireSessionChanged() {
    
    Runnable eventDispatchRun = new Runnable() {
      public void run() {

        midPanel.buildSubsysUIs(); //Build subsystem CPArea's and allocate arrays for metric properties
        currentSession.syncWithDataFile(currentDataFile, dataFileInfo); //Syncs UISession with current data file
        currentChartDescriptor = currentSession.getChartDescriptor(1);  //After all sycronizing set the curentChartDescriptor

        for (Enumeration e = sessionListeners.elements() ; e.hasMoreElements() ;) {
          SessionListener another = (SessionListener) e.nextElement();
          another.sessionChanged();
        }  
    
        top.validate();
        top.repaint();
      }   
    };
    
    //handle dispatching appropriately
    if (CollguiMain.DEBUG) System.out.println("MainFrame.fireSessionChaged() - Called");  
    if (SwingUtilities.isEventDispatchThread()) {
      eventDispatchRun.run();
    } else {
      SwingUtilities.invokeLater(eventDispatchRun);
    }
  }
  
  /**
   * This method fires a chartChanged event to all of the registered session listeners
   * It is the responsibility of interested session-aware components to register themselves
   * with the MainFrame.addSessionListener method.
   */
  public static void fireChartChanged() {
    
    Runnable eventDispatchRun = new Runnable() {
      public void run() {
        for (Enumeration e = sessionListeners.elements() ; e.hasMoreElements() ;) {
          SessionListener another = (SessionListener) e.nextElement();
          another.chartChanged();
        }  
    
        top.validate();
        top.repaint();
      }   
    };
    
    //Hande dispatching appropriately.
    if (CollguiMain.DEBUG) System.out.println("MainFrame.fireChartChaged() - Called.");
    if (SwingUtilities.isEventDispatchThread()) {
      eventDispatchRun.run();
    } else {
      SwingUtilities.invokeLater(eventDispatchRun);
    }
  }

  /**
   * This method fires a summaryChanged event to all of the registered session listeners 
   * It is the responsibility of interested session-aware components to register themselves
   * with the MainFrame.addSessionListener method.
   */
  public static void fireSummaryChanged() {
    
    Runnable eventDispatchRun = new Runnable() {
      public void run() {
        for (Enumeration e = sessionListeners.elements() ; e.hasMoreElements() ;) {
          SessionListener another = (SessionListener) e.nextElement();
          another.summaryChanged();
        }  
    
        top.validate();
        top.repaint();
      }   
    };
    
    //Hande dispatching appropriately.
    if (CollguiMain.DEBUG) System.out.println("MainFrame.fireSummaryChaged() - Called.");
    if (SwingUtilities.isEventDispatchThread()) {
      eventDispatchRun.run();
    } else {
      SwingUtilities.invokeLater(eventDispatchRun);
    }
  }
  
  /* --- Inner Classes --- */

  /**
   * This class handles menu bar UI events.
   */
  static class MainMenuHandler implements ActionListener, OptionsListener {

    private final MainFrame frame;                // Top frame pointer

    /**
     * Constructs a MainMenuHandler.
     */
    public MainMenuHandler( MainFrame _frame) {
      frame = _frame;
    }

    /*
     * Handles menu bar actions.
     */
    public void actionPerformed(ActionEvent event) {

      Object src = event.getSource();   

      if(  src == frame.fileExitItem  ) {        
        System.exit(0);

      } else if( src == frame.fileOpenItem  ) {       //Open file

        if( null == frame.myFileDialog  ) {           //  Have we made one yet?         
          frame.myFileDialog = new JFileChooser(System.getProperty("user.dir"));
          frame.myFileDialog.setFileSelectionMode(JFileChooser.FILES_ONLY);  
          frame.myFileDialog.setFileFilter(new BasicFileFilter(this, ".cgz"));
          frame.myFileDialog.setDialogTitle("Open Collect Archive File");
          frame.myFileDialog.setMultiSelectionEnabled(false);
        }
        //Check status of file dialog
        if (JFileChooser.APPROVE_OPTION == frame.myFileDialog.showOpenDialog(top)) {
          File theFile = frame.myFileDialog.getSelectedFile();
          //Can we open it?
          if (theFile.isDirectory() || !theFile.canRead()){
            JOptionPane.showMessageDialog(top, "Specified file can not be read or does not exist.", "Can't open archive file",  JOptionPane.ERROR_MESSAGE);
          } else {
            //Close charts before continuing.
            if (!frame.getTopPanel().closeActiveCharts()) { return; }
            isLive = false; //Now set isLive to false
            frame.createInitializer(theFile);
          }
        }

      } else if( src == frame.filePropertiesItem  ) {              // Data file dialog
        new DataFileDisplay(currentDataFile, dataFileInfo);  

      } else if( src == frame.fileGoLiveItem ) {                   // Connect to kernel
        //Close charts before continuing
        if (!frame.getTopPanel().closeActiveCharts()) { return; }
        isLive = true;
        //Close archive file -- bring UI down
        currentDataFile = null;
        dataFileInfo = null;
        frame.filePropertiesItem.setEnabled(false);  // File / properties menu item inactive
        currentSession = new UISession();
        frame.createInitializer(null);

      } else if( src == frame.fileResetItem ) {                    // RESET
        //Close charts before continuing
        if (!frame.getTopPanel().closeActiveCharts()) { return; }
        currentDataFile = null;  //Close archive file -- bring UI down.
        isLive = false;
        frame.setTitle("Collgui (no archive file open)"); 
        frame.filePropertiesItem.setEnabled(false);
        currentSession = new UISession();
        frame._createInitializer(null); //Run on current thread.
        
      } else if( src == frame.optionsSetItem  ) {                  // Options
        OptionsEditor.editOptions(  this, currentSession.getOptions(), null ) ;

      } else if( src == frame.BIbasic ) {                          // Predefined Basic
        openSession(new File(System.getProperty("libdir") + "/BI_Basic.out"));
        
      } else if( src == frame.BImemory ) {                         // Predefined Memory
        openSession(new File(System.getProperty("libdir") + "/BI_Memory.out"));

      } else if( src == frame.BIdisk ) {                           // Predefined Disk
        openSession(new File(System.getProperty("libdir") + "/BI_Disk.out"));

      } else if( src == frame.BInetwork ) {                        // Predefined Network
        openSession(new File(System.getProperty("libdir") + "/BI_Network.out"));

      } else if( src == frame.settingsSaveItem ) {                 // Save
        JFileChooser theSaveDialog = new JFileChooser(System.getProperty("user.dir"));  
        theSaveDialog.setFileSelectionMode(JFileChooser.FILES_ONLY);  
        theSaveDialog.setFileFilter(new BasicFileFilter(this, ".out"));
        theSaveDialog.setDialogTitle("Save Current Session");
        theSaveDialog.setMultiSelectionEnabled(false);
        //If approve save
        if (JFileChooser.APPROVE_OPTION == theSaveDialog.showSaveDialog(top)) {
          File theFile = theSaveDialog.getSelectedFile();
          if (!theFile.isDirectory()) {
            if (theFile.getName().indexOf('.') == -1) { //If no extension then add extension
              try {
                theFile = new File(theFile.getPath() + ".out");
              } 
              catch (Exception ee) {System.out.println("Exception changing name.");}
            }
            try (FileOutputStream fileOut = new FileOutputStream(theFile);
                ObjectOutputStream oos = new ObjectOutputStream(fileOut)) {
              oos.writeObject( currentSession);             
            } catch (IOException ex) { 
              JOptionPane.showMessageDialog(top, "IOException writing session.", "Can't save settings to this location.",  JOptionPane.INFORMATION_MESSAGE);
            }
          }
        }

      } else if( src == frame.settingsRestoreItem ) {                // Restore
        JFileChooser theRestoreDialog = new JFileChooser(System.getProperty("user.dir"));  
        theRestoreDialog.setFileSelectionMode(JFileChooser.FILES_ONLY);  
        theRestoreDialog.setFileFilter(new BasicFileFilter(this, ".out"));
        theRestoreDialog.setDialogTitle("Restore Session File");
        theRestoreDialog.setMultiSelectionEnabled(false);
        //If approve open
        if (JFileChooser.APPROVE_OPTION == theRestoreDialog.showOpenDialog(top)) {
          File theFile = theRestoreDialog.getSelectedFile();
          //Can we open it?
          if (theFile.isDirectory() || !theFile.canRead()){
            JOptionPane.showMessageDialog(top, "Specified file can not be read or does not exist.", "Can't open session file",  JOptionPane.ERROR_MESSAGE);
          } else {
            openSession(theFile);
          }
        }

      } else if( src == frame.helpAboutItem  ) {                      // About
        About.showAbout();

      } //end if(  for event types

    } // end public void actionPerformed

    /**
     * Helper function, restores session object from file
     * @param sessionFile file to open.
     */
    private void openSession(File sessionFile) {
      //Can we open it?
      if (sessionFile.isDirectory() || !sessionFile.canRead()){
        JOptionPane.showMessageDialog(top, "Invalid settings file name!", "Settings file error",  JOptionPane.ERROR_MESSAGE);
      } else {
        //Close charts before continuing.
        if (!frame.getTopPanel().closeActiveCharts()) { return; }
        UISession restoredSession = null;
        try (FileInputStream fileIn = new FileInputStream(sessionFile);
            ObjectInputStream ois = new ObjectInputStream(fileIn)) {
          try {
            Object session = ois.readObject();
            if (session instanceof UISession) {
              restoredSession = (UISession) session;
              //Set normalize false if live.
              if (isLive) {
                for (int j = restoredSession.getChartCount(); j > 0; j--) {
                  restoredSession.getChartDescriptor(j).setNormalize(false);
                }
              }
              if (restoredSession.getDataFile() == null) { //This is a live session -- just re-set current session
                currentSession = restoredSession;
                fireSessionChanged();
              } else {  //This is an archive file session
                if (currentSession.getDataFile() == null || currentSession.getDataFileSignature().equals(restoredSession.getDataFileSignature())) {
                  currentSession = restoredSession;  //No file open just replace session
                  isLive = false;   //The session's archive file replaces live data
                  frame.createInitializer(currentSession.getDataFile());
                } else {  //A file is already open -- verify that the user really wants to open it again
                  int verifyOpenFile = JOptionPane.showConfirmDialog( top, 
                    "Requested settings file specifies archive file:\n" +
                    restoredSession.getDataFile().getName() + "\n" +
                    "This requires closing the current archive file.\n" +
                    "Is this ok?",
                    "Settings Restore", JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
                  if (verifyOpenFile == JOptionPane.OK_OPTION) {
                    currentSession = restoredSession;
                    isLive = false;
                    frame.createInitializer(currentSession.getDataFile());
                  }
                }
              }
            }
          } catch (ClassNotFoundException cnf) { 
            JOptionPane.showMessageDialog(top, "Can't restore settings: " + cnf.toString(), "Settings file error",  JOptionPane.ERROR_MESSAGE);
          }          
        } catch (IOException ex) { 
          JOptionPane.showMessageDialog(top, "Can't restore settings: " + ex.toString(), "Settings file error",  JOptionPane.ERROR_MESSAGE);
        }
      }      
    }

    /**
     * This method is part of the interface for Options.
     * Stores the newly assigned options in the current session.
     * @param tempOptions newly assigned options
     */
    public void optionsChanged( CollguiOptions tempOptions ){
      currentSession.setOptions(tempOptions);
    }

    /**
     * Inner class -- FileFilter used for file dialog
     */
    static class BasicFileFilter extends FileFilter {
      private String myFileExtension;

      public BasicFileFilter(MainMenuHandler parent, String ext) {
        myFileExtension = ext;
      }
      public boolean accept(File file) {
        if (file.isDirectory()) {
          return true;
        }
        final String filename = file.getName();

        if( filename.regionMatches( true, filename.length() - myFileExtension.length(), myFileExtension, 0, myFileExtension.length() ) ) { 
          return true;
        }

        return false;
      }

      public String getDescription() {
        return "*" + myFileExtension;
      }
    }
  } // class MainMenuHandler

}
