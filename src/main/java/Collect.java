import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PipedWriter;
import java.io.Reader;

/**
 * Runs the collect command and copies its standard output into a pipe (read by Cfilt).
 */
public class Collect extends Thread {

  private final Process process;
  private final PipedWriter out;
  private volatile boolean stopped = false;

  /** Starts the collect process at once; start() begins the copying. */
  public Collect(PipedWriter out, String[] argv) throws IOException {
    this.out = out;
    process = new ProcessBuilder(argv).redirectError(ProcessBuilder.Redirect.INHERIT).start();
  }

  public void run() {
    char[] buf = new char[8192];
    try (Reader in = new InputStreamReader(process.getInputStream())) {
      int n;
      while (!stopped && (n = in.read(buf)) != -1) {
        out.write(buf, 0, n);
        out.flush();
      }
    } catch (IOException e) {
      if (CollguiMain.DEBUG) { e.printStackTrace(); }
    } finally {
      try { out.close(); } catch (IOException e) { }
    }
  }

  /** Ends the collect process. */
  public void Destroy() {
    process.destroy();
  }

  /** Stops the copying. */
  public void terminate() {
    stopped = true;
    interrupt();
  }
}
