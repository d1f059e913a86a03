/*
 * Starts the program with "-d" and no archive, then checks the debug flag, the window title, the
 * sorted names of all fourteen subsystem panels and the memory panel's expression count.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

public class CollguiMainTest {

  @Test
  public void startWithoutArchiveListsEverySubsystem() throws Exception {
    TestSupport.start("-d");
    assertTrue(CollguiMain.DEBUG);
    assertEquals("Collgui (no archive file open)", MainFrame.top.getTitle());
    assertEquals(Arrays.asList("AdvFS Fileset", "AdvFS Volume", "CPU", "CPU Summary", "Disk", "File System",
        "LSM", "Memory & Swap", "Message Queue", "Network", "Process", "RAD", "TTY", "Tape"),
        sorted(SubsystemPanel.getSubsystemUIs().keySet()));
    assertEquals(16, ((SubSysUI) SubsystemPanel.getSubsysUIsById().get("mem")).getExprCount());
  }

  /**
   * Copies and sorts the names; the raw cast lets Collections.sort accept a list typed as Object.
   */
  static java.util.List<Object> sorted(java.util.Collection<?> c) {
    java.util.List<Object> l = new java.util.ArrayList<Object>(c);
    Collections.sort((java.util.List) l);
    return l;
  }
}
