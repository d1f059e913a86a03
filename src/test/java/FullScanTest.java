import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class FullScanTest {

  @Test
  public void fullScanReadsHostFromRecords() throws Exception {
    TestSupport.start("-c", TestSupport.SAMPLE.getPath());
    TestSupport.waitFor(() -> MainFrame.top.getTitle().equals("Collgui  (stubs/sample.cgz)"), 30);
    Initializer init = MainFrame.dataFileInfo;
    assertEquals("tru64a", init.getHost());
    assertEquals("Tru64 Unix", init.getHostOS());
    assertEquals("alpha", init.getHostPlatform());
    assertEquals("2/1000/4096", init.getHostHardware());
    assertEquals("60", Initializer.getLastRecord());
    assertEquals(13, SubsystemPanel.getSubsystemCount());
  }
}
