import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeSet;
import java.util.Vector;
import java.util.zip.GZIPInputStream;

import org.apache.regexp.RE;
import org.apache.regexp.RESyntaxException;

/*
 * Initializes the Collgui system. This class launches a process running
 * collect and reads its output.
 */

/*
 * Quick mode, which is the default, does a quick scan on a datafile that gets
 * all of the subsystem/subcolumn combinations. Once this is set, users select
 * from the list of subsystems they'd like to work on.
 */
public class Initializer
{

  /* Class private vars */
  // these privates are for finding things
  private String filename = null, os = null, osVer = null, osRev = null;

  private String platform = null, config = null, host;

  private BufferedReader br;

  private RE r;

  // List will be an array list (depends on how many subsystems are found)
  private List subsystemList = null;

  // Vector for process data; will contain Vectors themselves
  private Vector procData = null;

  // defaulting to quick short flag to true
  private boolean quick = true;

  // checks to see if we're in live mode
  private boolean live = false;

  // check sys header info completed
  private boolean sysInfo = false;

  // check collect interval
  private boolean interval = false;

  // check the header start time
  private boolean headStart = false;

  // check data start time
  private boolean sampleStart = false;

  // check if we've opened a text file
  private boolean textfile = false;

  // checks to see if we're opening a file that's not a binary
  private boolean onlyData = false;

  // hold the collect cmd output
  Process collectProcess = null;

  /**
   * These dates and the record fields are static, so all instances share them; each new scan or
   * lookup overwrites what the previous one left.
   */
  private static Date start = null, end = null, currentTime = null,
      procTime = null, foundTime = null, headerDate = null;

  // set by cancel() to stop long-running scans
  private static volatile boolean cancel = false;

  // collectProcess is shared, so the shutdown hook that destroys it is added once, by the first
  // instance
  private static boolean hooked = false;

  // record numbers of the current and last record
  private static String currentRecord, lastRecord, headerStart;

  /**
   * Both intervals are in seconds and come from the header. A file scanned without checkHeader()
   * leaves them at their previous values, initially 0.
   */
  private static int colInterval, procInterval;

  // set once a rad subsystem is seen; changes how the sin sub-columns are kept
  private static boolean rad = false;

  // make declaring proc data easier
  private static final String[] HEAD =
    { "PID", "User", "%CPU", "RSS", "VSZ", "Command" };

  // date and time format used for collect time ranges
  private static final String DATE_TIME_FORMAT = "yyyy:MM:dd:HH:mm:ss";

  /*
   * Ordered list of subsystems that Collgui will read during collection. The
   * subsystem list is built in this order.
   */
  private static final String[] SUBSYSTEMS =
    { "pro", "dis", "lsm", "tap", "cpu", "sin", "mem", "fil", "net", "mes",
        "tty", "rad", "vol", "fse" };

  /*
   * Variable regular expressions used as matching tokens.
   */
  // The number in the 2nd set of parens is seconds from the epoch.
  private static final String RECORD =
    "\\sRECORD\\s+(\\d+)\\s+\\((\\d+):\\d+\\)\\s+";

  // Matches an empty line
  private static final String EMPTY = "^$";

  // Matches # followed by the column header (like "Subsystem")
  // The first paren is the corresponding key.
  private static final String SUBHEAD = "^#\\s*(\\w+)\\s\\w+";

  // Matches the first two whitespace-delimited fields of a line
  // Index 1 is whatever identifier will show up in a subsystem
  // (like "m2.post5" or "vm_task_system"
  // 2 is a flag or value
  private static final String DATALINE = "\\s*(\\S+)\\s+(\\S+)\\s+";

  /**
   * This formatter is static and shared, and it uses the default time zone. SimpleDateFormat keeps
   * internal state, so format calls from different threads must not overlap.
   */
  private static SimpleDateFormat formatter =
    new SimpleDateFormat(DATE_TIME_FORMAT);

  /* Fields initialized from system properties */
  private static final String collectCmd = System.getProperty("collect");

