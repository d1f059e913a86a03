/*
 * Opens the NUMA stub archive and checks the RAD panel, two memory targets with one extra
 * expression, and four CPU targets. It also checks that commands for a memory or CPU target name
 * the RAD. Opening the sample afterwards must switch NUMA off and bring back the plain counts.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

/** In a JVM of its own: it starts on the NUMA archive. */
public class NumaTest {

  @Test
  public void numaArchiveGivesRadPanels() throws Exception {
    TestSupport.start("stubs/numa.cgz");
    assertTrue(Initializer.isNuma());
    SubSysUI rad = (SubSysUI) SubsystemPanel.getSubsystemUIs().get("RAD");
    SubSysUI mem = (SubSysUI) SubsystemPanel.getSubsystemUIs().get("Memory & Swap");
    SubSysUI sin = (SubSysUI) SubsystemPanel.getSubsystemUIs().get("CPU");
    assertEquals(2, rad.getTargetCount());
    assertEquals(2, mem.getTargetCount());
    assertEquals(17, mem.getExprCount());
    assertEquals(4, sin.getTargetCount());
    MainFrame.currentChartDescriptor.setTargetListState("mem", 1, true);
    MainFrame.currentChartDescriptor.setExprListState("mem", 1, true);
    // Memory target 1 is written as "RAD=1" in the command.
    assertEquals("mem:RAD=1:Free", mem.createChartCmnd().getCommand());
    MainFrame.currentChartDescriptor.setTargetListState("sin", 1, true);
    MainFrame.currentChartDescriptor.setExprListState("sin", 2, true);
    // CPU target 1 is written as "rad.cpu=0.1", taking its name from the device list checked
    // below.
    assertEquals("sin:rad.cpu=0.1:USER", sin.createChartCmnd().getCommand());
    // Devices of the second subsystem, in list order; the guard turns a missing entry into a
    // failed comparison.
    assertEquals(Arrays.asList("0.0", "0.1", "1.0", "1.1"), MainFrame.dataFileInfo.getSubsystems().get(1) == null ? null
        : ((Subsystem) MainFrame.dataFileInfo.getSubsystems().get(1)).getDevices());
    TestSupport.openArchive(TestSupport.SAMPLE);
    TestSupport.waitFor(() -> MainFrame.top.getTitle().contains("sample.cgz"), 30);
    assertFalse(Initializer.isNuma());
    mem = (SubSysUI) SubsystemPanel.getSubsystemUIs().get("Memory & Swap");
    // Without NUMA the memory panel has no targets and drops back to 16 expressions.
    assertEquals(0, mem.getTargetCount());
    assertEquals(16, mem.getExprCount());
    assertEquals(2, ((SubSysUI) SubsystemPanel.getSubsystemUIs().get("CPU")).getTargetCount());
  }
}
