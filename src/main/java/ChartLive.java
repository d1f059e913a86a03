import java.io.BufferedReader;
import java.io.IOException;
import java.util.StringTokenizer;

import ptolemy.plot.PlotLive;

/**
 * The live chart's plot: reads cfilt's lines as they come and adds one point per series at
 * x = the sample number.
 */
public class ChartLive extends PlotLive {

  private final BufferedReader in;
  private boolean headerRead = false;

  public ChartLive(BufferedReader in, CollguiOptions options, ChartDisplay display, int chartID, ChartMeta[] metas) {
    this.in = in;
    if (options.getChartTitle().equals("")) {
      setTitle("Chart " + chartID);
    } else {
      setTitle(options.getChartTitle());
    }
    setYLabel(options.getYAxisLabel());
    setMarksStyle("none");
  }

  /** Reads one cfilt line; the header line is skipped, the end of input stops the plot. */
  public void addPoints() {
    String line;
    try {
      line = in.readLine();
    } catch (IOException e) {
      line = null;
    }
    if (line == null) {
      stop();
      return;
    }
    if (!headerRead) {
      headerRead = true;
      return;
    }
    StringTokenizer st = new StringTokenizer(line);
    if (st.countTokens() < 2) { return; }
    st.nextToken();                                  // time
    double x = Double.parseDouble(st.nextToken());   // sample number
    for (int set = 0; st.hasMoreTokens(); set++) {
      addPoint(set, x, Double.parseDouble(st.nextToken()), true);
    }
  }
}
