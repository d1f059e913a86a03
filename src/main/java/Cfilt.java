import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.PipedReader;
import java.io.Writer;

/**
 * Runs the cfilt command, feeding its standard input from a pipe (written by Collect).
 */
public class Cfilt extends Thread {

  private final Process process;
  private final PipedReader in;
  private volatile boolean stopped = false;

  /** Starts the cfilt process at once; start() begins the copying. */
  public Cfilt(PipedReader in, String[] argv) throws IOException {
    this.in = in;
    process = new ProcessBuilder(argv).redirectError(ProcessBuilder.Redirect.INHERIT).start();
  }

  /** Standard output of cfilt. */
  public InputStream getCfiltInputStream() {
    return process.getInputStream();
  }

  public void run() {
    char[] buf = new char[8192];
    try (Writer out = new OutputStreamWriter(process.getOutputStream())) {
      int n;
      while (!stopped && (n = in.read(buf)) != -1) {
        out.write(buf, 0, n);
        out.flush();
      }
    } catch (IOException e) {
      if (CollguiMain.DEBUG) { e.printStackTrace(); }
    }
  }

  /** Ends the cfilt process. */
  public void Destroy() {
    process.destroy();
  }

  /** Stops the copying. */
  public void terminate() {
    stopped = true;
    interrupt();
  }
}
