import java.io.File;

/**
 * File name helpers for the chart window's choosers.
 */
public class Utils {

  /** The lower-cased text after the last dot of the file name, or null. */
  public static String getExtension(File f) {
    String s = f.getName();
    int i = s.lastIndexOf('.');
    if (i > 0 && i < s.length() - 1) {
      return s.substring(i + 1).toLowerCase();
    }
    return null;
  }
}