  /**
   * 'Live mode' scans. Uses 'Live mode' as the file name.
   */
  Initializer(boolean live) throws InitializationException
  {
    this.live = live;
    filename = "Live mode";
    host = System.getProperty("host");
    subsystemList = new ArrayList();

    // When not live, no collect run happens. Every known subsystem is listed with an empty column
    // list.
    if (!live)
    {
      int count = SUBSYSTEMS.length;
      for (int i = 0; i < count; i++)
      {
        subsystemList.add(new Subsystem(SUBSYSTEMS[i], new ArrayList()));
      }
    }
    else
    {
      /*
       * It's possible for collect to fail, which happens when there are permission problems. So
       * let's check to see if it's readable.
       */
      try
      {
        // make sure the collect executable can be read
        checkFile(collectCmd);
        r = new RE(RECORD);
        // this will load subsystems for use
        // written to get the first sample, then terminate
        br =
          getReader(collectCmd, "-o", "nl", "-R", "5s", "-i", "1");
        // This is a quick load, so host, OS and platform fields are not parsed from collect
        // output; only host comes from the system property.
        loadSubsystems(br, true);
        cleanup(br);
      }
      // If the collect executable can't be read, we must
      // not have sufficient privs (on Unix)
      catch (FileNotFoundException fnfe)
      {
        cleanup(br);
        throw new InitializationException(
          "Cannot locate collect executable.");
      }
      // Unlikely, but if so, we can't do much with
      catch (RESyntaxException rese)
      {
        cleanup(br);
        throw new InitializationException("RE error. Call Support");
      }
      catch (IOException ioe)
      {
        cleanup(br);
        throw new InitializationException("Subsystem load error.");
      }
    }

    // make sure collect gets terminated (if, through some way it is running
    // for some reason)
    // cleanup() also executes this. Just being more sure.
    if (hooked)
    {
      return;
    }
    hooked = true;
    Runtime.getRuntime().addShutdownHook(new Thread()
    {
      public void run()
      {
        if (collectProcess != null)
        {
          collectProcess.destroy();
        }
      }
    });
  }

  /**
   * Default constructor. At the very least, takes the name of the datafile to process.
   * 
   * @param filename String Name of the file to open
   * @param quick boolean True is application set to do a so-called quick scan, giving first pass
   *          details needed to quickly determine subsystem/subcolumns
   * @throws HeaderNotFoundException If file has no header
   */
  public Initializer(String filename, boolean quick)
      throws HeaderNotFoundException, InitializationException
  {
    // short and long search flag
    this.filename = filename;
    this.quick = quick;
    // a headerless archive fails after setEnd, and the open archive keeps its end
    Date openEnd = end;
    try
    {
      checkFile(filename);
    }
    catch (FileNotFoundException fnfe)
    {
      throw new InitializationException("Cannot read data file.");
    }
    /*
     * It's possible for collect to fail. So let's check to see if it's readable.
     */
    try
    {
      // make sure the collect executable can be read
      checkFile(collectCmd);
      r = new RE(RECORD);
      // going to need the last record in some methods
      setEnd(filename);
      if (quick)
      {
        // go gather header info before trying subsearch
        // this lets the short subscan cover two process intervals
        checkHeader();
        // headerDate is set here, because checkHeader() throws when the start time is missing.
        String startStr = formatter.format(headerDate);
        Calendar cal = Calendar.getInstance();
        cal.setTime(headerDate);
        // The quick scan covers two process intervals from the header start, so the first process
        // block is seen. With procInterval 60 and a header at 10:00:00, the range ends at
        // 10:02:00, or earlier if the file ends first.
        cal.add(Calendar.SECOND, procInterval * 2);
        Date tempEndTime = cal.getTime();
        String endStr;
        // Clamping keeps the -C range within the data file's last record.
        if (tempEndTime.after(end))
        {
          endStr = formatter.format(end);
        }
        else
        {
          endStr = formatter.format(tempEndTime);
        }
        br =
          getReader(collectCmd, "-o", "nl", "-eh", "-C", startStr
            + "," + endStr, "-p", filename);
      }
      else
      {
        // the header, when the archive has one, gives the intervals
        try
        {
          checkHeader();
        }
        catch (HeaderNotFoundException hnfe)
        {
          // a full scan reads an archive without a header too
        }
        br =
          getReader(collectCmd, "-o", "nl", "-p", filename);
      }
      // let's go read the sucker
      subsystemList = new ArrayList();
      loadSubsystems(br, quick);
    }
    // If the collect executable can't be read, we must
    // not have sufficient privs (on Unix)
    catch (FileNotFoundException fnfe)
    {
      cleanup(br);
      throw new InitializationException(
        "Cannot locate collect executable");
    }
    catch (HeaderNotFoundException hnfe)
    {
      cleanup(br);
      end = openEnd;
      throw hnfe;
    }
    // Unlikely, but if so, we can't do much with
    catch (RESyntaxException rese)
    {
      cleanup(br);
      throw new InitializationException("RE error. Call Support");
    }
    catch (InitializationException ie)
    {
      cleanup(br);
      throw ie;
    }
    catch (IOException ioe)
    {
      cleanup(br);
      throw new InitializationException(
        "Subsystem load error. Problem reading data file");
    }
    catch (Exception e)
    {
      // None of these errors should terminate the session.
      // However, in debug mode, may as well leave one in to see.
      if (CollguiMain.DEBUG)
      {
        e.printStackTrace();
        spew(e.getMessage());
      }
      cleanup(br);
      throw new InitializationException("Unknown failure. Call support");
    }

    // make sure collect gets terminated at shutdown
    if (hooked)
    {
      return;
    }
    hooked = true;
    Runtime.getRuntime().addShutdownHook(new Thread()
    {
      public void run()
      {
        if (collectProcess != null)
        {
          collectProcess.destroy();
        }
      }
    });
  }

