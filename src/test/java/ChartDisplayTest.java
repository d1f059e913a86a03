/*
 * Opens the sample archive once, reads its records directly, and checks charts drawn through
 * Display... against values computed from those records. It covers every plotted point, the x-axis
 * ticks, averaging with normalization and bars, saving data, exporting an image and printing. It
 * also covers replotting after new options and every way of closing a chart. display() ticks two
 * disk targets with two expressions plus one CPU expression, which gives five series; expected()
 * gives each series' value for one record. After each test the charts are closed, the selection is
 * reset and default options are restored, so no test sees another's chart.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

import ptolemy.plot.Plot;

public class ChartDisplayTest {

  /**
   * Records read straight from the archive file; element 0 is the sample time in seconds, which
   * the tests multiply by 1000 to compare with plotted x.
   */
  private static List<Object[]> records;

  @BeforeClass
  public static void openSample() throws Exception {
    TestSupport.start(TestSupport.SAMPLE.getPath());
    records = TestSupport.readArchive(TestSupport.SAMPLE);
  }

  @After
  public void closeCharts() throws Exception {
    SwingUtilities.invokeAndWait(() -> MainFrame.top.getTopPanel().closeActiveCharts());
    TestSupport.click(MainFrame.top, "Reset Chart");
    MainFrame.currentSession.setOptions(new CollguiOptions());
  }

  /** Disk dsk0 and dsk1 Transfers/Sec. and % Busy, CPU Summary User+System, then Display... */
  private static ChartDisplay display() throws Exception {
    // Disk targets 0 and 1 (dsk0, dsk1) with disk expressions 0 and 8 give four series, and the
    // CPU expression adds a fifth, numbered 0 to 4 as in expected().
    for (int t = 0; t < 2; t++) { ChartSetupTest.tick(ChartSetupTest.ui("dis"), "TARGET", t); }
    ChartSetupTest.tick(ChartSetupTest.ui("dis"), "EXPR", 0);
    ChartSetupTest.tick(ChartSetupTest.ui("dis"), "EXPR", 8);
    ChartSetupTest.tick(ChartSetupTest.ui("cpu"), "EXPR", 0);
    TestSupport.click(MainFrame.top, "Display...");
    // Waits until the first chart slot holds a visible window.
    TestSupport.waitFor(() -> TopPanel.activeCharts[0] != null && TopPanel.activeCharts[0].isVisible(), 30);
    return TopPanel.activeCharts[0];
  }

  @SuppressWarnings("unchecked")
  private static List<List<double[]>> points(ChartDisplay chart) throws Exception {
    // Reads the plot's private data sets by reflection; in each point [0] is x, [1] is y, and [2]
    // is the connect flag that the bar test checks.
    Field f = Plot.class.getDeclaredField("sets");
    f.setAccessible(true);
    return (List<List<double[]>>) f.get(chart.p);
  }

  /**
   * Series follow the legend order, each expression for each disk target in turn; for example,
   * series 2 is dsk1's reads plus writes per second.
   */
  private static double expected(int record, int series) {
    Object[] r = records.get(record);
    switch (series) {
      case 0: return TestSupport.value(r, "dis", "name", "dsk0", "R/S") + TestSupport.value(r, "dis", "name", "dsk0", "W/S");
      case 1: return TestSupport.value(r, "dis", "name", "dsk0", "%BSY");
      case 2: return TestSupport.value(r, "dis", "name", "dsk1", "R/S") + TestSupport.value(r, "dis", "name", "dsk1", "W/S");
      case 3: return TestSupport.value(r, "dis", "name", "dsk1", "%BSY");
      // Any other index is the fifth series, CPU user plus system time.
      default: return TestSupport.value(r, "cpu", null, null, "USER") + TestSupport.value(r, "cpu", null, null, "SYS");
    }
  }

  @Test
  @SuppressWarnings("unchecked")
  public void displayPlotsEverySeries() throws Exception {
    ChartDisplay chart = display();
    assertEquals("Collgui (stubs/sample.cgz) - Chart 1", chart.getTitle());
    assertTrue(MainFrame.currentChartDescriptor.getActive());
    assertEquals(60, chart.numDataLines);
    List<List<double[]>> sets = points(chart);
    assertEquals(5, sets.size());
    for (int s = 0; s < 5; s++) {
      assertEquals(60, sets.get(s).size());
      for (int i = 0; i < 60; i++) {
        // x is the sample time converted from seconds to milliseconds, and y must match the
        // archive to within 1e-6.
        assertEquals(((Long) records.get(i)[0]) * 1000.0, sets.get(s).get(i)[0], 0);
        assertEquals(expected(i, s), sets.get(s).get(i)[1], 1e-6);
      }
    }
    Field f = ptolemy.plot.PlotBox.class.getDeclaredField("xTicks");
    f.setAccessible(true);
    List<Object[]> ticks = (List<Object[]>) f.get(chart.p);
    java.text.SimpleDateFormat hm = new java.text.SimpleDateFormat("HH:mm");
    // Six ticks are expected, but only the first five labels are compared.
    assertEquals(6, ticks.size());
    for (int i = 0; i < 5; i++) {                  // every 118 seconds, labelled in minutes
      assertEquals(hm.format(new java.util.Date(((Long) records.get(0)[0]) * 1000 + 118000L * i)), ticks.get(i)[0]);
    }
  }

  @Test
  public void averagedNormalizedBars() throws Exception {
    CollguiOptions options = new CollguiOptions();
    // Averaging 3 samples turns 60 samples into 20 points; chart style 1 draws bars.
    options.setAvgSamples(3);
    options.setChartStyle(1);
    MainFrame.currentSession.setOptions(options);
    // Normalization applies only to the series flagged for it, so the CPU series keeps raw
    // averages.
    TestSupport.click(MainFrame.top, "Normalize Data");
    ChartDisplay chart = display();
    List<List<double[]>> sets = points(chart);
    assertEquals(20, sets.get(4).size());
    double max = 0;
    // The normalization base is the series' largest raw value over all 60 samples; each sample is
    // scaled to 0..100 of that maximum before averaging, so a value half the maximum becomes 50.
    for (int i = 0; i < 60; i++) { max = Math.max(max, expected(i, 0)); }
    for (int p = 0; p < 20; p++) {
      double sum = 0, sumNormalized = 0;
      for (int i = 3 * p; i < 3 * p + 3; i++) { sum += expected(i, 4); sumNormalized += 100 * expected(i, 0) / max; }
      assertEquals(sum / 3, sets.get(4).get(p)[1], 1e-6);            // CPU User+System: not flagged
      assertEquals(sumNormalized / 3, sets.get(0).get(p)[1], 1e-6);  // Transfers/Sec.: flagged
      assertEquals(0, sets.get(0).get(p)[2], 0);                     // bars: points not connected
    }
  }

  @Test
  public void saveExportAndPrint() throws Exception {
    ChartDisplay chart = display();
    File dir = Files.createTempDirectory("chart").toFile();
    // One handler serves both choosers. The export chooser has the image preview and ends its
    // filters with the image filter, while the save chooser has neither. Each gets a name without
    // an extension and is approved, and any other dialog is closed.
    TestSupport.onDialog = d -> {
      JFileChooser fc = TestSupport.find(d, JFileChooser.class, null);
      if (fc == null) { TestSupport.close(d); return; }
      boolean export = fc.getAccessory() instanceof ImagePreview;
      assertEquals(export, fc.getChoosableFileFilters()[fc.getChoosableFileFilters().length - 1] instanceof ImageFilter);
      fc.setSelectedFile(new File(dir, export ? "plot" : "data"));
      fc.approveSelection();
    };
    try {
      TestSupport.menu(chart, "Save As...");
      // The save is done when data.txt has content and the chart's count reaches 61, the number of
      // lines the file then holds.
      TestSupport.waitFor(() -> new File(dir, "data.txt").length() > 0 && chart.count == 61, 30);
      TestSupport.menu(chart, "JPEG...");
    } finally {
      TestSupport.onDialog = TestSupport::close;
    }
    List<String> lines = Files.readAllLines(new File(dir, "data.txt").toPath());
    // The header names each series as device:expression, with summed expressions joined by +.
    assertEquals("dsk0:R/S+W/S dsk0:%BSY dsk1:R/S+W/S dsk1:%BSY cpu:USER+SYS", lines.get(0));
    assertEquals(61, lines.size());
    String[] last = lines.get(60).split(" ");
    // In the last line, field 1 is the sample number 60 and field 4 is the third series, dsk1's
    // transfer rate for the last record.
    assertEquals("60", last[1]);
    assertEquals(expected(59, 2), Double.parseDouble(last[4]), 1e-6);
    BufferedImage jpeg = ImageIO.read(new File(dir, "plot.jpg"));
    // The exported JPEG is as wide as the plot window.
    assertEquals(chart.plotWindow.getWidth(), jpeg.getWidth());
    BufferedImage page = new BufferedImage(800, 600, BufferedImage.TYPE_INT_RGB);
    PrintUtilities print = new PrintUtilities(chart.plotWindow);
    // The plot prints on one page: page 0 exists, page 1 does not.
    assertEquals(Printable.PAGE_EXISTS, print.print(page.createGraphics(), new PageFormat(), 0));
    assertEquals(Printable.NO_SUCH_PAGE, print.print(page.createGraphics(), new PageFormat(), 1));
  }

  @Test
  public void olderChartSavesItsOwnDataOntoAnExistingFile() throws Exception {
    // Chart 1 is shown first; then a second chart with a different CPU expression becomes the
    // current one.
    ChartDisplay first = display();
    TestSupport.click(MainFrame.top, "New Chart");
    try {
      ChartSetupTest.tick(ChartSetupTest.ui("cpu"), "EXPR", 4);
      TestSupport.click(MainFrame.top, "Display...");
      TestSupport.waitFor(() -> TopPanel.activeCharts[1] != null && TopPanel.activeCharts[1].isVisible(), 30);
      File file = File.createTempFile("data", ".txt");
      TestSupport.onDialog = d -> {
        JFileChooser fc = TestSupport.find(d, JFileChooser.class, null);
        if (fc == null) { TestSupport.close(d); return; }
        fc.setSelectedFile(file);
        fc.approveSelection();
      };
      // Saving the older chart twice onto the same file must still give 61 lines with chart 1's
      // own header, not the second chart's.
      for (int save = 0; save < 2; save++) {
        TestSupport.menu(first, "Save As...");
        TestSupport.waitFor(() -> first.count == 61 && file.length() > 0, 30);
      }
      List<String> lines = Files.readAllLines(file.toPath());
      assertEquals("dsk0:R/S+W/S dsk0:%BSY dsk1:R/S+W/S dsk1:%BSY cpu:USER+SYS", lines.get(0));
      assertEquals(61, lines.size());
    } finally {
      TestSupport.onDialog = TestSupport::close;
      // Selects Chart 1 again so that the reset after the test applies to the first chart.
      JComboBox<?> selector = TestSupport.find(MainFrame.top.getContentPane(), JComboBox.class, null);
      SwingUtilities.invokeAndWait(() -> selector.setSelectedItem("Chart 1"));
    }
  }

  @Test
  public void preferencesReplotTheChart() throws Exception {
    ChartDisplay chart = display();
    CollguiOptions options = new CollguiOptions();
    options.setAvgSamples(2);
    options.setChartTitle("Disks");
    // New options replot the open chart: averaging 2 halves the points to 30, and the first CPU
    // point becomes the mean of the first two records.
    chart.optionsChanged(options);
    TestSupport.waitFor(() -> chart.isVisible() && points(chart).get(0).size() == 30, 30);
    assertEquals(expected(0, 4) / 2 + expected(1, 4) / 2, points(chart).get(4).get(0)[1], 1e-6);
  }

  @Test
  public void everyCloseUnlocksTheChart() throws Exception {
    // The four ways to close are the chart window's Close Chart button, its Close menu item, the
    // window-closing event, and the main window's Close Chart button.
    Runnable[] closes = {
        () -> TestSupport.find(TopPanel.activeCharts[0].getContentPane(), JButton.class, "Close Chart").doClick(),
        () -> TestSupport.find(TopPanel.activeCharts[0].getJMenuBar(), javax.swing.JMenuItem.class, "Close").doClick(),
        () -> TopPanel.activeCharts[0].dispatchEvent(new WindowEvent(TopPanel.activeCharts[0], WindowEvent.WINDOW_CLOSING)),
        () -> TestSupport.find(MainFrame.top.getContentPane(), JButton.class, "Close Chart").doClick()};
    for (Runnable close : closes) {
      display();
      // Reset Chart stays disabled while the chart is open.
      assertFalse(TestSupport.find(MainFrame.top.getContentPane(), JButton.class, "Reset Chart").isEnabled());
      SwingUtilities.invokeAndWait(close);
      // Lets queued events finish before the checks.
      TestSupport.idle();
      assertNull(TopPanel.activeCharts[0]);
      assertFalse(MainFrame.currentChartDescriptor.getActive());
      assertTrue(TestSupport.find(MainFrame.top.getContentPane(), JButton.class, "Reset Chart").isEnabled());
      // After closing, no process started by this JVM may still be running.
      assertEquals(0, ProcessHandle.current().descendants().filter(p -> p.isAlive()).count());
      TestSupport.click(MainFrame.top, "Reset Chart");
    }
  }
}
