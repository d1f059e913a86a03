/*
 * Opens the sample, presses Lookup... once for the class and keeps the ProcessFrame open for every
 * test. The tests compare its table with process rows read straight from the archive, sort by
 * clicking headers, add PIDs and commands to the process panel, and move to other sample times
 * with Find. Sorting and Find change the shared table, so each test reads the current table.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.swing.JDialog;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.table.JTableHeader;

import org.junit.BeforeClass;
import org.junit.Test;

public class ProcessLookupTest {

  /**
   * Set by the dialog handler once Lookup... opens the frame, then reused by all tests.
   */
  private static JDialog frame;
  private static List<List<String>> first = new ArrayList<List<String>>();   // the table as it opened

  /** Opens the sample and Process > Lookup..., and keeps the dialog open. */
  @BeforeClass
  public static void lookup() throws Exception {
    TestSupport.start(TestSupport.SAMPLE.getPath());
    // Keeps the ProcessFrame and leaves the "Searching..." dialog open; every other dialog is
    // closed.
    TestSupport.onDialog = d -> {
      if (d instanceof ProcessFrame) {
        frame = d;
      } else if (!d.getTitle().equals("Searching...")) {
        TestSupport.close(d);
      }
    };
    SubSysUIpro pro = (SubSysUIpro) SubsystemPanel.getSubsysUIsById().get("pro");
    SwingUtilities.invokeLater(() -> TestSupport.find(pro, javax.swing.JButton.class, "Lookup...").doClick());
    TestSupport.waitFor(() -> frame != null, 20);
    // Captured before any test re-sorts the table or changes the sample.
    for (int c = 0; c < 6; c++) { first.add(column(c)); }
  }

  /**
   * Finds the table anew on each call, so it always reads what the frame now shows.
   */
  private static JTable table() { return TestSupport.find(frame, JTable.class, null); }

  private static List<String> column(int c) {
    List<String> values = new ArrayList<String>();
    for (int r = 0; r < table().getRowCount(); r++) { values.add(table().getValueAt(r, c).toString()); }
    return values;
  }

  @SuppressWarnings("unchecked")
  private static List<String> archiveColumn(int record, String column) throws Exception {
    List<String> values = new ArrayList<String>();
    Object[] r = TestSupport.readArchive(TestSupport.SAMPLE).get(record);
    for (Map<String, String> row : ((Map<String, List<Map<String, String>>>) r[1]).get("pro")) { values.add(row.get(column)); }
    return values;
  }

  @Test
  public void lookupShowsFirstProcessSample() throws Exception {
    // Title is host, " : ", then the archive path.
    assertEquals("tru64a : stubs/sample.cgz", frame.getTitle());
    assertEquals(Arrays.asList("PID", "User", "%CPU", "RSS", "VSZ", "Command"),
        Arrays.asList(table().getColumnName(0), table().getColumnName(1), table().getColumnName(2),
            table().getColumnName(3), table().getColumnName(4), table().getColumnName(5)));
    assertEquals(archiveColumn(0, "PID"), first.get(0));
    assertEquals(archiveColumn(0, "RSS"), first.get(3));
    assertEquals(archiveColumn(0, "Command"), first.get(5));
  }

  /**
   * Calls only ProcessFrame.HeaderListener, with a press and a release two pixels inside the
   * column's header cell.
   */
  private static void clickHeader(int col) throws Exception {
    SwingUtilities.invokeAndWait(() -> {
      JTableHeader header = table().getTableHeader();
      Rectangle r = header.getHeaderRect(col);
      for (MouseListener l : header.getMouseListeners()) {
        if (l instanceof ProcessFrame.HeaderListener) {
          l.mousePressed(new MouseEvent(header, MouseEvent.MOUSE_PRESSED, 0, 0, r.x + 2, r.y + 2, 1, false));
          l.mouseReleased(new MouseEvent(header, MouseEvent.MOUSE_RELEASED, 0, 0, r.x + 2, r.y + 2, 1, false));
        }
      }
    });
  }

  /**
   * Reads K, M and G as binary multiples, e.g. "1.5G" gives 1.5 × 2^30 = 1610612736; a value
   * without a suffix is parsed as it is.
   */
  private static double size(String s) {
    double scale = s.endsWith("K") ? 1024 : s.endsWith("M") ? 1 << 20 : s.endsWith("G") ? 1 << 30 : 1;
    return Double.parseDouble(scale == 1 ? s : s.substring(0, s.length() - 1)) * scale;
  }

  /**
   * Direction 1 checks ascending order and -1 descending; equal neighbours pass either way.
   */
  private static void assertSorted(List<String> values, int direction) {
    for (int i = 1; i < values.size(); i++) {
      assertTrue(values.toString(), direction * Double.compare(size(values.get(i)), size(values.get(i - 1))) >= 0);
    }
  }

  @Test
  public void headersSortBySize() throws Exception {
    clickHeader(3);
    assertSorted(column(3), 1);
    // A second click on the same header reverses the order.
    clickHeader(3);
    assertSorted(column(3), -1);
    clickHeader(0);
    assertSorted(column(0), 1);
    // Values in G must be present so that sorting by size, not by text, is exercised.
    assertTrue(column(3).contains("1.2G") || column(3).contains("1.5G"));
  }

  @Test
  public void selectedRowsAreAdded() throws Exception {
    SubSysUIpro pro = (SubSysUIpro) SubsystemPanel.getSubsysUIsById().get("pro");
    MainFrame.currentChartDescriptor.setExprListState("pro", 0, true);
    TestSupport.click(frame, "Add Command(s)");
    // Nothing is selected yet, so adding commands only raises a dialog.
    assertTrue(TestSupport.sawDialog("Nothing to Add: No Commands Selected"));
    // Sorted by PID, rows 1 and 2 hold 523 and 611.
    clickHeader(0);
    SwingUtilities.invokeAndWait(() -> table().setRowSelectionInterval(1, 2));
    TestSupport.click(frame, "Add PID(s)");
    // Adding PIDs switches the panel to PID mode and fills user data list 1.
    assertTrue(pro.isPID());
    assertEquals(Arrays.asList("523", "611"), MainFrame.currentChartDescriptor.getUserData("pro", 1));
    SwingUtilities.invokeAndWait(() -> table().setRowSelectionInterval(1, 2));
    TestSupport.click(frame, "Add Command(s)");
    // Commands go to list 2 and duplicates are kept, so the command lists sshd twice.
    assertEquals(Arrays.asList("sshd", "sshd"), MainFrame.currentChartDescriptor.getUserData("pro", 2));
    assertEquals("pro:command=sshd,sshd:%CPU", MainFrame.top.getSummaryPanel().getDisplays()[0].getCommand());
  }

  /** Types the date and presses Find. */
  private static void find(String text) throws Exception {
    JTextField date = TestSupport.find(frame, JTextField.class, null);
    SwingUtilities.invokeAndWait(() -> { date.setText(text); date.postActionEvent(); });
    SwingUtilities.invokeLater(() -> TestSupport.find(frame, javax.swing.JButton.class, "Find").doClick());
  }

  @Test
  public void findShowsSampleAtOrAfterDate() throws Exception {
    JTextField date = TestSupport.find(frame, JTextField.class, null);
    // A date past the archive is refused and the field is reset.
    SwingUtilities.invokeAndWait(() -> { date.setText("2030-01-01 00:00:00"); date.postActionEvent(); });
    TestSupport.idle();
    assertTrue(TestSupport.sawDialog("Out of range: Time out of range.  Reseting."));
    // Rows are selected in the old table before Find replaces it.
    SwingUtilities.invokeAndWait(() -> table().setRowSelectionInterval(0, 1));
    find("2026-08-01 10:05:05");
    // No process sample lies at 10:05:05, so Find moves to the next one at 10:05:10, which is
    // record 36.
    TestSupport.waitFor(() -> date.getText().equals("2026-08-01 10:05:10"), 30);
    assertEquals(archiveColumn(36, "RSS"), column(3));
    TestSupport.click(frame, "Add PID(s)");            // rows picked in the old table are gone
    assertTrue(TestSupport.sawDialog("Nothing to Add: No Process IDs Selected"));
  }

  @Test
  public void findAfterTheLastProcessSampleKeepsTheTable() throws Exception {
    List<String> before = column(0);
    // A date after the last process sample raises "No Data" and leaves the table as it was.
    find("2026-08-01 10:09:30");
    TestSupport.waitFor(() -> TestSupport.sawDialog("No Data: No Process data found"), 30);
    assertEquals(before, column(0));
  }
}
