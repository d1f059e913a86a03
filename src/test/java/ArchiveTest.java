/*
 * Drives the main window against a sample archive and checks what opening it produces: the title,
 * subsystems and their devices, time range, summary text, Reset, error dialogs for missing or
 * invalid files, a path with spaces, and the long-operation notice. One application is started for
 * the whole class, so an open file or dialog handler left by one test is seen by the next.
 * openSample therefore clears the current file state before each load, so its wait can only end on
 * the new load.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

public class ArchiveTest {

  private static final SimpleDateFormat FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
  /**
   * Expected first and last sample times of the sample archive in milliseconds; LAST is 590
   * seconds after FIRST, which at the 10-second interval checked below is 60 samples, the number
   * of data lines the chart tests expect.
   */
  private static final long FIRST = 1785578400L * 1000, LAST = FIRST + 590 * 1000;

  @BeforeClass
  public static void startWithoutArchive() throws Exception {
    // Starts with no archive, so each test opens the sample itself.
    TestSupport.start();
  }

  private static void openSample() throws Exception {
    // Clearing both fields first means the wait below succeeds only after the new load sets them
    // again.
    MainFrame.dataFileInfo = null;
    MainFrame.currentDataFile = null;
    TestSupport.openArchive(TestSupport.SAMPLE);
    // Both conditions are needed, because the title alone may still name the sample from an
    // earlier test.
    TestSupport.waitFor(() -> MainFrame.currentDataFile != null && MainFrame.top.getTitle().contains("sample.cgz"), 30);
  }

  @Test
  public void openArchiveQuickScan() throws Exception {
    openSample();
    // The title has two spaces after the program name, then the archive's host name and absolute
    // path.
    assertEquals("Collgui  (tru64a : " + TestSupport.SAMPLE.getAbsolutePath() + ")", MainFrame.top.getTitle());
    List<String> names = new ArrayList<String>();
    for (Object s : MainFrame.dataFileInfo.getSubsystems()) { names.add(((Subsystem) s).getName()); }
    // The quick scan must list exactly these subsystems in this order: 13 panels here, whereas
    // Reset with no archive lists 14.
    assertEquals(Arrays.asList("pro", "dis", "lsm", "tap", "cpu", "sin", "mem", "fil", "net", "mes", "tty", "vol", "fse"), names);
    assertEquals(13, SubsystemPanel.getSubsystemCount());
    assertEquals(Arrays.asList("dsk0", "dsk1"), devices("dis"));
    assertEquals(Arrays.asList("/", "/usr"), devices("fil"));
    assertEquals(Arrays.asList("0", "1"), devices("sin"));
    assertEquals(Arrays.asList("root_domain.root", "usr_domain.usr"), devices("fse"));
    assertEquals(new Date(FIRST), Initializer.getStartTime());
    assertEquals(new Date(LAST), Initializer.getEndTime());
    assertEquals(7, MainFrame.dataFileInfo.getTableData().size());
    assertTrue(MainFrame.top.filePropertiesItem.isEnabled());
  }

  private static List<?> devices(String name) {
    for (Object s : MainFrame.dataFileInfo.getSubsystems()) {
      if (((Subsystem) s).getName().equals(name)) { return ((Subsystem) s).getDevices(); }
    }
    return null;
  }

  @Test
  public void archiveSummaryShowsHeader() throws Exception {
    openSample();
    final String[] text = new String[1];
    // Captures the summary's text and hides the dialog instead of closing it; the default handler
    // is put back right after.
    TestSupport.onDialog = d -> {
      text[0] = TestSupport.find(d, JTextPane.class, null).getText();
      d.setVisible(false);
    };
    TestSupport.menu(MainFrame.top, "Archive Summary");
    TestSupport.waitFor(() -> text[0] != null, 10);
    TestSupport.onDialog = TestSupport::close;
    for (String line : new String[] {"File Location: " + TestSupport.SAMPLE.getAbsolutePath(),
        "File Size: " + TestSupport.SAMPLE.length() + " bytes", "Start Time: " + new Date(FIRST),
        "End Time: " + new Date(LAST), "Sample Interval: 10 seconds", "Process Sample Interval: 60 seconds",
        "Host Name: tru64a", "Operating System: Tru64 Unix", "OS Version: V5.1", "OS Revision: 2650",
        "Platform: alpha", "Platform Hardware: 2/1000/4096"}) {
      // Each expected line must be followed by a newline, so a value that only begins with the
      // expected text fails; the line itself is the failure message.
      assertTrue(line, text[0].contains(line + "\n"));
    }
  }

  @Test
  public void resetListsEverySubsystem() throws Exception {
    openSample();
    // Reset drops the archive: the title falls back, the current file is cleared and File
    // Properties is disabled.
    TestSupport.menu(MainFrame.top, "Reset");
    assertEquals("Collgui (no archive file open)", MainFrame.top.getTitle());
    assertNull(MainFrame.currentDataFile);
    // With no archive, one more subsystem panel is listed than the sample offers.
    assertEquals(14, SubsystemPanel.getSubsystemCount());
    assertFalse(MainFrame.top.filePropertiesItem.isEnabled());
  }

  @Test
  public void openErrorsAreReported() throws Exception {
    openSample();
    TestSupport.openArchive(new File("no-such-archive.cgz"));
    // A missing file is checked without waiting, since it is reported before any scan.
    assertTrue(TestSupport.sawDialog("Can't open archive file: Specified file can not be read or does not exist."));
    // A file that is not an archive is scanned before it is rejected, so its dialog is awaited.
    TestSupport.openArchive(new File("pom.xml"));
    TestSupport.waitFor(() -> TestSupport.dialogs.toString().contains("valid Collect archive file."), 30);
    try {
      // Constructing an Initializer directly on the same file must throw with the end-time
      // message.
      new Initializer("pom.xml", true);
      throw new AssertionError("pom.xml opened as an archive");
    } catch (InitializationException e) {
      assertEquals("Cannot find end time; version mismatch?", e.getMessage());
    }
    assertEquals(new Date(LAST), Initializer.getEndTime());    // the open archive stays whole
    // An archive without a header fails the quick scan and tells the user to restart with -c, and
    // must also leave the open archive's end time unchanged.
    TestSupport.openArchive(TestSupport.headerless());
    TestSupport.waitFor(() -> TestSupport.sawDialog("No header in archive file: Collect archive file does not contain a header.\n"
        + "Re-start specifing full initialization (-c)."), 30);
    assertEquals(new Date(LAST), Initializer.getEndTime());
  }

  @Test
  public void pathWithSpacesOpensAndCharts() throws Exception {
    // Both the directory and the file name contain spaces, so the path must stay whole through
    // opening and charting.
    File copy = new File(java.nio.file.Files.createTempDirectory("collgui data").toFile(), "sample copy.cgz");
    java.nio.file.Files.copy(TestSupport.SAMPLE.toPath(), copy.toPath());
    // Clearing the current file lets the wait detect this load.
    MainFrame.currentDataFile = null;
    TestSupport.openArchive(copy);
    TestSupport.waitFor(() -> MainFrame.currentDataFile != null, 30);
    assertEquals("Collgui  (tru64a : " + copy.getAbsolutePath() + ")", MainFrame.top.getTitle());
    assertEquals(new Date(LAST), Initializer.getEndTime());
    assertEquals(7, MainFrame.dataFileInfo.getTableData().size());
    // Ticks the first disk target and first expression so that Display... charts data from the
    // copy.
    ChartSetupTest.tick(ChartSetupTest.ui("dis"), "TARGET", 0);
    ChartSetupTest.tick(ChartSetupTest.ui("dis"), "EXPR", 0);
    TestSupport.click(MainFrame.top, "Display...");
    try {
      // The chart has loaded once its slot is filled and it holds 60 data lines.
      TestSupport.waitFor(() -> TopPanel.activeCharts[0] != null && TopPanel.activeCharts[0].numDataLines == 60, 30);
    } finally {
      // Closing runs on the event thread and is waited for; Reset Chart then clears the selections
      // for later tests.
      SwingUtilities.invokeAndWait(() -> MainFrame.top.getTopPanel().closeActiveCharts());
      TestSupport.click(MainFrame.top, "Reset Chart");
    }
  }

  /** The scan's notice: a second start renames it, and an end that meets the notice task keeps it closed. */
  @Test
  public void longOperationNotice() throws Exception {
    // A handler that does nothing leaves the notice open so that its showing can be checked.
    TestSupport.onDialog = d -> { };
    try {
      LongOpNotify.start(null, false, "Scanning", "Initializing");
      TestSupport.waitFor(() -> LongOpNotify.theNotification != null && LongOpNotify.theNotification.isShowing(), 10);
      // A second start while the notice is up must change the message of the same notice.
      LongOpNotify.start(null, false, "Loading", "Initializing");
      TestSupport.waitFor(() -> ((JLabel) LongOpNotify.pane.getMessage()).getText().startsWith("Loading."), 10);
      LongOpNotify.end();
      synchronized (LongOpNotify.lock) {      // the notice task waits for the lock while end() runs
        LongOpNotify.start(null, false, "Scanning", "Initializing");
        // Holding the lock through a 1.3-second sleep lets the notice task come due while it is
        // blocked, so end() has already run when the task gets the lock.
        Thread.sleep(1300);
        LongOpNotify.end();
      }
      // Gives the released task time to act before checking that no Initializing dialog is
      // showing.
      Thread.sleep(1000);
      for (java.awt.Window w : java.awt.Window.getWindows()) {
        assertFalse(w instanceof JDialog && w.isShowing() && "Initializing".equals(((JDialog) w).getTitle()));
      }
    } finally {
      // Puts back the default handler, which closes each dialog.
      TestSupport.onDialog = TestSupport::close;
    }
  }
}
