/*
 * Starts with "-c", goes live and then opens the sample archive, checking what Initializer reads
 * from the archive records. That covers host details, the last record, the subsystem count, both
 * sample intervals and a process sample. It then opens the NUMA stub and an archive without a
 * header, and each must reach its titled window.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.util.Date;

import org.junit.Test;

public class FullScanTest {

  @Test
  public void fullScanReadsHostFromRecords() throws Exception {
    TestSupport.start("-c");
    TestSupport.menu(MainFrame.top, "Go Live");    // a live scan leaves a start time and no end time
    TestSupport.waitFor(() -> MainFrame.top.getTitle().endsWith(": live)"), 30);
    TestSupport.openArchive(TestSupport.SAMPLE);
    // Archive titles have two spaces after "Collgui" and the absolute path in parentheses.
    TestSupport.waitFor(() -> MainFrame.top.getTitle().equals("Collgui  (" + TestSupport.SAMPLE.getAbsolutePath() + ")"), 30);
    Initializer init = MainFrame.dataFileInfo;
    assertEquals("tru64a", init.getHost());
    assertEquals("Tru64 Unix", init.getHostOS());
    assertEquals("alpha", init.getHostPlatform());
    assertEquals("2/1000/4096", init.getHostHardware());
    assertEquals("60", Initializer.getLastRecord());
    assertEquals(13, SubsystemPanel.getSubsystemCount());
    assertEquals("10", init.getSampleInterval(false));
    assertEquals("60", init.getSampleInterval(true));
    // FIRST plus 305000 ms is 5 min 5 s after the base instant.
    assertNotNull(init.getProcessInfo(new Date(1785578400L * 1000 + 305000)));   // Find at 10:05:05
    // Each archive need only open far enough to set the title with its path.
    for (java.io.File f : new java.io.File[] {new java.io.File("stubs/numa.cgz"), TestSupport.headerless()}) {
      TestSupport.openArchive(f);
      TestSupport.waitFor(() -> MainFrame.top.getTitle().equals("Collgui  (" + f.getAbsolutePath() + ")"), 30);
    }
  }
}
