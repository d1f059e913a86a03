/*
 * Drives chart setup in the main window against the sample archive by ticking list entries,
 * pressing buttons and typing into fields, then checks the summary panel's command strings, the
 * current chart descriptor and the dialogs shown. The archive is opened once for the class, and
 * each test starts from a reset chart so ticks do not carry over. The helpers find components by
 * walking the container tree. tick reproduces a space-bar press by calling the list's key
 * listeners directly on the event thread. The last test pipes the archive through the external
 * collect and cfilt programs, named by system properties, to compare legend order with the series
 * the filter prints.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JRadioButton;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class ChartSetupTest {

  /**
   * Base instant in milliseconds (seconds scaled by 1000). Every time in these tests is an offset
   * from it, e.g. FIRST + 120000 is two minutes later.
   */
  private static final long FIRST = 1785578400L * 1000;

  @BeforeClass
  public static void openSample() throws Exception {
    // Runs once per class, so every test shares the MainFrame state this start sets up.
    TestSupport.start(TestSupport.SAMPLE.getPath());
  }

  @Before
  public void resetChart() throws Exception {
    // Clears ticks and summary entries left by the previous test, so each test begins with an
    // empty summary.
    TestSupport.click(MainFrame.top, "Reset Chart");
  }

  /**
   * Looks a panel up by its short subsystem id such as "dis" or "cpu". The cast throws if the
   * registered panel is not a SubSysUI.
   */
  static SubSysUI ui(String name) {
    return (SubSysUI) SubsystemPanel.getSubsysUIsById().get(name);
  }

  /** Checks or unchecks list entry index as the space bar does. */
  static void tick(SubSysUI ui, String listId, int index) throws Exception {
    JList list = list(ui, listId);
    // Runs on the event dispatch thread and waits, so the tick has taken effect when tick returns.
    // The entry is selected first so the key press acts on it. A second tick on the same index
    // unticks it, which the tests rely on.
    SwingUtilities.invokeAndWait(() -> {
      list.setSelectedIndex(index);
      for (KeyListener kl : list.getKeyListeners()) {
        kl.keyPressed(new KeyEvent(list, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_SPACE, ' '));
      }
    });
  }

  /**
   * Depth-first search for the first JList whose "ListID" client property equals listId. It
   * returns null when none matches, and tick then fails on the null list.
   */
  static JList list(Container root, String listId) {
    for (Component c : root.getComponents()) {
      if (c instanceof JList && listId.equals(((JList) c).getClientProperty("ListID"))) { return (JList) c; }
      if (c instanceof Container) {
        JList l = list((Container) c, listId);
        if (l != null) { return l; }
      }
    }
    return null;
  }

  /**
   * Gives one command string per display, in panel order, and an empty list when nothing is
   * selected.
   */
  static List<String> summary() {
    List<String> commands = new ArrayList<String>();
    for (ChartMeta m : MainFrame.top.getSummaryPanel().getDisplays()) { commands.add(m.getCommand()); }
    return commands;
  }

  /**
   * Gives the n-th text field of the top panel in depth-first order; tests use 0 for the start
   * time and 1 for the end time. An index past the count throws IndexOutOfBoundsException.
   */
  static JTextField timeField(int n) {
    List<JTextField> fields = new ArrayList<JTextField>();
    collect(MainFrame.top.getTopPanel(), JTextField.class, fields);
    return fields.get(n);
  }

  /**
   * Adds every matching component below root, each parent before its children; root itself is not
   * tested against type.
   */
  static <T> void collect(Container root, Class<T> type, List<T> out) {
    for (Component c : root.getComponents()) {
      if (type.isInstance(c)) { out.add(type.cast(c)); }
      if (c instanceof Container) { collect((Container) c, type, out); }
    }
  }

  @Test
  public void selectionsFillTheSummary() throws Exception {
    SubSysUI dis = ui("dis");
    JButton display = TestSupport.find(MainFrame.top.getContentPane(), JButton.class, "Display...");
    // Display stays disabled until the summary holds at least one chart.
    assertFalse(display.isEnabled());
    TestSupport.click(dis, "Select All");
    // Select All ticks targets only, so no command is built yet and the Disk subsystem is absent
    // from the summary.
    assertFalse(SummaryPanel.containsSubsystem("Disk"));
    assertTrue(dis.targetSelected());             // the yellow LED
    // Expressions 0 and 8 appear in the command as the "R/S+W/S" and "%BSY" groups, in index
    // order.
    tick(dis, "EXPR", 0);
    tick(dis, "EXPR", 8);
    TestSupport.click(dis, "Sum Selected");
    JCheckBox sum = TestSupport.find(dis, JCheckBox.class, "Sum Selected");
    // Arms and presses the model, then releases after disarming, and sends a focus loss. The next
    // assertion shows the box still checked, because the command keeps the "+" that summing adds
    // after "dis".
    SwingUtilities.invokeAndWait(() -> {               // leaving the check box keeps its state
      javax.swing.ButtonModel m = sum.getModel();      // as does a press dragged off before its release
      m.setArmed(true); m.setPressed(true); m.setArmed(false); m.setPressed(false);
      for (java.awt.event.FocusListener l : sum.getFocusListeners()) {
        l.focusLost(new java.awt.event.FocusEvent(sum, java.awt.event.FocusEvent.FOCUS_LOST));
      }
    });
    assertEquals(Arrays.asList("dis+:name=dsk0,dsk1:R/S+W/S:%BSY"), summary());
    assertTrue(SummaryPanel.containsSubsystem("Disk")); // the green LED
    assertTrue(display.isEnabled());
    // The cpu command is appended after the disk one, so the summary lists panels in that order.
    tick(ui("cpu"), "EXPR", 6);
    assertEquals(Arrays.asList("dis+:name=dsk0,dsk1:R/S+W/S:%BSY", "cpu:USER+SYS+IDLE+WAIT:USER+SYS+IDLE:USER+SYS:USER"), summary());
    // Unsumming drops the "+", and unticking target 0 leaves only dsk1 in the name list.
    TestSupport.click(dis, "Sum Selected");
    tick(dis, "TARGET", 0);
    assertEquals("dis:name=dsk1:R/S+W/S:%BSY", summary().get(0));
    // Clear removes the disk command from the summary, yet the panel still reports a metric as
    // selected.
    TestSupport.click(dis, "Clear");
    assertEquals(Arrays.asList("cpu:USER+SYS+IDLE+WAIT:USER+SYS+IDLE:USER+SYS:USER"), summary());
    assertTrue(dis.metricSelected());
  }

  @Test
  public void processTargetsByPidAndCommand() throws Exception {
    SubSysUIpro pro = (SubSysUIpro) ui("pro");
    tick(pro, "EXPR", 0);
    // A null label finds the first text field of the process panel, where PIDs and commands are
    // typed.
    JTextField entry = TestSupport.find(pro, JTextField.class, null);
    for (String pid : new String[] {"523", "abc", "-5"}) {
      SwingUtilities.invokeAndWait(() -> entry.setText(pid));
      TestSupport.click(pro, "Add");
    }
    // Of "523", "abc" and "-5", only the first becomes a target; the non-numeric and negative
    // entries raise the invalid PID dialog.
    TestSupport.waitFor(() -> TestSupport.sawDialog("Invalid PID: Specified PID is invalid!\nMust be a positive integer."), 10);
    assertEquals(Arrays.asList("pro:pid=523:%CPU"), summary());
    TestSupport.click(pro, "Command");
    // Pressing Enter in Command mode adds sshd and replaces the pid target, so only the command
    // target is left.
    SwingUtilities.invokeAndWait(() -> { entry.setText("sshd"); entry.postActionEvent(); });
    TestSupport.idle();
    assertFalse(pro.isPID());
    assertEquals(Arrays.asList("pro:command=sshd:%CPU"), summary());
    TestSupport.click(pro, "Clear");
    assertEquals(Arrays.asList(), summary());
    // User data list 1 of "pro" holds the PIDs; Clear empties it along with the summary.
    assertTrue(MainFrame.currentChartDescriptor.getUserData("pro", 1).isEmpty());
  }

  @Test
  public void newCloneResetAndSwitchCharts() throws Exception {
    tick(ui("mem"), "EXPR", 1);
    ChartDescriptor first = MainFrame.currentChartDescriptor;
    TestSupport.click(MainFrame.top, "Clone Chart");
    ChartDescriptor clone = MainFrame.currentChartDescriptor;
    // Clone makes a new descriptor current and carries the ticked Free expression over to it.
    assertTrue(clone != first && clone.getExprListState("mem", 1));
    assertEquals(Arrays.asList("mem:Free"), summary());
    // This tick changes only the clone; the first chart keeps "mem:Free" as its sole command.
    tick(ui("mem"), "EXPR", 0);
    TestSupport.click(MainFrame.top, "New Chart");
    assertEquals(Arrays.asList(), summary());
    JComboBox selector = TestSupport.find(MainFrame.top.getContentPane(), JComboBox.class, null);
    // The selector holds one item per chart in the session, including the clone and the new chart.
    assertEquals(MainFrame.currentSession.getChartCount(), selector.getItemCount());
    // Selecting "Chart N" makes chart N current and reloads its ticks into the summary.
    SwingUtilities.invokeAndWait(() -> selector.setSelectedItem("Chart " + first.getChartNumber()));
    TestSupport.idle();
    assertEquals(Arrays.asList("mem:Free"), summary());
    SwingUtilities.invokeAndWait(() -> selector.setSelectedItem("Chart " + clone.getChartNumber()));
    TestSupport.idle();
    // The clone shows expression 0, "Act+InAc+Wire+UBC", ahead of Free because groups follow index
    // order.
    assertEquals(Arrays.asList("mem:Act+InAc+Wire+UBC:Free"), summary());
    // Reset clears only the current chart, the clone, and unticks its expressions.
    TestSupport.click(MainFrame.top, "Reset Chart");
    assertEquals(Arrays.asList(), summary());
    assertFalse(MainFrame.currentChartDescriptor.getExprListState("mem", 0));
  }

  @Test
  public void timeRangeAndNormalize() throws Exception {
    JTextField start = timeField(0), end = timeField(1);
    // Start time is set by typing a date in the shared format and pressing Enter, here FIRST +
    // 120000.
    SwingUtilities.invokeAndWait(() -> { start.setText(MainFrame.myDateFormater.format(new Date(FIRST + 120000))); start.postActionEvent(); });
    TestSupport.idle();
    assertEquals(new Date(FIRST + 120000), MainFrame.currentChartDescriptor.getStartTime());
    // A date past the archive's range is refused with a dialog and the field is reset.
    SwingUtilities.invokeAndWait(() -> { end.setText("2030-01-01 00:00:00"); end.postActionEvent(); });
    TestSupport.idle();
    assertTrue(TestSupport.sawDialog("Out of range: Time out of range.  Reseting back."));
    // FIRST + 60000 is earlier than the start at FIRST + 120000, so the end is refused.
    SwingUtilities.invokeAndWait(() -> { end.setText(MainFrame.myDateFormater.format(new Date(FIRST + 60000))); end.postActionEvent(); });
    TestSupport.idle();
    assertTrue(TestSupport.sawDialog("Out of range: Can't set end time earlier than start time.  Reseting back."));
    List<JSlider> sliders = new ArrayList<JSlider>();
    collect(MainFrame.top.getTopPanel(), JSlider.class, sliders);
    // Moving the second slider of the top panel to 500 sets the end to FIRST + 295000, which is 4
    // min 55 s after the base.
    SwingUtilities.invokeAndWait(() -> sliders.get(1).setValue(500));
    TestSupport.idle();
    assertEquals(new Date(FIRST + 295000), MainFrame.currentChartDescriptor.getEndTime());
    tick(ui("dis"), "TARGET", 1);
    tick(ui("dis"), "EXPR", 0);
    tick(ui("dis"), "EXPR", 8);
    // Normalizing marks the first expression group with "#", giving "R/S+W/S#" while "%BSY" stays
    // as it was.
    TestSupport.click(MainFrame.top, "Normalize Data");
    assertEquals(Arrays.asList("dis:name=dsk1:R/S+W/S#:%BSY"), summary());
    assertTrue(MainFrame.top.getSummaryPanel().getDisplays()[0].isNormalized());
  }

  @Test
  public void preferencesAreKeptAndChecked() throws Exception {
    // A one-element array lets the lambda hand the options dialog out to the test.
    final javax.swing.JDialog[] editor = new javax.swing.JDialog[1];
    // Keeps the options editor open and closes any other dialog that appears while waiting.
    TestSupport.onDialog = d -> {
      if (d.getTitle().startsWith("Collgui Charting Options")) { editor[0] = d; } else { TestSupport.close(d); }
    };
    try {
      TestSupport.menu(MainFrame.top, "Set Preferences...");
      TestSupport.waitFor(() -> editor[0] != null, 10);
    } finally {
      // Restored in finally so later dialogs are closed again even if the wait fails.
      TestSupport.onDialog = TestSupport::close;
    }
    List<JTextField> f = new ArrayList<JTextField>();
    collect(editor[0].getContentPane(), JTextField.class, f);
    JButton ok = TestSupport.find(editor[0].getContentPane(), JButton.class, "Ok");
    // Field 1 is the average-sample value; "x" is not an integer above zero.
    SwingUtilities.invokeAndWait(() -> f.get(1).setText("x"));
    // Posted without waiting, so the test thread stays free to watch for the error dialog the
    // click raises.
    SwingUtilities.invokeLater(ok::doClick);
    TestSupport.waitFor(() -> TestSupport.sawDialog("Invalid Avg. Sample value: Avg. Sample value must be an integer > 0."), 10);
    // A rejected value keeps the editor open.
    assertTrue(editor[0].isVisible());
    // Field 3 holds the chart title; with both values valid, Ok closes the editor.
    SwingUtilities.invokeAndWait(() -> { f.get(1).setText("4"); f.get(3).setText("Title"); });
    SwingUtilities.invokeLater(ok::doClick);
    TestSupport.waitFor(() -> !editor[0].isVisible(), 10);
    assertEquals(4, MainFrame.currentSession.getOptions().getAvgSamples());
    assertEquals("Title", MainFrame.currentSession.getOptions().getChartTitle());
  }

  @Test
  public void saveAndRestoreSettings() throws Exception {
    File saved = File.createTempFile("session", ".out");
    tick(ui("cpu"), "EXPR", 0);
    // Set on the descriptor directly, so the saved file must carry the start time as well as the
    // tick.
    MainFrame.currentChartDescriptor.setStartTime(new Date(FIRST + 10000));
    chooseIn("Save As...", saved);
    TestSupport.click(MainFrame.top, "Reset Chart");
    assertEquals(Arrays.asList(), summary());
    chooseIn("Restore...", saved);
    // The restored summary is polled for instead of read once, since restore does not finish
    // within the menu call.
    TestSupport.waitFor(() -> summary().equals(Arrays.asList("cpu:USER+SYS")), 20);
    assertEquals(new Date(FIRST + 10000), MainFrame.currentChartDescriptor.getStartTime());
    File other = File.createTempFile("other", ".cgz");
    java.nio.file.Files.copy(TestSupport.SAMPLE.toPath(), other.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
    // Opens a copy of the archive so the current data file differs from the one named in the saved
    // settings.
    TestSupport.openArchive(other);
    TestSupport.waitFor(() -> other.equals(MainFrame.currentDataFile.getAbsoluteFile()), 20);
    // The settings were saved against sample.cgz, so restoring them reopens that archive and
    // records a dialog naming it.
    chooseIn("Restore...", saved);
    TestSupport.waitFor(() -> TestSupport.SAMPLE.getPath().equals(MainFrame.currentDataFile.getPath()), 20);
    assertTrue(TestSupport.dialogs.toString().contains("Settings Restore: Requested settings file specifies archive file:\nsample.cgz"));
  }

  static void chooseIn(String item, File file) throws Exception {
    // Answers the first dialog that holds a JFileChooser by selecting file and approving it; every
    // other dialog is closed.
    TestSupport.onDialog = d -> {
      JFileChooser fc = TestSupport.find(d, JFileChooser.class, null);
      if (fc == null) { TestSupport.close(d); return; }
      fc.setSelectedFile(file);
      fc.approveSelection();
    };
    try {
      TestSupport.menu(MainFrame.top, item);
    } finally {
      TestSupport.onDialog = TestSupport::close;
    }
  }

  @Test
  public void predefinedSettingsRestoreTheirExpressions() throws Exception {
    // Each row gives a menu label followed by the "id:index" of each expression it ticks, listed
    // in cpu, mem, dis, net order.
    String[][] expected = {
        {"Basic  (I/O, net, mem, cpu)", "cpu:0", "mem:1", "dis:0", "net:0"},
        {"Memory  (Free, paging)", "mem:1", "mem:7", "mem:8"},
        {"Disk  (trans/sec, KB/sec)", "dis:0", "dis:1"},
        {"Network  (packets/sec, KB/sec)", "net:0", "net:2"}};
    try {
      // The first pass runs with the archive open and the second after the Reset menu item;
      // finally reopens the sample and waits until a data file is current again.
      for (boolean archive : new boolean[] {true, false}) {
        if (!archive) { TestSupport.menu(MainFrame.top, "Reset"); }
        for (String[] e : expected) {
          TestSupport.menu(MainFrame.top, e[0]);
          List<String> checked = new ArrayList<String>();
          // Walks the panels in the same order as the expected rows, so the comparison checks
          // order as well as content.
          for (String name : new String[] {"cpu", "mem", "dis", "net"}) {
            for (int i = 0; i < ui(name).getExprCount(); i++) {
              if (MainFrame.currentChartDescriptor.getExprListState(name, i)) { checked.add(name + ":" + i); }
            }
          }
          assertEquals(Arrays.asList(e).subList(1, e.length), checked);
        }
        TestSupport.menu(MainFrame.top, "Memory  (Free, paging)");
        // The memory setting has no targets, so its command lists only the three expressions.
        assertEquals(Arrays.asList("mem:Free:PI:PO"), summary());
        if (archive) {                 // every disk and interface of the archive is ticked
          TestSupport.menu(MainFrame.top, "Basic  (I/O, net, mem, cpu)");
          // Compared as sets because only membership of the four commands is checked, not their
          // order.
          assertEquals(new java.util.HashSet<String>(Arrays.asList("cpu:USER+SYS", "mem:Free", "dis:name=dsk0,dsk1:R/S+W/S",
              "net:name=lo0,tu0:Inpck+Outpck")), new java.util.HashSet<String>(summary()));
        }
      }
    } finally {
      TestSupport.openArchive(TestSupport.SAMPLE);
      TestSupport.waitFor(() -> MainFrame.currentDataFile != null, 20);
    }
  }

  @Test
  public void syncKeepsTheTicksThatFitThePanels() throws Exception {
    ChartDescriptor cd = MainFrame.currentChartDescriptor;
    // Ticks a target beyond the archive's list so that sync has something to drop.
    for (int t = 0; t < 3; t++) { cd.setTargetListState("dis", t, true); }   // sample.cgz has 2 disks
    cd.setExprListState("dis", 0, true);
    cd.setExprListState("dis", 13, true);                                      // and 13 expressions
    // Keeps ticks that fit the panels and drops the rest: target 2 and expression 13 are out of
    // range, while target 1 and expression 0 stay.
    cd.syncWithDataFile();
    assertTrue(cd.getTargetListState("dis", 1));
    assertFalse(cd.getTargetListState("dis", 2));
    assertTrue(cd.getExprListState("dis", 0));
    assertFalse(cd.getExprListState("dis", 13));
  }

  @Test
  public void sessionSyncedWithNoFileTakesTheFileAgain() throws Exception {
    UISession s = new UISession();
    // Syncs to the sample, then to null, then to the sample again on the event thread; the session
    // must end up holding the file again.
    SwingUtilities.invokeAndWait(() -> {
      for (File f : new File[] {TestSupport.SAMPLE, null, TestSupport.SAMPLE}) { s.syncWithDataFile(f, MainFrame.dataFileInfo); }
    });
    assertEquals(TestSupport.SAMPLE, s.getDataFile());
  }

  @Test
  public void legendsFollowCfiltSeriesOrder() throws Exception {
    // Each row gives the subsystem id, "1" to sum, target indexes (empty for none) and expression
    // indexes, all comma-separated.
    String[][] metas = {{"dis", "0", "0,1", "0,8"}, {"dis", "1", "0,1", "0,8"}, {"cpu", "0", "", "0,6"}, {"sin", "0", "1", "2,6"}};
    for (String[] m : metas) {
      TestSupport.click(MainFrame.top, "Reset Chart");
      SubSysUI ui = ui(m[0]);
      for (String t : m[2].split(",")) { if (!t.isEmpty()) { tick(ui, "TARGET", Integer.parseInt(t)); } }
      for (String x : m[3].split(",")) { tick(ui, "EXPR", Integer.parseInt(x)); }
      if (m[1].equals("1")) { TestSupport.click(ui, "Sum Selected"); }
      ChartMeta meta = MainFrame.top.getSummaryPanel().getDisplays()[0];
      // collect's output over the sample is piped into cfilt, which gets the chart command as its
      // sole argument.
      Process collect = new ProcessBuilder(System.getProperty("collect"), "-F", "-p", TestSupport.SAMPLE.getPath(), "-s", "dc").start();
      Process cfilt = new ProcessBuilder(System.getProperty("cfilt"), meta.getCommand()).start();
      collect.getInputStream().transferTo(cfilt.getOutputStream());
      // Closing cfilt's input marks the end of its data so it can print its result.
      cfilt.getOutputStream().close();
      // The first output line lists series names separated by spaces, each as "target:expression".
      String[] series = new BufferedReader(new InputStreamReader(cfilt.getInputStream())).readLine().split(" ");
      List<String[]> legends = new ArrayList<String[]>();   // {target legend, expression command}
      // Builds the expected series from the legends: the first word, with colons removed and
      // lowercased, is the target. The rest names an expression whose command is split on ":" into
      // one series per part.
      for (String l : meta.getLegends()) {
        String name = l.substring(l.indexOf(' ') + 1);
        for (String part : ui.exprCmnds[Arrays.asList(ui.expressions).indexOf(name)].split(":")) {
          legends.add(new String[] {l.substring(0, l.indexOf(' ')).replace(":", "").toLowerCase(), part});
        }
      }
      // Both must have the same count; the chart command is the failure message.
      assertEquals(meta.getCommand(), legends.size(), series.length);
      for (int i = 0; i < series.length; i++) {
        String target = series[i].substring(0, series[i].indexOf(':'));
        // The legend target must end with the series target, with the series taken in cfilt's
        // order.
        assertTrue(series[i] + " " + legends.get(i)[0], legends.get(i)[0].endsWith(target));
        assertEquals(legends.get(i)[1], series[i].substring(series[i].indexOf(':') + 1));
      }
    }
  }
}