  // All the access methods
  public static boolean isNuma()
  {
    return Initializer.rad;
  }

  public static Date getStartTime()
  {
    return Initializer.start;
  }

  public static Date getEndTime()
  {
    return Initializer.end;
  }

  public static Date getCurrentTime()
  {
    return Initializer.currentTime;
  }

  public static Date getProcessTime()
  {
    return Initializer.procTime;
  }

  public static Date getFoundTime()
  {
    return Initializer.foundTime;
  }

  public static String getCurrentRecord()
  {
    return Initializer.currentRecord;
  }

  public static String getLastRecord()
  {
    return Initializer.lastRecord;
  }

  public static void cancel()
  {
    cancel = true;
  }

  /* end access methods */

  /**
   * Returns the datafile name this instance is currently using. This retuns 'Live mode' if in Live
   * mode.
   * 
   * @return String Name of the current datafile (or 'Live mode')
   */
  public String getFileName()
  {
    return this.filename;
  }

  /**
   * Returns the collection of Subsystems into a List.
   * 
   * @return List
   */
  public List getSubsystems()
  {
    return this.subsystemList;
  }

  /**
   * Returns the host operating system.
   * 
   * @return String
   */
  public String getHostOS()
  {
    return this.os;
  }

  /**
   * Returns the host name.
   * 
   * @return String
   */
  public String getHost()
  {
    return this.host;
  }

  /**
   * Returns the OS version.
   * 
   * @return String
   */
  public String getHostOSVersion()
  {
    return osVer;
  }

  /**
   * Returns the OS revision level.
   * 
   * @return String
   */
  public String getHostOSRevision()
  {
    return this.osRev;
  }

  /**
   * Returns the platform type.
   * 
   * @return String
   */
  public String getHostPlatform()
  {
    return this.platform;
  }

  /**
   * Returns a string describing the hardware configuration.
   * 
   * @return String
   */
  public String getHostHardware()
  {
    return this.config;
  }

  /**
   * Returns true if using live mode.
   * 
   * @return boolean
   */
  public boolean isLive()
  {
    return this.live;
  }

  /**
   * Returns true unless the last checked file was a text (.txt) or compressed (.gz) data file.
   * 
   * @return boolean
   */
  public boolean useCollect()
  {
    return !this.onlyData;
  }

  /**
   * Returns the collection sample interval or process sampling interval (in seconds).
   * 
   * @param process boolean Set to true if the interval for the process subsystem is needed
   * @return String
   */
  public String getSampleInterval(boolean process)
  {
    if (process)
    {
      return Integer.toString(procInterval);
    }
    else
    {
      return Integer.toString(colInterval);
    }
  }

  /**
   * Gets the current Process data from this object.
   * 
   * @return Vector
   */
  public Vector getProcessInfo()
  {
    return this.procData;
  }

