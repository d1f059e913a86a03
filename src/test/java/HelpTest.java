import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.net.URL;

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
}
