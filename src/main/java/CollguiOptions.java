import java.io.Serializable;

/**
 * Charting options of a session or of one chart.
 */
public class CollguiOptions implements Serializable, Cloneable {

  private static final long serialVersionUID = 1L;

  private int sampleRate = 5;          // Live sample interval (seconds)
  private int avgSamples = 1;          // Samples averaged into one point
  private boolean labelXAxis = true;   // Label the X axis
  private int xAxisUnits = 0;          // 0 Time, 1 Samples
  private String yAxisLabel = "";      // Y axis label
  private int chartStyle = 0;          // 0 Line, 1 Bar
  private String chartTitle = "";      // Chart title ("" gives "Chart N")

  public Object clone() {
    try {
      return super.clone();
    } catch (CloneNotSupportedException e) {
      throw new InternalError(e.toString());
    }
  }

  public int getSampleRate() { return sampleRate; }
  public void setSampleRate(int sampleRate) { this.sampleRate = sampleRate; }

  public int getAvgSamples() { return avgSamples; }
  public void setAvgSamples(int avgSamples) { this.avgSamples = avgSamples; }

  public boolean getLabelXAxis() { return labelXAxis; }
  public void setLabelXAxis(boolean labelXAxis) { this.labelXAxis = labelXAxis; }

  public int getXAxisUnits() { return xAxisUnits; }
  public void setXAxisUnits(int xAxisUnits) { this.xAxisUnits = xAxisUnits; }

  public String getYAxisLabel() { return yAxisLabel; }
  public void setYAxisLabel(String yAxisLabel) { this.yAxisLabel = yAxisLabel; }

  public int getChartStyle() { return chartStyle; }
  public void setChartStyle(int chartStyle) { this.chartStyle = chartStyle; }

  public String getChartTitle() { return chartTitle; }
  public void setChartTitle(String chartTitle) { this.chartTitle = chartTitle; }
}