  /**
   * Returns process information for use with Process: Timeslice display table.
   * 
   * @param sampleTime Date Sample time sought
   * @return Vector Table rows as built by getTableData(), or null if no record or process block was
   *         found
   * @throws IOException
   * @throws OutOfRangeException If the sampleTime exceeds the sample time range for this file
   * @throws InitializationException
   * @throws RESyntaxException
   */
  public Vector getProcessInfo(Date sampleTime) throws IOException,
      OutOfRangeException, InterruptedException, InitializationException,
      RESyntaxException
  {
    // make your best effort to find a record
    BufferedReader pBr = null;
    Vector procInfo = null;
    // start and end come from the static scan results, so a scan must have set both before this
    // check.
    if (sampleTime.before(start))
    {
      throw new OutOfRangeException(
        "Selected date before start date of datafile");
    }
    if (sampleTime.after(end))
    {
      throw new OutOfRangeException(
        "Selected date after end date of datafile");
    }
    // Clears any earlier cancel so it cannot abort this lookup before it starts.
    cancel = false;
    Calendar cal = Calendar.getInstance();
    cal.setTime(sampleTime);
    // The lookup window runs from six process intervals before sampleTime to four after it,
    // because the calendar first moves back 6 intervals and then forward 10. With procInterval 60,
    // a sample at 12:00:00 gives 11:54:00 to 12:04:00. Only the end is clamped to the file end;
    // the start may fall before the first record.
    cal.add(Calendar.SECOND, -(procInterval * 6));
    Date tempDate = cal.getTime();
    String startStr = formatter.format(tempDate);
    cal.add(Calendar.SECOND, procInterval * 10);
    Date tempEndTime = cal.getTime();
    String endStr;
    if (tempEndTime.after(end))
    {
      endStr = formatter.format(end);
    }
    else
    {
      endStr = formatter.format(tempEndTime);
    }
    pBr =
      getReader(collectCmd, "-o", "nl", "-sp", "-C", startStr
        + "," + endStr, "-p", this.filename);
    try
    {
      boolean found = findRecord(pBr, sampleTime);
      if (found)
      {
        procInfo = loadProcess(pBr);
      }
      else
      {
        System.err.println("No record at or near " + sampleTime);
      }
      cleanup(pBr);
    }
    catch (IOException ioe)
    {
      throw new IOException("error during process lookup");
    }
    return procInfo;
  }

  /**
   * Returns the table head for the process table in the process data chart.
   * 
   * @return Vector Column heads for the table model
   */
  public Vector getTableHead()
  {
    Vector head = new Vector();
    int count = HEAD.length;
    for (int i = 0; i < count; i++)
    {
      head.add(HEAD[i]);
    }
    return head;
  }

  /**
   * Returns the procTable table data for the process data table.
   * 
   * @return Vector Vector of data that represents rows corresponding to rows in the procTable
   */
  public Vector getTableData()
  {
    // a simple Vector of Vectors.
    Vector procTable = null;
    // procRow holds the process lines, current is one line's fields,
    // rows is the table row built from it
    Vector procRow = null, rows = null, current = null;
    // we can have null problems...
    if ((procRow = getProcessInfo()) == null)
      return procTable;
    // Rows follow HEAD order. The command is token 11 of the whitespace-split process line, so
    // only that token of the command is kept.
    procTable = new Vector();
    int size = procRow.size();
    /*
     * Each table row holds: 0. PID 1. USER 2. CPU_% 3. RES 4. VIRTUAL 5. COMMAND (field 11 of the
     * process line)
     */
    for (int i = 0; i < size; i++)
    {
      rows = new Vector();
      current = (Vector) procRow.elementAt(i);
      try
      {
        rows.add(new Integer((String) current.elementAt(0)));
      }
      catch (NumberFormatException nfe)
      {
        System.err
          .println("getTableData(): NumberFormatException on PID.");
        // send the fail value... which should stand out
        rows.add(new Integer(-1));
      }
      rows.add(current.elementAt(1));
      try
      {
        rows.add(new Double((String) current.elementAt(2)));
      }
      catch (NumberFormatException nfe)
      {
        // send fail value to let us know something is wrong
        System.err
          .println("getTableData: NumberFormatException on %cpu.");
        // A %CPU that does not parse shows as 0.0.
        rows.add(new Double(0.0));
      }
      rows.add(current.elementAt(3));
      rows.add(current.elementAt(4));
      rows.add(current.elementAt(11));
      procTable.add(rows);
    }
    return procTable;
  }

  /* private methods */

  // ensures the file can be read and notes its type
  private void checkFile(String filename) throws InitializationException,
      FileNotFoundException
  {
    if (filename == null)
    {
      throw new InitializationException("Collect property not set.");
    }
    File f = new File(filename);
    // first ensure we can read it (checks only the read permissions)
    // or if a directory
    if (!f.canRead() && !f.isDirectory())
    {
      throw new FileNotFoundException("Cannot read file: " + filename);
    }
    // note the file type
    if (filename.endsWith(".txt"))
    {
      textfile = true;
      onlyData = true;
    }
    else if (filename.endsWith(".gz"))
    {
      onlyData = true;
    }
  }

