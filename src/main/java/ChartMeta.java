import java.util.Vector;

/**
 * One subsystem's part of a chart: the cfilt expression, the collect switch that selects its data,
 * and the legends of its series in the order cfilt writes them.
 */
public class ChartMeta {

  private final String command;
  private final boolean summed;
  private final boolean normalized;
  private final char collectSwitch;
  private String[] legends = new String[0];

  public ChartMeta(String command, boolean summed, boolean normalized, String subsystem, char collectSwitch) {
    this.command = command;
    this.summed = summed;
    this.normalized = normalized;
    this.collectSwitch = collectSwitch;
  }

  public String getCommand() { return command; }

  public char getCollectSwitch() { return collectSwitch; }

  public boolean isNormalized() { return normalized; }

  public String getHeader() {
    return "Normalized: series marked for it are scaled to 0..100 of their largest value";
  }

  /**
   * For each target legend, for each expression name: "TARGET EXPRESSION". Summed targets give
   * one target legend, the target legends joined with "+".
   */
  public void setLegends(Vector targets, Vector expressions) {
    Vector t = targets;
    if (summed) {
      StringBuffer joined = new StringBuffer();
      for (int i = 0; i < targets.size(); i++) {
        if (i > 0) { joined.append("+"); }
        joined.append(targets.get(i));
      }
      t = new Vector();
      t.add(joined.toString());
    }
    legends = new String[t.size() * expressions.size()];
    int n = 0;
    for (int i = 0; i < t.size(); i++) {
      for (int j = 0; j < expressions.size(); j++) {
        legends[n++] = t.get(i) + " " + expressions.get(j);
      }
    }
  }

  public String[] getLegends() { return legends; }
}
