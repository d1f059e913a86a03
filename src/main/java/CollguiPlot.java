import java.awt.Color;

import ptolemy.plot.Plot;

/**
 * The history chart's plot; also gives the legend panel the plot's colours.
 */
public class CollguiPlot extends Plot {

  /** The colours data sets are drawn in, in data-set order (repeating). */
  public Color[] getColors() {
    return (Color[]) _colors.clone();
  }
}