  // uses options to read the sys header for useful information
  private void checkHeader() throws HeaderNotFoundException,
      InitializationException
  {
    BufferedReader h =
      getReader(collectCmd, "-o", "nl", "-sh", "-p", filename);
    String line;
    RE sysRe, startRe, intRe;
    try
    {
      // RE can throw a syntax error
      sysRe = new RE("#\\s+(\\b.*)#");
      startRe = new RE("#\\W+Seconds\\.+(\\d+).*#");
      intRe =
        new RE("#\\s+INTERVAL\\.+(\\d+)\\D\\d+\\W+PROC_INTERVAL\\.+(\\d+)\\D\\d+.*");
    }
    catch (RESyntaxException rese)
    {
      if (CollguiMain.DEBUG)
      {
        spew(rese.getMessage());
      }
      throw new InitializationException("RE error. Call Support");
    }
    // Read the whole header; each value is taken from its first match.
    try
    {
      // The whole header is read. The sysInfo, headStart and interval flags latch, so each value
      // comes from its first matching line only.
      while ((line = h.readLine()) != null)
      {
        // everything between the # signs
        if (!sysInfo)
        {
          sysInfo = sysRe.match(line);
          if (sysInfo)
          {
            // send the match to this method for countTokens()
            loadHostInfo(sysRe.getParen(1));
          }
        }
        if (!headStart)
        {
          headStart = startRe.match(line);
          if (headStart)
          {
            // header time is in seconds from the epoch
            headerDate =
              new Date(Long.parseLong(startRe.getParen(1)) * 1000L);
          }
        }
        if (!interval)
        {
          interval = intRe.match(line);
          if (interval)
          {
            colInterval = (Integer.parseInt(intRe.getParen(1)));
            procInterval = (Integer.parseInt(intRe.getParen(2)));
          }
        }
      }
    }
    catch (IOException ioe)
    {
      throw new InitializationException(
        "Cannot read data file header");
    }
    finally
    {
      cleanup(h);
    }
    // All three header values are required; the quick window depends on headerDate and
    // procInterval.
    if ((sysInfo == false) || (headStart == false) || (interval == false))
    {
      // at least one of the values is false
      throw new HeaderNotFoundException("No header in " + filename);
    }
  }

  /* obviously, sets the end time of file */
  private void setEnd(String filename) throws InitializationException
  {
    BufferedReader br = null;
    String str = null;
    Date last = null;
    try
    {
      // The last RECORD line in the output wins, giving both lastRecord and end.
      br = getReader(collectCmd, "-o", "nl", "-l", "-p",
        filename);
      LongOpNotify.start(null, false, "Scanning data file", "Initializing");
      while ((str = br.readLine()) != null)
      {
        // the last record found gives the record number and end time
        if (r.match(str))
        {
          lastRecord = r.getParen(1);
          last = new Date(Long.parseLong(r.getParen(2)) * 1000L);
        }
      }
    }
    catch (IOException ioe)
    {
      // suppress
      if (last == null)
      {
        // we're hosed for some reason; better get some help
        throw new InitializationException(
          "Cannot find end time; version mismatch?");
      }
    }
    finally
    {
      // This runs on every exit path, including when an exception is thrown.
      LongOpNotify.end();
    }
    // we're hosed for some reason; better get some help
    if (last == null)
    {
      try
      {
        cleanup(br);
      }
      catch (Exception e)
      {
        // disappear
      }
      throw new InitializationException(
        "Cannot find end time; version mismatch?");
    }
    cleanup(br);
    // the open archive's end is only replaced by one that was found
    end = last;
  }

  // loads host info
  private void loadHostInfo(String hostStr)
  {
    if (hostStr == null)
    {
      return;
    }
    StringTokenizer st = new StringTokenizer(hostStr);
    // should always be six
    if (st.countTokens() == 6)
    {
      // OSF1
      if (st.nextToken().equals("OSF1"))
      {
        this.os = "Tru64 Unix";
      }
      else
      // something else
      {
        os = "Unknown";
      }
      // NODE
      this.host = st.nextToken();
      // The node token replaces the host taken from the system property.
      this.osVer = st.nextToken();
      this.osRev = st.nextToken();
      this.platform = st.nextToken();
      this.config = st.nextToken();
    }
    else
    // something we can't recover from
    {
      System.err.println("Unable to determine host information!");
    }
  }

  // closes the stream and stops the running collect process
  private void cleanup(BufferedReader br)
  {
    // close the stream
    if (br != null)
    {
      try
      {
        br.close();
      }
      catch (IOException ioe)
      {
        // dont' care at this point
      }
    }
    // if we're running a collect process, kill it
    if (collectProcess != null)
    {
      collectProcess.destroy();
    }
  }

