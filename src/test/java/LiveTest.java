/*
 * Runs the program in live mode with "-l" and checks the subsystems listed for this machine. A
 * live chart at sample rate 1 must gain points, pause and play again, and leave no child process
 * once closed. Restoring an archive session switches live mode off, and Lookup... in live mode
 * opens a process table with Find disabled.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

import ptolemy.plot.Plot;

public class LiveTest {

  @BeforeClass
  public static void startLive() throws Exception {
    TestSupport.start("-l");
  }

  @Test
  public void liveListsThisMachinesSubsystems() throws Exception {
    assertEquals("Collgui (testhost: live)", MainFrame.top.getTitle());
    List<String> names = new ArrayList<String>();
    for (Object s : MainFrame.dataFileInfo.getSubsystems()) { names.add(((Subsystem) s).getName()); }
    assertEquals(Arrays.asList("pro", "dis", "cpu", "sin", "mem", "fil", "net"), names);
    assertTrue(ChartSetupTest.ui("sin").getTargetCount() > 0);
    assertTrue(ChartSetupTest.ui("fil").getTargetCount() > 0);
  }

  /**
   * Reads Plot's private "sets" field by reflection and counts the points of the first data set,
   * or gives 0 when there are no sets.
   */
  private static int points(ChartDisplay chart) throws Exception {
    Field f = Plot.class.getDeclaredField("sets");
    f.setAccessible(true);
    List<?> sets = (List<?>) f.get(chart.plotLive);
    return sets.isEmpty() ? 0 : ((List<?>) sets.get(0)).size();
  }

  @Test
  public void liveChartPausesAndPlays() throws Exception {
    CollguiOptions options = new CollguiOptions();
    // A rate of 1 makes points arrive quickly enough for the short waits below.
    options.setSampleRate(1);
    MainFrame.currentSession.setOptions(options);
    ChartSetupTest.tick(ChartSetupTest.ui("cpu"), "EXPR", 0);
    TestSupport.click(MainFrame.top, "Display...");
    TestSupport.waitFor(() -> TopPanel.activeCharts[0] != null && TopPanel.activeCharts[0].isVisible(), 30);
    ChartDisplay chart = TopPanel.activeCharts[0];
    assertEquals("Collgui (testhost) - Chart 1", chart.getTitle());
    TestSupport.waitFor(() -> points(chart) >= 2, 30);
    for (JButton b : buttons(chart)) {
      // The pause button is found by its tooltip and clicked on the event thread.
      if ("Pause live chart".equals(b.getToolTipText())) { SwingUtilities.invokeAndWait(b::doClick); }
    }
    int paused = points(chart);
    Thread.sleep(3000);
    // Allows at most one point to be added after pausing.
    assertTrue(points(chart) <= paused + 1);
    TestSupport.menu(chart, "Play/Pause");
    // Resumes through the chart's menu; three more points show data is flowing again.
    TestSupport.waitFor(() -> points(chart) >= paused + 3, 30);
    TestSupport.click(MainFrame.top, "Close Chart");
    assertTrue(TopPanel.activeCharts[0] == null);
    // Closing the chart must end every child process of this JVM.
    TestSupport.waitFor(() -> ProcessHandle.current().descendants().noneMatch(ProcessHandle::isAlive), 10);
  }

  private static List<JButton> buttons(ChartDisplay chart) {
    List<JButton> out = new ArrayList<JButton>();
    ChartSetupTest.collect(chart.getContentPane(), JButton.class, out);
    return out;
  }

  @Test
  public void restoringAnArchiveSessionLeavesLiveData() throws Exception {
    // Builds a session synced to the sample and serializes it to the file that Restore... then
    // reads.
    UISession archive = new UISession();
    SwingUtilities.invokeAndWait(() -> archive.syncWithDataFile(TestSupport.SAMPLE.getAbsoluteFile(), MainFrame.dataFileInfo));
    java.io.File saved = java.io.File.createTempFile("archive", ".out");
    try (java.io.ObjectOutputStream out = new java.io.ObjectOutputStream(new java.io.FileOutputStream(saved))) {
      out.writeObject(archive);
    }
    try {
      ChartSetupTest.chooseIn("Restore...", saved);
      // The archive title carries the host read from the archive and the path.
      TestSupport.waitFor(() -> MainFrame.top.getTitle().equals("Collgui  (tru64a : " + TestSupport.SAMPLE.getAbsolutePath() + ")"), 30);
      assertFalse(MainFrame.isLive);
    } finally {
      // Goes live again in finally so the other tests still see live state.
      TestSupport.menu(MainFrame.top, "Go Live");
      TestSupport.waitFor(() -> MainFrame.top.getTitle().equals("Collgui (testhost: live)"), 30);
    }
  }

  @Test
  public void liveLookupOnlyAdds() throws Exception {
    final JDialog[] frame = new JDialog[1];
    // Keeps the ProcessFrame and closes any other dialog.
    TestSupport.onDialog = d -> { if (d instanceof ProcessFrame) { frame[0] = d; } else { TestSupport.close(d); } };
    try {
      SwingUtilities.invokeLater(() -> TestSupport.find(ChartSetupTest.ui("pro"), JButton.class, "Lookup...").doClick());
      TestSupport.waitFor(() -> frame[0] != null, 20);
    } finally {
      TestSupport.onDialog = TestSupport::close;
    }
    assertTrue(TestSupport.find(frame[0], JTable.class, null).getRowCount() > 0);
    // In live mode Find is disabled, while the add buttons and Close stay enabled.
    assertFalse(TestSupport.find(frame[0], JButton.class, "Find").isEnabled());
    for (String b : new String[] {"Add PID(s)", "Add Command(s)", "Close"}) {
      assertTrue(b, TestSupport.find(frame[0], JButton.class, b).isEnabled());
    }
    TestSupport.click(frame[0], "Close");
  }
}
