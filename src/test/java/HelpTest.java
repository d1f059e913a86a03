/*
 * Checks the help setup: the help set's home id, its TOC view, the heading on the home page, and
 * that Overview... shows that page. It also checks that About... raises its dialog. The last test
 * starts a second JVM on a copy of the classes without the help set file and reads its output up
 * to the debug line logged once the window is built.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import javax.help.HelpSet;
import javax.help.Map.ID;

import org.junit.BeforeClass;
import org.junit.Test;

public class HelpTest {

  @BeforeClass
  public static void startWithoutArchive() throws Exception {
    TestSupport.start();
  }

  @Test
  public void overviewOpensTheHomePage() throws Exception {
    HelpSet hs = MainFrame.mainHB.getHelpSet();
    ID home = hs.getHomeID();
    assertEquals("overview", home.id);
    assertNotNull(hs.getNavigatorView("TOC"));
    URL page = hs.getCombinedMap().getURLFromID(home);
    try (InputStream in = page.openStream()) {
      assertTrue(new String(in.readAllBytes()).contains("<h2>Collgui Overview</h2>"));
    }
    TestSupport.menu(MainFrame.top, "Overview...");
    TestSupport.waitFor(() -> MainFrame.mainHB.isDisplayed(), 10);
    assertEquals(home, MainFrame.mainHB.getCurrentID());
  }

  @Test
  public void aboutShowsItsDialog() throws Exception {
    TestSupport.menu(MainFrame.top, "About...");
    assertTrue(TestSupport.dialogs.toString().contains("About Collgui: Collgui"));
  }

  /** Starts the program in its own JVM, on its classes less the help set, and waits for its window. */
  @Test
  public void windowIsBuiltWithoutTheHelpSet() throws Exception {
    // Copies target/classes into a temporary directory, leaving out collgui_help.hs.
    Path classes = Paths.get("target/classes").toAbsolutePath(), copy = Files.createTempDirectory("nohelp");
    try (java.util.stream.Stream<Path> all = Files.walk(classes)) {
      // Files.walk yields each directory before its contents, so directories exist before their
      // files are copied into them.
      for (Path f : (Iterable<Path>) all::iterator) {
        if (!f.equals(classes) && !f.getFileName().toString().equals("collgui_help.hs")) { Files.copy(f, copy.resolve(classes.relativize(f))); }
      }
    }
    // Replaces the classes path in the test class path so the child JVM loads from the copy.
    String cp = System.getProperty("surefire.test.class.path").replace(classes.toString(), copy.toString());
    Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", cp, "CollguiMain", "-d")
        .redirectErrorStream(true).start();
    // Destroys the child after 30 s so that readLine cannot block forever; as a daemon thread it
    // does not keep this JVM alive.
    Thread watchdog = new Thread(() -> {
      try { Thread.sleep(30000); } catch (InterruptedException e) { }
      p.destroy();
    });
    watchdog.setDaemon(true);
    watchdog.start();
    StringBuilder out = new StringBuilder();
    String line;
    try (BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream()))) {
      // Stops at "Finished UIcreate()" and leaves that line in line; a null line means the stream
      // ended first.
      while ((line = r.readLine()) != null && !line.contains("Finished UIcreate()")) { out.append(line).append('\n'); }
    } finally {
      p.destroy();
    }
    assertNotNull(out.toString(), line);
    assertTrue(out.toString(), out.toString().contains("Help Set collgui_help not found"));
  }
}