  private boolean findRecord(BufferedReader br, Date sampleTime)
      throws IOException
  {
    String record = null;
    if (br == null)
    {
      return false;
    }
    // keep reading till we hit the first record at or after the sample time
    while ((record = br.readLine()) != null)
    {
      // on cancel, reset the flag and release the reader
      if (cancel)
      {
        cancel = false;
        try
        {
          cleanup(br);
        }
        catch (Exception e)
        {
          // ignore
        }
        break;
      }
      if (r.match(record))
      {
        currentRecord = r.getParen(1);
        // The epoch seconds are scaled to milliseconds, so record times never carry a sub-second
        // part.
        Date d = new Date(Long.parseLong(r.getParen(2)) * 1000L);
        foundTime = d;
        currentTime = d;
        // time will not have millasecond
        if (d.equals(sampleTime) || d.after(sampleTime))
        {
          return true;
        }
      }
    }
    return false;
  }

  // Just a convenience method; each argument reaches collect whole, so a path may hold spaces
  private BufferedReader getReader(String... cmd) throws InitializationException
  {
    if (CollguiMain.DEBUG)
    {
      spew("Collect command: " + String.join(" ", cmd));
    }
    try
    {
      // Each call replaces collectProcess. Only the most recent process is kept, and that is the
      // one cleanup() and the shutdown hooks destroy.
      collectProcess = Runtime.getRuntime().exec(cmd);
      return new BufferedReader(new InputStreamReader(collectProcess
        .getInputStream()));
    }
    catch (IOException ioe)
    {
      throw new InitializationException(
        "Error running collect: I/O");
    }
    catch (SecurityException se)
    {
      throw new InitializationException(
        "Error running collect: Security");
    }
  }

  // Just a convenience method
  private BufferedReader getReader(String filename, boolean textfile)
      throws InitializationException
  {
    if (CollguiMain.DEBUG)
    {
      spew("Using text file: " + filename);
    }
    try
    {
      if (textfile)
      {
        return new BufferedReader(new FileReader(filename));
      }
      else
      {
        // Uncompress data file, then read it
        GZIPInputStream gunzip =
          new GZIPInputStream(new FileInputStream(filename));
        return new BufferedReader(new InputStreamReader(gunzip));
      }
    }
    catch (IOException ioe)
    {
      throw new InitializationException(
        "Error opening streams: txt or gz");
    }
    catch (SecurityException se)
    {
      throw new InitializationException(
        "Error opening streams: Security");
    }
  }

