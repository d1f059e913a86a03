/*
 * Shows the Help > About message box over the main window, with the program's name and purpose.
 */
import javax.swing.JOptionPane;

/**
 * Help > About.
 */
public class About {

  static void showAbout() {
    JOptionPane.showMessageDialog(MainFrame.top,
        "Collgui\n\nCharts performance data recorded by collect, from an archive file\n"
        + "or live from this machine.", "About Collgui", JOptionPane.INFORMATION_MESSAGE);
  }
}
