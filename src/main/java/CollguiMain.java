import java.io.File;

/**
 * Starts Collgui.
 * Usage: CollguiMain [-c] [-l] [-d] [archive]
 *   -c  full initialization of the archive (default is the quick scan)
 *   -l  start live, sampling this machine
 *   -d  print debug lines
 */
public class CollguiMain {

  static boolean DEBUG = false;      // Set by -d

  public static void main(String[] args) {
    boolean quick = true;
    boolean live = false;
    File collectFile = null;

    for (int i = 0; i < args.length; i++) {
      if (args[i].equals("-c")) {
        quick = false;
      } else if (args[i].equals("-l")) {
        live = true;
      } else if (args[i].equals("-d")) {
        DEBUG = true;
      } else {
        collectFile = new File(args[i]);
      }
    }

    new MainFrame(collectFile, quick, live);
  }
}