  /*
   * Pretty long method for loading subsystem/subcolumn keys/data. Process lines of the first
   * process block are also stored in the procData vector.
   */
  private void loadSubsystems(BufferedReader br, boolean quick)
      throws RESyntaxException, InitializationException, IOException
  {
    // number of records read
    int record = 0;
    boolean matched = false, procFound = false;
    String line = null;
    RE sysRe = null;
    RE emptyRe = null;
    RE subheadRe = null;
    RE dataRe = null;
    Map subsystemMap = new HashMap();
    long scanStart = 0;
    // every scan starts from "not NUMA"
    rad = false;
    if (CollguiMain.DEBUG)
    {
      scanStart = System.currentTimeMillis();
    }
    // In the full scan the host line is taken from collect output, unless checkHeader() found it,
    // and must contain OSF1. A quick scan skips this and relies on checkHeader().
    sysRe = new RE("#\\s+(\\bOSF1.*)#");
    emptyRe = new RE(EMPTY);
    subheadRe = new RE(SUBHEAD);
    dataRe =
      new RE(DATALINE);
    while ((line = br.readLine()) != null)
    {
      if (!quick)
      {
        if (!sysInfo)
        {
          sysInfo = sysRe.match(line);
          if (sysInfo)
          {
            // send the match to this method for countTokens()
            loadHostInfo(sysRe.getParen(1));
          }
        }
      }
      if (r.match(line))
      {
        if (!matched)
        {
          matched = true;
        }
        record++;
        // RECORD captures the record number and the epoch seconds. " RECORD  12 (1000:0) " gives
        // "12" and 1000, which becomes 1000000 ms.
        currentRecord = r.getParen(1);
        Date d = new Date(Long.parseLong(r.getParen(2)) * 1000L);
        if (!sampleStart)
        {
          start = d;
          sampleStart = true;
        }
        currentTime = d;
      }
      // Subheads before the first RECORD line are ignored.
      if (subheadRe.match(line))
      {
        // do not scan before first Record is found
        if (!matched)
        {
          continue;
        }
        // Subsystems are keyed by the first three letters of the lowercased head, matching the
        // names in SUBSYSTEMS. Heads shorter than three letters are skipped.
        String subhead = subheadRe.getParen(1).toLowerCase();
        // subsystems are keyed by the first three letters of the head
        if (subhead.length() < 3)
        {
          continue;
        }
        String subsys = subhead.substring(0, 3);
        // rad is set for the rest of this scan once a rad head is seen. It must be set before the
        // mem and sin checks below, which branch on it.
        if (subsys.equals("rad"))
        {
          rad = true;
        }
        // rid the advfs subsystem
        if (subsys.equals("adv"))
        {
          continue;
        }
        // cpu, tty and mem (on non-rad systems) subsystems
        // have data on the same line as subsystem
        // in that case, all we want is an empty key
        if (subsys.equals("cpu") || subsys.equals("tty")
          || (subsys.equals("mem") && !rad))
        {
          if (!subsystemMap.containsKey(subsys))
          {
            subsystemMap.put(subsys, new TreeSet());
          }
          continue;
        }
        // otherwise, we get lines that are subcolumns until line is
        // empty
        while ((line = br.readLine()) != null)
        {
          if (subsys.equals("cpu"))
          {
            break;
          }
          if (dataRe.match(line))
          {
            // skip comment lines inside the block
            if (line.substring(0, 1).equals("#"))
            {
              continue;
            }
            String key = dataRe.getParen(1);
            String value = dataRe.getParen(2);
            // subsystems whose sub-column is in the second set of parens
            if (subsys.equals("dis") || subsys.equals("lsm") || subsys.equals("tap")
              || subsys.equals("fil") || subsys.equals("net")
              || subsys.equals("mes"))
            {
              TreeSet set = null;
              if (!subsystemMap.containsKey(subsys))
              {
                set = new TreeSet();
              }
              else
              {
                set = (TreeSet) subsystemMap.get(subsys);
              }
              set.add(value);
              subsystemMap.put(subsys, set);
            }
            // subsystems whose sub-column is in the first set of parens
            else if (subsys.equals("fse") || subsys.equals("rad")
              || subsys.equals("mem") || subsys.equals("vol"))
            {
              TreeSet set = null;
              if (!subsystemMap.containsKey(subsys))
              {
                set = new TreeSet();
              }
              else
              {
                set = (TreeSet) subsystemMap.get(subsys);
              }
              set.add(key);
              subsystemMap.put(subsys, set);
            }
            else if (subsys.equals("sin"))
            {
              TreeSet set = null;
              if (!subsystemMap.containsKey(subsys))
              {
                set = new TreeSet();
              }
              else
              {
                set = (TreeSet) subsystemMap.get(subsys);
              }
              // This could be more than one rad
              if (rad)
              {
                set.add(key);
              }
              else
              {
                // Without rad, sin keys are stored as Integers so the TreeSet sorts them
                // numerically ("2" before "10"). A key that does not parse is kept as -1;
                // closeScan() turns the keys back into strings.
                Integer k;
                try
                {
                  k = new Integer(Integer.parseInt(key));
                }
                catch (NumberFormatException nfe)
                {
                  k = new Integer(-1);
                }
                set.add(k);
              }
              subsystemMap.put(subsys, set);
            }
            // only the first process block is stored in procData
            else if (subsys.equals("pro"))
            {
              // Only the first pro block of the scan is stored: procFound is true only when the
              // key is first added, and it is reset once the block ends.
              if (!subsystemMap.containsKey(subsys))
              {
                procData = new Vector();
                subsystemMap.put(subsys, new TreeSet());
                procFound = true;
              }
              if (procFound)
              {
                // this updates the last found process time. This is
                // the time we are using in quick mode
                procTime = currentTime;
                StringTokenizer st =
                  new StringTokenizer(line);
                Vector column = new Vector();
                while (st.hasMoreTokens())
                {
                  column.add(st.nextToken());
                }
                // add each line to the procData
                procData.add(column);
              }
            }
          }
          // an empty line ends the subsystem block
          if (emptyRe.match(line))
          {
            break;
          }
        }
        procFound = false;
      }
      // Because this is a loop that could run longer than the calling thread is waiting,
      // we need to be able to break out of it.
      if (cancel)
      {
        cancel = false;
        break;
      }
    }
    if (CollguiMain.DEBUG)
    {
      long totalTime = System.currentTimeMillis() - scanStart;
      if ((totalTime) < 1000L)
      {
        spew("++jakarta elasped subsearch time: " + totalTime + "ms");
      }
      else
      {
        spew("++jakarta elasped subsearch time: "
          + calcHMS((totalTime / 1000L)) + " (" + (totalTime / 1000L)
          + " seconds)");
      }
    }
    // A scan that never matched a RECORD line leaves start unset, so it fails here.
    if (!sampleStart)
    {
      throw new InitializationException("Cannot set start time");
    }
    // close out scan, generate Subsystem List
    subsystemList = closeScan(subsystemMap, rad);
    if (subsystemList.isEmpty())
    {
      cleanup(br);
      throw new InitializationException("No subsystem data");
    }
    cleanup(br);
  }

