import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.Consumer;
import java.util.zip.GZIPInputStream;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/** Drives the program as a user would: menus, buttons, and the dialogs they open. */
class TestSupport {

  static final File SAMPLE = new File("stubs/sample.cgz");

  /** Titles of the dialogs seen so far, and what to do with each (default: close it). */
  static final List<String> dialogs = new ArrayList<String>();
  static volatile Consumer<JDialog> onDialog = TestSupport::close;
  private static final List<Window> handled = new ArrayList<Window>();

  static {
    Thread watcher = new Thread(() -> {
      while (true) {
        try {
          Thread.sleep(100);
          SwingUtilities.invokeAndWait(() -> {
            for (Window w : Window.getWindows()) {
              if (w instanceof JDialog && w.isShowing() && !handled.contains(w)) {
                handled.add(w);
                JDialog d = (JDialog) w;
                JOptionPane pane = find(d, JOptionPane.class, null);
                synchronized (dialogs) {
                  dialogs.add(d.getTitle() + (pane == null ? "" : ": " + pane.getMessage()));
                }
                onDialog.accept(d);
              }
            }
            handled.removeIf(w -> !w.isShowing());
          });
        } catch (InterruptedException e) {
          return;
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    });
    watcher.setDaemon(true);
    watcher.start();
  }

  /** Starts the program as the launcher does, and waits for its window to settle. */
  static void start(String... args) throws Exception {
    CollguiMain.main(args);
    idle();
  }

  static void idle() throws Exception {
    for (int i = 0; i < 3; i++) {
      SwingUtilities.invokeAndWait(() -> { });
      Thread.sleep(100);
    }
  }

  static void close(JDialog d) {
    JOptionPane pane = find(d, JOptionPane.class, null);
    if (pane != null) {
      pane.setValue(JOptionPane.OK_OPTION);
    }
    d.setVisible(false);
  }

  /** Waits until the condition holds, for at most the given seconds. */
  static void waitFor(Callable<Boolean> condition, int seconds) throws Exception {
    long end = System.currentTimeMillis() + seconds * 1000L;
    while (!condition.call()) {
      if (System.currentTimeMillis() > end) { throw new AssertionError("timed out"); }
      Thread.sleep(100);
    }
    idle();
  }

  /** True when a dialog with this title (and message, as "title: message") was seen. */
  static boolean sawDialog(String title) {
    synchronized (dialogs) { return dialogs.contains(title); }
  }

  /** Opens an archive with File > Open Archive File..., choosing it in the chooser. */
  static void openArchive(File file) throws Exception {
    onDialog = d -> {
      javax.swing.JFileChooser fc = find(d, javax.swing.JFileChooser.class, null);
      if (fc == null) {
        close(d);
      } else {
        fc.setSelectedFile(file.getAbsoluteFile());
        fc.approveSelection();
      }
    };
    try {
      menu(MainFrame.top, "Open Archive File...");
    } finally {
      onDialog = TestSupport::close;
    }
  }

  /** The first component of the type under root whose text (if given) matches. */
  static <T extends Component> T find(Container root, Class<T> type, String text) {
    Component[] children = root instanceof JMenu ? ((JMenu) root).getMenuComponents() : root.getComponents();
    for (Component c : children) {
      if (type.isInstance(c) && (text == null || (c instanceof AbstractButton && text.equals(((AbstractButton) c).getText())))) {
        return type.cast(c);
      }
      if (c instanceof Container) {
        T t = find((Container) c, type, text);
        if (t != null) { return t; }
      }
    }
    return null;
  }

  /** Clicks a menu item of the window's menu bar by its text. */
  static void menu(javax.swing.JFrame frame, String text) throws Exception {
    JMenuItem item = find(frame.getJMenuBar(), JMenuItem.class, text);
    SwingUtilities.invokeAndWait(item::doClick);
    idle();
  }

  /** Clicks a button by its text. */
  static void click(Container root, String text) throws Exception {
    AbstractButton b = find(root, AbstractButton.class, text);
    SwingUtilities.invokeAndWait(b::doClick);
    idle();
  }

  /** A copy of sample.cgz's first 10 records, without its header lines. */
  static File headerless() throws Exception {
    File f = File.createTempFile("headerless", ".cgz");
    List<String> lines = new ArrayList<String>();
    int[] records = {0};
    try (BufferedReader r = new BufferedReader(new InputStreamReader(new GZIPInputStream(new FileInputStream(SAMPLE))))) {
      r.lines().dropWhile(l -> !l.contains("RECORD")).takeWhile(l -> !l.contains("RECORD") || ++records[0] <= 10).forEach(lines::add);
    }
    try (java.io.Writer w = new java.io.OutputStreamWriter(new java.util.zip.GZIPOutputStream(new java.io.FileOutputStream(f)))) {
      w.write(String.join("\n", lines) + "\n");
    }
    return f;
  }

  /** The archive's records: for each, its epoch seconds and its blocks' rows keyed by column. */
  static List<Object[]> readArchive(File f) throws Exception {
    List<Object[]> records = new ArrayList<Object[]>();
    try (BufferedReader r = new BufferedReader(new InputStreamReader(new GZIPInputStream(new FileInputStream(f))))) {
      java.util.Map<String, List<java.util.Map<String, String>>> blocks = null;
      List<String> group = new ArrayList<String>();
      for (String line = r.readLine(); ; line = r.readLine()) {
        boolean record = line != null && line.matches("#\\s+RECORD\\s+.*");
        if (line == null || record || line.trim().isEmpty()) {
          if (blocks != null && group.size() >= 2) {
            String[] cols = group.get(1).substring(1).trim().split("\\s+");
            List<java.util.Map<String, String>> rows = new ArrayList<>();
            for (String row : group.subList(2, group.size())) {
              java.util.Map<String, String> m = new java.util.HashMap<>();
              String[] v = row.trim().split("\\s+");
              for (int i = 0; i < cols.length; i++) { m.put(cols[i], v[i]); }
              rows.add(m);
            }
            blocks.put(group.get(0).replaceAll("#\\s*", "").substring(0, 3).toLowerCase(), rows);
          }
          group.clear();
          if (line == null) { break; }
          if (record) {
            blocks = new java.util.HashMap<>();
            long t = Long.parseLong(line.replaceAll(".*\\((\\d+):.*", "$1"));
            records.add(new Object[] {Long.valueOf(t), blocks});
          }
        } else if (blocks != null) {
          group.add(line);
        }
      }
    }
    return records;
  }

  /** A column's value in the named block's row whose key column holds key. */
  @SuppressWarnings("unchecked")
  static double value(Object[] record, String block, String keyColumn, String key, String column) {
    List<java.util.Map<String, String>> rows = ((java.util.Map<String, List<java.util.Map<String, String>>>) record[1]).get(block);
    for (java.util.Map<String, String> row : rows) {
      if (keyColumn == null || key.equals(row.get(keyColumn))) { return Double.parseDouble(row.get(column)); }
    }
    throw new AssertionError("no row " + key + " in " + block);
  }
}