  /*
   * Used in getProcessInfo. Reads the first process block into procData and returns it as table
   * data, or null when the output holds no process block.
   */
  private Vector loadProcess(BufferedReader br) throws RESyntaxException,
      IOException
  {
    RE emptyRe = null;
    RE subheadRe = null;
    RE dataRe = null;
    String line = null, subhead = null;
    int count = 0;
    Vector output = null;
    emptyRe = new RE(EMPTY);
    subheadRe = new RE(SUBHEAD);
    dataRe =
      new RE(DATALINE);
    while ((line = br.readLine()) != null)
    {
      if (cancel)
      {
        cancel = false;
        // On cancel an empty Vector is returned, not null, so callers can tell a cancel apart from
        // a record that was not found.
        return new Vector();
      }
      // Might as well.
      if (r.match(line))
      {
        currentRecord = r.getParen(1);
        currentTime = new Date(Long.parseLong(r.getParen(2)) * 1000L);
      }
      if (subheadRe.match(line))
      {
        subhead = subheadRe.getParen(1).toLowerCase();
        if (subhead.startsWith("pro"))
        {
          // get rid of the head line;
          line = br.readLine();
          Vector outer = new Vector();
          Vector inner = null;
          while ((line = br.readLine()) != null)
          {
            if (cancel)
            {
              cancel = false;
              return new Vector();
            }
            // skip further subhead lines
            if (subheadRe.match(line))
            {
              continue;
            }
            if (dataRe.match(line))
            {
              // increment count
              count++;
              /*
               * Pack whole row for later dissection
               */
              StringTokenizer st = new StringTokenizer(line);
              inner = new Vector();
              while (st.hasMoreTokens())
              {
                inner.add(st.nextToken());
              }
              outer.add(inner);
            }
            if (emptyRe.match(line))
            {
              break;
            }
          }
          // procData now holds only this record's process lines. getTableData() builds its rows
          // from them.
          procData = outer;
          output = getTableData();
          break;
        }
      }
    }
    if (CollguiMain.DEBUG)
    {
      spew("\nProcess Count: " + count + "\n");
    }
    return output;
  }

  // scan key sets are turned into a list of subsystem objects
  private List closeScan(Map subsystemMap, boolean rad)
  {
    List out = new ArrayList();
    List columns = null;
    String key = null;
    Set value = null;
    Iterator iter = null;
    int count = SUBSYSTEMS.length;
    int i = 0;
    while (i < count)
    {
      key = SUBSYSTEMS[i];
      if (subsystemMap.containsKey(key))
      {
        value = (TreeSet) subsystemMap.get(key);
        columns = new ArrayList();
        iter = value.iterator();
        // sin keys are Integers unless rad is set
        while (iter.hasNext())
        {
          // sin keys are Integers only when rad is false; everywhere else they are Strings.
          if (key.equals("sin") && rad == false)
          {
            columns.add((iter.next()).toString());
          }
          else
          {
            columns.add((String) iter.next());
          }
        }
        Subsystem s = new Subsystem(key, columns);
        out.add(s);
      }
      i++;
    }
    return out;
  }

  /**
   * Sends the string argument to stderr. This is a very low-tech logging technique.
   * 
   * @param str String to write to stderr
   */
  private void spew(String str)
  {
    System.err.println(str);
  }

  private String calcHMS(long time)
  {
    // Zero returns "no time", while 60 returns "1 minute 0 second ".
    if (time == 0)
    {
      return "no time";
    }
    StringBuffer sb = new StringBuffer();
    long seconds = 0;
    long minutes = 0;
    long hours = 0;
    // number of seconds in an hour is 3600
    if ((time / 3600L) > 0)
    {
      hours = time / 3600L;
      // no need for a case where the application will track days
      sb.append(hours);
      sb.append(((hours) > 1L) ? " hours " : " hour ");
      time = time - (hours * 3600L);
    }
    if ((time / 60L) > 0)
    {
      minutes = time / 60L;
      sb.append(minutes);
      sb.append(((minutes) > 1L) ? " minutes " : " minute ");
      time = time - (minutes * 60L);
    }
    // remaining time should just be seconds
    seconds = time;
    sb.append(seconds);
    sb.append(((seconds) > 1L) ? " seconds " : " second ");
    return sb.toString();
  }

}
